/*
 * Shows the chat list with teachers placed before all other conversations, merging a fixed set of
 * teacher placeholders with the RongIM conversation list. onCreate builds one placeholder
 * Conversation per entry in IMManager.mTeachers, binds an adapter over mConversations and starts
 * the first load. getConversationList fetches conversations, copies the live fields of any teacher
 * conversation into its placeholder and collects the rest. It then rebuilds mConversations with
 * teachers first. Tapping a row opens a RongIM private chat with that target.
 */
package com.velmemex.education.app.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.TimeUtils;
import com.talsalin.education.R;
import com.velmemex.education.base.BaseActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.im.IMManager;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TeacherConversationActivity extends BaseActivity {

  SwipeRefreshLayout mSwipeRefresh;

  RecyclerView.Adapter mAdapter;

  List<Conversation> mConversations = new ArrayList<>();
  /**
   * Teacher placeholders keyed by target id, created once in onCreate and updated in place on
   * every load, so a teacher stays in the list with zero unread even when the server returns no
   * conversation for them; HashMap order decides the teachers' order on screen.
   */
  Map<String, Conversation> mTeachers = new HashMap<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_teacher_covnersation);
    // Keys of IMManager.mTeachers are target ids and values are used as titles.
    for (String targetId : IMManager.mTeachers.keySet()) {
      Conversation conversation = new Conversation();
      conversation.setTargetId(targetId);
      conversation.setConversationTitle(IMManager.mTeachers.get(targetId));
      conversation.setUnreadMessageCount(0);

      mTeachers.put(targetId, conversation);
    }
    RecyclerView conversationsView = (RecyclerView) findViewById(R.id.rv_conversations);
    mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);

    mAdapter = new CommonAdapter<Conversation>(this, R.layout.item_conversation_teacher, mConversations) {
      @Override protected void convert(ViewHolder holder, final Conversation c, int position) {
        ImageView iv_avatar = (ImageView) holder.getConvertView().findViewById(R.id.iv_avatar);
        TextView tv_count = (TextView) holder.getConvertView().findViewById(R.id.tv_msg_count);
        ImageLoader.with(TeacherConversationActivity.this).load(c.getPortraitUrl()).error(R.mipmap.ic_head).into(iv_avatar);
        // Falls back to the target id when the title is not valid; the same text is passed to the
        // chat screen on tap.
        final String title = StringUtils.isValid(c.getConversationTitle()) ? c.getConversationTitle() : c.getTargetId();
        // The preview is picked by substring of the object name: a name containing "Img", "Vc",
        // "File" or "LBS" gets a fixed label, otherwise the first searchable word of the latest
        // message is shown, and failing that the raw object name.
        if (StringUtils.isValid(c.getObjectName())) {
          String msg = null;
          if (c.getObjectName().contains("Img")) {
            msg = "[图片消息]";
          } else if (c.getObjectName().contains("Vc")) {
            msg = "[语音消息]";
          } else if (c.getObjectName().contains("File")) {
            msg = "[文件]";
          } else if (c.getObjectName().contains("LBS")) {
            msg = "[位置]";
          } else if (c.getLatestMessage().getSearchableWord() != null) {
            msg = c.getLatestMessage().getSearchableWord().get(0);
          } else {
            msg = c.getObjectName();
          }
          ((TextView) holder.getConvertView().findViewById(R.id.tv_msg)).setText(msg);
        } else {
          ((TextView) holder.getConvertView().findViewById(R.id.tv_msg)).setText("");
        }
        String date = "";
        // Messages received today show hour:minute, older ones show month-day.
        if (TimeUtils.isToday(c.getReceivedTime())) {
          date = TimeUtils.millis2String(c.getReceivedTime(), new SimpleDateFormat("HH:mm", Locale.getDefault()));
        } else {
          date = TimeUtils.millis2String(c.getReceivedTime(), new SimpleDateFormat("MM-dd", Locale.getDefault()));
        }
        // The unread badge is hidden entirely at zero rather than showing "0".
        if (c.getUnreadMessageCount() > 0) {
          tv_count.setVisibility(View.VISIBLE);
          tv_count.setText(String.valueOf(c.getUnreadMessageCount()));
        } else {
          tv_count.setVisibility(View.GONE);
        }
        ((TextView) holder.getConvertView().findViewById(R.id.tv_date)).setText(date);
        ((TextView) holder.getConvertView().findViewById(R.id.tv_nickname)).setText(title);
        holder.getConvertView().setOnClickListener(v -> {
          RongIM.getInstance().startPrivateChat(TeacherConversationActivity.this, c.getTargetId(), title);
        });
      }
    };
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    conversationsView.setLayoutManager(manager);
    conversationsView.setAdapter(mAdapter);

    // Pull-to-refresh reruns the same load; stopRefresh in both callbacks ends the spinner.
    mSwipeRefresh.setOnRefreshListener(() -> getConversationList());

    getConversationList();
  }

  private void stopRefresh() {
    mSwipeRefresh.setRefreshing(false);
  }

  private void getConversationList() {
    RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
      @Override public void onSuccess(List<Conversation> conversationList) {
        stopRefresh();
        // An empty or null result returns before the merge, so mConversations keeps whatever it
        // held before.
        if (conversationList == null || conversationList.size() == 0) {
          Toast.makeText(TeacherConversationActivity.this, "貌似没有人和你说过话哦.", Toast.LENGTH_SHORT).show();
          return;
        } else {
          List<Conversation> other = new ArrayList<>();
          for (Conversation c : conversationList) {
            if (mTeachers.containsKey(c.getTargetId())) {
              Conversation tmp = mTeachers.get(c.getTargetId());
              tmp.setUnreadMessageCount(c.getUnreadMessageCount());
              tmp.setLatestMessage(c.getLatestMessage());
              tmp.setLatestMessageId(c.getLatestMessageId());
              tmp.setConversationType(c.getConversationType());
              tmp.setPortraitUrl(c.getPortraitUrl());
              tmp.setReceivedTime(c.getReceivedTime());
              // Marks the entry as pinned; only teacher placeholders get this flag.
              tmp.setTop(true);
              tmp.setObjectName(c.getObjectName());
            } else {
              other.add(c);
            }
          }
          // Rebuilt from scratch each time so entries from the last load are not duplicated;
          // teachers go first, then the rest in server order.
          mConversations.clear();
          mConversations.addAll(mTeachers.values());
          mConversations.addAll(other);
          mAdapter.notifyDataSetChanged();
        }
      }

      @Override public void onError(RongIMClient.ErrorCode errorCode) {
        stopRefresh();
        Toast.makeText(TeacherConversationActivity.this, "获取回话列表失败," + errorCode, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
