package com.velmemex.education.app.mystudy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the my-study tests: the seeded user logged in, the 学习 tab of the main screen, views. */
final class Study {
    private Study() {
    }

    /** Resets the app, logs in the seeded user 13800000001 through the app's login call and opens the 学习 tab. */
    static MyLearnFragment openTab() throws ReflectiveOperationException {
        AppDriver.reset();
        AppDriver.login("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_learn).performClick();
        AppDriver.settle();
        return (MyLearnFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyLearnFragment).findFirst().get();
    }

    /** Shows page i of the hub's pager by tapping its tab icon, and returns that page's view. */
    static View page(MyLearnFragment hub, int i) {
        ((ViewGroup) hub.getView().findViewById(R.id.ll_tab_img)).getChildAt(i).performClick();
        AppDriver.settle();
        ViewPager pager = hub.getView().findViewById(R.id.viewpager);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle();
        return a;
    }

    /** The activity the app started last, opened as Android would. */
    static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the view id in the list's laid-out rows, in order. */
    static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }
}
