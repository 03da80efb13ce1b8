/*
 * Shows a score passed in through the intent, restyles the shared header with a white back icon
 * and a white title on a cleared background, and closes the screen when the redo button is tapped.
 */
package com.velmemex.education.app.index;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;

public class TestResultActivity extends BackBaseNativeActivity implements View.OnClickListener{
    private final String TAG = getClass().getSimpleName();
    private ViewGroup headLayout;
    private ImageButton leftBtn;
    private TextView headTv;
    private View sepLine;
    private Button redoBtn;
    private TextView resultTv;
    private int score;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        // If the score extra is missing, the score defaults to 0, so the message then shows a
        // score of 0.
        score = getIntent().getIntExtra("score", 0);
        initViews();
    }

    public void initViews() {
        headLayout = (ViewGroup) getView(R.id.ll_content);
        leftBtn = (ImageButton) getView(R.id.leftBtn);
        headTv = (TextView) getView(R.id.header_title);
        redoBtn = (Button) getView(R.id.redo_btn);
        resultTv = (TextView) getView(R.id.result_tv);
        // The separator is searched for only inside the header layout, so headLayout must be
        // looked up first.
        sepLine = headLayout.findViewById(R.id.sep_line);
        Log.d(TAG, "initViews: "+sepLine);
        headLayout.setBackground(null);
        leftBtn.setImageResource(R.mipmap.back_white);
        headTv.setText("学力测评");
        headTv.setTextColor(Color.parseColor("#ffffff"));
        resultTv.setText("您的学力分为"+score+"分");
        // 0x00000000 has zero alpha, so the separator becomes fully transparent rather than black.
        sepLine.setBackgroundColor(0x00000000);
        redoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.redo_btn:
                // Redo just finishes this screen, which returns to whatever screen started it.
                finish();
                break;
            default:
                break;
        }
    }
}
