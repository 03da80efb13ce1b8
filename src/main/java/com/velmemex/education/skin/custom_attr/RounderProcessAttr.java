/*
 * Skin attribute that sets a RoundCornerProgressBar's progress color from the skin's color
 * resource when the attribute value is a color; other views and value types are ignored.
 */
package com.velmemex.education.skin.custom_attr;

import android.view.View;

import com.velmemex.education.view.roundcornerprogressbar.RoundCornerProgressBar;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class RounderProcessAttr extends SkinAttr {
    @Override
    protected void applySkin(View view) {
        if (view instanceof RoundCornerProgressBar) {
            RoundCornerProgressBar roundCornerProgressBar = (RoundCornerProgressBar) view;
            if (isColor()) {
                roundCornerProgressBar.setProgressColor(SkinResourcesUtils.getColor(this.attrValueRefId));
            }
        }

    }
}
