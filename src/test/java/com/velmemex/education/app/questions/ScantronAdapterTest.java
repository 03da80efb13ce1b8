/*
 * Builds a ScantronAdapter over three items — one unanswered, one answered with is_wrong "0", one
 * answered with is_wrong "1" — and inflates a cell for each. It checks each cell's number,
 * background resource and text colour.
 */
package com.velmemex.education.app.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.questions.modle.ScantronItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** An answer-card cell: numbered from the adapter's start index, coloured by answered and right/wrong. */
@RunWith(RobolectricTestRunner.class)
public class ScantronAdapterTest {

    private static ScantronItem item(boolean answered, String isWrong) {
        ScantronItem i = new ScantronItem();
        i.setHadAnswer(answered);
        i.setIs_wrong(isWrong);
        return i;
    }

    @Test
    public void cellShowsNumberAndAnswerState() {
        Context c = RuntimeEnvironment.getApplication();
        // Items are, in order, unanswered, answered right ("0") and answered wrong ("1").
        ScantronAdapter adapter = new ScantronAdapter(c, Arrays.asList(item(false, "0"), item(true, "0"), item(true, "1")));
        adapter.setIndex(10);
        FrameLayout parent = new FrameLayout(c);
        // No convertView is passed, so each cell is inflated anew and the three cannot share a
        // view.
        TextView open = (TextView) adapter.getView(0, null, parent);
        TextView right = (TextView) adapter.getView(1, null, parent);
        TextView wrong = (TextView) adapter.getView(2, null, parent);
        // The number is start index plus position plus one: 10+0+1 gives 11, and 10+2+1 gives 13.
        assertEquals("11", open.getText());
        assertEquals("13", wrong.getText());
        // Backgrounds are compared by the resource id they were created from, as recorded by
        // Robolectric's drawable shadow.
        assertEquals(R.drawable.scantron_cell_bg, shadowOf(open.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.green_circle_bg, shadowOf(right.getBackground()).getCreatedFromResId());
        assertEquals(c.getResources().getColor(R.color.greed_night), right.getCurrentTextColor());
        assertEquals(R.drawable.red_circle_bg, shadowOf(wrong.getBackground()).getCreatedFromResId());
        assertEquals(c.getResources().getColor(R.color.red_night), wrong.getCurrentTextColor());
    }
}
