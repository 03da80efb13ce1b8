package com.velmemex.education.common.activity;

import android.view.View;

import solid.ren.skinlibrary.base.SkinBaseActivity;

/**
 * Base of the app's screens; views added with dynamicAddView follow the chosen skin.
 */
public class BaseNativeActivity extends SkinBaseActivity {

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }
}
