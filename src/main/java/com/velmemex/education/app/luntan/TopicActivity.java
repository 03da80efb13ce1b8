/*
 * Activity that only runs the base class onCreate and sets no layout or views of its own.
 */
package com.velmemex.education.app.luntan;

import android.os.Bundle;

import com.velmemex.education.base.BaseActivity;

public class TopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
