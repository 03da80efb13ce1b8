/*
 * Puts a ClearableEditText holding a phone-style number into an activity and focuses it. It then
 * taps just left of its right padding with a down and an up event and checks that the text is
 * cleared.
 */
package com.velmemex.education.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearableEditTextTest {
    @Test
    public void tappingTheClearIconEmptiesTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearableEditText editText = new ClearableEditText(activity);
        activity.setContentView(editText);
        editText.setText("13800000000");
        editText.requestFocus();
        // Idling runs the pending layout pass, so getWidth below gives the laid-out width.
        shadowOf(getMainLooper()).idle();

        // x is one pixel left of where the right padding starts, and y is 5 pixels from the top.
        float x = editText.getWidth() - editText.getPaddingRight() - 1;
        long now = SystemClock.uptimeMillis();
        editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));

        // Both events land at the same time and place; after them the field holds an empty string.
        assertEquals("", editText.getText().toString());
    }
}
