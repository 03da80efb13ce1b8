package com.velmemex.education.app.user.activity;

import android.os.Bundle;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;

/**
 * 我的积分: the server keeps no points for the user, so the list shows that there are none.
 */
public class MyScoreListActivity extends BackBaseNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_list);
        setHeaderTitle("我的积分");
    }
}
