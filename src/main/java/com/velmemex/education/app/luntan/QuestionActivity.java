/*
 * Shows one question and its answers in a single list, loaded once when the screen opens. The
 * problem_id extra goes into a problemDetails request for page 1 with up to 30 answers. The
 * callback parses data.problem into the first row and data.record into the rows after it. One
 * adapter renders both kinds on the same row layout, choosing by each row's class.
 */
package com.velmemex.education.app.luntan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.fragments.QaVo;
import com.velmemex.education.app.luntan.model.AnswerBean;
import com.velmemex.education.app.luntan.model.QABean;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    private TextView headTv;
    private RecyclerView rv_qa;

    private LinearLayoutManager layoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        initViews();
        initValues();
        // A missing problem_id extra becomes -1 and is still sent, as the string "-1".
        requestData(getIntent().getIntExtra("problem_id", -1));
    }

    private void initViews() {
        headTv = (TextView) findViewById(R.id.header_title);
        rv_qa = (RecyclerView) findViewById(R.id.rv_qa);
    }

    private void initValues() {
        headTv.setText("问答");

        // The layout manager is created here but attached only in the callback, together with the
        // adapter.
        layoutManager = new LinearLayoutManager(QuestionActivity.this);
    }

    private void requestData(int problem_id) {
        QaVo vo = new QaVo();
        vo.setPage(1);
        // Only the first page of 30 answers is requested; nothing here loads more.
        vo.setPageSize(30);
        vo.setProblemId(String.valueOf(problem_id));
        vo.setUserId(API.getUserId());
        API.request("problemDetails", vo, new MCallback<String>() {
            @Override
            public void callback(String result) {
                // A null result leaves the list without an adapter, so only the header shows.
                if (result == null) return;
                try {
                    Gson gson = new Gson();
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    // The question is the first row, its answers follow.
                    List<Object> rows = new ArrayList<>();
                    rows.add(gson.fromJson(data.getJSONObject("problem").toString(), QABean.class));
                    // The type token makes Gson build AnswerBean objects for the list elements
                    // instead of maps.
                    rows.addAll(gson.<List<AnswerBean>>fromJson(data.getJSONArray("record").toString(), new TypeToken<List<AnswerBean>>() {
                    }.getType()));
                    rv_qa.setLayoutManager(layoutManager);
                    // The adapter is created per response; this screen sends one request, so it is
                    // set once.
                    rv_qa.setAdapter(new CommonAdapter<Object>(QuestionActivity.this, R.layout.item_question_answer, rows) {
                        @Override
                        protected void convert(ViewHolder holder, Object row, int position) {
                            TextView title = holder.getView(R.id.tv_realname);
                            TextView text = holder.getView(R.id.tv_comment_content);
                            // The question row shows its content and answer count, so
                            // getComments() of 4 gives "4个回答"; each answer row shows the nickname
                            // and its content.
                            if (row instanceof QABean) {
                                title.setText(((QABean) row).getContent());
                                text.setText(((QABean) row).getComments() + "个回答");
                            } else {
                                title.setText(((AnswerBean) row).getNickname());
                                text.setText(((AnswerBean) row).getContent());
                            }
                        }
                    });
                } catch (JSONException e) {
                    // JSON failures are logged and leave the list without an adapter.
                    XLog.e(e);
                }
            }
        });
    }
}
