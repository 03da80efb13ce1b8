/*
 * Builds course practice requests, sends them through CourseApi and turns the replies into
 * Practice objects for a ResponseListener. addPracticeAnswer flattens answered Practice items into
 * string maps and posts them with the user id and the time spent. getClassPracticeList fetches a
 * practice set. In a map step it parses each question's option list and pulls image links out of
 * its HTML title, then hands the list on. Both methods read the current user's id from Cache.user.
 */
package com.velmemex.education.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmemex.education.common.Cache;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.Practice;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.CourseApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.RegexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseRequest {
    public static void addPracticeAnswer(String exercises_id, long do_time, List<Practice> practices, ResponseListener<String> listener) {
        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
        Map<String, String> answer;
        // Each practice yields at most one map, and items with neither a written answer nor any
        // selected option are skipped and never sent.
        for (Practice practice : practices) {
            answer = new HashMap<>();
            if (practice.getAnswer() == null) {
                if (practice.getSelectedOptions() != null && practice.getSelectedOptions().size() != 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String opt : practice.getSelectedOptions()) {
                        // Only the first character of each selected option is kept; with options
                        // built by getClassPracticeList as name followed by value, selecting
                        // "AParis" and "CRome" sends "A,C". Each option must be non-empty, or
                        // append with the range 0 to 1 throws.
                        stringBuilder.append(opt, 0, 1).append(",");
                    }
                    // Removes the trailing comma; the non-empty check above guarantees there is
                    // one to remove.
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    answer.put("answer", stringBuilder.toString());
                    // Choice answers report correctness as "1" or "0" from isRight.
                    answer.put("whether", practice.isRight() ? "1" : "0");
                } else {
                    continue;
                }
            } else {
                answer.put("answer", practice.getAnswer());
                // A written answer is sent as-is, with whether set to "9" in place of a
                // right/wrong flag.
                answer.put("whether", "9");
            }
            answer.put("question_id", String.valueOf(practice.getQuestionId()));
            arrayList.add(answer);
        }
        Practice.Answers answers = new Practice.Answers();
        answers.userId = String.valueOf(Cache.user.getUserId());
        answers.do_time = do_time;
        answers.exercises_id = exercises_id;
        answers.array = arrayList;
        CourseApi.COURSE_API.addPracticeAnswer(answers)
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>(listener) {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        // Both outcomes pass only the reply's msg string to the listener.
                        if (xResponse.isSuccess()) {
                            listener.onSuccess(xResponse.getMsg());
                        } else {
                            listener.onFail(xResponse.getMsg());
                        }
                    }
                });
    }

    public static void getPracticeReport(String exercisesId, ResponseListener<Map<Integer, List<Practice>>> listener) {
    }

    public static void getClassPracticeList(String exercises_id, boolean isClassBefore, ResponseListener<List<Practice>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Cache.user.getUserId());
        params.put("exercises_id", exercises_id);
        params.put("type", isClassBefore ? "1" : "0"); // type为0代表课后练习,1为课前练习

        CourseApi.COURSE_API.getPracticeList(params)
                .compose(RxUtil.io2main())
                .map(response -> {
                    // Throws XException when the reply has no data object, which ends the stream
                    // as an error so that onNext_ is not called.
                    response.verifyData();
                    JsonArray array = response.getData().getAsJsonArray("list");

                    List<Practice> practices = new ArrayList<>();
                    for (JsonElement elem : array) {
                        Practice practice = RetrofitManager.getGson().fromJson(elem, Practice.class);
                        // The content field holds a JSON array encoded as a string, so it is
                        // parsed a second time below.
                        final String options = elem.getAsJsonObject().get("content").getAsString();
                        if (options != null) {
                            final JsonElement jsonElement = new JsonParser().parse(options);
                            // A content that parses to JSON null drops the whole question, because
                            // continue also skips the add at the end of the loop.
                            if (jsonElement.isJsonNull()) continue;
                            List<String> opts = new ArrayList<>();
                            for (JsonElement opt : jsonElement.getAsJsonArray()) {
                                final JsonObject jsonObject = opt.getAsJsonObject();
                                // Name and value are joined with no separator, e.g.
                                // {"name":"B","value":"12"} becomes "B12".
                                opts.add(jsonObject.get("name").getAsString() + jsonObject.get("value").getAsString());
                            }
                            practice.setOptions(opts);
                        }
                        String title = practice.getTitle();
                        // The pattern captures the src value of each img tag, and matches only
                        // when no '/' appears between "img" and src=; e.g. <img src="a.png"> gives
                        // a.png.
                        practice.setImgs(RegexUtil.findAll("img[^/]*src=\"([^\"]+)", title));
                        // Whole img tags are then removed, so Q<img src="a.png">? becomes Q?; the
                        // title must be non-null at this point.
                        practice.setTitle(title.replaceAll("<img[^>]+>", ""));

                        practices.add(practice);
                    }
                    return practices;
                })
                .subscribe(new SimpleObserver<List<Practice>>(listener) {
                    @Override
                    public void onNext_(List<Practice> practices) {
                        listener.onSuccess(practices);
                    }
                });
    }
}
