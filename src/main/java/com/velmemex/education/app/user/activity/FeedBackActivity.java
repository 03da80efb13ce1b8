/*
 * Customer service and feedback screen. It builds three tabs, each backed by a ProblemFragment
 * built from the tab title and a 1-based index. Two buttons open MyFeedBackActivity and
 * TeacherConversationActivity.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.fragment.ProblemFragment;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.view.MViewPage;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BackBaseNativeActivity {
    private ViewPagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;
    private TextView mTvTitle;
    private MViewPage mViewPage;
    /**
     * The order of this list sets both the tab order and the index given to each ProblemFragment.
     */
    private List<String> mTabTitle = new ArrayList<String>() {
        {
            add("课程问题");
            add("APP问题");
            add("其他问题");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback2);
        mTvTitle = (TextView) findViewById(R.id.header_title);
        mViewPage = (MViewPage) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),mTabTitle);
        // Counts from 1, so 课程问题 gets 1, APP问题 gets 2 and 其他问题 gets 3 when passed to
        // ProblemFragment.newInstance.
        int i = 1;
        for (String tab : mTabTitle) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
            mPagerAdapter.addFragment(ProblemFragment.newInstance(tab,i));
            i++;
        }
        findViewById(R.id.bt_feedback).setOnClickListener((view)->{
            startActivity(new Intent(this, MyFeedBackActivity.class));
        });
        findViewById(R.id.bt_connect_teacher).setOnClickListener((view)->{
            startActivity(new Intent(this, TeacherConversationActivity.class));
        });
        // With autoRefresh true, TabLayout keeps its tabs in step with the pager's adapter,
        // including the adapter set on the next line.
        mTabLayout.setupWithViewPager(mViewPage,true);
        mViewPage.setAdapter(mPagerAdapter);
        mViewPage.setCurrentItem(0);
        mTvTitle.setText("客服与反馈");
    }
}
