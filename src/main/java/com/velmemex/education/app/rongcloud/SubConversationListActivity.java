/*
 * Sets the sub-conversation list layout and the header title text; no other setup happens here.
 */
package com.velmemex.education.app.rongcloud;

import android.os.Bundle;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;

/**
 * 子会话列表页面
 */
public class SubConversationListActivity extends BackBaseNativeActivity {

    private TextView header_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subconversationlist);
        // header_title has to exist in that layout, because it is looked up right after
        // setContentView.
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("通知消息");
    }
}
