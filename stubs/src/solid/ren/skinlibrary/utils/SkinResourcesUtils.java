// Stand-in for the ThemeSkinning library (not served): resolves a colour or drawable resource through the current skin, falling back to the app's own.
package solid.ren.skinlibrary.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import solid.ren.skinlibrary.loader.SkinManager;

public final class SkinResourcesUtils {

    private SkinResourcesUtils() {
    }

    private static Integer skinColor(int resId) {
        Context context = SkinManager.getInstance().getContext();
        return SkinManager.getInstance().getSkinColor(context.getResources().getResourceEntryName(resId));
    }

    public static int getColor(int resId) {
        Integer color = skinColor(resId);
        return color != null ? color : ContextCompat.getColor(SkinManager.getInstance().getContext(), resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        Integer color = skinColor(resId);
        return color != null ? ColorStateList.valueOf(color)
                : ContextCompat.getColorStateList(SkinManager.getInstance().getContext(), resId);
    }

    /**
     * This stub always returns the app's own drawable, unlike the ThemeSkinning library, which
     * takes it from the skin package while a skin is in use.
     */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(SkinManager.getInstance().getContext(), resId);
    }
}
