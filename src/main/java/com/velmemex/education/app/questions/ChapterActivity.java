/*
 * Shows a list of question-bank courses above a list of chapters for the selected course, each
 * chapter row showing answered and total counts with a progress bar. On create it reads title, id
 * and majorId from the launching intent into a shared CourseIdVo, then requests "tikuManage" to
 * fill the course list and "questionManage" to fill the chapter list. Tapping a course selects it,
 * switches courseId and reloads the chapters. Redo clears a chapter's answers on the server, then
 * reloads and opens that chapter, and returning from the question screen reloads as well. Both
 * adapters are backed by lists that the callbacks clear, refill and then notify.
 */
package com.velmemex.education.app.questions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.questions.modle.Chapter;
import com.velmemex.education.app.questions.modle.Major;
import com.velmemex.education.app.questions.modle.TiKu;
import com.velmemex.education.app.questions.modle.TikuCourse;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.NoDoubleClickListener;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.view.roundcornerprogressbar.RoundCornerProgressBar;
import com.velmemex.education.vo.ChapterIdVo;
import com.velmemex.education.vo.CourseIdVo;
import com.velmemex.education.vo.UserIdVo;
import com.velmemex.education.vo.response.ResponseT;

import java.util.ArrayList;
import java.util.List;

public class ChapterActivity extends BackBaseNativeActivity {
    private static final String TAG = "ChapterActivity";

    private RecyclerView listV;
    List<Chapter> datas = new ArrayList<>();
    List<TikuCourse> course = new ArrayList<>();
    CommonAdapter adapter;
    CommonAdapter nameAdapter;
    private SwipeRefreshLayout refreshLayout;
    private String courseId;
    private String majorId;
    private RecyclerView rv_courseName;
    private String courseName;
    /**
     * Flattened index of the course whose name equals the intent title; it stays 0 when no name
     * matches.
     */
    private int smoothScrollPosition=0;
    /**
     * Course shown as selected; null until getCourseName finds the intent's courseId or the user
     * taps a course.
     */
    TikuCourse currentCourse;

    ChapterIdVo chapterIdVo = new ChapterIdVo();
    UserIdVo userIdVo = new UserIdVo();
    /**
     * Request body shared by both requests; initData rewrites its courseId before each chapter
     * load, so a newly tapped course is the one fetched.
     */
    CourseIdVo vo = new CourseIdVo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: currentpage is ChapterActivity");
        setContentView(R.layout.activity_chapter);
        refreshLayout = ((SwipeRefreshLayout) getView(R.id.srl_refresh));
        listV = (RecyclerView) getView(R.id.list);
        rv_courseName = (RecyclerView) getView(R.id.rv_courseName);
        rv_courseName.setHasFixedSize(true);
        listV.setHasFixedSize(true);
        rv_courseName.setLayoutManager(new LinearLayoutManager(this));
        listV.setLayoutManager(new LinearLayoutManager(this));
        nameAdapter = new CommonAdapter<TikuCourse>(this, R.layout.item_course_name_layout, course) {

            @Override
            protected void convert(ViewHolder holder, final TikuCourse item, int position) {
                TextView viewById = (TextView) holder.getConvertView().findViewById(R.id.tv_courseName);
                viewById.setText(item.courseName);
                viewById.setSelected(item.selected);
                holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Clears the old selection before marking the new one, so only one row is
                        // highlighted; the notify call below redraws every row.
                        if (currentCourse!=null)currentCourse.selected=false;
                        currentCourse=item;
                        currentCourse.selected=true;
                        courseId= currentCourse.courseId;
                        setHeaderTitle(currentCourse.courseName);
                        initData();
                        nameAdapter.notifyDataSetChanged();

                    }
                });
            }
        };
        rv_courseName.setAdapter(nameAdapter);

        adapter = new CommonAdapter<Chapter>(this, R.layout.item_chapter_layout, datas) {

            @Override
            protected void convert(ViewHolder holder, final Chapter item, int position) {
                TextView tv_title = (TextView) holder.getConvertView().findViewById(R.id.tv_title);
                TextView tv_current = (TextView) holder.getConvertView().findViewById(R.id.tv_current);
                TextView tv_total = (TextView) holder.getConvertView().findViewById(R.id.tv_total);
                View bt_redo = holder.itemView.findViewById(R.id.bt_redo);
                View bt_todo = holder.itemView.findViewById(R.id.bt_todo);
                RoundCornerProgressBar progressBar = (RoundCornerProgressBar) holder.getConvertView().findViewById(R.id.rp_ti);
                tv_title.setText(item.chapterName);
                tv_current.setText("" + item.tcount);
                tv_total.setText("/" + item.pcount);
                // Float division gives a percentage, e.g. tcount 3 and pcount 12 give 3/12*100 =
                // 25; with pcount 0 the result is infinity or NaN rather than an exception.
                progressBar.setProgress(item.tcount*1.0f/item.pcount*100);
                bt_redo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resets the local count first, so startQuestion in the redo callback
                        // passes tcount 0 even before the reload returns.
                        item.tcount=0;
                        redo(item.chapterId,item);
                    }
                });
                bt_todo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startQuestion(item);
                    }
                });
            }
        };
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                initData();
            }
        });
        listV.setAdapter(adapter);

        Intent intent = getIntent();
        // Without extras, courseName, courseId and majorId stay null and the requests are sent
        // with those values.
        if (intent != null && intent.getExtras() != null) {
            courseName = (String) intent.getExtras().getString("title");
            setHeaderTitle(courseName);
            courseId = (String) intent.getExtras().getString("id");
            majorId = (String) intent.getExtras().getString("majorId");
        }
        vo.setCourseId(courseId);
        vo.setMajorId(majorId);
        vo.setUserId(API.getUserId());
        getCourseName();
        initData();
    }

    private void startQuestion(Chapter item) {
        Intent intent = new Intent(ChapterActivity.this, CheckQuestionActivity.class);
        // Prefers the selected course's id and name, and falls back to the intent values when no
        // course has been selected.
        intent.putExtra("courseId", currentCourse!=null?currentCourse.courseId:courseId);
        intent.putExtra("chapterId", item.chapterId);
        intent.putExtra("current", item.p);
        intent.putExtra("tcount", item.tcount);
        intent.putExtra("pcount", item.pcount);
        intent.putExtra("name", item.chapterName);
        intent.putExtra("title", (currentCourse!=null?currentCourse.courseName:courseName)+item.chapterName);
        intent.putExtra("questionType", 1);//1章节练习
        // Request code 100; onActivityResult reloads chapters without checking the code or result.
        startActivityForResult(intent, 100);
    }

    private void redo(String chapterId, final Chapter chapter) {
        chapterIdVo.setUserId(API.getUserId());
        chapterIdVo.setChapterId(chapterId);
        // The callback ignores the response content and always reloads the chapters and opens the
        // chapter.
        API.request("cleanUserAnswer", chapterIdVo, new MCallback<String>() {
            @Override
            public void callback(String result) {
                initData();
                startQuestion(chapter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return so the tcount and pcount progress reflects answers given in the
        // question screen.
        initData();
    }

    private void getCourseName() {
        userIdVo.setUserId(API.getUserId());
        API.request("tikuManage", vo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (s != null) {
                    ResponseT<TiKu<Major<TikuCourse>>> responseT = new Gson().fromJson(s, new TypeToken<ResponseT<TiKu<Major<TikuCourse>>>>() {
                    }.getType());
                    // The response holds majors, each with its own courses; the loops flatten them
                    // into one course list.
                    if (responseT.data != null && responseT.data.tiku.size() > 0) {
                        course.clear();
                        int index=0;
                        for (Major<TikuCourse> data : responseT.data.tiku) {
                            for (TikuCourse item : data.courses) {
                                // Copies the parent major's fields onto each course so each course
                                // entry carries its major.
                                item.setClazzNuid(data.clazzNuid);
                                item.setMajor(data.major);
                                item.setMajorid(data.majorid);
                                // Case-insensitive match with the intent's courseId picks the
                                // initially selected course.
                                if (item.getCourseId().equalsIgnoreCase(courseId)){
                                    item.selected=true;
                                    currentCourse=item;
                                }
                                Log.d(TAG, "tiku course name is "+item.courseName+" and index now is "+index);
                                // Index counts across all majors, e.g. with 3 courses in the first
                                // major, the second course of the second major gets index 4.
                                if (courseName.equals(item.courseName)) smoothScrollPosition=index;
                                course.add(item);
                                index+=1;
                            }
                        }
                    }
                }
                Log.d(TAG, "CourseName is :"+courseName+" ,smoothPosition is: "+smoothScrollPosition);
                nameAdapter.notifyDataSetChanged();
                // Posting defers the scroll until the list has laid out the new items; the target
                // is five rows past the match, e.g. a match at 2 scrolls toward row 7.
                rv_courseName.post(new Runnable() {
                    @Override
                    public void run() {
                        rv_courseName.smoothScrollToPosition(smoothScrollPosition+5);
                    }
                });
            }
        });
    }


    private void initData() {
        vo.setCourseId(courseId);
        // The dialog shown here is dismissed in the callback together with the swipe spinner.
        Loading.getInstance().onStar(this);
        API.request("questionManage", vo, new MCallback<String>() {

            @Override
            public void callback(String s) {
                // Both indicators are cleared before the null check, so they close even when no
                // response body arrives.
                refreshLayout.setRefreshing(false);
                Loading.getInstance().dismiss(ChapterActivity.this);
                if (s != null) {
                    ResponseT<TikuCourse<Chapter>> responseT = new Gson().fromJson(s, new TypeToken<ResponseT<TikuCourse<Chapter>>>() {
                    }.getType());
                    // Clearing before adding keeps repeated loads from duplicating rows; when data
                    // is null or qmodel is empty the list ends up empty.
                    datas.clear();
                    if (responseT.data != null && responseT.data.qmodel.size() > 0) {
                        datas.addAll(responseT.data.getQmodel());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }
}
