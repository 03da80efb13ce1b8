/*
 * Builds a SectionAdapter over three "subject/chapter" strings and groups them by the part before
 * the slash. It then creates and binds a view holder for every adapter position and collects the
 * text each one shows. The expected string shows that a header row goes before each new title. It
 * also shows that convert gets the item's index in the data list, not its adapter position.
 */
package com.velmemex.education.common.adapter.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectionAdapterTest {
    @Test
    public void bindsEachHeaderAndItemAtItsPosition() {
        Application context = RuntimeEnvironment.getApplication();
        // There are two titles over three items, so the adapter should report five rows: header,
        // item, item, header, item.
        List<String> chapters = Arrays.asList("会计/第一章", "会计/第二章", "税法/第一章");
        SectionAdapter<String> adapter = new SectionAdapter<String>(context, android.R.layout.simple_list_item_1, chapters,
                new SectionSupport<String>() {
                    public int sectionHeaderLayoutId() {
                        return android.R.layout.simple_list_item_1;
                    }

                    public int sectionTitleTextViewId() {
                        return android.R.id.text1;
                    }

                    // The title decides the grouping: the first two chapters share one title, so
                    // they share one header.
                    public String getTitle(String chapter) {
                        return chapter.split("/")[0];
                    }
                }) {
            @Override
            protected void convert(ViewHolder holder, String chapter, int position) {
                ((TextView) holder.getView(android.R.id.text1)).setText(position + ":" + chapter.split("/")[1]);
            }
        };

        StringBuilder shown = new StringBuilder();
        // The parent is only needed for inflation and is never attached to a window.
        FrameLayout parent = new FrameLayout(context);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // getItemViewType tells createViewHolder whether to inflate the header or the item
            // layout. Both layouts are simple_list_item_1 here, so only the bound text tells the
            // rows apart.
            ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            // The expected output shows that a header row gets its title put into text1 by the
            // adapter itself, and an item row gets the text set by convert.
            adapter.bindViewHolder(holder, i);
            shown.append(((TextView) holder.getView(android.R.id.text1)).getText()).append(' ');
        }
        assertEquals("会计 0:第一章 1:第二章 税法 2:第一章 ", shown.toString());
    }
}
