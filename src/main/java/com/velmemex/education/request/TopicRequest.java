/*
 * Fetches forum topics and a topic's detail with its comments, and sends likes. Replies are
 * decoded into Topic and Comment models with RetrofitManager's Gson. Each call delivers through
 * SimpleObserver.onNext_ to a ResponseListener. The list and detail calls read nested keys from
 * data without checking isSuccess. like hands the raw reply over, so its callers check the code
 * themselves.
 */
package com.velmemex.education.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velmemex.education.app.luntan.vo.RequestTopicVo;
import com.velmemex.education.common.Cache;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.Comment;
import com.velmemex.education.model.Topic;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.AllApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicRequest {

    /**
     * Created once when the class loads and shared by the list and detail calls; like goes through
     * AllApi.ALL_API instead.
     */
    static private AllApi allApi = RetrofitManager.create(AllApi.class);

    public static void getTopicList(RequestTopicVo requestTopicVo, ResponseListener<List<Topic>> listener) {
        allApi.getTopicList(requestTopicVo)
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>(listener) {
                    @Override
                    public void onNext_(XResponse jsonObjectXResponse) {
                        // The topics sit two levels down: the reply's data object holds another
                        // data object, and its topiclist array is what gets read.
                        JsonArray jsonArray = jsonObjectXResponse.getData().getAsJsonObject("data").getAsJsonArray("topiclist");
                        ArrayList<Topic> topics = new ArrayList<>(11);
                        for (JsonElement jsonElement : jsonArray) {
                            topics.add(RetrofitManager.getGson().fromJson(jsonElement, Topic.class));
                        }
                        listener.onSuccess(topics);
                    }
                });
    }

    public static void getTopicDetail(String userId, String topicId, ResponseListener<Topic> listener) {
        // Double-brace initialisation makes an anonymous HashMap subclass that captures userId and
        // topicId.
        HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("userId", userId);
                put("topicId", topicId);
            }
        };
        allApi.getTopicDetail(params)
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>(listener) {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        System.out.println(xResponse);
                        // topicInfo becomes the Topic, and the separate commentList array is
                        // decoded and attached through setCommentContent before the listener sees
                        // it.
                        Topic topic = RetrofitManager.getGson().fromJson(xResponse.getData().getAsJsonObject("topicInfo"), Topic.class);
                        List<Comment> commentList = new ArrayList<>();
                        for (JsonElement element : xResponse.getData().getAsJsonArray("commentList")) {
                            commentList.add(RetrofitManager.getGson().fromJson(element, Comment.class));
                        }
                        topic.setCommentContent(commentList);
                        listener.onSuccess(topic);
                    }
                });
    }

    public static void share() {

    }

    public static void like(String topicId, boolean isLike, ResponseListener<XResponse> listener) {
        // isLike true sends "1" and false sends "0"; the user id comes from Cache.user.
        AllApi.ALL_API.topicLike(Cache.user.getUserId(), topicId, isLike ? "1" : "0")
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>(listener) {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        listener.onSuccess(xResponse);
                    }
                });
    }
}
