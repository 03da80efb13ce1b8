/*
 * Edits the user's real name. The starting text comes from the "text" intent extra, and the
 * header's 保存 button sends it through API.updateUser. When the request calls back, the cached user
 * is updated and stored again, a local ACTION_UPDATE_USER_STATE broadcast with state 1 is sent,
 * and the screen closes.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.vo.UpdateUser;

public class EditTextActivity extends BackBaseNativeActivity {
    /**
     * 编辑文本内容
     */
    EditText et_input;
    /**
     * Request object reused across saves; only userId and nickName are set on it here.
     */
    UpdateUser user = new UpdateUser();
    TextView tv_right_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_text);
        tv_right_title = (TextView) getView(R.id.tv_right_title);
        setHeaderTitle("姓名");
        et_input = (EditText) getView(R.id.et_input);
        et_input.setHint("请输入真实姓名");
        tv_right_title.setText("保存");
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUser();
            }
        });
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String str = intent.getExtras().getString("text");
            et_input.setText(str);
        }
    }

    private void updateUser() {
        String userName = et_input.getText().toString();
        // Only a zero-length name is rejected before the request; a name of spaces passes, because
        // TextUtils.isEmpty checks only length.
        if (TextUtils.isEmpty(userName)) {
            MToast.t("姓名不能为空");
            return;
        }
        user.setUserId(API.getUserId());
        user.setNickName(userName);

        API.updateUser(user, new MCallback<Integer>() {
            @Override
            public void callback(Integer object) {
                // The Integer result is not inspected: any callback writes the new name into
                // Cache.user and saves it through API.setCacheUser, so screens that read the cache
                // see the change.
                Cache.user.setNickName(user.getNickName());
                API.setCacheUser(Cache.user);

                // Receivers registered with LocalBroadcastManager for this action get state 1 and
                // can reload the user display.
                Intent intent = new Intent("ACTION_UPDATE_USER_STATE");
                intent.putExtra("state", 1);
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                EditTextActivity.this.back(null);
            }
        });

    }
}
