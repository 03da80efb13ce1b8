package com.velmemex.education.app.index;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmemex.education.AppDriver;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.vo.LoginUserVo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the home tests: a fresh app logged in as a seeded user, screens and views. */
final class Home {
    private Home() {
    }

    /** Resets the app and logs in through the app's own login call (password 123456). */
    static void login(String phone) throws ReflectiveOperationException {
        AppDriver.reset();
        RuntimeEnvironment.getApplication();
        LoginUserVo user = new LoginUserVo();
        user.setPhone(phone);
        user.setPassword(MUtils.getPassword("123456"));
        API.Login1(user, null);
        AppDriver.settle();
        assertNotNull("login failed", Cache.user);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle();
        return a;
    }

    /** The activity the app started last, opened as Android would. */
    static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The first view under root (in layout order) whose text or hint is the given one. */
    static <T extends View> T find(View root, String text) {
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return (T) v;
            }
        }
        return null;
    }
}
