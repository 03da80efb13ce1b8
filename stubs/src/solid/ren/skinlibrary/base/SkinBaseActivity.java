// Stand-in for the ThemeSkinning library (not served): an activity whose views registered with dynamicAddView follow skin changes.
package solid.ren.skinlibrary.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.attr.base.DynamicAttr;
import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Only views passed to dynamicAddView are tracked in this stub, unlike the ThemeSkinning library,
 * which also collects skinnable views from inflated layouts that set skin:enable.
 */
public class SkinBaseActivity extends AppCompatActivity {
    private final Map<View, List<SkinAttr>> skinViews = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().detach(this);
        super.onDestroy();
    }

    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        dynamicAddView(view, Collections.singletonList(new DynamicAttr(attrName, attrValueResId)));
    }

    public void dynamicAddView(View view, List<DynamicAttr> attrs) {
        List<SkinAttr> viewAttrs = skinViews.get(view);
        if (viewAttrs == null) {
            viewAttrs = new ArrayList<>();
            skinViews.put(view, viewAttrs);
        }
        for (DynamicAttr dynamicAttr : attrs) {
            SkinAttr supported = SkinConfig.getSupportAttr(dynamicAttr.attrName);
            if (supported == null) {
                continue;
            }
            SkinAttr attr = supported.copy(dynamicAttr.attrName, dynamicAttr.attrValueRefId,
                    getResources().getResourceTypeName(dynamicAttr.attrValueRefId));
            viewAttrs.add(attr);
            if (SkinManager.getInstance().isExternalSkin()) {
                attr.apply(view);
            }
        }
    }

    /** Re-applies every registered attribute with the current skin. */
    public void onThemeUpdate() {
        for (Map.Entry<View, List<SkinAttr>> entry : skinViews.entrySet()) {
            for (SkinAttr attr : entry.getValue()) {
                attr.apply(entry.getKey());
            }
        }
    }
}
