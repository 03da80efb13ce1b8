/*
 * Checks how the home feed adapter picks a row type for each position, using data built in the
 * test and no server. The adapter's rows are turned into a list of view-holder class names, one
 * per position, and compared with the expected order. This is done twice: first for an empty
 * adapter, which still has seven fixed rows, and then after two topics are added. The added topics
 * sit just before the footer, and each one's holder class follows its is_real flag.
 */
package com.velmemex.education.app.index;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmemex.education.app.index.model.HotCourse;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexAdapterTest {
    @Test
    public void rowsAreBannerHeadersCoursesTopicsByPosterKindAndAFooter() {
        // A bare Activity gives the adapter and the parent RecyclerView a context; no app screen
        // is involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IndexAdapter<GzTops<Pic>, HotCourse> adapter = new IndexAdapter<>(host);
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        assertEquals("[FirstHolder, HeadHolder, HeadHolder, BottomHolder, HeadHolder, HeadHolder, FooterHolder]", rows(adapter, parent));

        // Topic 1 has is_real 1 and topic 2 has is_real 0; by the expected string, they map to
        // TopicHolder and NOisTeacherHolder.
        adapter.updateB(new Gson().fromJson("[{\"topicId\":\"1\",\"is_real\":1},{\"topicId\":\"2\",\"is_real\":0}]",
                new TypeToken<List<GzTops<Pic>>>() {
                }.getType()));
        assertEquals("[FirstHolder, HeadHolder, HeadHolder, BottomHolder, HeadHolder, HeadHolder, TopicHolder, NOisTeacherHolder, FooterHolder]",
                rows(adapter, parent));
    }

    /**
     * Each holder is created from its position's view type but never bound, so only the type
     * choice is tested, not the shown data.
     */
    private static String rows(IndexAdapter<?, ?> adapter, RecyclerView parent) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)).getClass().getSimpleName());
        }
        return rows.toString();
    }
}
