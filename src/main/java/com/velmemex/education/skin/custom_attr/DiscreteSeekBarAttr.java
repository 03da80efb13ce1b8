/*
 * Skin attribute for the custom DiscreteSeekBar. A color resource from the skin is resolved once,
 * then passed as both arguments of setThumbColor and also used for the scrubber. Other views and
 * non-color values are left unchanged.
 */
package com.velmemex.education.skin.custom_attr;

import android.view.View;

import com.velmemex.education.view.discreteseekbar.DiscreteSeekBar;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class DiscreteSeekBarAttr extends SkinAttr {
    @Override
    protected void applySkin(View view) {
        if (view instanceof DiscreteSeekBar) {
            DiscreteSeekBar seekBar = (DiscreteSeekBar) view;
            if (isColor()) {
                int color = SkinResourcesUtils.getColor(this.attrValueRefId);
                seekBar.setThumbColor(color, color);
                seekBar.setScrubberColor(color);
            }
        }
    }
}
