/*
 * Callbacks for progress, success with a file path, failure and pause.
 */
package com.velmemex.education.utils.downloador;

public interface DownloadListener {

	void onProgress(int progress);

	void onSuccess(String filePath);

	void onFailure();

	void onPause();

}
