/*
 * Shows a courseware or knowledge-point preview as a PDF. onCreate reads the course id and preview
 * type from the launching intent and calls requestData. requestData asks the courseFileLore API
 * for four links, picks one by the type and hands it to a PDFTask. The task reports back through a
 * DownloadListener, which drives the progress bar and, on success, loads the saved file into the
 * PDFView.
 */
package com.velmemex.education.app.mystudy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.talsalin.education.R;
import com.velmemex.education.app.mystudy.vo.PreVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.downloador.DownloadListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件预览啊和知识点预览
 * 用pdf 显示，
 * 其中可能是html5链接
 */
public class CoursePreActivity extends BackBaseNativeActivity {
    private final String TAG = this.getClass().getSimpleName();
    private PDFView pdfView;
    private String fileUrl;   //网页剧本链接
    private String appFileUrl;//课件app端剧本链接
    private String loreUrl;   //网页文档链接
    private String appLoreUrl;//app端文档链接
    /**
     * Set from each courseFileLore response in requestData and passed to the PDF task.
     */
    private String finalUrl=null;  //最终文件的url
    private String courseId;
    private ProgressBar mProgressBar;
    private TextView headerTv;
    /**
     * Read from the pre_type extra, and -1 when it is absent; only 0 and 1 select a link in
     * requestData.
     */
    private int preType; //-1 default; 0 courseFile; 1 knowledge
    private PreVo preVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_pre);
        headerTv = (TextView) getView(R.id.header_title);
        pdfView = (PDFView)getView(R.id.pdfView);
        mProgressBar = (ProgressBar)getView(R.id.progress_bar);

        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id");
        preType = intent.getIntExtra("pre_type",-1);
        // Any type other than 0, including the -1 default, gets the knowledge-point title.
        headerTv.setText(preType==0?"课件预览":"知识点预览");
        preVo = new PreVo();
        preVo.setCourseId(courseId);
        requestData();
    }

    private void requestData() {
        // Each of the four getString calls throws JSONException when its key is absent. That lands
        // in the catch at the end, so no task is started.
        API.request("courseFileLore", preVo, new MCallback<String>() {

            @Override
            public void callback(String s) {
                Log.d(TAG,"courseFileLore : "+s);
                try {
                    JSONObject obj = new JSONObject(s);
                    JSONObject data = obj.getJSONObject("data");
                    fileUrl = data.getString("file_url");
                    appFileUrl = data.getString("app_file_url");
                    loreUrl = data.getString("lore_url");
                    appLoreUrl = data.getString("app_lore_url");
                    Log.d(TAG, "callback: loreUrl "+ loreUrl);
                    Log.d(TAG, "callback: appLoreUrl" +appLoreUrl);
                    try {
                        Thread.sleep(2000);
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                    if (preType==0){
                        //课件预览
                        Log.d(TAG, "callback: 课件预览Url选择");
                        // The app link is used only if it contains "http"; otherwise the web
                        // courseware link fileUrl is used. The knowledge branch falls back to loreUrl
                        // the same way.
                        if (appFileUrl==null ||!appFileUrl.contains("http")){
                            finalUrl=fileUrl;
                        }else {
                            finalUrl =appFileUrl;
                        }
                    }else if (preType==1){
                        //知识点预览
                        Log.d(TAG, "callback: 知识预览Url选择");
                        if (appLoreUrl==null ||!appLoreUrl.contains("http")){
                            finalUrl=loreUrl;
                        }else {
                            Log.d(TAG, "callback: choose appLoreUrl");
                            finalUrl =appLoreUrl;
                        }
                    }
                    Log.d(TAG, "callback: finalUrl is "+finalUrl);
                    // The listener is the only path back from the task. Progress shows and
                    // advances the bar, success opens the saved path as a File in the PDFView and
                    // hides the bar, failure shows a toast, and pause does nothing.
                    DownloadListener mDownloadListener = new DownloadListener() {
                        @Override
                        public void onProgress(final int progress) {
                            Log.d(TAG, "onProgress: "+progress);
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.setProgress(progress);
                        }

                        @Override
                        public void onSuccess(String savePath) {
                            File file = new File(savePath);
                            pdfView.fromFile(file).load();
                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onFailure() {
                            MToast.t("暂无预览");
                        }
                    };
                    PDFTask mPDFTask = new PDFTask(mDownloadListener);
                    // For a preType other than 0 or 1, finalUrl still holds its initial null here.
                    mPDFTask.execute(finalUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
