package com.velmemex.education.base;

import solid.ren.skinlibrary.base.SkinBaseActivity;

/**
 * Base of the screens that bring their own title bar.
 */
public class BaseActivity extends SkinBaseActivity {
}
