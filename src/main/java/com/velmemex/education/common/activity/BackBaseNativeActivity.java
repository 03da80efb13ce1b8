/*
 * Activity base that adds swipe-to-close, title bar helpers, keyboard hiding, runtime permission
 * requests and photo capture or gallery picking to the skinned base activity. The swipe layout is
 * created in onCreate and attached in onPostCreate. The back key is routed through back(View), so
 * a subclass that overrides back changes both the button and the key.
 */
package com.velmemex.education.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.view.swipeback.SwipeBackActivityBase;
import com.velmemex.education.view.swipeback.SwipeBackLayout;

import java.io.File;

/**
 * Base of the screens with the common title bar (layout common_header: leftBtn calls back(View),
 * header_title). It also takes photos (result 710, file at tempImageUri) and picks pictures
 * (result 711, the picture's uri in the result data). Dragging the screen from the left edge closes it.
 */
public class BackBaseNativeActivity extends BaseNativeActivity implements SwipeBackActivityBase {
    public static final int REQUEST_TAKE_PHOTO = 710;
    public static final int REQUEST_PICK_PICTURE = 711;

    protected TextView header_title;
    protected Uri tempImageUri;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching after onCreate lets the layout wrap the content view that the subclass set in
        // its own onCreate.
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }

    public void setHeaderTitle(String title) {
        // The title view is looked up on every call, so this works only after setContentView and
        // does nothing on layouts without header_title.
        header_title = findViewById(R.id.header_title);
        if (header_title != null) {
            header_title.setText(title);
        }
    }

    /** The title bar's back button (android:onClick="back") and the back key. */
    public void back(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Passing null works because back ignores its view; any override of back must accept null
        // as well.
        back(null);
    }

    /** Hook for a right button of the title bar. */
    public void rightClick(View v) {
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Asks for the permissions, first explaining why when the system says so. */
    protected void requestPermission(final String[] permissions, String rationale, final int requestCode) {
        boolean explain = false;
        for (String permission : permissions) {
            // OR-ing the answers means that a single permission needing an explanation is enough
            // to show the dialog for the whole set.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (explain) {
            // Cancel only closes the dialog, so no request is made and no permission result comes
            // back.
            new AlertDialog.Builder(this)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, requestCode))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    public void doTakePhoto() {
        // Falls back to the internal cache when external storage is unavailable; the millisecond
        // timestamp gives each photo its own file name.
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared as the package name plus ".provider",
        // or getUriForFile throws.
        tempImageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        // Grants the camera app write access to the content uri so it can save the picture there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void openPictures() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }
}
