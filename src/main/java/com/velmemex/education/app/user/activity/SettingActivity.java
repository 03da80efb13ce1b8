/*
 * Wires three controls of activity_setting: the two rows open the password and theme screens, and
 * the logout button hands this activity to API.logout.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;

/**
 * 设置: change the password, change the skin, and log out.
 */
public class SettingActivity extends BackBaseNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setHeaderTitle("设置");
        // Each Intent uses this activity as its context, so the new screen opens on top of the
        // settings screen and Back returns here.
        findViewById(R.id.rl_modify_password).setOnClickListener(v ->
                startActivity(new Intent(this, ModifyPasswordActivity.class)));
        findViewById(R.id.rl_theme).setOnClickListener(v ->
                startActivity(new Intent(this, ChooseThemeActivity.class)));
        findViewById(R.id.bt_logout).setOnClickListener(v -> API.logout(this));
    }
}
