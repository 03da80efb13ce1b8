/*
 * Builds the message tab list from two sources into one shared list. getDatas clears the list and
 * puts the head teacher from Cache.user first. registerIM then appends one entry per stored IM
 * conversation, skipping the head-teacher conversation, and installs a push listener that deletes
 * messages of two subtypes. Both run from onViewCreated after the adapter exists. getDatas must
 * come first, because it clears the list. The push listener is removed in onDestroyView.
 * Pull-to-refresh only shows the spinner briefly and does not reload anything.
 */
package com.velmemex.education.app.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.google.gson.Gson;
import com.talsalin.education.R;
import com.velmemex.education.aliim.LoginUtil;
import com.velmemex.education.aliim.sample.ConversationSampleHelper;
import com.velmemex.education.app.message.vo.MContact;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.utils.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment {
    /**
     * 群系统消息
     */
    public static final String SYSTEM_TRIBE_CONVERSATION = "sysTribe";
    /**
     * 联系人系统消息
     */
    public static final String SYSTEM_FRIEND_REQ_CONVERSATION = "sysfrdreq";
    /**
     * 关联账号
     */
    public static final String RELATED_ACCOUNT = "relatedAccount";

    private Context context;
    /**
     * The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
     */
    private List<MContact> datas = new ArrayList<>();
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshView;
    private CommonAdapter<MContact> adapter;

    /**
     * The two strings are stored under "param1" and "param2", and onCreate reads them back into
     * the inherited mParam1 and mParam2.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity serves as the context for the layout manager and the adapter.
        context = getActivity();
        listView = ((RecyclerView) view.findViewById(R.id.list));
        swipeRefreshView = ((SwipeRefreshLayout) view.findViewById(R.id.swipe));
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter wraps datas directly instead of a copy; getDatas and registerIM mutate it in
        // place.
        adapter = new MessageAdapter<>(context, R.layout.item_index_conversation_layout, datas);

        listView.setAdapter(adapter);

        // The refresh does no data loading: it keeps the spinner on for 1200 ms on the main looper
        // and then hides it.
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshView.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshView.setRefreshing(false);
                    }
                }, 1200);
            }
        });
        // The order matters: getDatas clears the list and adds the head teacher at index 0, and
        // registerIM then appends the conversations after it.
        getDatas();
        registerIM();
    }

    @Override
    public void onDestroyView() {
        // pushListener is set only when mIMKit was non-null, and nulling it afterwards prevents a
        // second removal.
        if (pushListener != null && LoginUtil.mIMKit != null) {
            LoginUtil.mIMKit.getConversationService().removeP2PPushListener(pushListener);
            pushListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Source of the stored conversation list read in registerIM.
     */
    ConversationSampleHelper helper = new ConversationSampleHelper();
    private IYWP2PPushListener pushListener;

    /**
     * Does nothing when mIMKit is null: no listener is registered and no conversation rows are
     * added.
     */
    private void registerIM() {
        if (LoginUtil.mIMKit != null) {
            XLog.d("====");
            final IYWP2PPushListener l = new IYWP2PPushListener() {
                @Override
                public void onPushMessage(IYWContact contact, List<YWMessage> list) {
                    XLog.d("-----onPushMessage");
                    try {
                        if (null != list) {
                            for (YWMessage msg : list) {
                                XLog.d("onPushMessage==>" + msg.getContent());
                                int type = msg.getSubType();
                                //这两种子类型的消息从会话中删除
                                if (type == 66 || type == 17) {
                                    Gson gson = new Gson();
                                    // The message's conversation is looked up by id. If none is
                                    // found, the delete is skipped, but the message is still
                                    // logged.
                                    YWConversation conversation = LoginUtil.mIMKit.getConversationService().getConversationByConversationId(msg.getConversationId());
                                    if (conversation != null) {
                                        conversation.getMessageLoader().deleteMessage(msg);
                                    }
                                }

                                XLog.d("onPushMessage type==>" + msg.getCustomMsgSubType());
                            }
                        }
                    } catch (Exception e) {
                        XLog.e(e);
                    }

                }
            };
            IYWConversationService conversationService = LoginUtil.mIMKit.getConversationService();
            // registerIM runs on every onViewCreated; removing the earlier listener keeps only one
            // registered at a time.
            if (pushListener != null) {
                conversationService.removeP2PPushListener(pushListener);
            }
            conversationService.addP2PPushListener(l);
            pushListener = l;

            // Entries are appended without clearing, relying on getDatas having just reset the
            // list.
            List<YWConversation> conversations = helper.getAllConversations();
            if (null != conversations) {
                for (YWConversation c : conversations) {
                    String conversationId = c.getConversationId();
                    // A conversation whose id contains the head teacher's id is skipped, because
                    // that contact already heads the list. When Cache.user is null, nothing is
                    // filtered.
                    if (Cache.user != null && conversationId.contains(Cache.user.getHeadMasterTaobaoId())) {
                        //过滤班主任会话
                        continue;
                    }
                    MContact mContact = new MContact();
                    mContact.desc = c.getLatestContent();

                    // Each body is treated as a peer-to-peer body; a conversation whose contact is
                    // null adds no row.
                    YWP2PConversationBody body = (YWP2PConversationBody) c.getConversationBody();
                    IYWContact contact = body.getContact();
                    if (contact != null) {
                        // The app key becomes the row's key, and the adapter passes it to openIM
                        // together with the user id.
                        String nick = contact.getAppKey();
                        mContact.setKefuId(contact.getUserId());
                        mContact.setName(contact.getShowName());
                        mContact.setKey(nick);
                        mContact.setIcon(contact.getAvatarPath());
                        mContact.setUnRead(c.getUnreadCount());
                        datas.add(mContact);
                    }

                }
                // The adapter is notified once after the loop, and only when the conversation list
                // is non-null.
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * @param conversation
     * @return 系统会话的头像
     */
    public int getConversationDefaultHead(YWConversation conversation) {
        // Custom conversations pick a head by identity: "sysTribe" gets the tribe head, and
        // "sysfrdreq" or any other identity gets the person head. Tribe conversations get the
        // tribe head. Every other type returns 0, meaning no resource.
        if (conversation.getConversationType() == YWConversationType.Custom) {
            String conversationId = ((YWCustomConversationBody) conversation.getConversationBody()).getIdentity();
            if (conversationId.equals(SYSTEM_TRIBE_CONVERSATION)) {
                return R.drawable.aliwx_tribe_head_default;
            } else if (conversationId.equals(SYSTEM_FRIEND_REQ_CONVERSATION)) {
                return R.drawable.aliwx_head_default;
            } else {
                return R.drawable.aliwx_head_default;
            }

        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            return R.drawable.aliwx_tribe_head_default;
        } else {
            return 0;
        }
    }

    /**
     * @param conversation
     * @return 系统会话的名称
     */
    public String getConversationName(YWConversation conversation) {
        String conversationName = null;
        // Only custom bodies with one of the two system identities get a name; every other case
        // returns null, which callers must handle.
        if (conversation.getConversationBody() instanceof YWCustomConversationBody) {
            YWCustomConversationBody body = (YWCustomConversationBody) conversation.getConversationBody();
            if (body.getIdentity().equals(SYSTEM_TRIBE_CONVERSATION)) {
                conversationName = "群系统消息";
            } else if (body.getIdentity().equals(SYSTEM_FRIEND_REQ_CONVERSATION)) {
                conversationName = "联系人系统消息";
            }

        }
        return conversationName;
    }

    /**
     * 加载班主任
     */
    private void getDatas() {
        // Clearing first keeps repeated calls from duplicating rows. When Cache.user is null, the
        // list is left empty.
        datas.clear();
        if (Cache.user != null) {
            MContact mContact1 = new MContact();
            // The description is a fixed label, and the key is never set, so this row keeps
            // MContact's default key when openIM is called.
            mContact1.desc = "班主任";
            mContact1.setName(Cache.user.getHeadMasterName());
            mContact1.setPhone(Cache.user.getHeadMasterPhone());
            mContact1.setKefuId(Cache.user.getHeadMasterTaobaoId());
            mContact1.setIcon(Cache.user.getHeadMasterPhoto());
            datas.add(0, mContact1);
            // This needs the adapter to exist, which onViewCreated guarantees by creating it
            // before calling getDatas.
            adapter.notifyDataSetChanged();
        }
    }
}
