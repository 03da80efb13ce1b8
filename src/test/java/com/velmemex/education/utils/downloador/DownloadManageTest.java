/*
 * Queues three downloads from the stub server's file area on the DownloadManage singleton, pauses
 * the third while the first is still running, and waits until two callbacks have arrived. The
 * ended list records success paths and error messages in arrival order. It shows the first two
 * finished one after the other and the paused one never reported. getDownloading is read as a
 * state number: 1 while waiting, 2 once paused, 3 once done.
 */
package com.velmemex.education.utils.downloador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velmemex.education.utils.ICallback;
import com.velmemex.education.utils.expandable.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManageTest {
    /**
     * A CopyOnWriteArrayList lets download callbacks add entries from other threads while the test
     * thread reads the size.
     */
    private final List<String> ended = new CopyOnWriteArrayList<>();

    private void start(Item item) {
        // Progress updates are ignored; only how each download ends is recorded.
        DownloadManage.getInstance().startDownload(item, new IDownloadProgress() {
            @Override
            public void setMax(int max) {
            }

            @Override
            public void setProgress(int progress) {
            }
        }, new ICallback() {
            @Override
            public void success(String path) {
                ended.add(path);
            }

            @Override
            public void error(String msg) {
                ended.add(msg);
            }
        });
    }

    @Test
    public void queuedDownloadsRunOneAfterAnotherAndAPausedOneWaits() throws Exception {
        // Swapping api/ for files/ in the stub server's base URL gives the address of its static
        // files.
        String files = StubServer.startForTests().replace("api/", "files/");
        Item first = new Item(files + "lesson1.pdf", null, "queue1.pdf", "1", "0");
        Item second = new Item(files + "lesson2.pdf", null, "queue2.pdf", "2", "0");
        Item third = new Item(files + "lesson1-lore.pdf", null, "queue3.pdf", "3", "0");
        start(first);
        start(second);
        start(third);
        // Starting the second while the first runs leaves it waiting rather than running at the
        // same time.
        assertEquals(1, second.getDownloading()); // waiting
        DownloadManage.getInstance().pause(third);
        // The loop waits up to 20 seconds of wall-clock time. The main looper is not idled here,
        // so the test expects the callbacks from other threads.
        for (long end = System.currentTimeMillis() + 20000; ended.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The extra 200 ms gives the paused download time to report if it were going to, which
        // would make the count 3.
        Thread.sleep(200);
        assertEquals(2, ended.size());
        assertTrue(ended.get(0).endsWith("queue1.pdf"));
        assertTrue(ended.get(1).endsWith("queue2.pdf"));
        assertEquals(3, first.getDownloading()); // done
        assertEquals(3, second.getDownloading());
        assertEquals(2, third.getDownloading()); // paused: never fetched
        // Progress ends at 100 for a completed download.
        assertEquals(100, second.getProgress());
        // Reading as ISO-8859-1 maps each byte to one char, so the check sees the file's first
        // four bytes, which begin every PDF.
        assertTrue(new String(Files.readAllBytes(Paths.get(ended.get(1))), "ISO-8859-1").startsWith("%PDF"));
    }
}
