/*
 * Runs the question-and-answer panel of a live class. Typed questions go to the Player with a
 * fresh random id. The list changes only when the Player's onQa callback reports a question: it
 * updates or adds a row keyed by question id, appends an extra row for a differing answer time, or
 * drops every row of a revoked question. onViewCreated gets the Player, wires sending and the
 * keyboard-tracking layout listener, then registers the Q&A listener. onDestroyView removes the
 * layout listener.
 */
package com.velmemex.education.app.course.fragment;

import android.annotation.SuppressLint;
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

import com.gensee.entity.QAMsg;
import com.gensee.player.OnQaListener;
import com.gensee.player.Player;
import com.gensee.view.GSImplQaView;
import com.talsalin.education.R;
import com.velmemex.education.app.course.LivePlayerActivity;
import com.velmemex.education.app.course.adapter.QaAdapter;
import com.velmemex.education.common.Cache;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 直播问答
 */
@SuppressLint("ValidFragment")
public class LiveQaFragment extends Fragment {
	private QaAdapter adapter;
	private List<QAMsg> msgList = new ArrayList<>();
	private EditText editText;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipe;
	private View ll_input;
	private Button send;
	private GSImplQaView mGSQaView;
	private Player mPlayer;

	private View mView;
	/**
	 * Held so onDestroyView can remove the same listener instance from the decor view.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public LiveQaFragment(Player mPlayer) {
		this.mPlayer = mPlayer;
	}

	/** Used when the framework recreates the fragment; the Player then comes from its activity. */
	public LiveQaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_chat, null);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mPlayer == null) {
			// This is needed when the no-argument constructor was used. The host must then be a
			// LivePlayerActivity, or the cast throws ClassCastException.
			mPlayer = ((LivePlayerActivity) getActivity()).getPlayer();
		}
		editText = (EditText) view.findViewById(R.id.input_text);
		send = (Button) view.findViewById(R.id.send_mess);
		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
		ll_input = view.findViewById(R.id.ll_input);
		ll_input.setVisibility(View.VISIBLE);
		recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		adapter = new QaAdapter(msgList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setPadding(0, 0, 0, PixelUtil.dp2px(58.0F));

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 发送提问内容
				String s = editText.getText().toString();
				// Empty text, or no logged-in user, shows the failure toast without calling the
				// Player. If question() throws, the same toast appears and the text is kept.
				if (!"".equals(s) && Cache.user != null) {
					try {
						String id = UUID.randomUUID().toString();
						mPlayer.question(id, s);
						// The box is cleared only after question() returns without throwing.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								editText.setText("");
							}
						});
					} catch (Exception e) {
						MToast.t("发送失败");
					}

				} else {
					MToast.t("发送失败");
				}
			}
		});

		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Q&A has no older history to pull, so the spinner stops at once.
				swipe.setRefreshing(false);
			}
		});

		resetSendMsgRl();
		initMsg();
	}

	@Override
	public void onDestroyView() {
		// Removes the listener added in resetSendMsgRl, so it stops moving ll_input once the view
		// is gone.
		getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		super.onDestroyView();
	}

	/**
	 * 设置聊天 EditText 位置 估计为软键盘高度
	 */
	private void resetSendMsgRl() {
		// Same keyboard tracking as the chat screen. The input row's bottom margin becomes screen
		// height minus the visible frame's bottom, for example 1920 - 1100 = 820 px with the
		// keyboard open and 0 once it closes.
		final View decorView = getActivity().getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);
				int screenHeight = PixelUtil.getScreenHeight();
				int heightDifference = screenHeight - r.bottom;
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_input.getLayoutParams();
				if (layoutParams.bottomMargin != heightDifference) { // lays out again only when the keyboard height changed
					layoutParams.setMargins(0, 0, 0, heightDifference);
					ll_input.requestLayout();
				}
			}
		});
	}

	/**
	 * 更新新的问题
	 */
	private void initMsg() {
		mPlayer.setOnQaListener(new OnQaListener() {

			@Override
			public void onQa(final String questId, final String question, final String questOwner, final String answerId, final String answer, final String answerOwner, final int quesTime, final int ansTime, final long ownerId, final boolean isRevoke) {
				XLog.d("onQa==>" + questId + "==" + question + isRevoke+"=="+"answerTime=="+ansTime);
				// Every event carries the question and answer fields together. All list work is
				// moved to the main thread, which is the only place this list is changed.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
				QAMsg val = null;
				// Only the first row with this questId is found. Updates therefore go to that row,
				// and extra answer rows appended below are never edited in place; a revoke is the
				// only thing that removes them.
				for (QAMsg d : msgList) {
					if (d.getQuestId().equalsIgnoreCase(questId)) {
						val = d;
						break;
					}
				}
				if (!isRevoke) {
					// An existing row is reused and edited in place; otherwise a new row is built.
					QAMsg msg = val != null ? val : new QAMsg();
					msg.setQuestId(questId);
					msg.setQuestion(question);
					msg.setQuestOwnerName(questOwner);
					// An existing entry is overwritten when it has no answer time yet (≤ 0) or
					// when its answer time equals ansTime. Otherwise a second row with the same
					// questId is appended, so one question can show several answers. For example,
					// a stored answer time of 0 means overwrite, while a stored answer time of
					// 1200 against an ansTime of 1000 means append.
					boolean append = msg.getAnswerTimestamp() <= 0 || msg.getAnswerTimestamp() == ansTime;
					if (append) {
						msg.setAnswerId(answerId);
						msg.setAnswer(answer);
						msg.setAnswerOwner(answerOwner);
						msg.setQuestTimgstamp(quesTime);
						msg.setAnswerTimestamp(ansTime);
						msg.setQuestOwnerId(ownerId);
						msg.setCancel(isRevoke);
						// A new row is added here only when no row with this questId existed.
						if (val == null) {
							msgList.add(msg);
						}
					} else {
						QAMsg m = new QAMsg();
						m.setQuestId(questId);
						m.setQuestion(question);
						m.setQuestOwnerName(questOwner);
						m.setAnswerId(answerId);
						m.setAnswer(answer);
						m.setAnswerOwner(answerOwner);
						m.setQuestTimgstamp(quesTime);
						m.setAnswerTimestamp(ansTime);
						m.setQuestOwnerId(ownerId);
						m.setCancel(isRevoke);
						msgList.add(m);
					}
				} else {
					// A revoke removes every row with this questId, appended answer rows included.
					// The rows are collected first so the list is not changed while it is being
					// iterated.
					List<QAMsg> del = new ArrayList<>();
					for (QAMsg d : msgList) {
						if (d.getQuestId().equalsIgnoreCase(questId)) {
							del.add(d);
						}
					}
					for (QAMsg d : del) {
						msgList.remove(d);
					}
				}
				// The list is changed on the main thread, and the adapter refresh and the
				// scroll run there too.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						// The size check avoids index -1 on an empty list, which a revoke can
						// leave.
						if (msgList != null && msgList.size() > 0) {
							adapter.notifyItemInserted(msgList.size() - 1);
							recyclerView.scrollToPosition(msgList.size() - 1);
						}
					}
				});
					}
				});
			}

			@Override
			public void onQaMute(final boolean b) {
				// onQaMute and onRoomMute set the button the same way, so the later of the two
				// decides whether questions can be sent.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						send.setEnabled(!b);
						send.setText(b ? "禁言" : "发送");
					}
				});

			}

			@Override
			public void onRoomMute(final boolean b) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						send.setEnabled(!b);
						send.setText(b ? "禁言" : "发送");
					}
				});
			}
		});
	}

}
