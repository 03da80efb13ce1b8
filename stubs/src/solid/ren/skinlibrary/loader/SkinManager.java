// Stand-in for the ThemeSkinning library (not served): keeps the current skin (a named colour set; none fetched) and re-applies the registered views' attributes when it changes.
package solid.ren.skinlibrary.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.base.SkinBaseActivity;

public class SkinManager {
    /** Each skin's colours by colour resource name; names it lacks keep the app's own value. */
    private static final Map<String, Map<String, Integer>> SKINS = new HashMap<>();

    static {
        Map<String, Integer> blue = new HashMap<>();
        blue.put("colorTheme", 0xFF1E88E5);
        blue.put("colorPrimary", 0xFF1E88E5);
        blue.put("colorPrimaryDark", 0xFF1565C0);
        blue.put("colorAccent", 0xFF42A5F5);
        blue.put("selector_btn_text_theme", 0xFF1E88E5);
        SKINS.put("blue.skin", blue);
    }

    private static final SkinManager INSTANCE = new SkinManager();

    private final List<SkinBaseActivity> activities = new ArrayList<>();
    private Context context;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void attach(SkinBaseActivity activity) {
        context = activity.getApplicationContext();
        activities.add(activity);
    }

    public void detach(SkinBaseActivity activity) {
        activities.remove(activity);
    }

    public Context getContext() {
        return context;
    }

    public boolean isExternalSkin() {
        return !SkinConfig.isDefaultSkin(context);
    }

    /** The current skin's colour for a colour resource name, or null when the app's own applies. */
    public Integer getSkinColor(String resName) {
        Map<String, Integer> skin = SKINS.get(SkinConfig.getSkinName(context));
        return skin == null ? null : skin.get(resName);
    }

    public void loadSkin(String skinName, SkinLoaderListener listener) {
        listener.onStart();
        if (!SKINS.containsKey(skinName)) {
            listener.onFailed("no skin named " + skinName);
            return;
        }
        SkinConfig.saveSkinName(context, skinName);
        notifySkinUpdate();
        listener.onSuccess();
    }

    public void restoreDefaultTheme() {
        SkinConfig.saveSkinName(context, "");
        notifySkinUpdate();
    }

    private void notifySkinUpdate() {
        for (SkinBaseActivity activity : new ArrayList<>(activities)) {
            activity.onThemeUpdate();
        }
    }
}
