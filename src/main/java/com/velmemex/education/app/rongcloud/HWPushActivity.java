/*
 * Builds a view intent for a custom-scheme push detail URI when the screen is created, and only
 * logs that intent in URI form; nothing is started from it.
 */
package com.velmemex.education.app.rongcloud;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.utils.XLog;

public class HWPushActivity extends BackBaseNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse("myscheme://com.myhost.push/push_detail?message=what"));
        // The new-task flag is part of what toUri encodes, so it appears in the logged string.
        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XLog.e("PushDemoActivity", "action是--:" + action.toUri(Intent.URI_INTENT_SCHEME));

    }
}
