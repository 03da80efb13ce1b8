/*
 * Runs file downloads requested by intents on a thread pool and reports each one by broadcast.
 * onHandleIntent reads an MDownloadVo and an action. A download adds the record to the static
 * taskList and submits an MRunnable; a cancel marks every listed record with the same id as "-3".
 * Each MRunnable calls downloadFile, which streams the URL into the record's local path in 10 KB
 * chunks and checks that mark before every chunk. It broadcasts CALLBACK_ACTION intents carrying
 * the id, a type and a percent, and saves final outcomes through SqliteUtil.
 */
package com.velmemex.education.utils.downloador;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.velmemex.education.app.user.activity.MDownloadVo;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.sql.SqliteUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MDownloadService extends IntentService {

    private final static String TAG = MDownloadService.class.getSimpleName();

    private Executor executor;//线程池
    /** Shared by every instance: the service stops between intents while its downloads run on. */
    private static final List<MDownloadVo> taskList = new ArrayList<>();

    private boolean cancelled = false;

    public MDownloadService() {
        super("MDownloadService");

        // Core 3, maximum 20, queue 10: the first 3 tasks get threads, the next 10 wait in the
        // queue, and then extra threads are added up to 20. With none finished, the 31st
        // submission is rejected. Extra idle threads end after 2 seconds.
        executor = new ThreadPoolExecutor(3, 20, 2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), new TestThreadFactory());
    }

    static class TestThreadFactory implements ThreadFactory {
        private AtomicInteger threadNum = new AtomicInteger(0);

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("test-thread-pool-" + threadNum.incrementAndGet());
            return t;
        }
    }

    @Override
    public void onDestroy() {
        // Running and queued transfers still finish; the pool's threads end afterwards.
        ((ThreadPoolExecutor) executor).shutdown();
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        MDownloadVo downloadVo = (MDownloadVo) intent.getSerializableExtra("download_vo");
        // A missing action yields -100, which matches neither case, so the intent is ignored.
        int act = intent.getIntExtra("action", -100);
        switch (act) {
            case MDownloader.ACTION_DOWNLOAD:
                // Listed before submission, so a cancel that arrives while the task still waits in
                // the queue finds it.
                taskList.add(downloadVo);
                try {
                    executor.execute(new MRunnable(downloadVo));
                } catch (RejectedExecutionException e) {
                    XLog.e(e);
                    // No runnable will ever report on a rejected record, so it is unlisted here
                    // and the failure is broadcast directly.
                    taskList.remove(downloadVo);
                    Intent failed = new Intent();
                    failed.setAction(MDownloader.CALLBACK_ACTION);
                    failed.putExtra("id", downloadVo.id);
                    failed.putExtra("type", MDownloader.TYPE_FAILED);
                    sendBroadcast(failed);
                }
                break;
            case MDownloader.ACTION_CANCELED:
                // The mark goes on the listed object because that is the instance the MRunnable
                // holds. Matching is by id, so a cancel for an id that is not listed has no
                // effect.
                String id = downloadVo.id;

                for (int i = 0; i < taskList.size(); i++) {
                    MDownloadVo one = taskList.get(i);

                    if (id.equals(one.id)) {
                        one.status = "-3";
                    }
                }

                break;
        }

    }

    public class MRunnable implements Runnable {
        MDownloadVo vo = null;

        public MRunnable(MDownloadVo vo) {
            this.vo = vo;
        }

        @Override
        public void run() {
            downloadFile(vo);
        }
    }

    private void downloadFile(MDownloadVo vo) {
        String url = vo.originUrl;
        String path = vo.localPath;
        // One intent is reused for every broadcast of this download, so extras set earlier, such
        // as percent, stay on the later broadcasts.
        Intent intent = new Intent();
        intent.setAction(MDownloader.CALLBACK_ACTION);
        intent.putExtra("id", vo.id);

        String httpUrl;
        if (TextUtils.isEmpty(url) || url == null) {
            intent.putExtra("type", MDownloader.TYPE_FAILED);
            sendBroadcast(intent);
            return;
        } else {

            String[] str = url.split("/");
            String fileName = str[str.length - 1];


            InputStream is = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            HttpURLConnection urlConnection = null;
            try {
                httpUrl = url;

                urlConnection = (HttpURLConnection) (new URL(httpUrl)).openConnection();
                is = urlConnection.getInputStream();
                bis = new BufferedInputStream(is);
                /**下载至本地SD卡**/
                File f = new File(path);
                // The length comes from a separate OkHttp request: 0 when that response is not
                // successful, and -1 from OkHttp when the length is unknown.
                long contentLength = getContentLength(httpUrl);

                if (!f.exists()) {
                    f.createNewFile();
                } else {
                    long size = f.length();
                    // A file already at full size is reported finished without transferring, for
                    // example an existing 204800-byte file when the reported length is 204800.
                    if (size == contentLength) {
                        intent.putExtra("type", MDownloader.TYPE_SUCCESS);
                        vo.status = MDownloadVo.STATUS_FINISH;
                        sendBroadcast(intent);

                        SqliteUtil.update(MDownloadVo.class.getSimpleName(), MDownloadVo.class, vo);
                        return;
                    }
                }
                // Opened in overwrite mode, so an interrupted download starts again from the first
                // byte.
                fos = new FileOutputStream(f.toString(), false);
                Long totalRead = 0L;
                byte[] buffer = new byte[10 * 1024];
                int read = 0;
                while ((read = is.read(buffer)) != -1) {

                    // Checked before each write, so a cancel takes effect within one 10 KB chunk.
                    // This path broadcasts a failure with the record attached and leaves the
                    // stored status unchanged.
                    if (vo.status == "-3") {
                        intent.putExtra("type", MDownloader.TYPE_FAILED);
                        intent.putExtra("download_vo", vo);
                        sendBroadcast(intent);
                        return;
                    }

                    fos.write(buffer, 0, read);
                    //得到总的读取长度
                    totalRead = totalRead + read;
                    // Example: 51200 bytes read of 204800 gives 25. An unknown length (0 or -1) gives 0.
                    int percent = contentLength > 0 ? (int) (totalRead * 100 / contentLength) : 0;
                    intent.putExtra("percent", percent);

                    intent.putExtra("type", MDownloader.TYPE_DOWNLOADING);
                    sendBroadcast(intent);

                }

                is.close();
            } catch (Exception e) {
                XLog.e(e);
                intent.putExtra("type", MDownloader.TYPE_FAILED);
                sendBroadcast(intent);
                vo.status = MDownloadVo.STATUS_FAILED;
                SqliteUtil.update(MDownloadVo.class.getSimpleName(), MDownloadVo.class, vo);
                return;
            } finally {
                // Runs on every return path, including the early success and cancel returns.
                // Closing bis also closes is, so is is closed directly only when the wrapper was
                // never created.
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    XLog.e(e);
                }
                try {
                    if (bis != null) bis.close();
                    else if (is != null) is.close();
                } catch (IOException e) {
                    XLog.e(e);
                }
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
        // Reached only when the read loop ends normally and the finally block has closed the
        // streams.
        intent.putExtra("type", MDownloader.TYPE_SUCCESS);
        sendBroadcast(intent);

        vo.status = MDownloadVo.STATUS_FINISH;
        SqliteUtil.update(MDownloadVo.class.getSimpleName(), MDownloadVo.class, vo);
    }


    private long getContentLength(String downloadUrl) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl)
                .build()).execute();
        if (response != null && response.isSuccessful()) {
            long contentLength = response.body().contentLength();
            response.close();
            return contentLength;
        }
        if (response != null) response.close();
        return 0;
    }

}
