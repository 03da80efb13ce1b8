// Stand-in for the ThemeSkinning library (not served): the skin attributes the app supports, and the chosen skin kept in preferences.
package solid.ren.skinlibrary;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.attr.base.SkinAttr;

public final class SkinConfig {
    private static final String PREFS = "skin";
    private static final String KEY_SKIN = "skin_name";
    private static final Map<String, SkinAttr> SUPPORT_ATTRS = new HashMap<>();

    private SkinConfig() {
    }

    public static boolean isDefaultSkin(Context context) {
        return getSkinName(context).isEmpty();
    }

    /** Registers the attribute that applies the skin for attrName (views add it with dynamicAddView). */
    public static void addSupportAttr(String attrName, SkinAttr attr) {
        SUPPORT_ATTRS.put(attrName, attr);
    }

    public static SkinAttr getSupportAttr(String attrName) {
        return SUPPORT_ATTRS.get(attrName);
    }

    public static String getSkinName(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SKIN, "");
    }

    public static void saveSkinName(Context context, String skinName) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SKIN, skinName).apply();
    }
}
