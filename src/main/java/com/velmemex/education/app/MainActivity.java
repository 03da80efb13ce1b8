/*
 * Hosts the six tab fragments in fl_container and switches between them with hide and show rather
 * than replace, so each fragment keeps its state while another tab is shown. onCreate records the
 * screen width, starts messaging and logs the IM account in from Cache.user. It then hides any
 * fragments the system re-created, found by their "tab"+i tags, and opens tab 0. toNav creates a
 * tab's fragment on first use and keeps the bar's selected state and each fragment's visible hint
 * in step with the single current tab.
 */
package com.velmemex.education.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talsalin.education.R;
import com.velmemex.education.aliim.LoginUtil;
import com.velmemex.education.app.message.MessageFragment;
import com.velmemex.education.app.rongcloud.RongPushMessageEvent;
import com.velmemex.education.app.user.activity.MineFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BaseNativeActivity;
import com.velmemex.education.im.IMManager;
import com.velmemex.education.utils.PreferenceManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The logged-in home: the six top-level fragments as tabs, hosted directly by this activity.
 */
public class MainActivity extends BaseNativeActivity {

    /**
     * Position i here must match factory i in tabs, since one index selects both the button and
     * the fragment.
     */
    private static final int[] TAB_IDS = {R.id.tab_index, R.id.tab_forum, R.id.tab_learn,
            R.id.tab_question, R.id.tab_message, R.id.tab_mine};

    /** One factory per tab of the bar. */
    private final List<Callable<Fragment>> tabs = Arrays.asList(
            () -> com.velmemex.education.app.index.IndexFragment.newInstance("", ""), // 首页 IndexFragment
            () -> com.velmemex.education.app.luntan.ForumFragment.newInstance("", ""), // 社区 ForumFragment
            () -> com.velmemex.education.app.mystudy.MyLearnFragment.newInstance(null, null), // 学习 MyLearnFragment
            () -> com.velmemex.education.app.questions.QuestionFragment.newInstance(null, null), // 题库 QuestionFragment
            () -> MessageFragment.newInstance(null, null), // 消息 MessageFragment
            () -> MineFragment.newInstance("", "")); // 我的 MineFragment

    /**
     * Slot i stays null until tab i is first shown or is found again after re-creation.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first toNav call has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The width the feeds lay pictures out by; a logout clears it with the other preferences.
        PreferenceManager.getInstance().setString(PreferenceManager.SCREEN_WIDTH,
                String.valueOf(getResources().getDisplayMetrics().widthPixels));
        // messaging starts once logged in
        IMManager.init(getApplicationContext());
        // Cache.user must already be set when this runs, because the IM login reads its account
        // and password.
        LoginUtil.login(Cache.user.getImAccount(), Cache.user.getImPasswd());
        RongPushMessageEvent.init(getApplicationContext());
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> toNav(index));
        }
        // After re-creation the fragment manager has already re-added the old fragments. They are
        // found by the tags toNav gave them and hidden, so only the tab chosen next is visible.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TAB_IDS.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (fragments[i] != null) restored.hide(fragments[i]);
            }
            // Committed at once so the hides are done before toNav starts its own transaction.
            restored.commitNow();
        }
        // Always opens tab 0, including after a restore, because current begins at -1 again.
        toNav(0);
    }

    /**
     * Shows the tab at index (0 home, 1 forum, ...) and returns its fragment, created on first use.
     */
    public Fragment toNav(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Tapping the current tab again hides nothing and only re-shows it.
        if (current >= 0 && current != index) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            try {
                // Each factory runs at most once per slot; any exception it throws is wrapped in
                // IllegalStateException.
                fragments[index] = tabs.get(index).call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // This tag is what onCreate looks up to find the fragment again after re-creation.
            ft.add(R.id.fl_container, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        // Committed synchronously so the fragment returned below is already added or shown when
        // the caller uses it.
        ft.commitNow();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            // A hint is only set when it differs from the current one. For example, going from tab
            // 0 to tab 2 sets false on 0 and true on 2 and leaves the others untouched.
            if (fragments[i] != null && fragments[i].getUserVisibleHint() != (i == index)) fragments[i].setUserVisibleHint(i == index);
        }
        current = index;
        return fragments[index];
    }
}
