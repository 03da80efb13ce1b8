/*
 * Shows a questionnaire as three lists (single choice, multiple choice and free text), records the
 * user's picks and typed text as they change, and posts everything as one JSON form. loadData
 * parses each question from the "data" XResponse in the launching intent. It sorts each question
 * by type into the adapters' backing lists, and into questionsById for choices or essayQuestion
 * for text, then refreshes the adapters. The bound views write back through those SparseArrays
 * into the same Question instances the lists hold. On submit every choice question must have a
 * pick, and choices become first letters while essays go as typed. The answers are re-keyed by id
 * string before posting, and a reply with code 200 and data of at least 13 closes the screen with
 * QUESTION_SUBMIT as the result.
 */
package com.velmemex.education.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talsalin.education.R;
import com.velmemex.education.base.BaseActivity;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.AppApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.view.FixedEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuestionnaireActivity extends BaseActivity{


    /**
     * Result code set just before finishing after an accepted submit, so the caller can tell the
     * questionnaire was posted.
     */
    public static final int QUESTION_SUBMIT = 1243;

    /**
     * Backing lists for the three adapters; loadData clears and refills them in place, so the
     * adapters keep valid references.
     */
    private List<Question> singleQuestions = new ArrayList<>();
    private List<Question> answerQuestions = new ArrayList<>();
    private List<Question> multiQuestions = new ArrayList<>();
    private CommonAdapter<Question> mAdapterType1;
    private CommonAdapter<Question> mAdapterType2;
    private CommonAdapter<Question> mAdapterType3;
    /**
     * Choice questions (types 1 and 2) keyed by id; the radio and check-box listeners update
     * selections through it, and submit walks it to require an answer for each.
     */
    SparseArray<Question> questionsById = new SparseArray<>();
    /**
     * Free-text questions (type 3) keyed by id; their userAnswer comes from the text watcher and
     * is sent as typed.
     */
    private SparseArray<Question> essayQuestion = new SparseArray<>();
    /**
     * Taken from the loaded data's "id" field and sent as p_id.
     */
    private String questionnaireId;
    /**
     * Running number printed before each title; every convert call in all three adapters
     * increments it, so numbering carries on from one list into the next.
     */
    int mIndex = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);

        // The back image closes the screen without submitting anything.
        findViewById(R.id.imageView3).setOnClickListener(v -> finish());

        final RecyclerView rv_single = (RecyclerView) findViewById(R.id.rv_single);
        final RecyclerView rv_answer = (RecyclerView) findViewById(R.id.rv_answer);
        final RecyclerView rv_multi = (RecyclerView) findViewById(R.id.rv_multi);

        final LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        final LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        final LinearLayoutManager manager3 = new LinearLayoutManager(this);
        manager3.setOrientation(LinearLayoutManager.VERTICAL);

        rv_single.setLayoutManager(manager1);
        rv_answer.setLayoutManager(manager2);
        rv_multi.setLayoutManager(manager3);
        // Nested scrolling is off so the three lists move with the enclosing NestedScrollView
        // instead of scrolling on their own.
        rv_answer.setNestedScrollingEnabled(false);
        rv_single.setNestedScrollingEnabled(false);
        rv_multi.setNestedScrollingEnabled(false);

        // Single-choice adapter: one radio button is built per option text at bind time.
        mAdapterType1 = new CommonAdapter<Question>(this, R.layout.item_questionnaire_single, singleQuestions) {
            @Override
            protected void convert(ViewHolder holder, Question singleQuestion, int i) {
                mIndex++;
                ((TextView) holder.getView(R.id.tv_title)).setText(mIndex + ". " + singleQuestion.title);
                RadioGroup radioGroup = (RadioGroup) holder.getView(R.id.radioGroup);
                for (String s : singleQuestion.options) {
                    final RadioButton radioButton = new RadioButton(QuestionnaireActivity.this);
                    radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    radioButton.setText(s);
                    radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            // Clearing before adding keeps exactly one entry, the text of the last
                            // checked button; the lookup reaches the same Question instance that
                            // loadData appended.
                            questionsById.get(singleQuestion.id).optionsSelector.clear();
                            questionsById.get(singleQuestion.id).optionsSelector.add(radioButton.getText().toString());
                        }
                    });
                    radioGroup.addView(radioButton);
                }
            }
        };
        // Multiple-choice adapter: one check box per option. Checking appends the option text and
        // unchecking removes it, so the order follows the order of checking. For example, checking
        // "C..." then "A..." is later sent as "C,A".
        mAdapterType3 = new CommonAdapter<Question>(this, R.layout.item_questionnaire_multi, multiQuestions) {
            @Override
            protected void convert(ViewHolder holder, Question question, int i) {
                mIndex++;
                ((TextView) holder.getView(R.id.tv_title)).setText(mIndex + ". " + question.title);
                LinearLayout ll_container = (LinearLayout) holder.getView(R.id.multi_selector);
                for (String s : question.options) {
                    final CheckBox checkBox = new CheckBox(QuestionnaireActivity.this);
                    checkBox.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    checkBox.setText(s);
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            questionsById.get(question.id).optionsSelector.add(checkBox.getText().toString());
                        } else {
                            questionsById.get(question.id).optionsSelector.remove(checkBox.getText().toString());
                        }
                    });
                    ll_container.addView(checkBox);
                }
            }
        };
        // Free-text adapter: each edit copies the FixedEditText's current text into the question's
        // userAnswer.
        mAdapterType2 = new CommonAdapter<Question>(this, R.layout.item_questionnaire_answer, answerQuestions) {
            @Override
            protected void convert(ViewHolder holder, Question singleQuestion, int i) {
                mIndex++;
                ((TextView) holder.getView(R.id.tv_title)).setText(String.format(Locale.getDefault(), "%d. %s", mIndex, singleQuestion.title));
                final FixedEditText editText = (FixedEditText) holder.getView(R.id.et_answer);
                editText.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Overwritten on every change, so userAnswer holds the latest text; it
                        // stays null until the first edit, and submit treats null as blank.
                        essayQuestion.get(singleQuestion.id).userAnswer = editText.getText();
                    }
                });
            }
        };
        rv_single.setAdapter(mAdapterType1);
        rv_answer.setAdapter(mAdapterType2);
        rv_multi.setAdapter(mAdapterType3);


        // Walks questionsById in ascending id order, since SparseArray keeps its keys sorted. It
        // stops at the first choice question with no pick and shows a toast with its title, so
        // nothing is posted until every choice question is answered.
        findViewById(R.id.bt_submit).setOnClickListener(v -> {
            PostForm form = new PostForm();
            form.userId = Cache.user.getUserId();
            form.answer = new ArrayList<>();
            for (int i = 0; i < questionsById.size(); i++) {
                Question question = questionsById.valueAt(i);
                if (question.optionsSelector.size() == 0) {
                    Toast.makeText(this, "你有题目没有填哦, " + question.title, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Essays are required only when question 23's first selected option starts with
                // "E"; otherwise blank or null essays pass and are sent as they are.
                if (question.id == 23) {
                    if (question.optionsSelector.get(0).startsWith("E")) {
                        for (int j = 0; j < essayQuestion.size(); j++) {
                            Question q = essayQuestion.valueAt(j);
                            if (q.userAnswer == null || q.userAnswer.trim().isEmpty()) {
                                Toast.makeText(this, "请填写题目, " + q.title, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                // Only the first character of each option text is sent, e.g. "B. Sometimes"
                // becomes "B". Several picks are joined into one answer, e.g. "A,C".
                Answer answer = new Answer(question.id, "");
                for (String option : question.optionsSelector) {
                    answer.answer += (answer.answer.isEmpty() ? "" : ",") + option.substring(0, 1);
                }
                form.answer.add(answer);
            }
            // Each essay's text, keyed by its question id as the choices are.
            for (int j = 0; j < essayQuestion.size(); j++) {
                form.answer.add(new Answer(essayQuestion.keyAt(j), essayQuestion.valueAt(j).userAnswer));
            }


            // This is the shape actually posted. Answers are keyed by id string, one per
            // question.
            Form form1 = new Form();
            form1.userId = Cache.user.getUserId();
            form1.p_id = questionnaireId;
            form1.answer = new HashMap<>();
            // Entries are put in list order, so if an essay shared an id with a choice question,
            // the essay's text would replace the choice in the map.
            for (Answer answer : form.answer) {
                form1.answer.put(String.valueOf(answer.id), answer.answer);
            }

            // The form is turned into a JSON string with the shared Gson instance and posted as
            // that string.
            String formJson = RetrofitManager.getGson().toJson(form1);
            AppApi.APP_API.postQuestionnaire(formJson)
                    .compose(RxUtil.io2main())
                    .subscribe(new SimpleObserver<JsonObject>(){
                        @Override
                        public void onNext_(JsonObject resp) {
                            // Any code other than 200 shows the whole reply in a toast and leaves
                            // the screen open for another try.
                            int code = resp.getAsJsonPrimitive("code").getAsInt();
                            if (code != 200) {
                                Toast.makeText(QuestionnaireActivity.this, "出了点小问题." + resp.toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                int credits = resp.getAsJsonPrimitive("data").getAsInt();
                                // Success also needs "data" to be at least 13; for example 12
                                // shows the same toast as a failed code and the screen stays open.
                                if (credits >= 13) {
                                    setResult(QUESTION_SUBMIT);
                                    finish();
                                } else {
                                    Toast.makeText(QuestionnaireActivity.this, "出了点小问题." + resp.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError_(Throwable e) {
                            // A failed request leaves the user on the screen with the error text
                            // in a toast.
                            super.onError_(e);
                            e.printStackTrace();
                            Toast.makeText(QuestionnaireActivity.this, "出了点小问题." + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        });

        // The questionnaire arrives with the launching intent rather than from a request made
        // here. loadData must run after the adapters exist, because it calls notifyDataSetChanged
        // on them.
        XResponse response = getIntent().getParcelableExtra("data");
        loadData(response);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns the page to the top every time the screen comes back to the foreground.
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        scrollView.scrollTo(0, 0);
    }

    private void loadData(XResponse response) {
        JsonObject data = response.getData();
        // With no data, the lists stay empty and questionnaireId stays unset.
        if (data == null) {
            Toast.makeText(this, "抱歉, 服务器开小差了.", Toast.LENGTH_SHORT).show();
            return;
        }
        questionnaireId = data.getAsJsonPrimitive("id").getAsString();
        final JsonArray array = data.getAsJsonArray("question");
        answerQuestions.clear();
        singleQuestions.clear();
        multiQuestions.clear();
        for (JsonElement json : array) {
            // Gson fills options from the JSON "answer" array, because of the SerializedName on
            // that field.
            Question question = RetrofitManager.getGson().fromJson(json, Question.class);
            // Forces an empty, non-null selection, whatever the JSON held.
            question.optionsSelector = new ArrayList<>();
            // Types other than 1, 2 and 3 are skipped and never shown or sent.
            if (question.type == 1) {
                singleQuestions.add(question);
                questionsById.append(question.id, question);
            } else if (question.type == 2) {
                multiQuestions.add(question);
                questionsById.append(question.id, question);
            } else if (question.type == 3) {
                answerQuestions.add(question);
                essayQuestion.append(question.id, question);
            }
        }
        mAdapterType1.notifyDataSetChanged();
        mAdapterType2.notifyDataSetChanged();
        mAdapterType3.notifyDataSetChanged();
    }

    /**
     * One question as parsed from JSON, plus the user's input: options holds the offered texts,
     * optionsSelector the picked ones, and userAnswer the typed text.
     */
    public static class Question {
        int id;
        String title;
        @SerializedName("answer")
        List<String> options;
        @Nullable
        String userAnswer;
        int type;
        List<String> optionsSelector = new ArrayList<>();

        @Override
        public String toString() {
            return "Question{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", options=" + options +
                    ", userAnswer='" + userAnswer + '\'' +
                    ", type=" + type +
                    ", optionsSelector=" + optionsSelector +
                    '}';
        }
    }

    private class PostForm {
        String userId;
        String content;
        List<Answer> answer;
    }

    /**
     * Body that is actually posted, e.g. {"p_id":..., "userId":...,
     * "answer":{"21":"B","22":"A,C","30":"typed text"}}.
     */
    private class Form {
        String p_id;
        String userId;
        Map<String, String> answer;
    }

    /**
     * One question's answer as the string to send: a single letter, or comma-joined letters for
     * a multiple-choice question.
     */
    private class Answer {
        public Answer(int id, String answer) {
            this.id = id;
            this.answer = answer;
        }

        int id;
        String answer;

    }
}
