/*
 * Shows all courses grouped into category tabs. On creation it sends "getCateProductList" with
 * isHasCate 1 and reads the cateList array from the response. It then builds one tab and one
 * CourseSameFragment per category, and each fragment receives that category's name and id. The
 * tabs appear only when that request succeeds; a null or unparsable response leaves the pager
 * empty.
 */
package com.velmemex.education.app.sort;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.sort.model.NavItemSort;
import com.velmemex.education.app.sort.vo.SortVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.MViewPage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoursesActivity extends BackBaseNativeActivity {
    private ViewPagerAdapter adapter;
    private MViewPage vpager;
    private TabLayout tab_layout;
    private List<String> titleList;
    private List<NavItemSort> sortList;
    /**
     * Used only for the category request, with page 1, size 10 and isHasCate 1.
     */
    private SortVo vo = new SortVo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_course);
        // initView has to run first, because upTabLayout uses the tab_layout and vpager it looks
        // up.
        initView();
        vo.setPage(1);
        vo.setPageSize(10);
        vo.setIsHasCate(1);
        getTabData();
    }

    private void getTabData() {
        API.request("getCateProductList", vo, new MCallback<String>() {
            @Override
            public void callback(String result) {
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                        Type type = new TypeToken<ArrayList<NavItemSort>>() {
                        }.getType();
                        // Expects data.cateList in the response. Parse errors are logged, and no
                        // tabs are built.
                        List<NavItemSort> list = gson.fromJson(jsonObject.getJSONArray("cateList").toString(), type);
                        upTabLayout(list);
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds both lists from the response, keeping titleList and sortList index-aligned so that
     * position i names and identifies the same category.
     */
    private void upTabLayout(List<NavItemSort> tabTitleList) {
        sortList = new ArrayList<>();
        titleList = new ArrayList<>();
        sortList.clear();
        titleList.clear();
        sortList.addAll(tabTitleList);
        for (NavItemSort sort : tabTitleList) {
            titleList.add(sort.getItemName());
        }
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), titleList);
        for (int i = 0; i < titleList.size(); i++) {
            // The item id goes in as the second argument, which CourseSameFragment reads as
            // "param2" for its own category request.
            adapter.addFragment(CourseSameFragment.newInstance(sortList.get(i).getItemName(), sortList.get(i).getItemId()));
            tab_layout.addTab(tab_layout.newTab().setText(titleList.get(i)));
        }
        vpager.setAdapter(adapter);
        // Keeps up to 8 pages on each side of the current one alive, so moving between nearby tabs
        // does not recreate their fragments or reload their first page.
        vpager.setOffscreenPageLimit(8);
        // Links the TabLayout to the pager so that swipes and tab taps stay in step.
        tab_layout.setupWithViewPager(vpager);
        vpager.setCurrentItem(0);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.getmFragmentList().get(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initView() {
        tab_layout = (TabLayout) getView(R.id.tab_layout);
        vpager = (MViewPage) getView(R.id.vpager);
        getView(R.id.include).setBackgroundColor(getResources().getColor(R.color.white));
        setHeaderTitle("课程");
    }
}
