/*
 * Shows the study screen: a profile header with avatar, nickname, signature, watch time, study
 * days and completed courses, above five tabbed pages. onViewCreated binds the views, builds the
 * tab strip and pager, loads the avatar with Glide, registers a local broadcast receiver and
 * requests the study stats from the server. The header is filled from two sources: the
 * getwatchTime response, and broadcasts that either carry new values or trigger a reread of
 * Cache.user. A row of image tabs follows the pager: each image keeps its normal and selected
 * drawables in its tag, and the page-change listener swaps them.
 */
package com.velmemex.education.app.mystudy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.user.activity.UserInfoActivity;
import com.velmemex.education.app.user.activity.model.UserInfo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.MViewPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的学习-选项卡界面
 */
public class MyLearnFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();

    /**
     * Image tabs taken from ll_tab_img in layout order, so index i belongs to pager page i;
     * onPageSelected and initImg both index into this list.
     */
    private List<ImageView> tabImage = new ArrayList<>();
    private List<TextView> tabTitle = new ArrayList<>();

    /**
     * The hosting activity, captured in onCreate and used to build the intent that opens
     * UserInfoActivity.
     */
    private Context context;
    private ImageView iv_image;
    private TextView tv_name;
    private TextView tv_qian_ming;
    private TextView tv_study_time;
    private TextView tv_study_days;
    private TextView tv_complete_course;
    private FrameLayout fl_top;
    private TabLayout tab_layout;
    private MViewPage viewpager;
    private ViewPagerAdapter adapter;
    private List<String> titleList;

    public static BaseFragment newInstance(String param1, String param2) {
        MyLearnFragment fragment = new MyLearnFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_mylearn, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_image = view.findViewById(R.id.iv_image);
        tv_name = view.findViewById(R.id.tv_name);
        tv_qian_ming = view.findViewById(R.id.tv_qian_ming);
        tv_study_time = view.findViewById(R.id.tv_study_time);
        tv_study_days = view.findViewById(R.id.tv_study_days);
        tv_complete_course = view.findViewById(R.id.tv_complete_course);
        fl_top = view.findViewById(R.id.fl_top);
        tab_layout = view.findViewById(R.id.tab_layout);
        viewpager = view.findViewById(R.id.viewpager);

        // Must run after tab_layout and viewpager are bound above, because it attaches the adapter
        // and listeners to them.
        initTabLayout();

        // The nickname is set only when a user is cached and the nickname is non-empty; otherwise
        // the layout's own text stays.
        if (Cache.user != null) {
            if (!TextUtils.isEmpty(Cache.user.getNickName()))
                tv_name.setText(Cache.user.getNickName());
        }
        // While the avatar loads, ic_head is shown, and display_error is shown if the load fails;
        // with no cached user the model passed to load is null.
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_head).centerCrop().error(R.drawable.display_error).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(Cache.user != null ? Cache.user.getAvatar() : null).apply(options).into(iv_image);

        iv_image.setOnClickListener(new View.OnClickListener() {//跳转个人信息界面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
            }
        });

        // Any earlier registration is dropped first, so only one stays active; it is
        // unregistered in onDestroy.
        myUnregisterReceiver();
        myRegisterReceiver();

        // Starts the stats request; its callback writes the three stat views bound above.
        getdata();

        // The children of both rows are cast directly, so every child of ll_tab_img must be an
        // ImageView and every child of ll_tab_title a TextView.
        LinearLayout ll_tab_img = view.findViewById(R.id.ll_tab_img);
        LinearLayout ll_tab_title = view.findViewById(R.id.ll_tab_title);
        // Cleared first so that a recreated view does not append a second set of images after the
        // stale ones.
        tabImage.clear();
        tabTitle.clear();
        for (int i = 0; i < ll_tab_img.getChildCount(); i++) {
            tabImage.add((ImageView) ll_tab_img.getChildAt(i));
        }
        for (int i = 0; i < ll_tab_title.getChildCount(); i++) {
            tabTitle.add((TextView) ll_tab_title.getChildAt(i));
        }

        // Indices 0 to 4 follow the page order set in initTabLayout, so ll_tab_img needs at least
        // five children or get throws IndexOutOfBoundsException.
        initImg(0, R.mipmap.study_tab_1, R.mipmap.study_tab_1_selected);

        initImg(1, R.mipmap.study_tab_2, R.mipmap.study_tab_2_selected);

        initImg(2, R.mipmap.study_tab_3, R.mipmap.study_tab_3_selected);

        initImg(3, R.mipmap.study_tab_4, R.mipmap.study_tab_4_selected);

        initImg(4, R.mipmap.study_tab_5, R.mipmap.study_tab_5_selected);
    }

    /**
     * Stores a two-item list as the view's tag: index 0 is the normal drawable and index 1 the
     * selected one, the order onPageSelected relies on. A click moves the pager to the same
     * position.
     */
    private void initImg(int position, int img_old, int img_cur) {
        tabImage.get(position).setTag(Arrays.asList(getResources().getDrawable(img_old), getResources().getDrawable(img_cur)));
        tabImage.get(position).setOnClickListener(
                (v) -> {
                    viewpager.setCurrentItem(position);
                }
        );
    }


    private void initTabLayout() {
        // Posting defers setIndicator until the strip has been laid out and the tabs added below
        // exist, so their views are there to re-lay out.
        tab_layout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab_layout, 10, 10);
            }
        });

        // This order sets both the tab texts and the adapter titles and must match the order of
        // the fragments added below.
        titleList = new ArrayList<>();
        titleList.clear();
        titleList.add("推荐课程");
        titleList.add("我的课程");
        titleList.add("课程日历");
        titleList.add("我的题库");
        titleList.add("专业中心");

        // Uses the child fragment manager so the five pages are owned by this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager(), titleList);
        adapter.addFragment(RecommendCourseFragment.newInstance("1", "推荐课程"));
        adapter.addFragment(MyCourseFragment.newInstance("2", "我的课程"));
        adapter.addFragment(CourseCalendarFragment.newInstance("3", "课程日历"));
        adapter.addFragment(MyTiKUFragment.newInstance("4", "我的题库"));
        adapter.addFragment(MajorCenterFragment.getInstance("5", "专业中心"));

        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(0)));
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(1)));
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(2)));
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(3)));
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(4)));

        viewpager.setAdapter(adapter);
        // With five pages a limit of 5 keeps every other page alive, so switching tabs never
        // recreates a child fragment.
        viewpager.setOffscreenPageLimit(5);
        tab_layout.setupWithViewPager(viewpager);
        viewpager.setCurrentItem(0);

        //选项卡监听
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every image is first reset to its normal drawable, then only the selected one
                // gets its selected drawable. Example: selecting page 2 resets tabs 0, 1, 3 and 4
                // and shows study_tab_3_selected on tab 2.
                for (ImageView show : tabImage) {
                    Object tag = show.getTag();
                    if (tag instanceof List) {
                        List<Drawable> list = (List<Drawable>) tag;
                        show.setImageDrawable(list.get(0));
                    }
                }
                //选中改变图片
                tabImage.get(position).setImageDrawable(((List<Drawable>) tabImage.get(position).getTag()).get(1));
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    //注册广播
    private void myRegisterReceiver() {
        // Senders must broadcast these exact action strings through LocalBroadcastManager to reach
        // the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE_USER_STATE");
        filter.addAction("ACTION_UPDATE_USER_QIAN_MING");
        filter.addAction("ACTION_UPDATE_WHATCH_TIME");
        filter.addAction("ACTION_UPDATE_COMPLETE_COURSE");
        filter.addAction("ACTION_UPDATE_STUDY_DAYS");
        // Uses the application-wide instance, the same one myUnregisterReceiver uses, so
        // registration and removal pair up.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(mUpdateUserReceiver, filter);
    }

    //注销广播
    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(mUpdateUserReceiver);
    }

    /**
     * Each action updates one header view. The avatar and signature are reread from Cache.user,
     * while the three stats come from string extras with a unit appended; the null checks skip
     * updates that arrive before onViewCreated has bound the views.
     */
    private BroadcastReceiver mUpdateUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_UPDATE_USER_STATE")) {
                if (iv_image != null) {
                    RequestOptions options1 = RequestOptions.circleCropTransform();
                    options1 = options1.placeholder(R.mipmap.ic_head).error(R.drawable.display_error).diskCacheStrategy(DiskCacheStrategy.ALL);
                    // Loads with the application context rather than this fragment, so the request
                    // is not bound to the fragment's lifecycle.
                    Glide.with(context.getApplicationContext()).load(Cache.user.getAvatar()).apply(options1).into(iv_image);
                }
            }
            if (intent.getAction().equals("ACTION_UPDATE_USER_QIAN_MING")) {
                if (tv_qian_ming != null) {
                    // An empty signature falls back to a fixed placeholder sentence instead of
                    // leaving the view blank.
                    if (!TextUtils.isEmpty(Cache.user.getHeadMasterAutograph())) {
                        tv_qian_ming.setText(Cache.user.getHeadMasterAutograph());
                    } else {
                        tv_qian_ming.setText("这家伙很懒什么都没有写!");
                    }

                }
            }
            if (intent.getAction().equals("ACTION_UPDATE_WHATCH_TIME")) {
                if (tv_study_time != null) {
                    String whatch_time = intent.getStringExtra("whatch_time");
                    XLog.e("观看时长为-------------" + whatch_time);
                    // Example: an extra of "45" shows "45分钟".
                    tv_study_time.setText(whatch_time + "分钟");
                }
            }
            if (intent.getAction().equals("ACTION_UPDATE_COMPLETE_COURSE")) {
                if (tv_complete_course != null) {
                    String complete_course = intent.getStringExtra("complete_course");
                    XLog.e("完成课程个数为-------------" + complete_course);
                    tv_complete_course.setText(complete_course + "个");
                }
            }
            if (intent.getAction().equals("ACTION_UPDATE_STUDY_DAYS")) {
                if (tv_study_days != null) {
                    String study_days = intent.getStringExtra("study_days");
                    tv_study_days.setText(study_days + "天");
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes the receiver before the fragment is torn down, so later broadcasts cannot touch
        // views that no longer exist.
        myUnregisterReceiver();
        super.onDestroy();
    }

    /**
     * Reads TabLayout's private "slidingTabIndicator" field (28.0.0) through reflection so each tab view can be
     * re-laid out. Each tab gets width 0 with weight 1, so the tabs share the strip equally. The
     * left and right margins then narrow each tab, and with it the indicator. Example: 10 dip at a
     * display density of 3.0 gives a margin of 30 px.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The result is truncated to int; at a density of 2.75, 10 dip gives 27.5, stored as 27
        // px. System metrics are used, not the activity's.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            //取消掉原有的左右padding
            child.setPadding(0, 0, 0, 0);
            //设置全权重布局
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            // Requests a redraw so the new layout params show without waiting for another layout
            // pass.
            child.invalidate();
        }
    }


    /**
     * Sends the user id to getwatchTime and parses the response's "data" object as a UserInfo. A
     * null response is ignored, and any parse failure is logged and leaves the three views as they
     * were.
     */
    private void getdata() {
        Map params = new HashMap<>();
        params.put("userId", API.getUserId());
        API.request("getwatchTime", params, new MCallback<String>() {
            @Override
            public void callback(String data) {
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        Gson gson = new Gson();
                        UserInfo partner = gson.fromJson(json.getJSONObject("data").toString(), UserInfo.class);
                        XLog.e("getwatchTime ------------");
                        // Example: a watch time of 120 shows "120分钟"; study days and completed
                        // courses get their units the same way.
                        tv_study_time.setText(partner.getWatc_time() + "分钟");
                        tv_study_days.setText(partner.getStudy_days() + "天");
                        tv_complete_course.setText(partner.getComplete_course() + "个");
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

}
