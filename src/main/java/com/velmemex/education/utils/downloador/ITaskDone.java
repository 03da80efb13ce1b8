/*
 * Callbacks that DownloadManage passes with each task, for success or an exception.
 */
package com.velmemex.education.utils.downloador;

public interface ITaskDone {
    void done();

    void error(Exception e);
}
