package com.velmemex.education.utils;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class FontUtil {

    /**
     * Draws the spanned text with a synthetic bold stroke (works for fonts without a bold face).
     */
    public static class FakeBoldSpan extends CharacterStyle {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setFakeBoldText(true);
        }
    }
}
