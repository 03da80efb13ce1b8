/*
 * Skin attribute that applies the skin's color resource to a TextView's text as a ColorStateList
 * when the value is a color.
 */
package com.velmemex.education.skin.custom_attr;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class TextViewTextColorAttr extends SkinAttr {
    @Override
    protected void applySkin(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isColor()) {
                ColorStateList colorStateList = SkinResourcesUtils.getColorStateList(this.attrValueRefId);
                textView.setTextColor(colorStateList);
                // Applying the color also turns on text selection, so every TextView skinned
                // through this attribute becomes selectable.
                textView.setTextIsSelectable(true);
            }
        }
    }
}
