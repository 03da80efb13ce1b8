/*
 * Message screen that shows unread badges for four message categories, hosts a Rong conversation
 * list and marks messages read. getItemMessageCount fetches the counts and shows each badge only
 * when its count is above zero. Each category row starts its screen for a result, and the result
 * code chosen there decides which status codes doAllReadedMessage sends; the header button clears
 * Rong private and system conversations and sends all five. After a successful mark the matching
 * badges are hidden and the local UPMESSAGE_COUNT_ACTION broadcast is sent.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.luntan.DianZanMessageActivity;
import com.velmemex.education.app.luntan.GuanZhuMessageActivity;
import com.velmemex.education.app.luntan.HuiFuMessageActivity;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyMessageActivity extends BackBaseNativeActivity implements View.OnClickListener {

    private RelativeLayout rl_my_teacher;
    private RelativeLayout rl_my_dianzan;
    private RelativeLayout rl_my_guanzhu;
    private RelativeLayout rl_my_huifu;
    private FrameLayout fl_message;
    private AsyncImageView rc_left_teacher;
    private FrameLayout fl_dianzan;
    private FrameLayout fl_guanzhu;
    private FrameLayout fl_fuifu;
    private FrameLayout fl_xiangguan;
    private TextView tv_dianzan_count;
    private TextView tv_guanzhu_count;
    private TextView tv_huifu_count;
    private TextView tv_xiangguan;
    private Button right_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        // initView runs first so the badge fields exist when the count callback writes to them.
        initView();
        getItemMessageCount();

        // Only the PRIVATE and SYSTEM conversation types are listed in the Rong fragment, each
        // with the flag value set here.
        ConversationListFragment fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build();
        fragment.setUri(uri);
        // The fragment is placed in fl_message with a plain add and commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_message, fragment);
        transaction.commit();

    }

    /**
     * Requests unread counts with an empty parameter map and reads zan, follow, reply and found
     * from the data object. A badge shows its count only when the string is non-empty and parses
     * above zero; e.g. zan "3" shows fl_dianzan with 3, while "0" hides it. A missing key throws
     * before any badge changes; a non-numeric count throws at that badge, leaving the later ones
     * as they were, and the catch only logs.
     */
    private void getItemMessageCount() {
        Map<String, String> map = new HashMap<>();
        API.request("getnreadMessageListCount", map, new MCallback<String>() {
            @Override
            public void callback(String data) {
                // A null response leaves every badge as laid out.
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String zan = jsonObject1.getString("zan");
                        String follow = jsonObject1.getString("follow");
                        String reply = jsonObject1.getString("reply");
                        String found = jsonObject1.getString("found");

                        if (!TextUtils.isEmpty(zan) && Integer.parseInt(zan) > 0) {
                            fl_dianzan.setVisibility(View.VISIBLE);
                            tv_dianzan_count.setText(zan);
                        } else {
                            fl_dianzan.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(follow) && Integer.parseInt(follow) > 0) {
                            fl_guanzhu.setVisibility(View.VISIBLE);
                            tv_guanzhu_count.setText(follow);
                        } else {
                            fl_guanzhu.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(found) && Integer.parseInt(found) > 0) {
                            fl_xiangguan.setVisibility(View.VISIBLE);
                            tv_xiangguan.setText(found);
                        } else {
                            fl_xiangguan.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(reply) && Integer.parseInt(reply) > 0) {
                            fl_fuifu.setVisibility(View.VISIBLE);
                            tv_huifu_count.setText(reply);
                        } else {
                            fl_fuifu.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * Binds the views, sets up the orange header button and routes clicks of the four rows and
     * that button to onClick.
     */
    private void initView() {
        setHeaderTitle("消息");
        right_btn = getView(R.id.right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setTextColor(Color.parseColor("#ff7212"));
        right_btn.setText("全部已读");
        rl_my_teacher = getView(R.id.rl_my_teacher);
        rl_my_dianzan = getView(R.id.rl_my_dianzan);
        rl_my_guanzhu = getView(R.id.rl_my_guanzhu);
        rl_my_huifu = getView(R.id.rl_my_huifu);
        fl_message = getView(R.id.fl_message);
        rc_left_teacher = getView(R.id.rc_left_teacher);
        fl_dianzan = getView(R.id.fl_dianzan);
        fl_guanzhu = getView(R.id.fl_guanzhu);
        fl_fuifu = getView(R.id.fl_fuifu);
        fl_xiangguan = getView(R.id.fl_xiangguan);
        tv_dianzan_count = getView(R.id.tv_dianzan_count);
        tv_guanzhu_count = getView(R.id.tv_guanzhu_count);
        tv_huifu_count = getView(R.id.tv_huifu_count);
        tv_xiangguan = getView(R.id.tv_xiangguan);
        rl_my_teacher.setOnClickListener(this);
        rl_my_dianzan.setOnClickListener(this);
        rl_my_guanzhu.setOnClickListener(this);
        rl_my_huifu.setOnClickListener(this);
        right_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_teacher:
                startActivity(new Intent(this, ContectTeacherActivity.class));
                break;
            case R.id.rl_my_dianzan:
                // Request codes 1 to 3 are passed here, while onActivityResult switches on the
                // result code each screen returns.
                Intent intent1 = new Intent(this, DianZanMessageActivity.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.rl_my_guanzhu:
                Intent intent2 = new Intent(this, GuanZhuMessageActivity.class);
                startActivityForResult(intent2, 2);
                break;
            case R.id.rl_my_huifu:
                Intent intent3 = new Intent(this, HuiFuMessageActivity.class);
                startActivityForResult(intent3, 3);
                break;
            //点击全部已读
            case R.id.right_btn:
                // Clears the local Rong PRIVATE and SYSTEM conversations, then asks the server to
                // mark all five statuses read.
                RongIMClient.getInstance().clearConversations(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);
                doAllReadedMessage("1,2,3,4,5");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps a result code to the statuses it covers: 1 sends "1,3", 2 sends "4", 3 sends "2,5";
        // any other code, such as RESULT_OK (-1) or RESULT_CANCELED (0), sends nothing.
        switch (resultCode) {
            case 1:
                doAllReadedMessage("1,3");
                break;
            case 2:
                doAllReadedMessage("4");
                break;
            case 3:
                doAllReadedMessage("2,5");
        }
    }

    /**
     * Posts userId and the comma-separated statuses. On code 200 it hides the badges tied to
     * exactly that string, so only the four literals used by callers change a badge, then sends
     * the broadcast.
     */
    private void doAllReadedMessage(final String type) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", API.getUserId());
        map.put("status", type);
        API.request("getnreadMessageType", map, new MCallback<String>() {
            @Override
            public void callback(String data) {
                try {
                    if (data != null) {
                        JSONObject jsonObject = new JSONObject(data);
                        // The code arrives as a string field and is parsed; a non-numeric value
                        // throws and is logged, skipping both the badge update and the broadcast.
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        if (code == 200) {
                            if (type.equals("1,3")) {
                                fl_dianzan.setVisibility(View.GONE);
                            } else if (type.equals("4")) {
                                fl_guanzhu.setVisibility(View.GONE);
                            } else if (type.equals("2,5")) {
                                fl_fuifu.setVisibility(View.GONE);
                            } else if (type.equals("1,2,3,4,5")) {
                                fl_dianzan.setVisibility(View.GONE);
                                fl_guanzhu.setVisibility(View.GONE);
                                fl_fuifu.setVisibility(View.GONE);
                            }
                            // Sent through LocalBroadcastManager, so only receivers registered
                            // inside this app process receive it.
                            Intent intent = new Intent("UPMESSAGE_COUNT_ACTION");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        }
                    }
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });
    }
}
