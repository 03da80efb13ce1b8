/*
 * Runs the public chat of a live class. onViewCreated takes the Player from the constructor or
 * from the hosting LivePlayerActivity. It then wires the send button, starts a layout listener
 * that raises the input row above the soft keyboard, and registers a chat listener on the Player.
 * A sent message enters the list after the Player reports success, and received messages enter
 * through addMsg. Censor events remove one message by id, or every message from one sender.
 * Additions, adapter refreshes and button changes from Player callbacks go through runOnUi, which
 * does nothing once the fragment has no activity.
 */
package com.velmemex.education.app.course.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.gensee.entity.ChatMsg;
import com.gensee.player.OnChatListener;
import com.gensee.player.Player;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSImplChatView;
import com.talsalin.education.R;
import com.velmemex.education.app.course.LivePlayerActivity;
import com.velmemex.education.app.course.adapter.ChatAdapter;
import com.velmemex.education.common.Cache;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 直播主讲聊天
 */
@SuppressLint("ValidFragment")
public class LiveChatFragment extends Fragment {
    private ChatAdapter adapter;
    private List<ChatMsg> msgList = new ArrayList<>();
    private EditText editText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private View ll_input;
    private Button send;
    private Player mPlayer;

    private View mView;

    /**
     * These two are kept together so onDestroyView can remove exactly the listener that
     * resetSendMsgRl added, from the same decor view.
     */
    private View mDecorView;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    /**
     * The Player comes through this constructor, not through arguments. Sending, muting and the
     * chat listener all go through it.
     */
    public LiveChatFragment(Player mPlayer) {
        this.mPlayer = mPlayer;
    }

    /** Used when the framework recreates the fragment; the Player then comes from its activity. */
    public LiveChatFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Both are null when the view was never set up. Nulling the listener afterwards makes a
        // repeated call do nothing.
        if (mDecorView != null && mLayoutListener != null) {
            mDecorView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_chat, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is needed when the no-argument constructor was used. The host must then be a
        // LivePlayerActivity, or the cast throws ClassCastException.
        if (mPlayer == null) {
            mPlayer = ((LivePlayerActivity) getActivity()).getPlayer();
        }
        editText = (EditText) view.findViewById(R.id.input_text);
        send = (Button) view.findViewById(R.id.send_mess);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        ll_input = view.findViewById(R.id.ll_input);
        // Same layout as ChatFragment, but here the input row is shown.
        ll_input.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        adapter = new ChatAdapter(msgList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        // The 58dp of bottom padding leaves room below the last row for the input row.
        recyclerView.setPadding(0, 0, 0, PixelUtil.dp2px(58.0F));

        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 发送聊天内容
                String s = editText.getText().toString();
                // Empty text, or no logged-in user in Cache.user, sends nothing and gives no
                // feedback. Text made only of spaces is not empty, so it is sent.
                if (!"".equals(s) && Cache.user != null) {
                    String id = UUID.randomUUID().toString();
                    final ChatMsg msg = new ChatMsg(s, s, 0, id);

                    UserInfo userInfo = mPlayer.getSelfInfo();
                    // Until the Player has self info, a placeholder name and sender id 0 are used.
                    String userName = userInfo != null ? userInfo.getName() : "示例用户";
                    msg.setSender(userName);
                    msg.setSenderId(userInfo != null ? userInfo.getUserId() : 0L);

                    // The sent message joins the list only in this callback, and only when the flag
                    // b reports success. runOnUiThread keeps the list and view changes on the main thread,
                    // whatever thread the callback uses.
                    mPlayer.chatToPublic(msg, new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean b, int i, String s) {
                            XLog.d("chatToPublic==>" + s + i + b);
                            if (!b) {
                                return;
                            }
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    // Text is cleared only on success, so a failed send leaves it
                                    // in the box to retry.
                                    editText.setText("");
                                    msgList.add(msg);
                                    adapter.notifyDataSetChanged();

                                    adapter.notifyItemInserted(msgList.size() - 1);
                                    recyclerView.scrollToPosition(msgList.size() - 1);
                                }
                            });
                        }
                    });
                }
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Live chat has no older history to load here, so a pull just stops the spinner.
                swipe.setRefreshing(false);

            }
        });

        // The keyboard listener and the chat listener are set only after every view has been
        // found, since both of them touch those views.
        resetSendMsgRl();

        initMsg();
    }

    /**
     * 设置聊天 EditText 位置 估计为软键盘高度
     */
    private void resetSendMsgRl() {
        // Keeps the input row above the soft keyboard by setting its bottom margin to the height
        // the window's visible frame has lost. For example, with a screen height of 1920 px and a
        // visible frame ending at 1100 px, heightDifference is 820 and the row sits 820 px up.
        // When the keyboard closes, r.bottom returns to 1920, the difference becomes 0 and the
        // margin resets.
        final View decorView = getActivity().getWindow().getDecorView();
        mDecorView = decorView;
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = PixelUtil.getScreenHeight();
                int heightDifference = screenHeight - r.bottom;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_input.getLayoutParams();
                if (params.bottomMargin != heightDifference) { // lays out again only when the keyboard height changed
                    params.setMargins(0, 0, 0, heightDifference);
                    ll_input.requestLayout();
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /** Adds a message on the main thread, then refreshes and scrolls there too. */
    private void addMsg(final ChatMsg chatMsg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                msgList.add(chatMsg);
            }
        });
        // runOnUi is called first for the add and then for the refresh, from the same thread. So
        // the message is in the list before the adapter is notified and the view scrolls.
        scrollBottom();
    }

    /** Runs the task on the main thread; nothing runs once the fragment has left its activity. */
    private void runOnUi(Runnable task) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    private void scrollBottom() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                // An empty list skips this step, since size() - 1 would be -1.
                if (msgList.size() > 0) {
                    adapter.notifyItemInserted(msgList.size() - 1);
                    recyclerView.scrollToPosition(msgList.size() - 1);
                }
            }
        });
    }

    private void initMsg() {
        // Private and public messages both go into the one list. The mute callbacks drive the send
        // button, and the censor callback removes rows.
        mPlayer.setOnChatListener(new OnChatListener() {

            @Override
            public void onReconnection() {

            }

            @Override
            public void onPublish(boolean b) {


            }

            @Override
            public void onChatWithPerson(ChatMsg chatMsg) {
                addMsg(chatMsg);
            }

            @Override
            public void onChatWithPublic(ChatMsg chatMsg) {

                XLog.d("onChatWithPublic==>" + chatMsg.getContent());
                addMsg(chatMsg);
            }

            @Override
            public void onMute(final boolean b) {
                // onMute and onRoomMute set the button the same way, so whichever arrives last
                // decides whether sending is possible.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        send.setEnabled(!b);
                        send.setText(b ? "禁言" : "发送");
                    }
                });

            }

            @Override
            public void onRoomMute(final boolean b) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        send.setEnabled(!b);
                        send.setText(b ? "禁言" : "发送");
                    }
                });
            }

            @Override
            public void onChatcensor(String type, String id) {
                // 处理敏感词
                try {
                    if ("msg".equalsIgnoreCase(type)) {
                        // This local msgList hides the field and is the list returned by the
                        // adapter's getmMsgList().
                        List<ChatMsg> msgList = adapter.getmMsgList();
                        ChatMsg preD = null;
                        for (ChatMsg d : msgList) {
                            // Only the first row with a matching id is removed. A row with a null
                            // id throws here, and the catch below logs it.
                            if (d.getId().equalsIgnoreCase(id)) {
                                preD = d;
                                break;
                            }
                        }
                        if (preD != null) {
                            msgList.remove(preD);
                        }
                        scrollBottom();
                    }
                    if ("user".equalsIgnoreCase(type)) {
                        List<ChatMsg> msgList = adapter.getmMsgList();
                        // Matches are collected first and removed after the loop, because removing
                        // from the list while iterating over it would throw
                        // ConcurrentModificationException.
                        List<ChatMsg> delete = new ArrayList<>();
                        for (ChatMsg d : msgList) {
                            // The id is parsed as a long. A non-numeric id throws before anything
                            // is removed, and the catch below logs it.
                            if (d.getSenderId() == Long.parseLong(id)) {
                                delete.add(d);
                            }
                        }
                        for (ChatMsg d : delete) {
                            msgList.remove(d);
                        }
                        scrollBottom();
                    }
                } catch (Exception e) {
                    // A failure is logged and ends the handler, and any refresh not yet posted is
                    // skipped.
                    XLog.e(e);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    private GSImplChatView mGSImplChatView;
    private UserInfo mUserInfo;

    /**
     * Stores the chosen user. Only when mGSImplChatView is set is that view handed to the Player.
     */
    public void setChatPerson(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        if (mGSImplChatView != null)
        	mPlayer.setGSChatView(mGSImplChatView);
    }
}
