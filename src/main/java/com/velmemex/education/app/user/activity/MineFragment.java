/*
 * Shows the logged-in user's profile page: the name, avatar, signature and three counters, plus
 * rows that each open another screen. Profile fields are read from the shared Cache.user object
 * when the view is created, and again whenever a local broadcast reports a change. The counters
 * come from two server requests that run on view creation and each time the fragment becomes
 * visible. The broadcast receiver is registered after the views are found and unregistered in
 * onDestroy. All clicks go through one onClick, which first rebuilds Cache.user from preferences
 * if it is null.
 */
package com.velmemex.education.app.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.luntan.SelfCenterActivity;
import com.velmemex.education.app.luntan.model.CenterUserInfo;
import com.velmemex.education.app.luntan.vo.TopicVo;
import com.velmemex.education.app.sort.MyOrderActivity;
import com.velmemex.education.app.user.activity.collect.MyCollectActivity;
import com.velmemex.education.app.user.activity.model.AttentionObject;
import com.velmemex.education.app.user.activity.vo.AttentionVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.vo.response.HeadMasterInfo;
import com.velmemex.education.vo.response.User;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_edit, iv_image;
    private TextView tv_vip;
    private TextView tv_name, tv_tip, tv_qian_ming;
    /**
     * Handles four local broadcast actions, and each branch updates only its own view. The name
     * line at the end runs for every action received, whichever branch matched. Because it writes
     * into the view fields, it can only work once onViewCreated has looked those fields up.
     */
    private BroadcastReceiver mUpdateUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("ACTION_UPDATE_USER_STATE")) {
                // circleCropTransform gives the round avatar, and DiskCacheStrategy.ALL caches
                // both the downloaded image and the cropped result.
                RequestOptions options = RequestOptions.circleCropTransform();
                options = options
                        .placeholder(R.mipmap.ic_head)
                        .error(R.drawable.display_error)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(arg0.getApplicationContext())
                        .load(Cache.user.getAvatar()).apply(options)
                        .into(iv_image);
            }
            if (intent.getAction().equals("ACTION_UPDATE_USER_QIAN_MING")) {
                // A signature that is empty, or that contains the text "null" anywhere, counts as
                // unset, so the placeholder sentence is shown instead.
                if (!TextUtils.isEmpty(Cache.user.getHeadMasterAutograph()) && !Cache.user.getHeadMasterAutograph().contains("null")) {
                    tv_qian_ming
                            .setText(Cache.user.getHeadMasterAutograph());
                } else {
                    tv_qian_ming
                            .setText("这家伙很懒什么都没有写!");
                }
            }
            if (intent.getAction().equals("ACTION_UPDATE_USER_GUANZHU_NUM")) {
                tv_focus_num.setText(Cache.user.getFans_count());
            }
            if (intent.getAction().equals("ACTION_UPDATE_USER_TOPICS_NUM")) {
                tv_topic_num.setText(Cache.user.getMy_topic());
            }
            // Runs after whichever action matched, so an avatar update also refreshes the name
            // from Cache.user.
            tv_name.setText(Cache.user.getNickName());
        }
    };
    private TextView tv_fans_num, tv_focus_num, tv_topic_num;

    private final String TAG = getClass().getSimpleName();

    /**
     * Stores both strings in the argument bundle under "param1" and "param2" before the fragment
     * is attached.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * Re-requests both counters each time BaseFragment reports the fragment as visible, so counts
     * changed on other screens are shown when the user comes back.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        getfansCount();
        getGzCount();
    }

    /**
     * Order matters here: views are looked up first, then listeners are set, the profile is filled
     * in, the counters are requested, and the receiver is registered last.
     */
    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
        tv_qian_ming = (TextView) rootView.findViewById(R.id.tv_qian_ming);
        iv_edit = (ImageView) rootView.findViewById(R.id.iv_edit);
        tv_fans_num = (TextView) rootView.findViewById(R.id.tv_fans_num);
        tv_topic_num = (TextView) rootView.findViewById(R.id.tv_topic_num);
        tv_focus_num = (TextView) rootView.findViewById(R.id.tv_focus_num);

        View llMyOrder = rootView.findViewById(R.id.ll_my_order);
        View llMember = rootView.findViewById(R.id.ll_member);
        View llTeacher = rootView.findViewById(R.id.ll_teacher);
        View llDownload = rootView.findViewById(R.id.ll_download);
        View rlUpload = rootView.findViewById(R.id.rl_upload);
        View rlSetting = rootView.findViewById(R.id.rl_setting);
        View rlMyInfo = rootView.findViewById(R.id.rl_my_info);
        View rlYouhuiTicket = rootView.findViewById(R.id.rl_youhui_ticket);
        View llAttention = rootView.findViewById(R.id.ll_attention);
        View llMyfans = rootView.findViewById(R.id.ll_myfans);
        View llMyTopic = rootView.findViewById(R.id.ll_my_topic);
        View rlCollection = rootView.findViewById(R.id.rl_collection);
        View rlComplaintsAndSuggestions = rootView.findViewById(R.id.rl_Complaints_and_suggestions);
        View rlOnlineConsultative = rootView.findViewById(R.id.rl_online_consultative);

        View rlScore = rootView.findViewById(R.id.rl_score);
        View rlHistory = rootView.findViewById(R.id.rl_history); //播放历史
        rlHistory.setOnClickListener(this);

        llMember.setOnClickListener(this);
        llMyOrder.setOnClickListener(this);
        llTeacher.setOnClickListener(MineFragment.this);
        llDownload.setOnClickListener(MineFragment.this);
        rlUpload.setOnClickListener(MineFragment.this);
        rlSetting.setOnClickListener(MineFragment.this);
        iv_image.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        rlScore.setOnClickListener(this);

        rlMyInfo.setOnClickListener(this);
        rlYouhuiTicket.setOnClickListener(this);
        llAttention.setOnClickListener(this);
        llMyfans.setOnClickListener(this);
        llMyTopic.setOnClickListener(this);
        rlCollection.setOnClickListener(this);
        rlComplaintsAndSuggestions.setOnClickListener(this);
        rlOnlineConsultative.setOnClickListener(this);

        setUserUI();
        getfansCount();
        getGzCount();
        myRegisterReceiver();
    }

    /**
     * Fetches page 1 of the followed list with a page size of 100 and shows how many items came
     * back. For example, 100 items are shown as "99+" and 42 items as "42". No total field is
     * read, so the count is capped by the page size.
     */
    private void getGzCount() {
        AttentionVo vo = new AttentionVo();
        vo.setUserId(API.getUserId());
        vo.setPage(1);
        vo.setPageSize(100);
        API.request("getfocusLists", vo, new MCallback<String>() {
            @Override
            public void callback(String str) {
                if (str != null) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<AttentionObject>>() {
                        }.getType();
                        // Expects a JSON object with a "data" array, and parses it into
                        // AttentionObject items only to count them. Any parse failure, such as a
                        // missing key or a body that is not JSON, is logged, and the counter keeps
                        // its previous text.
                        List<AttentionObject> data = gson.fromJson(new JSONObject(str).getJSONArray("data").toString(), type);
                        if (data.size() > 99) {
                            tv_focus_num.setText("99+");
                        } else {
                            tv_focus_num.setText(String.valueOf(data.size()));
                        }
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // If Cache.user is null, it is rebuilt from the JSON saved under "login_user", so that
        // cases below that read it, such as online consulting, have a user object.
        if (null == Cache.user) {
            Cache.user = new Gson().fromJson(PreferenceManager
                            .getInstance().getString("login_user"),
                    User.class);
        }
        switch (v.getId()) {
            case R.id.rl_youhui_ticket:
                //优惠券
                getActivity().startActivity(new Intent(getActivity(), YouHuiQuanActivity.class));
                break;
            case R.id.rl_score://积分
                getActivity().startActivity(new Intent(getActivity(), MyScoreListActivity.class));
                break;
            case R.id.rl_history://播放历史
                getActivity().startActivity(new Intent(getActivity(), VedioHistoryActivity.class));
                break;
            case R.id.rl_my_info://个人资料
            // The profile row and the avatar fall through to the same screen.
            case R.id.iv_image:
                getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.ll_my_order://我的辅导
                getActivity().startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.ll_member: // 会员
                getActivity().startActivity(new Intent(getActivity(), ChooseMemberActivity.class));
                break;
            case R.id.ll_teacher: //联系老师
                getActivity().startActivity(new Intent(getActivity(), ContectTeacherActivity.class));
                break;
            case R.id.ll_download: // 我的下载
                getActivity().startActivity(new Intent(getActivity(), MDownloadActivity.class));
                break;
            case R.id.rl_upload: // 用户上传
                getActivity().startActivity(new Intent(getActivity(), UserCertficateActivity.class));
                break;
            case R.id.rl_setting: //设置
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.iv_edit:
                getActivity().startActivity(new Intent(getActivity(),
                        UserInfoActivity.class));
                break;
            case R.id.ll_attention://我的关注
                getActivity().startActivity(new Intent(getActivity(), MyAttentionActivity.class));
                break;
            case R.id.ll_myfans://我的粉丝
                getActivity().startActivity(new Intent(getActivity(), MyFansActivity.class));
                break;
            case R.id.ll_my_topic://我的圈子
                Intent intent = new Intent(getActivity(),
                        SelfCenterActivity.class);
                // Passes the current user's id as the "userId" extra.
                intent.putExtra("userId", API.getUserId());
                getActivity().startActivity(intent);
                break;
            case R.id.rl_collection://我的收藏
                getActivity().startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.rl_Complaints_and_suggestions://投诉建议
                Intent in = new Intent(getActivity(), FeedBackActivity.class);
                in.putExtra("type", 0);
                // Uses the fragment's own startActivity, with the extra "type" set to 0.
                startActivity(in);
                break;
            case R.id.rl_online_consultative://在线咨询
                // Opens a private chat with the first head-master entry, using its phone as the
                // chat target and its name as the title. If the list is null or empty, the click
                // does nothing.
                List<HeadMasterInfo> heads = Cache.user.getHeadMaster_info();
                if (null != heads && heads.size() > 0) {
                    RongIM
                            .getInstance()
                            .startPrivateChat(getActivity(),
                                    heads.get(0).getHeadMasterPhone(),
                                    heads.get(0).getHeadMasterName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myUnregisterReceiver();
    }

    /**
     * The name falls back to the phone number when the nickname is empty or contains "null". When
     * Cache.user is null, the name and avatar are left untouched, but the signature placeholder is
     * still set.
     */
    private void setUserUI() {
        if (Cache.user != null
                && !TextUtils.isEmpty(Cache.user.getNickName())
                && !Cache.user.getNickName().contains("null")) {
            tv_name.setText(Cache.user.getNickName());
        } else if (Cache.user != null) {
            tv_name.setText(Cache.user.getPhone());
        }
        if (Cache.user != null && !TextUtils.isEmpty(Cache.user.getAvatar())) {
            // Applies centerCrop and then GlideCircleTransform, built with the application context
            // so the request is not tied to the activity.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_head)
                    .centerCrop()
                    .error(R.drawable.display_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getActivity().getApplicationContext()));
            Glide.with(getActivity().getApplicationContext())
                    .load(Cache.user.getAvatar())
                    .apply(options)
                    .into(iv_image);
        }
        if (Cache.user != null && !TextUtils.isEmpty(Cache.user.getHeadMasterAutograph()) && Cache.user.getHeadMasterAutograph() != null
                && !Cache.user.getHeadMasterAutograph().contains("null")) {
            tv_qian_ming.setText(Cache.user.getHeadMasterAutograph());
        } else {
            tv_qian_ming.setText("这家伙很懒什么都没有写!");
        }
    }


    /**
     * Listens only for these four actions, on the app-wide LocalBroadcastManager. A sender has to
     * use the same local manager for its broadcast to reach this receiver.
     */
    private void myRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE_USER_STATE");
        filter.addAction("ACTION_UPDATE_USER_QIAN_MING");
        filter.addAction("ACTION_UPDATE_USER_GUANZHU_NUM");
        filter.addAction("ACTION_UPDATE_USER_TOPICS_NUM");
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(
                mUpdateUserReceiver, filter);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(
                mUpdateUserReceiver);
    }

    /**
     * Request object of getfansCount, which fills it.
     */
    private TopicVo vo = new TopicVo();

    /**
     * Reuses the vo field and overwrites its user id and page on each call. Despite its name, it
     * fills both the fan counter and the topic counter from the single "getuserTopic" response.
     */
    private void getfansCount() {
        vo.setUserId(API.getUserId());
        vo.setPage(1);

        API.request("getuserTopic", vo, new MCallback<String>() {
            @Override
            public void callback(String str) {
                if (str != null) {
                    try {
                        Gson gson = new Gson();
                        // Expects the body as {"data":{"user":{...}}}. If a key is missing or the
                        // body is not JSON, the error is logged and both counters stay unchanged.
                        JSONObject json = new JSONObject(str).getJSONObject("data");
                        CenterUserInfo user = gson.fromJson(json.getJSONObject("user").toString(), CenterUserInfo.class);

                        tv_fans_num.setText(user.getFans_num());
                        tv_topic_num.setText(user.getTopic_num());
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }
}
