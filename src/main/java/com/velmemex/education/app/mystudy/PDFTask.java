/*
 * Downloads the file named by the first execute argument into DownloadHelper's cache directory,
 * naming it after the URL's last path segment, because the PDF reader needs the file to be local.
 * doInBackground opens an HttpURLConnection for the body and makes a separate OkHttp request for
 * the content length; an existing file of exactly that length ends the task early with success.
 * Progress percentages go through publishProgress to onProgressUpdate on the main thread, and
 * onPostExecute turns the status into onSuccess with the path or into onFailure.
 */
package com.velmemex.education.app.mystudy;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CloseUtils;
import com.velmemex.education.utils.downloador.DownloadHelper;
import com.velmemex.education.utils.downloador.DownloadListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc  用来下载pdf, PDF阅读器使用的pdf资源必须存在于本地
 */
public class PDFTask extends AsyncTask<String,Integer,Integer>{
    private final String TAG=this.getClass().getSimpleName();
    /**
     * Status codes returned by doInBackground and matched in onPostExecute.
     */
    private final int TYPE_SUCCESS=1;
    private DownloadListener downloadListener;
    private final int TYPE_FAILED=2;
    /**
     * Set in doInBackground before a success is returned, and read in onPostExecute.
     */
    private String pdfFilePath;
    private int progress;
    public PDFTask(DownloadListener downloadListener){
        this.downloadListener=downloadListener;
    }


    @Override
    protected Integer doInBackground(String... strings) {
        // An empty or null URL fails at once, with no network access.
        if (!TextUtils.isEmpty(strings[0])){
            if (strings[0]!=null){
                String url = strings[0];
                String []temp=url.split("/");
                String fileName=temp[temp.length-1];
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL fileUrl = new URL(strings[0]);
                    httpURLConnection = (HttpURLConnection) fileUrl.openConnection();
                    // The body stream is opened before the cache check, so the connection is made
                    // even when the file is reused; the finally block closes it.
                    inputStream = httpURLConnection.getInputStream();
                    BufferedInputStream bufferedInputStream=new BufferedInputStream(inputStream);
                    pdfFilePath=DownloadHelper.getCachePath()+File.separator+fileName;
                    Log.d(TAG, "doInBackground: pdfFilePath "+pdfFilePath);
                    File file=new File(pdfFilePath);
                    // Blocks on a second request; OkHttp reports -1 for an unknown length and this
                    // method returns 0 on a non-success response, and both count as unknown below.
                    long contentlength=getContentLength(strings[0]);
                    if (!file.exists()){
                        Log.d(TAG, "doInBackground: file not exist");
                        file.createNewFile();
                    }else {
                        Log.d(TAG, "doInBackground: file exist");
                        // The file is reused only when the server length is known and equal;
                        // otherwise FileOutputStream truncates it and the download starts from
                        // byte zero.
                        if (contentlength>0&&file.length()==contentlength){
                            Log.d(TAG, "doInBackground: file has already downloaded");
                            return TYPE_SUCCESS;
                        }
                    }
                    fileOutputStream=new FileOutputStream(file);
                    byte []buff=new byte[1024*10];
                    Long total=0L;
                    Log.d(TAG, "doInBackground: contentLength:"+contentlength);
                    int len;
                    Log.d(TAG, "doInBackground: do while");

                    while ((len=inputStream.read(buff))!=-1){
                        fileOutputStream.write(buff,0,len);
                        total+=len;
                        // Progress is only known when the server reports a length
                        if (contentlength>0){
                            // Example: 51200 of 204800 bytes gives 25; total is a Long, so
                            // total*100 is computed in long arithmetic.
                            progress=(int)((total*100)/contentlength);
                            publishProgress(progress);
                            Log.d(TAG, "doInBackground: progress : "+progress);
                        }
                    }
                    inputStream.close();
                }catch (Exception e){
                    e.printStackTrace();
                    return TYPE_FAILED;
                }finally {
                    // Runs on success, failure and the early cache return alike.
                    CloseUtils.closeIO(fileOutputStream, inputStream);
                    if (httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }
                // Reached only when the download completed, so it ends in onSuccess with
                // pdfFilePath.
                return TYPE_SUCCESS;
            }
        }
        return TYPE_FAILED;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the main thread and forwards each percentage from 0 to 100.
        if (downloadListener!=null){
            Log.d(TAG, "onProgressUpdate: progress "+values[0]);
            downloadListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status==TYPE_SUCCESS){
            downloadListener.onSuccess(pdfFilePath);
        }
        if (status==TYPE_FAILED){
            downloadListener.onFailure();
        }
    }

    /**
     * Sends a full GET with a new client, reads only the declared body length, and closes the
     * response. An IOException reaches doInBackground's catch and fails the task.
     */
    private long getContentLength(String downloadUrl) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request   request=new Request.Builder()
                .url(downloadUrl)
                .build();
        Response response = client.newCall(request).execute();
        if (response!=null&&response.isSuccessful()){
            long contentLength=response.body().contentLength();
            response.close();
            return contentLength;
        }
        if (response!=null){
            response.close();
        }
        return 0;
    }
}
