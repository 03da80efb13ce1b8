/*
 * Skin attribute that recolors a BottomNavigationView. When the skin value is a color resource,
 * the same ColorStateList is applied to both the item icons and the item labels. Other view types
 * and non-color values are ignored.
 */
package com.velmemex.education.skin.custom_attr;

import android.content.res.ColorStateList;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class BottomNavIndicatorAttr extends SkinAttr {
    @Override
    protected void applySkin(View view) {
        if (view instanceof BottomNavigationView) {
            BottomNavigationView navigationView = (BottomNavigationView) view;
            if (isColor()) {
                ColorStateList colorStateList = SkinResourcesUtils.getColorStateList(this.attrValueRefId);
                navigationView.setItemIconTintList(colorStateList);
                navigationView.setItemTextColor(colorStateList);
            }


        }
    }
}
