package com.velmemex.education.app.luntan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talsalin.education.R;

/**
 * Q&A screen for one problem, opened with an int extra named "problem_id".
 */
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
        // -1 is passed when the "problem_id" extra is absent.
        requestData(getIntent().getIntExtra("problem_id", -1));
    }

    private void initViews() {
        headTv = (TextView) findViewById(R.id.header_title);
        rv_qa = (RecyclerView) findViewById(R.id.rv_qa);
    }

    private void initValues() {
        headTv.setText("问答");

        layoutManager = new LinearLayoutManager(QuestionActivity.this);
    }

    private void requestData(int problem_id) {

    }
}
