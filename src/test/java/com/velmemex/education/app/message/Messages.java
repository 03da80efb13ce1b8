/*
 * Helpers shared by the message tests. reset clears AppDriver's state along with the messaging
 * statics, caches and logs that outlive a single test. start launches a screen through AppDriver,
 * while row and text read laid-out list rows and their TextViews. Tests call reset before anything
 * else.
 */
package com.velmemex.education.app.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velmemex.education.AppDriver;
import com.velmemex.education.app.rongcloud.RongPushMessageEvent;
import com.velmemex.education.im.IMManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.lang.reflect.Field;

/** Shared steps of the message tests: a fresh process, screens, list rows. */
final class Messages {
    private Messages() {
    }

    /** AppDriver's reset plus the messaging state that lives as long as the process. */
    static void reset() throws Exception {
        AppDriver.reset();
        // These statics are set by reflection. TOKEN goes back to null and RETRY to 0, so each
        // test begins without an IM token.
        setStatic(RongPushMessageEvent.class, "rongPushMessageEvent", null);
        setStatic(IMManager.class, "TOKEN", null);
        setStatic(IMManager.class, "RETRY", 0);
        IMManager.mTeachers.clear();
        // userInfoCache is a private field of the RongIM instance; clearing it stops user info
        // from carrying over between tests.
        Field cache = RongIM.class.getDeclaredField("userInfoCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(RongIM.getInstance())).clear();
        // Private conversations are dropped, so list counts see only the chats this test opens.
        RongIMClient.getInstance().clearConversations(Conversation.ConversationType.PRIVATE);
        // Clearing the logs means log checks, such as the connection message, see only this test's
        // entries.
        ShadowLog.reset();
    }

    /**
     * Sets a static field whatever its access. The value must fit the field's type, or set throws.
     */
    static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Activity start(Class<? extends Activity> screen) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The row at an adapter position, laid out at a phone's size. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView only has holders for laid-out rows. Measuring at 1080 by 20000 gives room
        // for the rows of these short lists. Without the layout, findViewHolderForAdapterPosition
        // returns null and reading itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * has no such id.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
