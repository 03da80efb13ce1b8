/*
 * Builds the tabbed order screen: four fragments, one per order type, are added to a
 * ViewPagerAdapter in the same order as the titles list, and the pager and tabs are then joined so
 * each tab shows its own fragment.
 */
package com.velmemex.education.app.sort;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.view.MViewPage;

import java.util.Arrays;
import java.util.List;

/**
 * 我的订单: the orders as tabs, all (order type 1), unpaid (2), paid (3) and closed (4).
 */
public class MyOrderActivity extends BackBaseNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setHeaderTitle("我的订单");
        // This list labels the tabs and is also handed to each fragment by index, so its order
        // must match the order of the addFragment calls below.
        List<String> titles = Arrays.asList("全部", "待支付", "已完成", "已关闭");
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), titles);
        // The first argument is the order type as a string, so this tab asks for type "1".
        adapter.addFragment(AllOrderFragment.newInstance("1", titles.get(0)));
        adapter.addFragment(WaitOrderFragment.newInstance("2", titles.get(1)));
        adapter.addFragment(SuccessfulFragment.newInstance("3", titles.get(2)));
        adapter.addFragment(ClosePayFragment.newInstance("4", titles.get(3)));
        MViewPage vpager = getView(R.id.vpager);
        vpager.setAdapter(adapter);
        TabLayout tabLayout = getView(R.id.tab_layout);
        // Joins the tabs to the pager so tapping a tab and swiping the pages stay in step.
        tabLayout.setupWithViewPager(vpager);
    }
}
