/*
 * Shows the content of a push notification that opens this screen, both when it is first created
 * and when a new intent reaches the running instance. An intent is used only if its data URI has
 * the rong scheme. Its pushContent, pushId and extra query parameters are then logged, the id is
 * passed to RongPushClient.recordNotificationEvent, and the content fills the text view. Any other
 * intent only logs a no-content message.
 */
package com.velmemex.education.app.rongcloud;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.utils.XLog;

import io.rong.push.RongPushClient;

public class RongPushActivity extends BackBaseNativeActivity {

    private TextView tv_content;
    private TextView header_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run after setContentView and before getPushMessage, because tv_content
        // is looked up there and written by getPushMessage.
        setContentView(R.layout.activity_rongpush);
        initView();
        getPushMessage(getIntent());
    }

    private void initView() {
        header_title = (TextView)findViewById(R.id.header_title);
        header_title.setText("推送通知");
        tv_content = (TextView)findViewById(R.id.content);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the shown content only when it carries rong data; otherwise the
        // old text stays.
        getPushMessage(intent);
    }


    private void getPushMessage(Intent intent) {
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            String content = intent.getData().getQueryParameter("pushContent");
            String id = intent.getData().getQueryParameter("pushId");
            String extra = intent.getData().getQueryParameter("extra");
            RongPushClient.recordNotificationEvent(id);
            XLog.e("TestPushActivity","--content:"+content+"--id:"+id+"---extra:"+extra);
            // A missing pushContent parameter gives null, which leaves the view empty.
            tv_content.setText(content);
        } else {
            XLog.e("没有数据内容");
        }

    }
}
