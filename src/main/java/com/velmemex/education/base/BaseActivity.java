package com.velmemex.education.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that bring their own title bar.
 */
public class BaseActivity extends AppCompatActivity {
}
