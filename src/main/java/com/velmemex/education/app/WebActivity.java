/*
 * Shows one news item's HTML content inside a WebView. onCreate reads the title and newsId from
 * the intent extras, sets the header and configures the WebView. getdata then requests
 * "notice/newsdetail" with that id, wraps the returned data.content in a minimal HTML page and
 * loads it. Back presses step back through the WebView's history before leaving the screen.
 */
package com.velmemex.education.app;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.talsalin.education.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;

import java.util.HashMap;

import org.json.JSONObject;

public class WebActivity extends BackBaseNativeActivity {


    private String url;
    private String newsId;
    private String content;

    WebView tbsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_web);
            Intent intent = this.getIntent();
            if (intent == null) {
                finish();
            }
            // Missing extras throw here; the exception is caught below, logged, and the activity
            // finishes.
            String title = intent.getExtras().getString("title");
            newsId = intent.getExtras().getString("newsId");
            setHeaderTitle(title);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // The keyboard starts hidden, and the window resizes when the keyboard does appear.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            initView(url);
        } catch (Exception e) {
            XLog.e(e);
            finish();
        }
        getdata();
    }

    private void initView(String url) {
        tbsContent = (WebView) findViewById(R.id.webView);
        WebSettings webSetting = tbsContent.getSettings();

        // Pinch zoom with built-in controls, starting at the close zoom density.
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持内容js
        webSetting.setJavaScriptEnabled(true);
        tbsContent.setDrawingCacheEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the page history first; the activity handles it only when there is
            // nothing to go back to.
            if (tbsContent.canGoBack()) {
                tbsContent.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getdata() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The id from the intent is the only parameter sent with the request.
        map.put("newsId", newsId);
        API.request("notice/newsdetail", map, new MCallback<String>() {

            @Override
            public void callback(String t) {
                // A null reply is ignored, so the WebView stays blank.
                if (t != null) {
                    try {
                        Gson gs = new Gson();
                        JSONObject dataj = new JSONObject(t);
                        JSONObject data = dataj.getJSONObject("data");
                        // A missing "data" or "content" key, or a content value that is not a
                        // string, throws and is only logged.
                        content = (String) data.get("content");

                        try {
                            tbsContent.getSettings().setDefaultTextEncodingName("utf-8");
                            // The charset meta tags and the img rule make the content render as
                            // UTF-8 and scale images down to fit the view.
                            String temp = "<!DOCTYPE HTML><html><head> <meta name=\"content-type\" content=\"text/html; charset=utf-8\">\n <meta http-equlv=\"Content-Type\" content=\"text/html;charset=utf-8\"><style>img{ max-width:100%;max-height:100%;}</style></head><body>" + content + "</body></html>";
                            // Loaded with a base URL so the string is passed as plain text, not
                            // base64 or URL-encoded.
                            tbsContent.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
                        } catch (Exception e) {
                            XLog.e(e);
                            MToast.t("内容加载错误");
                        }
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }

        });
    }
}
