package com.velmemex.education.app.luntan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.index.IndexFragment;
import com.velmemex.education.app.luntan.fragments.QAFragment;
import com.velmemex.education.app.luntan.vo.CommunityNav;
import com.velmemex.education.app.user.activity.MyMessageActivity;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.MViewPage;
import com.velmemex.education.view.MsgView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ForumFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ForumFragment extends BaseFragment implements View.OnClickListener {
    public static final String UPMESSAGE_COUNT_ACTION = "UPMESSAGE_COUNT_ACTION";
    private final String TAG = getClass().getSimpleName();
    private ViewPagerAdapter adapter;
    private Context context;
    private TabLayout tab_layout;
    private MViewPage viewPager;
    private Map<String, String> titleList = new HashMap<>();
    private List<CommunityNav> navList = new ArrayList<>();
    private UpMessageCountRecevier upMessageCountRecevier;
    private MsgView msgView;
    private int startTab;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ForumFragment.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new ForumFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ForumFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forum, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for inflating tab views and for reaching the broadcast manager in onDestroy.
        context = getActivity();


        tab_layout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.v_pager);

        // Pages come from adapter, which initTabLayout assigns only after getTypeList has returned
        // data; the handler asks every page to scroll back to its top.
        view.findViewById(R.id.iv_go_top).setOnClickListener((View v) -> {
            for (Fragment item : adapter.getmFragmentList()) {
                if (item instanceof BaseFragment) {
                    ((BaseFragment) item).goTop();
                } else if (item instanceof QAFragment) {
                    ((QAFragment) item).goTop();
                }
            }
        });

        upMessageCountRecevier = new UpMessageCountRecevier();
        IntentFilter intentFilter = new IntentFilter();
        // Matches only UPMESSAGE_COUNT_ACTION, the one action the receiver reacts to.
        intentFilter.addAction(UPMESSAGE_COUNT_ACTION);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(upMessageCountRecevier, intentFilter);
        msgView = view.findViewById(R.id.msg_view);
        view.findViewById(R.id.iv_msg_lingdang).setOnClickListener(this);

        getMsgCount();
        getNavName();
    }

    /**
     * i must lie within 0 to 3. The page shown and the fragment returned share the same index.
     * Before initTabLayout has run (the home entries open a new forum tab) the page is shown once
     * the tabs are built, and null is returned.
     */
    public Fragment toNav(int i) {
        if (adapter == null) {
            startTab = i;
            return null;
        }
        viewPager.setCurrentItem(i);
        return adapter.getItem(i);
    }

    private void getNavName() {

        API.request("getTypeList", null, new MCallback<String>() {
            @Override
            public void callback(String value) {
                try {
                    if (value != null) {
                        Gson gson = new Gson();
                        Type typeOfDst = new TypeToken<List<CommunityNav>>() {
                        }.getType();
                        JSONObject jsonObject = new JSONObject(value);
                        // Throws JSONException when "data" is missing or not an array. It is
                        // caught below and logged, and no tabs are built.
                        String data = jsonObject.getJSONArray("data").toString();

                        // This local list shadows the field, so the field is reached through
                        // ForumFragment.this.
                        List<CommunityNav> navList = gson.fromJson(data, typeOfDst);
                        // Both collections are emptied before refilling, so a repeated response
                        // replaces the old entries. An empty or null list leaves them empty, and
                        // the tabs are still built.
                        ForumFragment.this.navList.clear();
                        titleList.clear();
                        if (navList != null && navList.size() > 0) {
                            ForumFragment.this.navList.addAll(navList);
                            for (CommunityNav item : navList) {
                                // Keyed by name, so a repeated name keeps the value of its last
                                // entry.
                                titleList.put(item.getName(), item.getValue());
                            }
                        }

                        // The tabs come from the fixed titles in initTabLayout, not from the
                        // response. The response only decides when they are built.
                        initTabLayout();
                    }
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });
    }

    private void initTabLayout() {
        // Title i labels page i. The order here must match the addFragment calls below, because
        // the loop that follows reads tabList.get(i) for tab i.
        List<String> tabList = new ArrayList<String>() {{
            add("关注");
            add("推荐");
            add("职场秘籍");
            add("日常分享");
        }};
        // Each call builds a new adapter on the activity's fragment manager and replaces the
        // previous one.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), tabList);
        adapter.addFragment(GZFragment.newInstance("1", "关注"));
        adapter.addFragment(RecommendFragment.newInstance("1", "推荐"));
        adapter.addFragment(SameFragment.newInstance("2", "职场秘籍"));
        adapter.addFragment(SameFragment.newInstance("3", "日常分享"));
        viewPager.setAdapter(adapter);
        // Creates one tab per page, so getTabCount equals the four pages added above.
        tab_layout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(startTab);

        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            if (tab != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_tab, null);
                TextView tv = view.findViewById(R.id.tab_item_textview);
                tv.setText(tabList.get(i));
                tv.setTextColor(getResources().getColor(R.color.black));
                tab.setCustomView(view);
            }
        }

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step when the tab is chosen by tapping.
                viewPager.setCurrentItem(tab.getPosition());

                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView tv = (TextView) view;
                    // The selected tab shows 18 and unselected tabs show 14. The colour stays
                    // black in both states.
                    tv.setTextSize(18);
                    tv.setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(14);
                    tv.setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab, null);
        TextView tv = view.findViewById(R.id.tab_item_textview);
        tv.setText(titleList.get(position));
        tv.setTextColor(getResources().getColor(R.color.black));
        return view;
    }

    private void getMsgCount() {
        IndexFragment.getUnreadMsg(msgView); // the same unread count as the home bell
    }

    @Override
    public void onClick(View view) {
        // Only the message bell is handled; clicks on other views are ignored.
        if (view.getId() == R.id.iv_msg_lingdang) {
            Intent intent = new Intent(context, MyMessageActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Uses the application context, so this is the same app-wide LocalBroadcastManager
        // instance.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(upMessageCountRecevier);
        super.onDestroy();
    }

    private class UpMessageCountRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored.
            if (intent.getAction().equals(UPMESSAGE_COUNT_ACTION)) {
                getMsgCount();
            }
        }

    }
}
