/*
 * Skin attribute for a TabLayout that reads a color resource and uses the attribute name to decide
 * where it goes: the selected-tab indicator, or the selected tab's text color.
 */
package com.velmemex.education.skin.custom_attr;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.View;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class TabLayoutIndicatorAttr extends SkinAttr {
    @Override
    protected void applySkin(View view) {
        if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            if (isColor()) {
                int indicatorColor = SkinResourcesUtils.getColor(this.attrValueRefId);
                if ("tabLayoutIndicator".equals(attrName)){
                    tabLayout.setSelectedTabIndicatorColor(indicatorColor);
                }if ("tabSelectedTextColor".equals(attrName)){
                    // Unselected tab text is always set to Color.BLACK whatever the skin; only the
                    // selected text color comes from the skin resource.
                    tabLayout.setTabTextColors(Color.BLACK ,SkinResourcesUtils.getColor(this.attrValueRefId));
                }
            }
        }
    }
}
