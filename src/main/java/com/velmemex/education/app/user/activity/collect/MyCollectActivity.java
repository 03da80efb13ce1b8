/*
 * Hosts the collection screen: a pager with three tabs (courses, posts, Q&A) under a white header
 * whose right text view is public, so the fragments can use it as an edit button. Each tab
 * selection posts a local broadcast carrying the selected position. CourseCollectionFragment
 * listens for it to reset its state and take over the header button. onCreate binds the views in
 * initViews before initValues uses them.
 */
package com.velmemex.education.app.user.activity.collect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.view.MViewPage;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BackBaseNativeActivity {
    private final String TAG = this.getClass().getSimpleName();
    private MViewPage collectPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter mPagerAdapter;
    private List<String> titleList = new ArrayList<>();
    public PopupWindow popupWindow;
    /**
     * Public so CourseCollectionFragment can use it as its edit and done toggle.
     */
    public TextView rightTv;
    private TextView titleTv;
    private View commonHeader ;
    private Intent intent;

    /**
     * Set to false on every tab selection.
     */
    public boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initViews();
        initValues();
    }

    private void initViews() {
        collectPager =  findViewById(R.id.pager_collect);
        tabLayout = findViewById(R.id.tablayout_collect);
        titleTv = findViewById(R.id.header_title);
        rightTv = findViewById(R.id.tv_right_title);
        commonHeader = findViewById(R.id.common_header);
        commonHeader.setBackgroundColor(Color.parseColor("#ffffff"));
        rightTv.setVisibility(View.VISIBLE);

    }

    private void initValues() {
        titleTv.setText("我的收藏");
        rightTv.setText("编辑");
        // One Intent is reused for every broadcast, and its "tab_position" extra is overwritten
        // each time. The action must match CourseCollectionFragment's IntentFilter.
        intent = new Intent("com.jooins" + ".SELECTED");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                isFirst = false;
                // Posted so the broadcast goes out on a later main-thread pass rather than inside
                // the selection callback; tab is final so the Runnable can read its position.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        intent.putExtra("tab_position", tab.getPosition());
                        LocalBroadcastManager.getInstance(MyCollectActivity.this).sendBroadcast(intent);
                    }
                });
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        titleList.add("课程");
        titleList.add("帖子");
        titleList.add("问答");
        // Fragments are added in title order, so position 0 is CourseCollectionFragment, matching
        // its check for position 0.
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),titleList);
        mPagerAdapter.addFragment(new CourseCollectionFragment());
        mPagerAdapter.addFragment(new TopicCollectionFragment());
        mPagerAdapter.addFragment(new QaCollectionFragment());
        collectPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(collectPager);
    }
}
