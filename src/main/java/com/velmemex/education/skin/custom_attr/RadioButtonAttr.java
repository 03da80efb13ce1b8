/*
 * Skin attribute that replaces a RadioButton's button drawable with the skin's drawable resource.
 * Views of other types and non-drawable values are left untouched.
 */
package com.velmemex.education.skin.custom_attr;

import android.view.View;
import android.widget.RadioButton;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class RadioButtonAttr extends SkinAttr {

    @Override
    protected void applySkin(View view) {
        if (view instanceof RadioButton && isDrawable()) {
            RadioButton radioButton = (RadioButton) view;
            radioButton.setButtonDrawable(SkinResourcesUtils.getDrawable(this.attrValueRefId));
        }
    }
}
