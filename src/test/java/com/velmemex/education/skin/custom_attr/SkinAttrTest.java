/*
 * Chooses a skin through the real ChooseThemeActivity by clicking a skin row and then the right
 * title view. It applies each of the project's SkinAttr subclasses to a new view of its type and
 * compares the colour with the blue skin's accent. The same two attributes are then applied to a
 * plain TextView to show it is left alone. A second choice switches back to the app's own accent.
 * The chosen skin carries from the clicks into the later apply calls, so the order of steps
 * matters.
 */
package com.velmemex.education.skin.custom_attr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.ChooseThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.attr.base.SkinAttr;

/** The project's skin attributes colour their own view types from the chosen skin, and leave other views alone. */
@RunWith(RobolectricTestRunner.class)
public class SkinAttrTest {
    /**
     * Both constants are full-alpha ARGB values, the form getCurrentTextColor and ColorStateList
     * return.
     */
    private static final int BLUE_ACCENT = 0xFF42A5F5; // colorAccent in the blue skin
    private static final int OWN_ACCENT = 0xFFFF7212;  // the app's colorAccent

    private static void apply(SkinAttr attr, String name, View view) {
        // copy binds a new attribute to the given name, the colorAccent resource id and the
        // "color" type, and apply resolves that resource against whatever skin is current.
        attr.copy(name, R.color.colorAccent, "color").apply(view);
    }

    @Test
    public void attributesColourTheirViewTypesFromTheSkin() {
        Activity theme = Robolectric.buildActivity(ChooseThemeActivity.class).setup().get();
        theme.findViewById(R.id.ll_skin).performClick();
        theme.findViewById(R.id.tv_right_title).performClick(); // the blue skin

        TextView text = new TextView(theme);
        apply(new TextViewTextColorAttr(), "textColor", text);
        assertEquals(BLUE_ACCENT, text.getCurrentTextColor());
        // The text attribute also leaves the view's text selectable.
        assertTrue(text.isTextSelectable());
        RadioButton radio = new RadioButton(theme);
        apply(new RadioButtonTextColorAttr(), "textColor", radio);
        assertEquals(BLUE_ACCENT, radio.getCurrentTextColor());
        TabLayout tabs = new TabLayout(theme);
        apply(new TabLayoutIndicatorAttr(), "tabSelectedTextColor", tabs);
        // Only the selected-state colour of the tab text list is checked; the unselected colour is
        // not.
        assertEquals(BLUE_ACCENT, tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
        BottomNavigationView nav = new BottomNavigationView(theme);
        apply(new BottomNavIndicatorAttr(), "bottomNav", nav);
        // For the bottom navigation view, the default colour of its icon tint list is what
        // changes.
        assertEquals(BLUE_ACCENT, nav.getItemIconTintList().getDefaultColor());

        TextView other = new TextView(theme);
        int before = other.getCurrentTextColor();
        apply(new TabLayoutIndicatorAttr(), "tabSelectedTextColor", other);
        apply(new BottomNavIndicatorAttr(), "bottomNav", other);
        // Neither attribute changes a view that is not a TabLayout or BottomNavigationView, so the
        // plain TextView keeps its starting colour.
        assertEquals(before, other.getCurrentTextColor());

        theme.findViewById(R.id.ll_skin2).performClick();
        theme.findViewById(R.id.tv_right_title).performClick(); // back to the default
        apply(new TextViewTextColorAttr(), "textColor", text);
        // After the default skin is chosen again, the same attribute on the same view gives the
        // app's own accent.
        assertEquals(OWN_ACCENT, text.getCurrentTextColor());
    }
}
