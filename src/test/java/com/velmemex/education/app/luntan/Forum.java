package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the forum tests: a logged-in seed user, waiting for the screens' requests, list rows. */
final class Forum {
    /** Seed users: 13800000001 小明 (id 1, follows 2), 13800000002 李老师 (id 2, a teacher), 13800000003 小红 (id 3). */
    static void login(String phone) throws Exception {
        AppDriver.reset();
        AppDriver.login(phone);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** MainActivity's forum tab, once its tabs are built. */
    static ForumFragment forum(MainActivity main) {
        ForumFragment forum = (ForumFragment) main.toNav(1);
        TabLayout tabs = forum.getView().findViewById(R.id.tab_layout);
        until(() -> tabs.getTabCount() == 4);
        return forum;
    }

    static void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppDriver.settle();
        }
    }

    /** The row at an adapter position, laid out at a phone's size. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The texts of one view of every row from a position on. */
    static List<String> texts(RecyclerView list, int from, int id) {
        List<String> out = new ArrayList<>();
        for (int i = from; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's list item with this text. */
    static void choose(String item) {
        ListView options = dialog().getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (item.equals(options.getAdapter().getItem(i).toString())) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }
}
