/*
 * Shows the user's coupons in three swipeable tabs (unused, used, expired), with a code-entry row
 * that is visible only while the first tab is selected. onCreate inflates the layout, then
 * initView binds the views and the receive button, then initTab builds the titles, the pager
 * adapter and the tabs. After the tabs exist, a posted call to setIndicator resizes every tab view
 * through reflection. That gives each tab equal width with fixed side margins.
 */
package com.velmemex.education.app.user.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.view.MViewPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class YouHuiQuanActivity extends BackBaseNativeActivity {

    private TabLayout tab_layout;
    private MViewPage vpager;
    private EditText et_input;
    private TextView tv_receive;
    /**
     * Row holding et_input and tv_receive; onTabSelected shows it for position 0 and hides it for
     * the others.
     */
    private LinearLayout ll_input;
    private List<String> titleList;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhui_quan);
        // initView must run before initTab, because initTab uses tab_layout, vpager, ll_input and
        // et_input, which are assigned only in initView.
        initView();
        initTab();
    }

    private void initTab() {
        titleList = new ArrayList<>();
        titleList.clear();
        titleList.add("未使用");
        titleList.add("已使用");
        titleList.add("已过期");
        // Titles and fragments are added in the same order, so page i pairs title i with fragment
        // i.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), titleList);
        adapter.addFragment(UnUseYouHuiQuanFragment.newInstance("",""));
        adapter.addFragment(UseYouHuiQuanFragment.newInstance("",""));
        adapter.addFragment(ExpiredYouHuiQuanFragment.newInstance("",""));
        // setupWithViewPager further down repopulates the TabLayout from the pager's adapter,
        // replacing the tabs added here.
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(0)));
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(1)));
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(2)));
        // Posted so setIndicator runs on a later main-thread pass, after setupWithViewPager has
        // rebuilt the tabs, and so acts on the final tab views.
        tab_layout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab_layout, 40, 40);
            }
        });

        vpager.setAdapter(adapter);

        // With only three pages, a limit of 3 keeps every fragment attached, so switching tabs
        // does not recreate their views.
        vpager.setOffscreenPageLimit(3);
        tab_layout.setupWithViewPager(vpager);

        vpager.setCurrentItem(0);

        // Added after setCurrentItem(0), so the initial selection does not pass through this
        // listener; ll_input keeps its layout-defined visibility until the user changes tab.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()){
                    case 0:
                        ll_input.setVisibility(View.VISIBLE);
                        adapter.getmFragmentList().get(0);
                        break;
                    case 1:
                        ll_input.setVisibility(View.GONE);
                        adapter.getmFragmentList().get(1);
                        break;
                    case 2:
                        ll_input.setVisibility(View.GONE);
                        adapter.getmFragmentList().get(2);
                        break;
                }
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
        getView(R.id.include).setBackgroundColor(getResources().getColor(R.color.white));
        tab_layout = (TabLayout) getView(R.id.tab_layout);
        vpager = (MViewPage) getView(R.id.vpager);
        et_input = (EditText) getView(R.id.et_input);
        tv_receive = (TextView) getView(R.id.tv_receive);
        ll_input = (LinearLayout) getView(R.id.ll_input);
        setHeaderTitle("优惠券");
        final YouHuiQuanActivity activity = this;
        tv_receive.setOnClickListener(view -> {
            //领取优惠券
            if (!StringUtils.isValid(et_input.getText().toString())){
                // When StringUtils.isValid rejects the text, a toast asks for a redeem code and
                // the field is left as it is.
                Toast.makeText(activity, "请输入兑换码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any accepted entry gets a "coupon does not exist" toast, and the field is cleared.
            Toast.makeText(activity, "优惠券不存在", Toast.LENGTH_SHORT).show();
            et_input.setText("");
        });
    }


    /**
     * 设置指示器的宽度
     * @param tabLayout
     * @param leftDip   左边距
     * @param rightDip  右边距
     */
    public void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        // Reads the private tab strip field ("slidingTabIndicator" in support library 28) by
        // reflection. getDeclaredField searches only the exact runtime class, so a subclass of
        // TabLayout would not match.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dip to pixels with the system display metrics, truncating; at density 3.0, 40
        // dip gives 120 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        // Each child of the strip is one tab view.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is zeroed so that only the margins set below space the tab.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the leftover strip width equally; for a 1080 px strip,
            // three tabs and 120 px on each side, 720 px go to margins and each tab gets 120 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


}
