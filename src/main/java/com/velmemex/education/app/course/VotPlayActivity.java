/*
 * Plays a recorded course session with the VODPlayer SDK, showing its video and document surfaces
 * in a fixed frame and a floating frame that the user can swap, hide, expand or take fullscreen.
 * onCreate reads the intent (course, replay flag, remote id or local path), builds the controls
 * and tabs, starts playback and reports a study day. The player calls back from its own thread
 * with duration, position, caching and errors, and those handlers move onto the UI thread to
 * update the seek bar and time label. On leaving, progress is saved to SQLite once through
 * releaseVod, and watch time and, when the end was reached, course completion are posted to the
 * server and rebroadcast locally.
 */
package com.velmemex.education.app.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.utils.StringUtil;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.course.fragment.ClassPracticeFragment;
import com.velmemex.education.app.course.fragment.QAFragment;
import com.velmemex.education.app.course.fragment.ReplayChatFragment;
import com.velmemex.education.app.course.fragment.StarFragment;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.date.DateUtil;
import com.velmemex.education.utils.sql.SqliteUtil;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.view.discreteseekbar.DiscreteSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import solid.ren.skinlibrary.attr.base.DynamicAttr;

/**
 * 点播播放
 */
public class VotPlayActivity extends
        BackBaseNativeActivity implements VODPlayer.OnVodPlayListener, View.OnClickListener {
    private GSVideoView mGSVideoView;
    private GSDocViewGx mGSDocView;
    VODPlayer player;
    /**
     * Playback source chosen by getVodIdOrLocalPath: a local file path if the intent has one,
     * otherwise the remote id.
     */
    private String vodId;
    private boolean fullscreen = false;
    private boolean expand = false;
    private boolean isReplay = false;
    /**
     * Flipped on each swap click; nothing in this class reads it.
     */
    private boolean change;
    View ll_top, ll_bottom;
    View v_wrap;
    private TextView tv_duration,tv_course_title;
    /**
     * Last reported play position in milliseconds. It is later divided by 1000 for display and
     * saved as the course's "saw" value.
     */
    private int currentDuration;
    private int totalDuration;
    FrameLayout fl_wrap1, fl_wrap2;
    /**
     * Layout params captured in onCreate, before any resizing, so that leaving fullscreen or
     * collapsing can restore the portrait layout; fl_wrap2LayoutParams is also edited in place by
     * setFullscreen.
     */
    LayoutParams fl_wrap1LayoutParams, fl_wrap2LayoutParams, ll_bottomPortLayoutParams, wrapPortLayoutParams;
    private View bt_show,bt_change, bt_download;
    private FrameLayout mFlFixed, mFlFloat;
    /**
     * Holds whichever surface backNoFullView last placed in mFlFixed, which lets the next swap
     * know which surface goes back into the fixed frame.
     */
    View currentMini;
    private ImageButton bt_full, bt_expand, bt_play;
    private Spinner play_speed;
    /**
     * True while playback should be running. onResume and onPause act only when it is true, so a
     * user pause survives going to the background.
     */
    private boolean play;
    private String totalDurationText;
    DiscreteSeekBar discrete;
    private boolean isToolShow = true;
    ViewGroup fl_master;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    ArrayList<String> mTabList;
    /**
     * Guards releaseVod, which back, onKeyDown and onDestroy can each reach, so that the course
     * row is saved and the player is stopped and released only once.
     */
    private boolean hadRelease = false;
    public Course course;
    /**
     * Copy of this course as stored in SQLite. When it is present, onInit uses its saved position
     * to resume.
     */
    private Course localCourse;
    private View ib_hide;
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vot_play);
        setSwipeBackEnable(false);

        mGSVideoView = (GSVideoView) findViewById(R.id.gsvideoview);
        mGSDocView = (GSDocViewGx) findViewById(R.id.docViewgx);
        mLayoutInflater = LayoutInflater.from(this);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        // getView is used here like findViewById, for views that are only reached through these
        // fields.
        tv_course_title = (TextView) getView(R.id.tv_course_title);
        play_speed = (Spinner) getView(R.id.play_speed);
        v_wrap = getView(R.id.v_wrap);
        ll_top = getView(R.id.ll_top);
        ll_bottom = getView(R.id.ll_bottom);
        tv_duration = (TextView) getView(R.id.tv_duration);
        fl_wrap1 = (FrameLayout) getView(R.id.fl_wrap1);
        fl_wrap2 = (FrameLayout) getView(R.id.fl_wrap2);
        mFlFixed = fl_wrap1;
        mFlFloat = fl_wrap2;
        fl_wrap1LayoutParams = (LayoutParams) fl_wrap1.getLayoutParams();
        fl_wrap2LayoutParams = (LayoutParams) fl_wrap2.getLayoutParams();
        ll_bottomPortLayoutParams = (LayoutParams) ll_bottom.getLayoutParams();
        wrapPortLayoutParams = (LayoutParams) v_wrap.getLayoutParams();
        fl_master = (ViewGroup) getView(R.id.fl_master);
        bt_full = (ImageButton) getView(R.id.bt_full);
        bt_play = (ImageButton) getView(R.id.bt_play);
        bt_change = getView(R.id.bt_change);
        ib_hide = getView(R.id.ib_hide);

        bt_download = getView(R.id.bt_download);
        bt_expand = (ImageButton) getView(R.id.bt_expand);
        bt_show = getView(R.id.bt_show);
        findViewById(R.id.bt_back).setOnClickListener(this);
        ib_hide.setOnClickListener(this);
        bt_full.setOnClickListener(this);
        bt_play.setOnClickListener(this);
        bt_change.setOnClickListener(this);
        v_wrap.setOnClickListener(this);
        bt_download.setOnClickListener(this);
        bt_expand.setOnClickListener(this);
        bt_show.setOnClickListener(this);

        // Fills the speed spinner from the speeds array resource. The listener below maps each
        // position to a player speed.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, R.layout.item_spinner);
        String[] speeds = getResources().getStringArray(R.array.speeds);
        for (int i = 0; i < speeds.length; i++) {
            adapter.add(speeds[i]);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        play_speed.setAdapter(adapter);
        play_speed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
                PlaySpeed s = PlaySpeed.SPEED_NORMAL;
                // Positions 0 and 1 both give normal speed, 2 gives 1.25x, 3 gives 1.5x and 4
                // gives 2x. Any other position keeps the SPEED_NORMAL default.
                switch (position) {
                    case 0:
                        s = PlaySpeed.SPEED_NORMAL;
                        break;
                    case 1:
                        s = PlaySpeed.SPEED_NORMAL;
                        break;
                    case 2:
                        s = PlaySpeed.SPEED_125;
                        break;
                    case 3:
                        s = PlaySpeed.SPEED_150;
                        break;
                    case 4:
                        s = PlaySpeed.SPEED_200;
                        break;
                }
                // Runs once for the initial selection as well as for later choices. It relies on
                // player being assigned further down in onCreate, before the first layout pass
                // delivers that callback.
                player.setSpeed(s, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        discrete = (DiscreteSeekBar) findViewById(R.id.discrete);
        discrete.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                XLog.d("~~" + value);
                return value;
            }

            @Override
            public String transformToString(int value) {
                XLog.d("~~" + value);
                // The bar's value is a percentage of totalDuration in milliseconds. For example,
                // 50 with a total of 1,800,000 ms gives 900,000 ms, and the label is built from
                // 900 seconds.
                int startTime = value * totalDuration / 100;
                XLog.d("~v~" + startTime);
                return String.valueOf(DateUtil.getHMS(startTime / 1000));
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }
        });


        discrete.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Turns the released percentage into milliseconds and clamps it to the total
                // before seeking. For example, 25% of 3,600,000 ms seeks to 900,000.
                int startTime = seekBar.getProgress() * totalDuration / 100;
                if (startTime >= totalDuration) {
                    startTime = totalDuration;
                }
                player.seekTo(startTime);
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        dynamicAddView(discrete,"rippleColor", R.color.colorPrimary);
        // The video view starts as currentMini, which means the first swap puts the document view
        // into the fixed frame.
        currentMini = mGSVideoView;
        mGSDocView.setTouchforbidden(true);
        player = new VODPlayer();
        player.setGSDocViewGx(mGSDocView);
        player.setGSVideoView(mGSVideoView);
        // Must run before the course title and tabs below, because it also sets course and
        // isReplay from the intent.
        vodId = getVodIdOrLocalPath();
        // Playback starts asynchronously. Duration and position come back later through onInit and
        // onPosition.
        player.play(vodId, this, "", false);

        tv_course_title.setText(course.courceName);
        mTabList = new ArrayList<>();
        initTab();
        String id = course.getId();
        // Finds the stored copy of this course by id. Single quotes in the id are doubled so that
        // it stays inside the SQL string literal.
        Course course = SqliteUtil.queryOne(Course.class.getSimpleName(), Course.class, "  id = '" + String.valueOf(id).replace("'", "''") + "' ");
        localCourse = course;

        postStudyDays();

    }

    private void initList() {
    }

    /**
     * Sets isToolShow right away, so the next tap on v_wrap toggles the other way. v_wrap stays
     * disabled until the delayed step runs, so taps in that window are ignored. Once the bars are
     * shown, an automatic hide is scheduled 6 seconds later.
     */
    private void showTool(long delay) {
        isToolShow = true;
        v_wrap.setEnabled(false);
        v_wrap.postDelayed(() -> {
            v_wrap.setBackgroundColor(getResources().getColor(R.color.transparentBlack33));
            ll_bottom.setVisibility(View.VISIBLE);
            ll_top.setVisibility(View.VISIBLE);
            v_wrap.setEnabled(true);
            hideTool(6000);
        }, delay);
    }

    /**
     * Mirror of showTool: it clears the dim overlay and hides both bars after the delay, with
     * v_wrap disabled until then.
     */
    private void hideTool(long delay) {
        isToolShow = false;
        v_wrap.setEnabled(false);
        v_wrap.postDelayed(() -> {
            v_wrap.setBackgroundColor(getResources().getColor(R.color.transparent));
            ll_bottom.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);
            v_wrap.setEnabled(true);
        }, delay);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_back:
                // Stops the player before the normal back handling, which then saves progress and
                // releases the player.
                player.stop();
                back(v);
                break;

            case R.id.bt_full:
                setFullscreen();
                break;

            case R.id.bt_play:
                setPlay();
                break;

            case R.id.bt_change:
                // Exchanges which surface sits in the fixed frame and which in the floating one.
                change = !change;
                backNoFullView();
                break;

            case R.id.ib_hide:
                // Hides the floating frame and restores its saved params, so that it comes back
                // unexpanded. Only bt_show is left visible to bring it back.
                expand = false;
                fl_wrap2.setLayoutParams(fl_wrap2LayoutParams);
                fl_wrap2.setVisibility(View.GONE);
                bt_show.setVisibility(View.VISIBLE);
                bt_expand.setVisibility(View.GONE);
                bt_change.setVisibility(View.GONE);
                break;

            case R.id.bt_download:
                LiveUtil.download(this,course);
                break;

            case R.id.bt_show:
                fl_wrap2.setVisibility(View.VISIBLE);
                bt_show.setVisibility(View.GONE);
                bt_expand.setVisibility(View.VISIBLE);
                bt_change.setVisibility(View.VISIBLE);
                break;

            case R.id.bt_expand:
                // While in fullscreen, expanding is not allowed, so this branch only collapses to
                // the saved params. In portrait the expanded frame starts 240dp from the top and
                // is the screen height minus 250dp tall; on a 2000px screen at 3px per dp that
                // gives a 1250px height and a 720px top margin.
                if (expand || fullscreen) {
                    expand = false;
                    fl_wrap2.setLayoutParams(fl_wrap2LayoutParams);
                } else {
                    int height = PixelUtil.getScreenHeight() - PixelUtil.dp2px(250);
                    LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    p.topMargin = PixelUtil.dp2px(240);
                    fl_wrap2.setLayoutParams(p);
                    expand = true;
                }
                break;

            case R.id.v_wrap:
                // A tap on the overlay toggles the controls with a 600 ms delay.
                if (isToolShow) {
                    hideTool(600);
                } else {
                    showTool(600);
                }
                break;
        }
    }

    /**
     * Toggles between pause and resume and swaps the button icon to match. onVideoStart also calls
     * it with play cleared, so that the first frame starts playback and shows the pause icon.
     */
    private void setPlay() {
        if (play) {
            play = false;
            bt_play.setImageDrawable(getResources().getDrawable(R.mipmap.v_replay));
            player.pause();
        } else {
            play = true;
            bt_play.setImageDrawable(getResources().getDrawable(R.mipmap.v_pouse));
            player.resume();
        }
        // Keeps the floating frame drawn above the fixed one.
        fl_wrap2.bringToFront();
    }

    /**
     * Swaps the two surfaces by creating fresh video and document views in the opposite frames and
     * binding them to the player again. Touch is forbidden again at the end because the document
     * view is a new instance each time.
     */
    private void backNoFullView() {
        if (mGSVideoView == currentMini) {
            mGSDocView = new GSDocViewGx(this);
            mFlFixed.removeAllViews();
            mFlFixed.addView(mGSDocView);

            mGSVideoView = new GSVideoView(this);
            mFlFloat.removeAllViews();
            mFlFloat.addView(mGSVideoView);

            player.setGSDocViewGx(mGSDocView);
            player.setGSVideoView(mGSVideoView);
            currentMini = mGSDocView;
        } else {
            mGSVideoView = new GSVideoView(this);
            mFlFixed.removeAllViews();
            mFlFixed.addView(mGSVideoView);

            mGSDocView = new GSDocViewGx(this);
            mFlFloat.removeAllViews();
            mFlFloat.addView(mGSDocView);

            player.setGSDocViewGx(mGSDocView);
            player.setGSVideoView(mGSVideoView);
            currentMini = mGSVideoView;
        }
        mGSDocView.setTouchforbidden(true);
    }

    /**
     * Entering fullscreen requests landscape, stretches the overlay and fixed frame, and moves the
     * floating frame to a 100dp top margin. It also swaps the surfaces. Leaving restores the
     * portrait params captured in onCreate and puts the floating frame back at 300dp with no side
     * margins.
     */
    private void setFullscreen() {
        if (!fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutParams p2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v_wrap.setLayoutParams(p);
            fl_wrap1.setLayoutParams(p);
            // Pushes the bottom bar down by the screen width minus 40dp, meaning the short side
            // that becomes the height in landscape. For example, 1080px minus 120px gives a 960px
            // top margin.
            p2.topMargin = PixelUtil.getScreenWidth() - PixelUtil.dp2px(40);
            ll_bottom.setLayoutParams(p2);
            fullscreen = true;
            expand = false;
            fl_wrap2LayoutParams.topMargin = PixelUtil.dp2px(100);
            fl_wrap2.setLayoutParams(fl_wrap2LayoutParams);
            backNoFullView();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fl_wrap1.setLayoutParams(fl_wrap1LayoutParams);
            fullscreen = false;
            v_wrap.setLayoutParams(wrapPortLayoutParams);
            ll_bottom.setLayoutParams(ll_bottomPortLayoutParams);
            fl_wrap2LayoutParams.topMargin = PixelUtil.dp2px(300);
            fl_wrap2LayoutParams.leftMargin = 0;
            fl_wrap2LayoutParams.rightMargin = 0;
            fl_wrap2.setLayoutParams(fl_wrap2LayoutParams);
        }

    }

    /**
     * Saves totalDuration, currentDuration and the current time into the course row before
     * stopping and releasing the player. Any exception is only logged, so leaving the screen does
     * not fail because of it.
     */
    private void releaseVod() {
        try {
            if (!hadRelease) {
                course.setTotal("" + totalDuration);
                course.setSaw("" + currentDuration);
                course.setUpdateTime("" + System.currentTimeMillis());
                SqliteUtil.update(Course.class.getSimpleName(), Course.class, course);
                player.stop();
                player.release();
                mGSDocView = null;
                hadRelease = true;
            }
        } catch (Exception e) {
            XLog.e(e);
        }
    }

    @Override
    public void back(View v) {
        super.back(v);

        // Reports the watch position, then counts the course as complete only when the current and
        // total times give the same whole second. For example, 3,599,700 ms and 3,599,200 ms both
        // give 3599 seconds.
        postWhactTime(currentDuration);
        if (currentDuration > 0 && totalDuration > 0
                && DateUtil.getHMS(currentDuration / 1000).equals(totalDurationText)) {
            postCompleteCourse();
        }
        releaseVod();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and releases before the default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseVod();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        releaseVod();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (play && player != null) {
            player.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (play && player != null) {
            player.pause();
        }
    }

    @Override
    public void onInit(int res, boolean audioOnly, int duration, List<DocInfo> docList) {
        // duration is in milliseconds and is formatted once here for reuse by onPosition and back.
        this.totalDuration = duration;
        totalDurationText = DateUtil.getHMS(duration / 1000);
        runOnUiThread(() -> {
            if (localCourse != null) {
                // Resumes from the saved position. The stored saw text must parse as an integer;
                // releaseVod writes it from currentDuration.
                currentDuration = Integer.parseInt(localCourse.saw);
                player.seekTo(currentDuration);
            }
            tv_duration.setText(String.format("00:00:00/%s", totalDurationText));
            // Hides the controls 3 seconds after the media is ready.
            hideTool(3000);
        });
    }

    @Override
    public void onVideoSize(int res, int width, int height) {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onPageSize(int pageId, int width, int height) {

    }

    @Override
    public void onPlayStop() {
        XLog.d("onPlayStop");

    }

    @Override
    public void onPlayPause() {
        XLog.d("onPlayPause");
    }

    @Override
    public void onPlayResume() {
        XLog.d("onPlayResume");
    }

    @Override
    public void onPosition(int time) {
        // Stored on the player thread, then read on the UI thread for display.
        currentDuration = time;
        runOnUiThread(() -> {
            // Float division keeps fractions below 100% from collapsing to zero. For example,
            // 90,000 of 3,600,000 ms gives 2.5, so the bar shows 2.
            Float cur = (Float.valueOf(currentDuration) / totalDuration) * 100;
            // A position update means buffering is over, so the loading dialog opened by onCaching
            // is dismissed.
            Loading.getInstance().dismiss(this);
            discrete.setProgress(cur.intValue());
            String startTime = DateUtil.getHMS(currentDuration / 1000);
            tv_duration.setText(String.format("%s/%s", startTime, totalDurationText));
        });
    }

    @Override
    public void onDocInfo(List<DocInfo> list) {

    }

    @Override
    public void onSeek(int time) {

    }

    @Override
    public void onCaching(boolean opened) {
        // Shows the loading dialog whether caching opened or closed; onPosition is what dismisses
        // it.
        runOnUiThread(() -> Loading.getInstance().onStar(this));
    }

    @Override
    public void onVideoStart() {
        runOnUiThread(() -> {
            play = false;
            setPlay();
        });
    }


    @Override
    public void onError(int arg1) {
        // Shows a toast for the error: -102 gives an unknown player error, -104 asks the user to
        // check the network, -101 reports a load timeout, and any other code is shown with its
        // number.
        runOnUiThread(() -> {
            switch (arg1) {
                case -102:
                    MToast.t("播放器发生了一些未知错误。");
                    break;
                case -104:
                    MToast.t("没有网络， 请检查网络连接。");
                    break;
                case -101:
                    MToast.t("加载超时, 网络好像不太好。");
                    break;

                default:
                    MToast.t("未知错误, " + arg1);
                    break;
            }
        });
    }

    @Override
    public void onChatCensor(String s, String s1) {

    }

    @Override
    public void onChat(List<ChatMsg> list) {

    }

    /**
     * Reads the intent extras and, as side effects, sets course and isReplay. A non-empty
     * play_path is preferred over play_param, and null is returned when both are empty.
     */
    private String getVodIdOrLocalPath() {
        String path = getIntent().getStringExtra("play_param");
        String playPath = getIntent().getStringExtra("play_path");
        course = (Course) getIntent().getSerializableExtra("course");

        isReplay = getIntent().getBooleanExtra("replay", false);
        XLog.d("path = " + playPath + " vodId = " + path);
        if (!StringUtil.isEmpty(playPath)) {
            return playPath;
        }
        if (!StringUtil.isEmpty(path)) {
            return path;
        }

        return null;
    }

    /**
     * The second tab label depends on whether this is a replay. The pager gets its four fragments
     * in the list's order, and all four stay loaded because of the offscreen limit of 4.
     */
    private void initTab() {
        mTabList.add("练习");
        mTabList.add(isReplay ? "下载" : "聊天");
        mTabList.add("问答");
        mTabList.add("评论");

        // 固定模式，tab平分宽度
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 添加tab选项卡
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabList.get(3)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabList.get(2)));
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mTabList);

        pagerAdapter.addFragment(ClassPracticeFragment.create("", course.getId()));
        pagerAdapter.addFragment(new ReplayChatFragment());
        pagerAdapter.addFragment(QAFragment.newInstance(vodId, course.getId()));
        pagerAdapter.addFragment(StarFragment.newInstance(mTabList.get(2), course.getId()));

        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(pagerAdapter);
        // 将TabLayout和Viewpager关联起来
        mTabLayout.setupWithViewPager(mViewPager);
        List<DynamicAttr> attrTablayout = new ArrayList<>();
        attrTablayout.add(new DynamicAttr("tabLayoutIndicator", R.color.colorTheme));
        attrTablayout.add(new DynamicAttr("tabSelectedTextColor",R.color.selector_btn_text_theme));
        dynamicAddView(mTabLayout, attrTablayout);

    }


    /**
     * Tells the server that a study day happened. The study_days value from the reply's data
     * object is rebroadcast locally, and errors in a missing or malformed reply are only logged.
     */
    private void postStudyDays() {
        Map<String, Object> timeMap = new HashMap<String, Object>();
        timeMap.put("userId", API.getUserId());
        timeMap.put("study_days", "1");

        API.request("getwatchTime", timeMap, new MCallback<String>() {
            @Override
            public void callback(String o) {
                if (null == o) {
                    return;
                }

                try {

                    XLog.e("上传学习天数成功");
                    JSONObject object = new JSONObject(o);
                    JSONObject data = object.getJSONObject("data");
                    String reuslt = data.getString("study_days");

                    Intent intent = new Intent("ACTION_UPDATE_STUDY_DAYS");
                    intent.putExtra("study_days", reuslt);
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);

                } catch (Exception e) {
                    XLog.e(e);
                }

            }
        });
    }


    /**
     * Works like postStudyDays, but with the complete_course flag and its own broadcast action.
     */
    private void postCompleteCourse() {
        Map<String, Object> timeMap = new HashMap<String, Object>();
        timeMap.put("userId", API.getUserId());
        timeMap.put("complete_course", "1");

        API.request("getwatchTime", timeMap, new MCallback<String>() {
            @Override
            public void callback(String o) {
                if (null == o) {
                    return;
                }

                try {

                    XLog.e("上传完成课程成功");
                    JSONObject object = new JSONObject(o);
                    JSONObject data = object.getJSONObject("data");
                    String reuslt = data.getString("complete_course");

                    Intent intent = new Intent("ACTION_UPDATE_COMPLETE_COURSE");
                    intent.putExtra("complete_course", reuslt);
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);

                } catch (Exception e) {
                    XLog.e(e);
                }

            }
        });
    }


    /**
     * Converts milliseconds to whole seconds before sending; for example, 125,400 becomes 125. The
     * returned watc_time is rebroadcast under the whatch_time extra.
     */
    private void postWhactTime(long time) {
        time = time / 1000;
        XLog.e("time is" + time);
        Map<String, Object> timeMap = new HashMap<String, Object>();
        timeMap.put("userId", API.getUserId());
        timeMap.put("watc_time", time + "");

        API.request("getwatchTime", timeMap, new MCallback<String>() {
            @Override
            public void callback(String o) {
                if (null == o) {
                    return;
                }

                try {

                    XLog.e("上传时长成功");
                    JSONObject object = new JSONObject(o);
                    JSONObject data = object.getJSONObject("data");
                    String reuslt = data.getString("watc_time");

                    Intent intent = new Intent("ACTION_UPDATE_WHATCH_TIME");
                    intent.putExtra("whatch_time", reuslt);
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);

                } catch (Exception e) {
                    XLog.e(e);
                }

            }
        });


    }

    /**
     * Parses an "h:m:s" string into total seconds. For example, "01:02:03" gives 3600 + 120 + 3 =
     * 3723.
     */
    private long formatTurnSecond(String format) {
        int firstIndex = format.indexOf(":");

        int secondIndex = format.indexOf(":", firstIndex + 1);

        int first = Integer.parseInt(format.substring(0, firstIndex));

        int second = Integer.parseInt(format.substring(firstIndex + 1, secondIndex));

        int third = Integer.parseInt(format.substring(secondIndex + 1));

        return first * 60 * 60 + second * 60 + third;
    }

}
