// Stand-in for the ThemeSkinning library (not served): a fragment that registers its skinnable views with its skin activity.
package solid.ren.skinlibrary.base;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

import solid.ren.skinlibrary.attr.base.DynamicAttr;

public class SkinBaseFragment extends Fragment {

    public void dynamicAddView(View view, List<DynamicAttr> attrs) {
        ((SkinBaseActivity) getActivity()).dynamicAddView(view, attrs);
    }
}
