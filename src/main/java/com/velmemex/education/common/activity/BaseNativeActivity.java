package com.velmemex.education.common.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's screens.
 */
public class BaseNativeActivity extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }
}
