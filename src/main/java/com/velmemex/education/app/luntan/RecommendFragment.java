/*
 * Shows a recommendation page with two lists, activities and topics, both filled from one
 * getChoiceList request. onViewCreated builds both adapters over the fragment's lists, loads page
 * 1, and reloads page 1 on pull-to-refresh. getTopics unwraps the reply, fills the activity list
 * only while it is empty, and then either replaces or appends topics depending on the page,
 * keeping only entries that report isTopic.
 */
package com.velmemex.education.app.luntan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.talsalin.education.R;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.Topic;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.TopicApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.view.TopicView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment {

    private SwipeRefreshLayout mRefreshLayout;
    private CommonAdapter<Topic> mTopicAdapter;
    private CommonAdapter<RecommendActivity> mActivityAdapter;


    private List<Topic> mTopics = new ArrayList<>();
    private List<RecommendActivity> mActivities = new ArrayList<>();


    /**
     * Both arguments are ignored and a plain new fragment is returned.
     */
    public static BaseFragment newInstance(String s, String s2) {
        return new RecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recomment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        //recommend activity
        RecyclerView rvRecommendActivity = (RecyclerView) view.findViewById(R.id.rv_recommend_activity);
        // Each activity row shows its name and picture; a tap only shows the activity id in a
        // toast.
        mActivityAdapter = new CommonAdapter<RecommendActivity>(getContext(), R.layout.item_jx_jxaction_layout, mActivities) {
            @Override
            protected void convert(ViewHolder holder, RecommendActivity recommendActivity, int position) {
                TextView activeName = (TextView) holder.getView(R.id.tv_act_name);
                activeName.setText(recommendActivity.activeName);
                ImageView ivPics = (ImageView) holder.getView(R.id.iv_active_pics);
                ImageLoader.with(RecommendFragment.this.getContext()).load(recommendActivity.activePics).into(ivPics);
                holder.itemView.setOnClickListener(v -> Toast.makeText(mContext, "" + recommendActivity.activeId, Toast.LENGTH_SHORT).show());
            }
        };
        rvRecommendActivity.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRecommendActivity.setAdapter(mActivityAdapter);

        //recommend topic
        RecyclerView rvRecommendTopic = (RecyclerView) view.findViewById(R.id.rv_recommend_topic);
        rvRecommendTopic.setNestedScrollingEnabled(false);
        mTopicAdapter = new CommonAdapter<Topic>(getContext(), R.layout.item_jx_special_subject, mTopics) {
            @Override
            protected void convert(ViewHolder holder, final Topic item, int position) {
                TopicView topicView = (TopicView) holder.getView(R.id.topic_view);
                topicView.bindTopic(item);
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRecommendTopic.setLayoutManager(layoutManager);
        rvRecommendTopic.setAdapter(mTopicAdapter);


        // Loads page 1 at once; a refresh always asks for page 1 again, which clears the topic
        // list first.
        getTopics(1);
        mRefreshLayout.setOnRefreshListener(() -> getTopics(1));
    }

    /**
     * Requests the given page with 20 items for the cached user's id, passing "2" as is.
     */
    private void getTopics(int currentPage) {
        TopicApi.TOPIC_API.getChoiceList(Cache.user.getUserId(), "2", String.valueOf(currentPage), "20")
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The spinner starts at subscription and is turned off in onComplete, or in
                        // onError_ when the request fails.
                        mRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext_(XResponse response) {
                        if (response.isSuccess() && response.getData() != null && !response.getData().isJsonNull()) {
                            // The payload is nested: the response data is replaced by its inner
                            // data object, which is expected to hold actlist and choicelist.
                            response.setData(response.getData().get("data").getAsJsonObject());
                            // Activities are parsed only while the list is empty, so refreshes and
                            // later pages keep the first set.
                            if (mActivities.size() == 0) {
                                JsonArray activities = response.getData().get("actlist").getAsJsonArray();
                                mActivities.clear();
                                for (JsonElement o : activities) {
                                    RecommendActivity activity = RetrofitManager.getGson().fromJson(o, RecommendActivity.class);
                                    mActivities.add(activity);
                                }
                                mActivityAdapter.notifyDataSetChanged();
                            }
                            JsonArray topics = response.getData().get("choicelist").getAsJsonArray();
                            // Page 1 replaces the topics, and any other page appends to them.
                            if (currentPage == 1) {
                                mTopics.clear();
                            }
                            for (JsonElement o : topics) {
                                Topic topic = RetrofitManager.getGson().fromJson(o, Topic.class);
                                // Null entries and topics whose isTopic is false are skipped.
                                if (topic != null && topic.isTopic()) {
                                    mTopics.add(topic);
                                }
                            }
                            mTopicAdapter.notifyDataSetChanged();
                        } else {
                            // An unsuccessful or empty reply shows the response's text as a toast.
                            MToast.t(response.toString());
                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        super.onFail(errorMessage);
                        MToast.t(errorMessage);
                    }

                    @Override
                    public void onError_(Throwable e) {
                        super.onError_(e);
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Gson fills these fields from each actlist element by matching field names.
     */
    class RecommendActivity {
        String activeId;
        String activeName;
        String activePics;
    }
}
