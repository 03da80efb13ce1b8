/*
 * Plays a live class for one course: it reads the Course passed in the intent, builds join
 * parameters from its student join URL, and joins the room through a Player on every resume,
 * leaving it on pause. The Player draws into a video view, a document view and a vote view. Two
 * frames hold video and document, and they can swap places, expand, or go fullscreen in landscape,
 * while a tap overlay shows and auto-hides the top and bottom bars. Player callbacks for join,
 * leave, errors, roll call and mic invites become toasts and dialogs posted to the UI thread. A
 * local broadcast drives a vote panel, and chat, Q&A and comment tabs sit below the player.
 */
package com.velmemex.education.app.course;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.course.fragment.LiveChatFragment;
import com.velmemex.education.app.course.fragment.LiveQaFragment;
import com.velmemex.education.app.course.fragment.StarFragment;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.dialog.ConfirmUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.attr.base.DynamicAttr;

public class LivePlayerActivity extends BackBaseNativeActivity implements OnPlayListener, View.OnClickListener{

    /**
     * Read from the "course" intent extra in onCreate and dereferenced there without a null check,
     * so the extra must be present.
     */
    private Course course;
    private GSDocViewGx docView;
    private GSVideoView mGSVideoView;
    private ImageButton bt_full;
    private ImageButton bt_expand;
    private ImageButton bt_play;
    private View bt_show;
    private View bt_change;
    private View ib_close;
    private View ib_hide;
    private View bt_download;
    private TextView tv_course_title;
    private TextView txtTip;
    private RelativeLayout relTip;

    /**
     * Decides which way backNoFullView swaps. When it is the video view, the document goes to the
     * fixed frame and the video to the float frame; otherwise the reverse.
     */
    View currentMini;
    /**
     * Portrait layout params captured in onCreate so setFullscreen can restore them.
     * fl_wrap2LayoutParams is the float frame's own object and is edited in place, so its margins
     * carry over between toggles.
     */
    FrameLayout.LayoutParams wrapPortLayoutParams;
    FrameLayout.LayoutParams fl_wrap2LayoutParams;
    FrameLayout.LayoutParams fl_wrap1LayoutParams;
    FrameLayout.LayoutParams ll_bottomPortLayoutParams;
    private boolean fullscreen = false;
    /**
     * Flipped on every bt_change tap; it only records parity, because the swap direction comes
     * from currentMini.
     */
    private boolean change;
    private boolean expand = false;
    FrameLayout mFlFloat;
    FrameLayout mFlFixed;
    View ll_top;
    View v_wrap;
    View ll_bottom;
    ViewGroup fl_master;
    private boolean isToolShow = true;
    /**
     * The single pending show or hide step. Each call to showTool or hideTool cancels it before
     * posting a new one, so at most one is queued.
     */
    private Runnable toolTask;
    FrameLayout fl_vote;
    /**
     * Id of the last published vote, recorded as voted when the vote-end broadcast arrives.
     */
    private String _voteId;
    /**
     * Built on the first invite and reused afterwards; only its message changes.
     */
    private AlertDialog dialog;
    private GSImplVoteView mGSImplVoteView;

    /**
     * Join parameters are filled in onCreate from the course or restored from saved state, and
     * initInitParam reads them on every resume. Only joinPwd reaches InitParam; account and pwd
     * are only saved and restored.
     */
    private String fullUrl;
    private String domain;
    private String number;
    private String nickName;
    private String joinPwd;
    private String pwd;
    private String account;
    private ServiceType serviceType;

    /**
     * Set only by onJoin for code 6 and cleared by releaseVedio. It gates leave calls, the overlay
     * tap toggle, the auto-hide in toast, and the connection data saved in onSaveInstanceState.
     */
    private boolean bJoinSuccess = false;

    Player player;

    public Player getPlayer() {
        return player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        setSwipeBackEnable(false);

        mGSVideoView = (GSVideoView) findViewById(R.id.gsvideoview);
        docView = (GSDocViewGx) findViewById(R.id.docViewgx);

        mLayoutInflater = LayoutInflater.from(this);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.vp_view);

        tv_course_title = (TextView) getView(R.id.tv_course_title);

        mFlFixed = (FrameLayout) getView(R.id.fl_wrap1);
        mFlFloat = (FrameLayout) getView(R.id.fl_wrap2);
        v_wrap = getView(R.id.v_wrap);
        ll_top = getView(R.id.ll_top);
        ll_bottom = getView(R.id.ll_bottom);
        fl_vote = (FrameLayout) getView(R.id.fl_vote);
        ib_close = getView(R.id.ib_close);
        mGSImplVoteView = (GSImplVoteView) getView(R.id.impvoteview);

        fl_wrap1LayoutParams = (FrameLayout.LayoutParams) mFlFixed.getLayoutParams();
        fl_wrap2LayoutParams = (FrameLayout.LayoutParams) mFlFloat.getLayoutParams();
        ll_bottomPortLayoutParams = (FrameLayout.LayoutParams) ll_bottom.getLayoutParams();
        wrapPortLayoutParams = (FrameLayout.LayoutParams) v_wrap.getLayoutParams();

        fl_master = (ViewGroup) getView(R.id.fl_master);

        bt_full = (ImageButton) getView(R.id.bt_full);
        bt_play = (ImageButton) getView(R.id.bt_play);
        bt_change = getView(R.id.bt_change);
        ib_hide = getView(R.id.ib_hide);
        bt_download = getView(R.id.bt_download);
        bt_expand = (ImageButton) getView(R.id.bt_expand);
        bt_show = getView(R.id.bt_show);

        txtTip = (TextView) findViewById(R.id.tv_tip);
        relTip = (RelativeLayout) findViewById(R.id.rl_tip);

        findViewById(R.id.bt_back).setOnClickListener(this);
        ib_close.setOnClickListener(this);
        ib_hide.setOnClickListener(this);
        bt_full.setOnClickListener(this);
        bt_play.setOnClickListener(this);
        bt_change.setOnClickListener(this);
        bt_download.setOnClickListener(this);
        bt_expand.setOnClickListener(this);
        bt_show.setOnClickListener(this);
        v_wrap.setOnClickListener((View.OnClickListener) this);

        // Starting with the video view means the first swap puts the document into the fixed frame
        // and the video into the float frame.
        currentMini = mGSVideoView;
        //创建Player对象
        player = new Player();

        //绑定显示控件
        player.setGSDocViewGx(docView);
        player.setGSVideoView(mGSVideoView);
        player.setGSVoteView(mGSImplVoteView);

        course = (Course) getIntent().getSerializableExtra("course");

        // Nothing joins here; onResume calls initInitParam right after this method, and again on
        // every later resume.
        tv_course_title.setText(course.courceName);

        // Room number and domain are both parsed from the student join URL, which is also kept
        // whole as fullUrl.
        String number = LiveUtil.getRoomNumber(course.studentJoinUrl);
        String domain = MUtils.getDomainName(course.studentJoinUrl);
        fullUrl = course.studentJoinUrl;
        this.domain = domain;
        this.number = number;
        this.account = API.getUserId();
        this.pwd = course.token;
        this.nickName = StringUtils.valid(Cache.user.getRealname(), "匿名用户");
        this.joinPwd = course.token;
        // Any join URL containing "training" selects TRAINING; every other URL selects WEBCAST.
        this.serviceType = course.studentJoinUrl.contains("training") ?
                ServiceType.TRAINING : ServiceType.WEBCAST;

        // initList must run before initTab, which adds titles to mTabList. initTab also needs
        // player and course set, because the chat and Q&A fragments receive the player.
        initList();
        initTab();
        // Paired with myUnregisterReceiver in onDestroy.
        myRegisterReceiver();

        postStudyDays();
    }

    /**
     * Marks the bars as shown at once but reveals them only after delayMillis, and keeps the
     * overlay disabled until then so taps during the delay are ignored. Once shown it chains
     * hideTool(6000): a tap handled at 0 s with 600 ms shows the bars at 0.6 s and hides them at
     * 6.6 s.
     */
    private void showTool(long delayMillis) {
        isToolShow = true;
        v_wrap.setEnabled(false);
        v_wrap.removeCallbacks(toolTask);
        v_wrap.postDelayed(toolTask = new Runnable() {

            @Override
            public void run() {
                v_wrap.setBackgroundColor(getResources().getColor(R.color.transparentBlack33));
                ll_bottom.setVisibility(View.VISIBLE);
                ll_top.setVisibility(View.VISIBLE);
                v_wrap.setEnabled(true);
                hideTool(6000);
            }
        }, delayMillis);
    }

    /**
     * Mirrors showTool. isToolShow turns false immediately, and the overlay is re-enabled only
     * when the bars have actually gone, so the next tap chooses showTool.
     */
    private void hideTool(long delayMillis) {
        isToolShow = false;
        v_wrap.setEnabled(false);
        v_wrap.removeCallbacks(toolTask);
        v_wrap.postDelayed(toolTask = new Runnable() {

            @Override
            public void run() {
                v_wrap.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_bottom.setVisibility(View.GONE);
                ll_top.setVisibility(View.GONE);
                v_wrap.setEnabled(true);
            }
        }, delayMillis);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both flags are read whether or not the join succeeded. setFullscreen toggles, and it
        // enters fullscreen here only because a recreated activity starts with fullscreen false.
        boolean res = savedInstanceState.getBoolean("PARAMS_JOINSUCCESS");
        if (savedInstanceState.getBoolean("PARAMS_VIDEO_FULLSCREEN")) {
            setFullscreen();
        }

        // Restores the connection parameters only when the saved state says the join had
        // succeeded. onResume then calls initInitParam with them.
        if (res) {
            domain = savedInstanceState.getString("PARAMS_DOMAIN");
            number = savedInstanceState.getString("PARAMS_NUMBER");
            account = savedInstanceState.getString("PARAMS_ACCOUNT");
            pwd = savedInstanceState.getString("PARAMS_PWD");
            nickName = savedInstanceState.getString("PARAMS_NICKNAME");
            joinPwd = savedInstanceState.getString("PARAMS_JOINPWD");
            fullUrl = savedInstanceState.getString("PARAMS_FULLURL");

            // The type is stored as a string name. A missing or unrecognised value falls back to
            // TRAINING.
            Object typeObj = savedInstanceState.get("PARAMS_TYPE");
            serviceType = ServiceType.TRAINING;
            if (typeObj != null
                    && ((String) typeObj).equals("WEBCAST")) {// 根据微直播的类型设置
                serviceType = ServiceType.WEBCAST;
            } else if (typeObj != null
                    && ((String) typeObj).equals("TRAINING")) {// 根据微培训的类型设置
                serviceType = ServiceType.TRAINING;
            }
        }
    }

    /**
     * 保存重要的数据
     *
     *
     * @param outState .
     * @see #onRestoreInstanceState(Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags are always written, but the connection strings only after a successful join,
        // which matches the single check in onRestoreInstanceState.
        outState.putBoolean("PARAMS_JOINSUCCESS", bJoinSuccess);
        outState.putBoolean("PARAMS_VIDEO_FULLSCREEN", fullscreen);
        if (bJoinSuccess) {
            outState.putString("PARAMS_DOMAIN", domain);
            outState.putString("PARAMS_NUMBER", number);
            outState.putString("PARAMS_ACCOUNT", account);
            outState.putString("PARAMS_PWD", pwd);
            outState.putString("PARAMS_NICKNAME", nickName);
            outState.putString("PARAMS_JOINPWD", joinPwd);
            outState.putString("PARAMS_FULLURL", fullUrl);
            if (serviceType == ServiceType.WEBCAST) {
                outState.putString("PARAMS_TYPE", "WEBCAST");
            } else if (serviceType == ServiceType.TRAINING) {
                outState.putString("PARAMS_TYPE", "TRAINING");
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_back:{
                // Leaves only when joined. back() then runs releaseVedio, which releases the
                // player once.
                if(null != player && bJoinSuccess)
                    player.leave();
                back(view);
                break;
            }
            case R.id.bt_change:{
                // Both branches swap the frames the same way; the flag only tracks how many swaps
                // there have been.
                if(change == false){
                    backNoFullView();
                    change = true;
                }else{
                    backNoFullView();
                    change = false;

                }
                break;
            }
            case R.id.bt_expand:{
                // Expands the float frame only in portrait. For example, with a 1920 px screen
                // height at 3 px per dp, the height is 1920 − 750 = 1170 px and the top margin is
                // 720 px.
                if (!expand && !fullscreen) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, PixelUtil.getScreenHeight() - PixelUtil.dp2px(250.0F));
                    params.topMargin = PixelUtil.dp2px(240.0F);
                    mFlFloat.setLayoutParams(params);
                    expand = true;
                } else {
                    // Restores the float frame's stored params. This branch also runs in
                    // fullscreen, where it reapplies the 100 dp top margin set by setFullscreen.
                    expand = false;
                    mFlFloat.setLayoutParams(fl_wrap2LayoutParams);
                }

                break;
            }
            case R.id.bt_full:{
                setFullscreen();

                break;
            }
            case R.id.bt_show:{

                // Shows the float frame again, together with the expand and swap buttons that act
                // on it.
                mFlFloat.setVisibility(View.VISIBLE);
                bt_show.setVisibility(View.GONE);
                bt_expand.setVisibility(View.VISIBLE);
                bt_change.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.ib_close:{
                // Hides the vote panel; the close button is made visible only by vote state 3.
                fl_vote.setVisibility(View.GONE);
                break;
            }
            case R.id.ib_hide:{
                // Hides the float frame and its buttons, and leaves bt_show to bring it back.
                mFlFloat.setVisibility(View.GONE);
                bt_show.setVisibility(View.VISIBLE);
                bt_expand.setVisibility(View.GONE);
                bt_change.setVisibility(View.GONE);

                break;
            }
            case R.id.v_wrap:{
                // The overlay toggles the bars only after a successful join, with a 600 ms delay
                // either way.
                if (bJoinSuccess) {
                    if (isToolShow) {
                        hideTool(600);
                    } else {
                        showTool(600);
                    }
                }
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Moves the document and video into opposite frames, creating fresh views each time and
     * rebinding them to the player. Afterwards the docView and mGSVideoView fields point at the
     * views the player draws into, and currentMini alternates between them.
     */
    private void backNoFullView() {
        if (mGSVideoView == currentMini) {
            docView = new GSDocViewGx(this);
            mFlFixed.removeAllViews();
            mFlFixed.addView(docView);
            mGSVideoView = new GSVideoView(this);
            mFlFloat.removeAllViews();
            mFlFloat.addView(mGSVideoView);
            player.setGSDocViewGx(docView);
            player.setGSVideoView(mGSVideoView);
            currentMini = docView;
        } else {
            mGSVideoView = new GSVideoView(this);
            mFlFixed.removeAllViews();
            mFlFixed.addView(mGSVideoView);
            docView = new GSDocViewGx(this);
            mFlFloat.removeAllViews();
            mFlFloat.addView(docView);
            player.setGSDocViewGx(docView);
            player.setGSVideoView(mGSVideoView);
            currentMini = mGSVideoView;
        }
        // Applies to whichever new document view was just created, in either branch.
        docView.setTouchforbidden(true);
    }


    /**
     * Toggles between landscape fullscreen and the saved portrait layout. Entering fullscreen also
     * swaps the frames through backNoFullView, but leaving does not swap them back.
     */
    private void setFullscreen() {
        if (!fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            FrameLayout.LayoutParams fl_wrap_layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            v_wrap.setLayoutParams(fl_wrap_layoutParams);
            mFlFixed.setLayoutParams(fl_wrap_layoutParams);
            FrameLayout.LayoutParams ll_bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Margin is the screen width at call time minus 40 dp. For example, 1080 px at 3 px
            // per dp gives 1080 − 120 = 960 px.
            ll_bottomParams.topMargin = PixelUtil.getScreenWidth() - PixelUtil.dp2px(40.0F);
            ll_bottom.setLayoutParams(ll_bottomParams);
            fullscreen = true;

            // Entering fullscreen cancels expand mode and moves the float frame to a 100 dp top
            // margin by editing the shared params object.
            expand = false;
            fl_wrap2LayoutParams.topMargin = PixelUtil.dp2px(100.0F);
            mFlFloat.setLayoutParams(fl_wrap2LayoutParams);

            backNoFullView();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mFlFixed.setLayoutParams(fl_wrap1LayoutParams);
            fullscreen = false;
            v_wrap.setLayoutParams(wrapPortLayoutParams);
            ll_bottom.setLayoutParams(ll_bottomPortLayoutParams);
            // Leaving fullscreen puts the float frame at 300 dp from the top and clears its side
            // margins on the same shared params object.
            fl_wrap2LayoutParams.topMargin = PixelUtil.dp2px(300.0F);
            fl_wrap2LayoutParams.leftMargin = 0;
            fl_wrap2LayoutParams.rightMargin = 0;
            mFlFloat.setLayoutParams(fl_wrap2LayoutParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

        }

    }

    /**
     * releaseVedio runs from back(), the back key and onDestroy, so it can be called two or three
     * times for one exit. This flag makes leave and release happen once. Leave is skipped if
     * the join never succeeded.
     */
    private boolean hadRelease = false;
    /**
     * Exceptions from leave or release are logged, not thrown, and hadRelease is then left false.
     */
    private void releaseVedio() {
        try {
            if (!hadRelease) {// 防止重复释放
                if (bJoinSuccess)
                    player.leave();
                player.release(this);
                // Clearing the flag stops onPause and the overlay from acting on the released
                // player.
                bJoinSuccess = false;
                docView = null;
                hadRelease = true;
            }
        } catch (Exception e) {
            XLog.e(e);
        }
    }

    @Override
    public void back(View view) {
        super.back(view);
        // Releases after the base back handling.
        releaseVedio();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releases first, but still passes the key to the default handling.
            releaseVedio();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Releases the player before unregistering the vote receiver and before the base teardown.
        releaseVedio();
        myUnregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Joins on every resume, so a pause and resume leaves and then rejoins the room.
        initInitParam();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaves without clearing bJoinSuccess; the next onJoin resets the flag.
        if (bJoinSuccess && player != null) {
            player.leave();
        }
    }

    TabLayout mTabLayout;
    ViewPager mViewPager;
    LayoutInflater mLayoutInflater;
    /**
     * Tab titles in page order; initTab reads indices 0 to 2.
     */
    ArrayList<String> mTabList;

    private void initList(){
        mTabList = new ArrayList<>();
    }

    /**
     * Builds three tabs with titles and a pager whose fragments are added in the same order, so
     * index 0 is chat, 1 is Q&A and 2 is comments.
     */
    private void initTab() {
        mTabList.add("聊天");
        mTabList.add("问答");
        mTabList.add("评论");

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position maps directly to the pager page.
                mViewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //tab添加标题
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabList.get(2)));

        //初始化viewpager
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),mTabList);
        adapter.addFragment(new LiveChatFragment(player));
        adapter.addFragment(new LiveQaFragment(player));
        adapter.addFragment(StarFragment.newInstance(mTabList.get(2), course.getId()));

        // A limit of 3 covers all three pages, so none of the fragments are torn down while
        // swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);

        //关联tab和viewpager
        mTabLayout.setupWithViewPager(mViewPager);

        //换肤属性
        List<DynamicAttr> dynamicAttrList = new ArrayList<>();
        dynamicAttrList.add(new DynamicAttr("tabLayoutIndicator", R.color.colorTheme));
        dynamicAttrList.add(new DynamicAttr("tabSelectedTextColor", R.color.selector_btn_text_theme));
    }

    /**
     * Posts to the UI thread because join and error callbacks call it. Visibility is set only when
     * the tip is not already showing.
     */
    private void showTip(final boolean isShow, final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    if (relTip.getVisibility() != View.VISIBLE) {
                        relTip.setVisibility(View.VISIBLE);
                    }
                    txtTip.setText(tip);
                } else {
                    relTip.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Validates the fields, builds InitParam and starts the join; the result arrives in onJoin or
     * onErr.
     */
    public void initInitParam() {
        // Only empty strings are rejected here; null values pass this check.
        if ("".equals(domain) || "".equals(number) || "".equals(nickName)) {
            MToast.t("域名/编号/昵称 都不能为空");
            return;
        }

        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        // Empty strings were rejected above, so the setLiveId branch is reached only when number
        // is null.
        if (!TextUtils.isEmpty(number)) {
            initParam.setNumber(number);
        } else {
            initParam.setLiveId(number);
        }

        initParam.setNickName(nickName);
        initParam.setJoinPwd(joinPwd);
        initParam.setServiceType(serviceType);

        // The tip stays up until onJoin or onErr hides it.
        showTip(true, "正在玩命加入...");
        initPlayer(initParam);
    }

    public void initPlayer(InitParam initParam) {
        // Passes this activity as the listener, so every player callback below comes back here.
        player.join(getApplicationContext(), initParam, LivePlayerActivity.this);
    }

    /**
     * Clears bJoinSuccess first, so any code other than 6 leaves it false. Every code yields a
     * message, including unknown ones, which show the raw number.
     */
    @Override
    public void onJoin(int i) {
        String msg = null;
        bJoinSuccess = false;
        switch (i) {
            case 6:
                msg = "加入成功";
                bJoinSuccess = true;
                break;
            case 7:
                msg = "正在加入";
                break;
            case 8:
                msg = "连接失败";
                break;
            case 10:
                msg = "连接服务器失败";
                break;
            case 11:
                msg = "直播还未开始";
                break;
            case 12:
                msg = "人数已满";
                break;
            default:
                msg = "加入返回错误" +i;
                break;

        }
        showTip(false, "");
        toast(msg);
    }

    @Override
    public void onLeave(int i) {
        // Codes not listed leave msg null, and no toast is shown. The join flag is not changed
        // here.
        String msg = null;
        switch (i) {
            case 1:
                msg = "您已经退出直播间";
                break;
            case 2:
                msg = "您已被踢出直播间";
                break;
            case 3:
                msg = "连接超时，您已经退出直播间";
                break;
            case 4:
                msg = "直播已经停止";
                break;
            case 5:
                msg = "您已退出直播间，请检查网络、直播间等状态";
                break;
            case 14:
                msg = "被踢出直播间（相同用户在其他设备上加入）";
                break;
            default:
                break;
        }
        if (msg != null) {
            toast(msg);
        }

    }

    @Override
    public void onErr(int iErr) {
        // Each listed code maps to its own message, and any other code shows the raw number.
        String msg = null;
        switch (iErr) {
            case 0:
                msg = "编号不存在";
                break;
            case 4:
                msg = "口令错误";
                break;
            case 5:
                msg = "站点登录帐号或登录密码错误";
                break;
            case -100:
                msg = "域名domain不正确";
                break;
            case -101:
                msg = "请求超时，稍后重试";
                break;
            case -103:
                msg = "站点不可用，请联系客服或相关人员";
                break;
            case -104:
                msg = "网络不可用，请检查网络连接正常后再试";
                break;
            case -106:
                msg = "service  错误，请确认是webcast还是training";
                break;
            case -107:
                msg = "initparam参数不全";
                break;
            case -108:
                msg = "第三方认证失败";
                break;
            default:
                msg = "错误：errCode = " + iErr;
                break;
        }
        showTip(false, "");
        toast(msg);
    }

    /**
     * Skips null or empty text. It posts to the UI thread, where bJoinSuccess is read at run time:
     * while joined, every message also schedules the bars to hide after 3 s. The toast is
     * suppressed once the activity is finishing, but the message is still logged.
     */
    private void toast(String msg) {
        if (TextUtils.isEmpty(msg))
            return ;
        final String fMsg = msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(bJoinSuccess)
                        hideTool(3000);
                    if (!isFinishing())
                        MToast.t(fMsg);
                    XLog.e(fMsg);
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });

    }
    /**
     * Video and publish states are reported only as toasts, through toast.
     */
    @Override
    public void onVideoBegin() {
        toast("视频开始");

    }

    @Override
    public void onVideoEnd() {
        toast("视频已停止");

    }

    @Override
    public void onPublish(boolean b) {
        toast(b ? "直播（上课）中" : "直播暂停（下课）");

    }

    /**
     * The callbacks left empty below ignore those events; only the public message, roll call,
     * invite and mic callbacks act.
     */
    @Override
    public void onReconnecting() {

    }

    @Override
    public void onAudioLevel(int i) {

    }

    @Override
    public void onCaching(boolean isCaching) {
    }

    @Override
    public void onCameraNotify(int i) {

    }

    @Override
    public void onVideoSize(int i, int i1, boolean scroll) {

    }

    @Override
    public void onVideoDataNotify() {

    }

    @Override
    public void onLiveText(String s, String s1) {

    }

    @Override
    public void onLottery(int i, String s) {
    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {
    }

    @Override
    public void onSubject(String s) {
    }

    @Override
    public void onPublicMsg(long l, String s) {
        // Public messages are shown as a toast with a prefix.
        toast("广播消息：" + s);
    }

    /**
     * Posts a confirm dialog to the UI thread. A roll-call acknowledgement is sent only when the
     * user confirms; declining sends nothing.
     */
    @Override
    public void onRollcall(int i) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfirmUI.showConfirm(LivePlayerActivity.this, "温馨提示", "讲师发起点名，是否签到？", new MCallback<Boolean>() {
                        @Override
                        public void callback(Boolean arg) {
                            if (arg) {
                                player.rollCallAck(true, new OnTaskRet() {
                                    @Override
                                    public void onTaskRet(boolean bSucc, int id, String desc) {

                                        // Result of the acknowledgement, reported through toast.
                                        toast(bSucc ? "签到成功！" : "签到失败！");

                                    }
                                });
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            XLog.e(e);
        }
    }

    @Override
    public void onThirdVote(String s) {
    }

    @Override
    public void onPageSize(int i, int i1, int i2) {

    }

    @Override
    public void onDocSwitch(int i, String s) {

    }

    @Override
    public void onScreenStatus(boolean b) {

    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    @Override
    public void onIdcList(List<PingEntity> list) {

    }

    @Override
    public void onRewordEnable(boolean b, boolean b1) {

    }

    @Override
    public void onRedBagTip(RewardResult rewardResult) {

    }

    @Override
    public void onUserJoin(UserInfo userInfo) {

    }

    @Override
    public void onUserLeave(UserInfo userInfo) {

    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {

    }

    @Override
    public void onGetUserInfo(UserInfo[] userInfos) {

    }

    @Override
    public void onModuleFocus(int i) {

    }

    @Override
    public void onRosterTotal(int i) {

    }

    @Override
    public void onFileShare(int i, String s, String s1) {

    }

    @Override
    public void onFileShareDl(int i, String s, String s1) {

    }

    //vote

    private void myRegisterReceiver() {
        // Listens for "vote.publish" on the app-wide local broadcast manager, so only in-process
        // senders reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vote.publish");
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(mStateReceiver, intentFilter);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(mStateReceiver);
    }

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra gives -1, which handleBroadcastState ignores.
            int state = intent.getIntExtra("state", -1);
            String voteId = intent.getStringExtra("voteId");
            handleBroadcastState(state, voteId);
        }
    };

    /**
     * Drives the vote panel on the UI thread. The "voted" flag is keyed by course id plus vote id;
     * for example, course 12 and vote v3 give key "12v3".
     */
    private void handleBroadcastState(final int state1, final String voteId) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (state1) {
                        case 1:// 投票发布
                            // Shows a published vote only if it has an id not yet recorded for
                            // this course, and hides the close button so it cannot be dismissed.
                            if (!TextUtils.isEmpty(voteId) && !PreferenceManager.getInstance().getBoolean(course.getId() +voteId)) {
                                _voteId = voteId;
                                ib_close.setVisibility(View.GONE);
                                fl_vote.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:// 投票结束，记录已投
                            // Records _voteId, the last vote shown by state 1, not the id carried
                            // by this broadcast.
                            if (!TextUtils.isEmpty(_voteId)) {
                                PreferenceManager.getInstance().setBoolean(course.getId() + _voteId, true);
                            }
                            ib_close.setVisibility(View.GONE);
                            fl_vote.setVisibility(View.GONE);
                            break;
                        case 3:// 显示投票并允许关闭
                            // State 3 shows the panel with its close button.
                            fl_vote.setVisibility(View.VISIBLE);
                            ib_close.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }

            });
        } catch (Exception e) {
            XLog.e(e);
        }
    }


    @Override
    public void onInvite(final int type, final boolean isOpen) {
        // Posted to the UI thread because postInvite builds and shows a dialog.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                postInvite(type, isOpen);

            }
        });

    }

    /**
     * Media type of the last opened invite; onMicNotify sends it back with each acknowledgement.
     */
    private int inviteMediaType;

    /**
     * On open, stores the type and shows the reused dialog with a message naming type 1, type 2 or
     * any other type. On close, dismisses the dialog and closes the mic.
     */
    private void postInvite(int type, boolean isOpen) {
        if (isOpen) {
            inviteMediaType = type;
            String typeStr = "";
            switch (type) {
                case 1:
                    typeStr = "音频";
                    break;
                case 2:
                    typeStr = "视频";
                    break;
                default:
                    typeStr = "音视频";
                    break;
            }
            if (dialog == null) {
                // Built once; later invites only change the message before showing it.
                dialog =

                        new AlertDialog.Builder(this)

                                .setPositiveButton("接受", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        accept(true);
                                    }
                                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        accept(false);
                                    }
                                }).create();
            }
            dialog.setMessage("老师邀请你打开" + typeStr);
            dialog.show();
        } else {
            // The invite was closed, so a dialog still open is dismissed and the mic turned off.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            accept(false);
        }
    }

    /**
     * 接受或者拒绝连麦邀请
     *
     * @param isAccept
     */

    private void accept(boolean isAccept) {
        // The outcome is reported asynchronously through onMicNotify.
        player.openMic(this, isAccept, null);

    }


    /**
     * 连麦状态回调
     *
     * @param state
     */

    @Override
    public void onMicNotify(int state) {

        // Acknowledges the invite with inviteMediaType. State 1 accepts; states 2 and 3 decline,
        // and state 3 also reports the failure and closes the mic.
        switch (state) {
            case 1:// 连麦成功
                player.inviteAck(inviteMediaType, true, null);
                break;
            case 2:// 麦克风被关闭
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
                player.inviteAck(inviteMediaType, false, null);
                break;
            case 3:// 麦克风打开失败，请重试并允许程序打开
                toast("麦克风打开失败，请重试并允许程序打开麦克风");
                player.openMic(this, false, null);
                player.inviteAck(inviteMediaType, false, null);
                break;
            default:
                break;
        }
    }

    private void postStudyDays() {
        // Sends the user id and a study_days value of "1" to "getwatchTime" once per creation of
        // this activity, and logs only when a non-null reply arrives.
        Map paramsMap = new HashMap();
        paramsMap.put("userId", API.getUserId());
        paramsMap.put("study_days", "1");

        API.request("getwatchTime", paramsMap, new MCallback<String>() {
            @Override
            public void callback(String arg) {
                if (arg != null)
                    XLog.e("上传学习天数成功");
            }
        });
    }
}
