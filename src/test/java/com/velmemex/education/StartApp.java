/*
 * Drives a whole start of the app in Robolectric and records every screen it reaches. From the
 * launcher activity it pages through the guide when one is shown, fills in and submits the login
 * screen when that comes up, then clicks each main tab, letting AppDriver settle background work
 * between steps. Each stop goes through leave, which numbers the files with a running counter,
 * renders the decor view to a PNG and writes an indented dump of the visible views and the latest
 * toast. leave also clears the toast, so each dump shows only toasts raised since the screen
 * before.
 */
package com.velmemex.education;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command: {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * [-Dphone=... -Dpassword=...]}. Launches the app as Android does, against the stand-in server, drives
 * it as a user would (guide, login, each tab) and leaves a PNG and a text dump of each screen in
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Tabs are clicked in this order, and each id's resource entry name becomes the file suffix,
     * e.g. tab_forum.
     */
    private static final int[] TABS = {R.id.tab_index, R.id.tab_forum, R.id.tab_learn, R.id.tab_question,
            R.id.tab_message, R.id.tab_mine};
    private final File dir = new File("target/screens");
    /**
     * Numbers the saved screens in the order they were taken, from 01.
     */
    private int count;

    @Before
    public void setUp() throws Exception {
        // The application is lazy, so reset runs before anything creates it.
        AppDriver.reset();
    }

    @Test
    public void start() throws IOException {
        dir.mkdirs();
        // Old files are removed so the folder holds only this run's numbered screens.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        Activity screen = AppDriver.launch();
        ViewPager guide = screen.findViewById(R.id.vp_container);
        if (guide != null && guide.isShown()) {
            // Saves page1, page2, … and swipes only while the current page is not the last, so a
            // 4-page guide gives 4 files and 3 swipes.
            while (true) {
                leave(screen, "page" + (guide.getCurrentItem() + 1));
                if (guide.getCurrentItem() == guide.getAdapter().getCount() - 1) break;
                AppDriver.swipeLeft(guide);
            }
            // After the last page the app starts its next screen itself; next() waits for that
            // start and opens it.
            screen = AppDriver.next();
        }
        if (screen instanceof LoginActivity) {
            leave(screen, "");
            ((TextView) screen.findViewById(R.id.et_phone)).setText(System.getProperty("phone", "13800000001"));
            ((TextView) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", "123456"));
            leave(screen, "filled");
            screen.findViewById(R.id.bt_login).performClick();
            AppDriver.settle();
            // A successful login queues a new activity. Peeking leaves it queued for next() below,
            // while an empty queue means the login was refused.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
                // The toast is read before leave, because leave resets it.
                String message = ShadowToast.getTextOfLatestToast();
                leave(screen, "failed");
                fail("login failed: " + message);
            }
            screen = AppDriver.next();
        }
        leave(screen, "");
        for (int id : TABS) {
            screen.findViewById(id).performClick();
            AppDriver.settle();
            leave(screen, screen.getResources().getResourceEntryName(id));
        }
    }

    /** Writes the screen as NN-Activity-name.png and the visible views (and any toast) as .txt. */
    private void leave(Activity a, String name) throws IOException {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG shows the full window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third screen saved, a LoginActivity named "filled", becomes
        // 03-LoginActivity-filled; an empty name leaves out the dash.
        String base = String.format("%02d-%s%s", ++count, a.getClass().getSimpleName(), name.isEmpty() ? "" : "-" + name);
        try (OutputStream out = new FileOutputStream(new File(dir, base + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        dump(root, "", text);
        if (ShadowToast.getTextOfLatestToast() != null) {
            text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        ShadowToast.reset();
        Files.write(new File(dir, base + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("screen: " + new File(dir, base).getPath() + ".png/.txt");
    }

    private static void dump(View v, String indent, StringBuilder out) {
        // Views that are hidden or lie fully outside the screen are skipped along with all their
        // children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        out.append(indent).append(v.getClass().getSimpleName());
        // Only ids whose top byte is non-zero are looked up, because resource ids carry their
        // package in that byte, while generated view ids are small numbers with no entry name.
        if (v.getId() > 0 && (v.getId() >>> 24) != 0) {
            out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // A password is shown as one dot per character, so the dump keeps its length but not
            // its text.
            CharSequence text = t.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? t.getText().toString().replaceAll(".", "•") : t.getText();
            if (text.length() > 0) out.append(" \"").append(text).append('"');
            if (t.getHint() != null) out.append(" hint=\"").append(t.getHint()).append('"');
        }
        if (!v.isEnabled()) out.append(" (disabled)");
        if (v.isSelected()) out.append(" (selected)");
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
