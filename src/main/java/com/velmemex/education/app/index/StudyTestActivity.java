/*
 * Runs a study-ability questionnaire of ten three-choice radio groups plus gender, name and degree
 * fields. On commit, caculateScore totals the answers and fills a TestVo. A positive score opens a
 * phone dialog, and the score and phone are then uploaded through HttpMethods. A reply reaching
 * onNext opens TestResultActivity with the score. onResume clears every answer, so returning from
 * the result screen starts a blank test.
 */
package com.velmemex.education.app.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.index.vo.TestVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.utils.DCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.retrofitservice.HttpMethods;
import com.velmemex.education.utils.retrofitservice.ResponseModel;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.vo.SendSmsVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StudyTestActivity extends BackBaseNativeActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private View      titleLayout;
    private ImageButton leftBtn;
    private TextView    headTv;
    private ViewGroup deepBg;
    private ViewGroup deepBg2;
    private ViewGroup deepBg3;
    private CardView  cardView;
    private CardView  basicCard;
    private CardView  abilityCard;
    private Button    commitBtn;
    /**
     * Answer groups in question order; caculateScore reads exactly the first ten.
     */
    private List<RadioGroup> radioGroups;
    private RadioGroup genderGroup;
    private EditText   nameEt;
    private EditText   degreeEt;
    /**
     * Running total, reset to zero at the start of each calculation.
     */
    private int sum;
    /**
     * Both intent and testVo are replaced on every commit click, and the upload callbacks read
     * these fields at the time they run.
     */
    private Intent intent;
    private TestVo testVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_test);

        initViews();
    }

    public void initViews() {
        titleLayout = getView(R.id.ll_content);
        leftBtn = (ImageButton) getView(R.id.leftBtn);
        headTv = (TextView) getView(R.id.header_title);
        deepBg = (ViewGroup) getView(R.id.deep_bg);
        cardView = (CardView) getView(R.id.intro_module);
        deepBg2 = (ViewGroup) getView(R.id.deep_bg2);
        basicCard = (CardView) getView(R.id.basic_info);
        deepBg3 = (ViewGroup) getView(R.id.deep_bg3);
        abilityCard = (CardView) getView(R.id.ability_cardview);
        commitBtn = (Button) getView(R.id.commit_btn);
        genderGroup = (RadioGroup) getView(R.id.gender_group);
        nameEt = (EditText) getView(R.id.name_et);
        degreeEt = (EditText) getView(R.id.degree_et);


        // Recolours the shared header: blue background, white title and a white back icon.
        titleLayout.setBackgroundColor(Color.parseColor("#608af4"));
        headTv.setText("学力测评");
        leftBtn.setImageResource(R.mipmap.back_white);
        headTv.setTextColor(Color.parseColor("#ffffff"));


        // Posted so it runs after layout, when getHeight returns the card's real height. The
        // background under the card is set 20 pixels shorter, so a 400-pixel card gets a 380-pixel
        // background.
        cardView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = deepBg.getLayoutParams();
                layoutParams.height = cardView.getHeight() - 20;
                deepBg.setLayoutParams(layoutParams);
            }
        });

        // Same sizing for the basic-info card and its background.
        basicCard.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = deepBg2.getLayoutParams();
                layoutParams.height = basicCard.getHeight() - 20;
                deepBg2.setLayoutParams(layoutParams);
            }
        });

        // Same sizing for the ability card and its background.
        abilityCard.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = deepBg3.getLayoutParams();
                layoutParams.height = abilityCard.getHeight() - 20;
                deepBg3.setLayoutParams(layoutParams);
            }
        });

        // Order here is the question order: the five radio_method groups, then the five
        // radio_habit groups.
        radioGroups = new ArrayList<>();
        RadioGroup group1 = (RadioGroup) getView(R.id.radio_method_01);
        radioGroups.add(group1);

        RadioGroup group2 = (RadioGroup) getView(R.id.radio_method_02);
        radioGroups.add(group2);

        RadioGroup group3 = (RadioGroup) getView(R.id.radio_method_03);
        radioGroups.add(group3);

        RadioGroup group4 = (RadioGroup) getView(R.id.radio_method_04);
        radioGroups.add(group4);

        RadioGroup group5 = (RadioGroup) getView(R.id.radio_method_05);
        radioGroups.add(group5);

        RadioGroup group6 = (RadioGroup) getView(R.id.radio_habit_01);
        radioGroups.add(group6);

        RadioGroup group7 = (RadioGroup) getView(R.id.radio_habit_02);
        radioGroups.add(group7);

        RadioGroup group8 = (RadioGroup) getView(R.id.radio_habit_03);
        radioGroups.add(group8);

        RadioGroup group9 = (RadioGroup) getView(R.id.radio_habit_04);
        radioGroups.add(group9);

        RadioGroup group10 = (RadioGroup) getView(R.id.radio_habit_05);
        radioGroups.add(group10);

        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new Intent and TestVo are made first, because caculateScore writes the gender, name
        // and degree into testVo.
        if (v.getId() == R.id.commit_btn) {
            intent = new Intent(this, TestResultActivity.class);
            testVo = new TestVo();
            int score = caculateScore();
            // Any positive score means all ten groups were answered, so it lies between 60 and
            // 100; -1 marks an incomplete form.
            if (score > 0) {
                ConfirmUI.showPhoneDialog(this, new DCallback() {
                    @Override
                    public void call(String phone, String code) {
                        SendSmsVo sendSmsVo = new SendSmsVo();
                        sendSmsVo.setPhone(phone);
                        sendSmsVo.setType("fraction");
                        // The score is sent as the string fraction and the dialog's phone as
                        // mobile.
                        testVo.setFraction(""+score);
                        testVo.setMobile(phone);
                        // The upload runs on the io scheduler and reports on the main thread,
                        // which onNext needs in order to start an activity.
                        HttpMethods.getInstance().uploadScore(testVo)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ResponseModel<List<Object>>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(ResponseModel<List<Object>> responseModel) {
                                        Log.d(TAG, "onNext: " + responseModel);
                                        // Any reply reaching onNext opens the result screen with
                                        // the int score under the extra key score; the response
                                        // itself is only logged.
                                        intent.putExtra("score", score);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure only a toast shows, and the user stays on the
                                        // form.
                                        MToast.t("上传失败");
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.d(TAG, "onComplete: ....................");
                                    }
                                });
                    }
                });
            } else {
                // Reached after caculateScore has already shown its own toast, so an incomplete
                // form shows two messages in a row.
                MToast.t("请重新填写");
            }
        }
    }

    /**
     * Each group's first three children count 10, 8 and 6 points. For example, six first answers
     * and four third answers give 60 + 24 = 84.
     */
    public int caculateScore() {
        sum = 0;
        for (int i = 0; i < 10; i++) {
            RadioGroup group = radioGroups.get(i);
            boolean checked = false;
            for (int j = 0; j < 3; j++) {
                // Assumes the first three children are RadioButtons; any other child type throws
                // ClassCastException here.
                RadioButton button = (RadioButton) group.getChildAt(j);
                if (button.isChecked()) {
                    if (j == 0) {
                        sum += 10;
                    } else if (j == 1) {
                        sum += 8;
                    } else if (j == 2) {
                        sum += 6;
                    }
                    checked = true;
                }
            }

            // Gender maps to "1" for the first child, "2" for the second and "0" when neither is
            // checked. Gender, name and degree are copied on every loop pass, so they are already
            // set when an unanswered group returns -1.
            if (((RadioButton)genderGroup.getChildAt(0)).isChecked()) {
                testVo.sex = 1+"";
            } else if (((RadioButton)genderGroup.getChildAt(1)).isChecked()) {
                testVo.sex = 2+"";
            } else {
                testVo.sex = 0+"";
            }

            testVo.name = nameEt.getText().toString();
            testVo.degree = degreeEt.getText().toString();
            // Returns at the first unanswered group, so later groups are never inspected and sum
            // holds only a partial total.
            if (!checked) {
                MToast.t("请全部填写");
                return -1;
            }
        }
        return sum;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Clears all ten answers every time the activity resumes, including its first start and
        // the return from the result screen.
        for (int i = 0; i < 10; i++) {
            RadioGroup group = radioGroups.get(i);
            group.clearCheck();
        }
    }
}
