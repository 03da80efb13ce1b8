/*
 * Queues Item downloads and runs them one at a time on ThreadPoolUtils, keeping one PDFDownloader
 * per Item in a static map. startDownload sets an Item's state to 1, which makes it eligible;
 * pause and task errors set 2, and done sets 3. Each finished or failed task's callback picks the
 * next eligible Item and runs it. The isRunning flag stops a second chain from starting while one
 * is active, and it is cleared when no eligible Item is left.
 */
package com.velmemex.education.utils.downloador;

import com.velmemex.education.utils.ICallback;
import com.velmemex.education.utils.ThreadPoolUtils;
import com.velmemex.education.utils.expandable.Item;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownloadManage {

    private DownloadManage() {
    }

    private static DownloadManage instance;
    /**
     * Keys depend on Item's equals and hashCode. Finished Items stay in the map with state 3 and
     * are skipped by startNextTask.
     */
    private static Map<Item, PDFDownloader> downloads = new HashMap<>();
    private static boolean isRunning = false;

    public synchronized static DownloadManage getInstance() {
        if (instance == null) {
            instance = new DownloadManage();
        }
        return instance;
    }

    /**
     * Pausing drops the downloader from the map, so resuming means calling startDownload again.
     * That builds a new PDFDownloader, which starts from the Item's saved finished size.
     */
    public void pause(Item downloadInfo) {
        PDFDownloader downloader = downloads.get(downloadInfo);
        if (downloader != null) {
            downloader.pause();
            downloadInfo.setDownloading(2);
            downloads.remove(downloadInfo);
        }
        if (!isRunning) {
            Item item = startNextTask();
            run(item);
        }
    }

    public void startDownload(Item downloadInfo, IDownloadProgress progress, ICallback callback) {
        downloadInfo.setDownloading(1);
        PDFDownloader downloader = new PDFDownloader(progress, downloadInfo, callback);
        downloads.put(downloadInfo, downloader);
        if (!isRunning) {
            Item item = startNextTask();
            run(item);
        }
    }

    private void run(final Item info) {
        if (info != null) {
            isRunning = true;
            // These callbacks keep the chain going; done sets state 3 so the same Item is not
            // picked again.
            ThreadPoolUtils.execute(downloads.get(info), new ITaskDone() {
                @Override
                public void done() {
                    info.setDownloading(3);
                    Item item = startNextTask();
                    run(item);
                }

                @Override
                public void error(Exception e) {
                    // Marking it 2 keeps startNextTask from picking the failed entry again.
                    info.setDownloading(2);
                    Item item = startNextTask();
                    run(item);
                }
            });
        } else {
            isRunning = false;
        }
    }

    /**
     * Returns the first key with state 1 in HashMap iteration order, which is not the order of the
     * startDownload calls; a null result makes run clear isRunning.
     */
    private Item startNextTask() {
        Item item = null;
        Set<Item> items = downloads.keySet();
        for (Item key : items) {
            if (key.getDownloading() == 1) {
                item = key;
                break;
            }
        }
        return item;
    }
}
