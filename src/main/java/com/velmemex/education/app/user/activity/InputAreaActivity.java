/*
 * One text-entry screen for three kinds of submission, chosen by the "type" extra: 0 sends
 * feedback, 1 posts a question, and 2 replies to the question given by the "id" extra. postRequest
 * picks the endpoint and parameters. A non-null response returns result code 200 with refresh set
 * to true, then closes the screen.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 提问
 */

public class InputAreaActivity extends BackBaseNativeActivity implements View.OnClickListener {
    /**
     * Stays 0 when the intent has no extras. A type outside 0 to 2 leaves the header title unset.
     */
    int inputType = 0;//0表示意见反馈1表示提问
    private EditText et_content;
    /**
     * Request map reused across taps; every put on a later tap overwrites the earlier value for
     * that key.
     */
    Map<String, String> vo = new HashMap<>();
    private String title;
    private int questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        et_content = (EditText) getView(R.id.et_content);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            inputType = intent.getExtras().getInt("type");
            title = intent.getExtras().getString("title");
            questionId = intent.getExtras().getInt("id");
        }
        switch (inputType) {
            case 0:
                setHeaderTitle("意见反馈");
                break;
            case 1:
                setHeaderTitle("提问");
                break;
            case 2:
                setHeaderTitle("回复" + title);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        postRequest(inputType);
    }

    private void postRequest(int type) {
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            MToast.t("内容不能为空");
            return;
        }
        vo.put("userId", API.getUserId());
        vo.put("varNum", App.getVerCode() + "");
        // postQuestion is the fallback: a type outside 0 to 2 posts to it with only userId and
        // varNum, because no case adds the content.
        String api = "postQuestion";

        switch (type) {
            case 0://意见反馈
                vo.put("content", content);
                api = "memberFeedback";
                break;
            case 1:
                vo.put("content", content);
                api = "postQuestion";
                break;
            case 2: //回复问题接口
                // Replies send the text under the capitalised key Content, unlike the other two
                // types, along with the question id as a string.
                vo.put("Content", content);
                vo.put("questionId", questionId + "");
                api = "postAnswer";
                break;

        }
        API.request(api, vo, new MCallback<String>() {
            @Override
            public void callback(String object) {
                // A null response is treated as failure, and the screen stays open so the text can
                // be sent again.
                if (object != null) {
                    MToast.t("提交成功");
                    Intent intent = new Intent();
                    intent.putExtra("refresh", true);
                    // Result code 200 with refresh true tells the calling screen to reload its
                    // data.
                    InputAreaActivity.this.setResult(200, intent);
                    InputAreaActivity.this.back(null);
                } else {
                    MToast.t("请求失败");
                }
            }
        });
    }
}
