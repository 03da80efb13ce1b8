/*
 * Shows two tabs in a pager, a topic list fragment and a Q&A fragment, under two header labels.
 * Taps on a label and swipes of the pager both go through swichNav. swichNav moves the pager and
 * recolors the labels so the selected one has an orange background with white text, while the
 * other shows grey text on the background color.
 */
package com.velmemex.education.app.luntan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.view.MViewPage;

/**
 * 我的主题与回复
 */

public class TopicAndReportActivity extends BackBaseNativeActivity implements View.OnClickListener{
    private MViewPage vpager;

    private TextView tv_topic,tv_qa;

    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianzan_or_comment);
        initView();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of fragments fixes the page indexes swichNav relies on: 0 is topics, 1 is Q&A.
        adapter.addFragment(TopicFragment.newInstance());
        adapter.addFragment(QaFragment.newInstance());
        vpager.setAdapter(adapter);
        // Called after the adapter is set so the first tab starts out highlighted.
        swichNav(0);

        vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header colors in step when the page changes by swiping.
                swichNav(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        vpager = (MViewPage) getView(R.id.vpager);
        tv_topic = (TextView) getView(R.id.tv_topic);
        tv_qa = (TextView) getView(R.id.tv_qa);
        tv_topic.setOnClickListener(this);
        tv_qa.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_topic:
                swichNav(0);
                break;
            case R.id.tv_qa:
                swichNav(1);
                break;
        }
    }

    //切换nav导航条
    private void swichNav(int id){
        // Ids other than 0 or 1 still move the pager but leave the colors of both labels
        // unchanged.
        vpager.setCurrentItem(id);
        if (id == 0){
            tv_topic.setBackgroundColor(Color.parseColor("#ff7212"));
            tv_topic.setTextColor(Color.WHITE);
            tv_qa.setTextColor(Color.parseColor("#999999"));
            tv_qa.setBackgroundColor(getResources().getColor(R.color.background));
        }
        if (id == 1){
            tv_topic.setBackgroundColor(getResources().getColor(R.color.background));
            tv_topic.setTextColor(Color.parseColor("#999999"));
            tv_qa.setTextColor(Color.WHITE);
            tv_qa.setBackgroundColor(Color.parseColor("#ff7212"));
        }
    }
}
