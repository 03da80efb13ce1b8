/*
 * Skin attribute for the custom ScaleRatingBar. It resolves the skin's drawable resource and
 * assigns it according to the attribute name.
 */
package com.velmemex.education.skin.custom_attr;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.velmemex.education.view.ratingbar.ScaleRatingBar;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ScaleRatingBarAttr extends SkinAttr {
    @Override
    protected void applySkin(View view) {
        if (view instanceof ScaleRatingBar) {
            ScaleRatingBar ratingBar = (ScaleRatingBar) view;
            if (isDrawable()){
                Drawable drawable = SkinResourcesUtils.getDrawable(this.attrValueRefId);
                // attrName selects which drawable is replaced: drawableEmpty sets the empty
                // drawable and drawableFilled sets the filled one. Any other name loads the
                // drawable but applies nothing.
                if ("drawableEmpty".equals(attrName)){
                    ratingBar.setEmptyDrawable(drawable);
                }if ("drawableFilled".equals(attrName)){
                    ratingBar.setFilledDrawable(drawable);
                }
            }
        }
    }
}
