/*
 * Receives a progress maximum and current value; PDFDownloader sets the maximum to 100.
 */
package com.velmemex.education.utils.downloador;

public interface IDownloadProgress {
    void setMax(int max);
    void setProgress(int progress);
}
