/*
 * Resumable download of one Item's remote file into Constant.CACHE_DIC under the Item's file name,
 * run as a task by DownloadManage. run starts a ProgressDownloader at the Item's finished size and
 * turns its listener calls into percentages. Those percentages go to the IDownloadProgress and
 * back into the Item along with the finished size. Completion and failures are reported through
 * the ICallback.
 */
package com.velmemex.education.utils.downloador;

import com.velmemex.education.common.Constant;
import com.velmemex.education.utils.ICallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.expandable.Item;

import java.io.File;

/**
 * 下载pdf
 */
public class PDFDownloader implements Runnable {

    /**
     * 文件名称
     */
    private String mFileName = "report.pdf";

    private ICallback callback;
    private Item item;

    private IDownloadProgress downloadProgress = null;
    //断点
    private long breakPoints;

    private long totalBytes;

    private long contentLength;

    private File file;

    private ProgressDownloader downloader;


    public PDFDownloader(IDownloadProgress progress, Item item, ICallback callback) {
        this.downloadProgress = progress;
        this.mFileName = item.getFileName();
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            breakPoints = item.getFinishedSize();
            File file = new File(Constant.CACHE_DIC);
            if (!file.exists() && !file.mkdirs()) {
                throw new Exception("create dictionary fail!");
            }
            this.file = new File(Constant.CACHE_DIC, mFileName);
            downloader = new ProgressDownloader(item.getRemoteUri(), this.file, new ProgressResponseBody.ProgressListener() {
                @Override
                public void onPreExecute(long contentLength) {
                    // Only the first length report is used. The code treats it as the bytes after
                    // breakPoints, so the stored total is their sum.
                    if (PDFDownloader.this.contentLength == 0) {
                        PDFDownloader.this.contentLength = contentLength;
                        downloadProgress.setMax(100);
                        item.setTotalBytes(contentLength + breakPoints);
                    }
                }

                @Override
                public void timeout() {
                    callback.error("链接超时,下载失败");
                }

                @Override
                public void update(long bytesRead, boolean done) {
                    // Example: breakPoints 1000, reported length 3000 and bytesRead 1000 give
                    // totalBytes 2000 and progress 2000 * 100 / 4000 = 50. A length that is not
                    // positive gives 0.
                    totalBytes = breakPoints + bytesRead;
                    int progress = PDFDownloader.this.contentLength > 0
                            ? Long.valueOf(totalBytes * 100 / (PDFDownloader.this.contentLength + breakPoints)).intValue()
                            : 0;
                    XLog.d(bytesRead + "-->" + totalBytes +"-->" + progress + "->" + PDFDownloader.this.contentLength);
                    downloadProgress.setProgress(progress);
                    item.setProgress(progress);
                    item.setFinishedSize(totalBytes);
                    if (done) {
                        XLog.d("done->");
                        callback.success(PDFDownloader.this.file.getAbsolutePath());
                    }
                }

            });

            // Exceptions thrown from setup or the transfer reach the catch below, which reports a
            // generic failure.
            downloader.download(item.getFinishedSize());
        } catch (Exception e) {
            callback.error("下载失败");
            XLog.e(e);
        }
    }

    /**
     * Does nothing until run has created the downloader.
     */
    public void pause() {
        if (downloader != null) {
            downloader.pause();
        }
    }
}
