/*
 * Shows one course: a video player above a three-page pager for introduction, directory and
 * comments, with buttons to enroll, collect and share. Each page's data is fetched from API,
 * parsed with Gson, and handed to the listener stored through the matching setOn method. The first
 * directory result prepares the player, and a UPDATEDIRVIDEO_WHAT message sent through getHandler
 * switches the video. The shared course object's isStudy is kept current from a local broadcast,
 * the enroll screen's result and updataOjectIsStudy, and it decides what tapping enroll does.
 * After each restart, a one-second polling loop counts playing time and uploads it when playback
 * pauses.
 */
package com.velmemex.education.app.sort;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.tencent.tauth.Tencent;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.velmemex.education.App;
import com.velmemex.education.app.sort.model.SortItemClassComent;
import com.velmemex.education.app.sort.model.VideoItem;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.common.api.API;
import com.velmemex.education.player.HomeKeyWatcher;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.ShareUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.MViewPage;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.vo.NewPublicClass;
import com.velmemex.education.vo.response.ResponseVo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortItemClassDetailActivity2 extends BackBaseNativeActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    private NiceVideoPlayer player;
    /**
     * Starts as an empty object so that onClick, share and the broadcast receiver have something
     * to read and write before the detail response arrives. getdataIntroduction then replaces it,
     * and from then on isStudy is whatever that response holds.
     */
    private NewPublicClass object = new NewPublicClass();
    private TextView tv_collect, tv_add_study;
    private View fl_collect;
    private ImageButton rightBtn;
    /**
     * videoUrl is set from the first directory item and by handler messages. Every share target
     * refuses to share while it is null.
     */
    private String productId, productThumb, videoUrl;
    private Tencent mTencent;
    private TxVideoPlayerController controller;

    private TabLayout tab_layout;
    private MViewPage v_pager;
    private List<String> titleList;
    ViewPagerAdapter adapter;

    private OnIntroductionUpdataLisenter introductionLisenter;
    private OnDirUpdataListener dirUpdataListener;
    private OnCommentUpdataListener commentUpdataListener;
    public static final String UPISSUDY = "UPISSUDY_ACTION";
    /**
     * Handler message code for switching videos; msg.obj must be the new URL as a String.
     */
    public static final int UPDATEDIRVIDEO_WHAT = 100;
    private static final int UPLOAG_VIEW = 25;

    /**
     * Only the first directory response prepares the player. Later reloads, when the directory
     * page is selected again, update the list but leave the player alone.
     */
    private boolean isFristLoadForDir = true;
    private int currentPosition = 0;
    private boolean isPlaying = false;
    /**
     * True when the last poll saw the player playing. While it is true, each poll adds a second to
     * currentSecond.
     */
    private boolean isPause = false;
    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * Read in onStop: after a home press the player is suspended so onRestart can resume it;
     * otherwise it is released.
     */
    private boolean pressedHome;
    /**
     *  isStudy : 1 已添加学习
     */
    private BroadcastReceiver UpdataIsStudyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for UPISSUDY, so this check matches every intent it
            // gets.
            if (intent.getAction().equals(UPISSUDY)) {
                XLog.e("UPISSUDY----" + intent.getStringExtra("study"));
                // A value of "1" makes the enroll button show a toast instead of opening the
                // payment screen.
                object.isStudy = intent.getStringExtra("study");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_class_detail2);

        // The watcher is started here and in onRestart and stopped in onStop, so pressedHome only
        // records home presses made while the screen is visible.
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                pressedHome = true;
            }
        });
        pressedHome = false;
        mHomeKeyWatcher.startWatch();

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // productId goes with every course request; productThumb is the player cover and the QQ
        // share image.
        productId = getIntent().getStringExtra("productId");
        productThumb = getIntent().getStringExtra("productThumb");
        // initView must run first because it looks up v_pager and tab_layout, which initTabLayout
        // and the page listener below use.
        initView();
        initTabLayout();
        v_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions match the order in which initTabLayout adds the fragments, so
                // selecting a page reloads that page's data.
                if (position == 0){
                    getdataIntroduction();
                }
                if (position == 1){
                    getDirsDatas();
                }
                if (position == 2){
                    getCommenDatas();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // getHandler returns null until this line has run, and the play-time loop posts to this
        // handler.
        sortItemDetailHandler = new SortItemDetailHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPISSUDY);
        // Both this call and the one in onDestroy get the same process-wide manager, so onDestroy
        // removes this registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(UpdataIsStudyReceiver, filter);
        player.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        // One controller is reused by upView and by every video switch in the handler.
        controller = new TxVideoPlayerController(this);
    }

    /**
     * Swaps the playing video when it receives UPDATEDIRVIDEO_WHAT; it ignores any other message
     * code. It also serves as the timer for the play-time loop.
     */
    private static class SortItemDetailHandler extends Handler{
        WeakReference <SortItemClassDetailActivity2> weakReference = null;
        SortItemClassDetailActivity2 activity = null;
        public SortItemDetailHandler(SortItemClassDetailActivity2 activity){
            // The field is always null at this point, so every constructor call stores the
            // activity.
            if (weakReference == null){
                weakReference = new WeakReference<SortItemClassDetailActivity2>(activity);
                this.activity = weakReference.get();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATEDIRVIDEO_WHAT){
                String videoUrlData = (String) msg.obj;
                activity.videoUrl = videoUrlData;
                // The current player is paused and released before setUp, so the new URL starts
                // fresh.
                if (activity.player.isPlaying()){
                    activity.player.pause();
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
                activity.player.setUp(activity.videoUrl, null);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.img_default);
                Glide.with(activity).load(activity.productThumb).apply(options).into(activity.controller.imageView());
                activity.player.setController(activity.controller);
                // Unlike upView, which only prepares the player, a switched video starts playing
                // at once.
                activity.player.start();
            }
        }
    }
    public SortItemDetailHandler sortItemDetailHandler ;
    public Handler getHandler() {
        return sortItemDetailHandler;
    }

    private void initView() {
        // Gives the header include a white background.
        getView(R.id.include).setBackgroundColor(getResources().getColor(R.color.white));

        player = (NiceVideoPlayer) getView(R.id.player);
        header_title = (TextView) getView(R.id.header_title);
        tab_layout = (TabLayout) getView(R.id.tab_layout);
        tv_add_study = (TextView) getView(R.id.tv_add_study);
        tv_collect = (TextView) getView(R.id.tv_collect);
        fl_collect = getView(R.id.fl_collect);
        rightBtn = (ImageButton) getView(R.id.rightBtn);
        v_pager = (MViewPage) getView(R.id.v_pager);

        rightBtn.setImageResource(R.mipmap.share);
        setHeaderTitle("课程");

        // The activity is the click listener for all of these views, and onClick dispatches on the
        // view id.
        tv_add_study.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        fl_collect.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // All three requests are sent once the pager is attached and its pages have registered
        // their listeners, and each is sent again when its page is selected.
        v_pager.post(() -> {
            getdataIntroduction();
            getDirsDatas();
            getCommenDatas();
        });
    }

    private void initTabLayout() {
        // The order of the titles fixes page positions 0, 1 and 2, which onPageSelected and
        // onTabSelected rely on.
        titleList = new ArrayList<>();
        titleList.add("介绍");
        titleList.add("目录");
        titleList.add("评价");

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), titleList);
        adapter.addFragment(IntroductionFragment.newInstance("1", "介绍"));
        adapter.addFragment(DirFragment.newInstance("2", "目录"));
        adapter.addFragment(CommentFragment.newInstance("3", "评价"));

        // setupWithViewPager, further down, removes these tabs and fills the layout again from the
        // adapter.
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(0)));
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(1)));
        tab_layout.addTab(tab_layout.newTab().setText(titleList.get(2)));
        v_pager.setAdapter(adapter);
        // This is posted so that the tab views exist when setIndicator walks them; each tab gets
        // 40dp margins on both sides.
        tab_layout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab_layout,40, 40);
            }
        });
        // A limit of 3 keeps all three fragments alive, so each one keeps its listener and its
        // loaded data while it is offscreen.
        v_pager.setOffscreenPageLimit(3);
        tab_layout.setupWithViewPager(v_pager);
        v_pager.setCurrentItem(0);
        // This listener reloads no data; page reloads come from onPageSelected.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()){
                    case 0:
                        adapter.getmFragmentList().get(0);
                        break;
                    case 1:
                        adapter.getmFragmentList().get(1);

                        break;
                    case 2:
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

    /**
     * Requests the first page of 15 comments. A non-null reply has data.commentList parsed into
     * comment objects and passed to commentUpdataListener. Parse errors, and calls made before a
     * listener is set, are caught and logged.
     */
    private void getCommenDatas() {
        Map map = new HashMap();
        map.put("productId", productId);
        map.put("page", "1");
        map.put("pageSize", "15");
        API.request("", map, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (s != null) {
                    try {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass carries the generic List type so Gson
                        // can build typed elements.
                        Type type = new TypeToken<List<SortItemClassComent>>() {
                        }.getType();
                        JSONObject data = new JSONObject(s);
                        JSONArray commentList = data.getJSONObject("data").getJSONArray("commentList");
                        XLog.e("commentList---", commentList.toString());
                        List<SortItemClassComent> commentsList = gson.fromJson(commentList.toString(), type);

                        commentUpdataListener.updata(commentsList);
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * 获取目录数据(视频地址就在这)
     */
    private void getDirsDatas() {
        Map map = new HashMap();
        map.put("productId", productId);
        API.request("getCourseDirectory", map, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (s != null) {

                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<VideoItem>>() {
                        }.getType();
                        JSONObject data = new JSONObject(s);
                        JSONArray video_list = data.getJSONObject("data").getJSONArray("video_list");
                        List<VideoItem> videoList = gson.fromJson(video_list.toString(), type);
                        // Every reply resets videoUrl, which share uses, to the first item's URL.
                        // An empty list throws here, and the exception is logged with videoUrl and
                        // the listener left untouched.
                        videoItem0 = videoList.get(0);
                        videoUrl = videoItem0.getVideoUrl();
                        // Clearing the flag after the first call keeps later reloads from
                        // re-preparing the player.
                        if (isFristLoadForDir) {
                            upView(videoItem0);
                            isFristLoadForDir = false;
                        }
                        dirUpdataListener.updata(videoList);
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * Prepares the player without starting it. It sets the URL, uses the lesson name as the title
     * and productThumb as the cover (d_ppt placeholder), then attaches the shared controller.
     */
    private void upView(VideoItem videoItem0) {
        player.setUp(videoItem0.getVideoUrl(), null);
        controller.setTitle(videoItem0.getLessonName());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.d_ppt);
        Glide.with(this).load(productThumb).apply(options).into(controller.imageView());
        player.setController(controller);
    }

    private VideoItem videoItem0 = new VideoItem();

    /**
     * 获取介绍的数据(包括收藏数据)
     */
    private void getdataIntroduction() {
        Map map = new HashMap();
        map.put("productId", productId);
        // The cached user's id is sent along with productId.
        map.put("userId", Cache.user.getUserId());
        API.request("getcourseDetail", map, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (s != null) {

                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<NewPublicClass>() {
                        }.getType();
                        JSONObject data = new JSONObject(s);
                        JSONObject productInfo = data.getJSONObject("data").getJSONObject("productInfo");

                        NewPublicClass npc = gson.fromJson(productInfo.toString(), type);
                        // From here on, onClick, share and collectClass read the server's fields,
                        // including isStudy and isCollect.
                        object = npc;

                        // A null isCollect throws here. The exception is logged, the label keeps
                        // its text, and the introduction listener is not called.
                        if (object.getIsCollect().equals("1")) {
                            Log.d(TAG, "callback: ");
                            tv_collect.setText("已收藏");
                        } else {
                            tv_collect.setText("收藏");
                        }

                        introductionLisenter.updata(npc);
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * 更新isStudy值
     */
    public void updataOjectIsStudy(String isStudy) {
        // Writes to the current object only; the next detail response replaces that object and its
        // isStudy.
        object.isStudy = isStudy;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_study://添加学习

                // "1".equals is null-safe, so a missing isStudy counts as not enrolled and opens
                // the payment screen.
                if ("1".equals(object.isStudy)) {//1 isStudy : 已添加学习
                    MToast.t("此课程你已经购买");
                } else {
                    Intent intent = new Intent(this, AddStduyToPayActivity.class);
                    intent.putExtra("productThumb", productThumb);
                    intent.putExtra("productName", object.getProductName());
                    intent.putExtra("Price", object.getPrice());
                    intent.putExtra("discountPrice", object.getDiscountPrice());
                    intent.putExtra("productId", productId);
                    // onActivityResult checks the result code, not this request code.
                    startActivityForResult(intent, 100);
                }

                break;
            case R.id.fl_collect://收藏
                collectClass();
                break;
            case R.id.rightBtn:
                share();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 with a "study" extra updates isStudy; any other result code leaves
        // it unchanged.
        if (resultCode == 100) {
            String study = data.getStringExtra("study");
            object.isStudy = study;
        }
    }

    private void share() {
        // The dialog reports targets 1 to 4; any other value does nothing. Targets 1 and 2 both
        // call shareToWeChat, passing the number on to tell them apart.
        ConfirmUI.showShareSelect(this, new MCallback<Integer>() {
            @Override
            public void callback(Integer integer) {
                switch (integer) {
                    case 1:
                        // Target 1 returns silently when the app is missing, before the URL check.
                        // Target 2 checks the URL first, so it can show the toast even when the
                        // app is missing.
                        if (!App.getInstance().getWxAPI().isWXAppInstalled()) {
                            return;
                        }
                        if (videoUrl == null) {
                            MToast.t("视频URL不能为空");
                            return;
                        }
                        ShareUtils.shareToWeChat(SortItemClassDetailActivity2.this, object.getProductName(), videoUrl, object.getProductDescription(), integer);
                        break;
                    case 2:
                        if (videoUrl == null) {
                            MToast.t("videoUrl不能为空");
                            return;
                        }
                        if (!App.getInstance().getWxAPI().isWXAppInstalled()) {
                            return;
                        }
                        ShareUtils.shareToWeChat(SortItemClassDetailActivity2.this, object.getProductName(), videoUrl, object.getProductDescription(), integer);
                        break;
                    //qq好友
                    case 3:
                        if (videoUrl == null) {
                            MToast.t("videoUrl不能为空");
                            return;
                        }
                        // The QQ friend share also sends productThumb as its image. The Qzone
                        // share instead uses the Tencent instance created in onCreate.
                        ShareUtils.shareToQQFriend(SortItemClassDetailActivity2.this, object.getProductName(), object.getProductDescription(), videoUrl, productThumb);
                        break;
                    //QQ空间
                    case 4:
                        if (videoUrl == null) {
                            MToast.t("videoUrl不能为空");
                            return;
                        }
                        ShareUtils.qqQzoneShare(mTencent, SortItemClassDetailActivity2.this, object.getProductName(), object.getProductDescription(), videoUrl);
                        break;
                }
            }
        });
    }

    /**
     * Set by collectClass before each request and shown by that request's callback, so a second
     * tap before the first reply overwrites it.
     */
    String msg;

    /**
     * Toggles the collect state: isCollect "1" sends type 0 and any other value sends type 1. The
     * label flips at once, before the server answers. If isCollect is null, no type is sent, the
     * label stays as it is, and msg keeps its previous value.
     */
    private void collectClass() {
        Map map = new HashMap();
        map.put("userId", Cache.user.getUserId());
        map.put("productId", productId);
        if (object.getIsCollect() != null) {
            if (object.getIsCollect().equals("1")) {//0:取消 1:收藏
                map.put("type", "0");
                msg = "取消收藏成功";
                tv_collect.setText("收藏");
            } else {
                map.put("type", "1");
                msg = "收藏成功";
                tv_collect.setText("已收藏");
            }
        }
        API.request("goAddCollection", map, new MCallback<String>() {
            @Override
            public void callback(String s) {
                try {
                    if (s == null) {
                        return;
                    } else {
                        Gson gson = new Gson();
                        ResponseVo responseVo = gson.fromJson(s, ResponseVo.class);
                        // Any reply whose msg is non-null counts as a response. The toast is shown
                        // and the introduction is reloaded, and its isCollect then sets the label
                        // again.
                        if (responseVo.msg != null) {
                            MToast.t(msg);
                            getdataIntroduction();
                        }
                    }
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });
    }

    /**
     * Each setter keeps one listener, and a later call replaces the earlier one. The request
     * callbacks call these listeners without a null check, so replies that arrive before
     * registration are caught and logged.
     */
    public void setOnIntroductionUpdata(OnIntroductionUpdataLisenter introductionLisenter) {
        this.introductionLisenter = introductionLisenter;
    }

    public void setOnDirUpdataListener(OnDirUpdataListener dirUpdataListener) {
        this.dirUpdataListener = dirUpdataListener;
    }

    public void setOnCommentUpdataListener(OnCommentUpdataListener commentUpdataListener) {
        this.commentUpdataListener = commentUpdataListener;
    }

    public interface OnIntroductionUpdataLisenter {
        public void updata(NewPublicClass object);
    }

    public interface OnDirUpdataListener {
        public void updata(List<VideoItem> lists);
    }

    public interface OnCommentUpdataListener {
        public void updata(List<SortItemClassComent> lists);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "---------------------onDestroy--------------------");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(UpdataIsStudyReceiver);
    }

    @Override
    protected void onStop() {
        // Stops counting and rewinds to the start before suspending or releasing the player. It
        // then stops the home watcher and the play-time loop.
        isPause = false;
        player.seekTo(0);
        if (pressedHome){
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
        }else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        super.onStop();
        mHomeKeyWatcher.stopWatch();
        // playTimeRunnable is null until the first onRestart. removeCallbacks only drops runs that
        // are already queued.
        if (playTimeRunnable != null) {
            sortItemDetailHandler.removeCallbacks(playTimeRunnable);
        }
    }

    @Override
    public void back(View view) {
        isPause = false;
        player.seekTo(0);
        // If the player manager handles back itself, it returns true and the screen stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.back(view);
    }

    @Override
    protected void onRestart() {
        // Each restart builds a new loop runnable and replaces playTimeRunnable, so onStop removes
        // the latest one. The watcher restarts, pressedHome resets, and the manager resumes a
        // player that was suspended.
        lisenterPlayTime();

        mHomeKeyWatcher.startWatch();
        pressedHome = false;
        super.onRestart();
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
    }

    /**
     * Holds milliseconds, counted in steps of 1000, and it is reset after each upload.
     */
    private long currentSecond = 0;
    private int currentTime = 0;
    /**
     * Allows one upload per pause; it is set back to true whenever a poll sees the player playing.
     */
    private boolean isPost = true;
    private Runnable playTimeRunnable;
    /**
     * 监听视频播放状态
     */
    private void lisenterPlayTime() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (player.isPlaying()) {
                    isPause = true;
                    isPost = true;
                } else if (player.isPaused()) {
                    isPause = false;
                    if (isPost){
                        isPost = false;
                        postWhactTime(currentSecond);
                        currentSecond = 0;
                    }
                } else if (player.isShown()) {
                    isPause = false;
                }
                if (isPause) {
                    currentSecond += 1000;
                    XLog.e("currentTime is " + currentSecond);
                }
                XLog.e("isPause is " + isPause);
                // The loop reposts itself every second until onStop removes it. Its first run
                // happens on the new thread; every later run is on the handler's thread, the main
                // thread, because the handler was created in onCreate without a looper argument.
                // Each onRestart starts the loop again after onStop removed it.
                sortItemDetailHandler.postDelayed(this, 1000);
            }
        };
        playTimeRunnable = runnable;
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private void  postWhactTime(long currentTime){
        // Integer division drops partial seconds, so 5500 ms is sent as 5.
        long time = currentTime / 1000;
        XLog.e("time is" + time);
        Map map = new HashMap();
        map.put("userId",API.getUserId());
        map.put("watc_time",time + "");
        API.request("getwatchTime", map, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (s != null){
                    try {
                        XLog.e("上传时长成功");
                        JSONObject jsonObject = new JSONObject(s);
                        String data = jsonObject.getString("data");
                        // The server's data string is sent app-wide under
                        // ACTION_UPDATE_WHATCH_TIME.
                        Intent intent = new Intent("ACTION_UPDATE_WHATCH_TIME");
                        intent.putExtra("whatch_time", data);
                        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * 设置指示器宽度
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // This reads the support TabLayout's private field slidingTabIndicator (28.0.0) by
            // reflection. It only works while that class declares such a field holding the tab
            // views in a LinearLayout.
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

        // Converts dp to pixels with the system display density; for example, 40dp at density 2.0
        // gives 80px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        // Each tab gets zero padding, zero width and weight 1, so the tabs share the width left
        // over after the margins. Example: a 1080px strip with three tabs and 80px margins on each
        // side gives (1080 - 480) / 3 = 200px per tab.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
