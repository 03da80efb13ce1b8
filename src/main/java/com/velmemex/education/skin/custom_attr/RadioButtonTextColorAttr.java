/*
 * Skin attribute that applies the skin's color resource, as a ColorStateList, to the text of a
 * RadioButton or any other TextView. Nothing is applied to other view types or to values that are
 * not colors.
 */
package com.velmemex.education.skin.custom_attr;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class RadioButtonTextColorAttr extends SkinAttr {
    @Override
    protected void applySkin(View view) {
        if (view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) view;
            if (isColor()) {
                ColorStateList colorStateList = SkinResourcesUtils.getColorStateList(this.attrValueRefId);
                radioButton.setTextColor(colorStateList);
            }
        }
        // RadioButton extends TextView, so a RadioButton passes both checks and gets the same
        // color list set twice; plain TextViews are handled only by this second block.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isColor()) {
                ColorStateList colorStateList = SkinResourcesUtils.getColorStateList(this.attrValueRefId);
                textView.setTextColor(colorStateList);
            }
        }
    }
}
