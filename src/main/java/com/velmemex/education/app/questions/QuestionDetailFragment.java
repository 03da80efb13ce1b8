/*
 * Shows one practice question, reloads it from the server on each resume, renders it by its
 * numeric question type and posts the user's answer back. On resume, questionDetail requests the
 * question and parses it with this package's Gson type tokens into questionBean, optionBeans
 * (choice rows, the same list the adapter shows) and optionBeans1 (material sub-questions). It
 * then calls setQuestionView to build the header, input widgets and click handlers, and
 * defaultShow to reveal results for questions already answered. Answering runs through
 * commitAnwser, which builds a type-specific answer string for postAnswer, while isRightAnwer
 * grades the checked rows and showAnswer switches the result panels. The host activity is cast to
 * CheckQuestionActivity throughout, and the arguments must be numeric strings because
 * questionDetail parses them as integers.
 */
package com.velmemex.education.app.questions;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsalin.education.R;
import com.velmemex.education.app.mystudy.model.BooleanPack;
import com.velmemex.education.app.questions.adapter.OptionsListAdapter;
import com.velmemex.education.app.questions.modle.PostAnswer;
import com.velmemex.education.app.questions.modle.ScantronItem;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.HTMLView;
import com.velmemex.education.view.NoScrollListview;
import com.velmemex.education.view.RichTextView;
import com.velmemex.education.view.RoundBackgroundColorSpan;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.vo.ChapterIdVo;
import com.velmemex.education.vo.QuestionBean;
import com.velmemex.education.vo.QuestionOptionBean;
import com.velmemex.education.vo.response.ResponseT;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class QuestionDetailFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Shared with the adapter and flipped to true once the question counts as answered: a stored
     * answer found in questionDetail for types 1 and 3, or a submission in commitAnwser for types
     * 1 and 3.
     */
    private BooleanPack answerStatus = new BooleanPack(false);
    NoScrollListview lv;
    OptionsListAdapter adapter;

    /**
     * Stays null until the first detail response arrives; commitAnwser, postAnswer, isRightAnwer
     * and setQuestionView return early while it is null.
     */
    QuestionBean<QuestionOptionBean> questionBean;
    /**
     * The adapter holds this exact list instance, so it is cleared and refilled in place, never
     * reassigned. Checked item ids from the list view are used as indexes into it.
     */
    List<QuestionOptionBean> optionBeans = new ArrayList<>();
    /**
     * Sub-questions of material-style types (4, 8, 13, 14); the sub-question at index i gets an
     * answer box with view id i + 1 in commonUI.
     */
    List<QuestionOptionBean> optionBeans1 = new ArrayList<>();

    /**
     * One instance is refilled and re-sent by every postAnswer call.
     */
    PostAnswer userAnswer = new PostAnswer();

    /**
     * Argument flag; when true, options matching the stored answer are preselected in
     * questionDetail.
     */
    private boolean showAnswer;
    /**
     * Whether the result panel is currently open; bt_desc toggles it and the submitting item
     * clicks force it to true.
     */
    private boolean isShowAnswer = false;

    private View bt_desc;
    private HTMLView tv_Title;
    private RichTextView tv_description;
    private RichTextView tv_answer_desc;
    private RichTextView tv_true_answer;
    private View ll_answer;
    private TextView analysisEntry;
    private TextView closeView;

    private RelativeLayout commitLayout;
    private EditText et_content;
    private EditText et_Content;
    private LinearLayout ll_material_question;
    private View ll_material_item;
    private ImageView iv_right_wrong;
    private ImageView mIvResultIcon;

    /**
     * param1 becomes the question number and param2 the type. Both are parsed with
     * Integer.parseInt in questionDetail, so non-numeric strings throw there. A param2 of "2"
     * switches defaultShow to the scantron check and skips restoring checked rows.
     */
    public static BaseFragment newInstance(String param1, String param2, boolean showAnswer) {
        QuestionDetailFragment fragment = new QuestionDetailFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putBoolean("showAnswer", showAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the parameters keep their inherited values and showAnswer stays
        // false.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
            showAnswer = getArguments().getBoolean("showAnswer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pager_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_answer = view.findViewById(R.id.ll_answer);
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_true_answer = (RichTextView) view.findViewById(R.id.tv_true_answer);
        tv_answer_desc = (RichTextView) view.findViewById(R.id.tv_answer_desc);
        tv_answer_desc.setMovementMethod(LinkMovementMethod.getInstance());
        iv_right_wrong = (ImageView) view.findViewById(R.id.iv_right_wrong);
        commitLayout = (RelativeLayout) view.findViewById(R.id.commit_layout);
        tv_description = (RichTextView) view.findViewById(R.id.tv_description);
        tv_description.setMovementMethod(LinkMovementMethod.getInstance());

        analysisEntry = (TextView) view.findViewById(R.id.analysis_entry);
        closeView = (TextView) view.findViewById(R.id.close_view);
        ll_material_question = (LinearLayout) view.findViewById(R.id.ll_material_question);

        bt_desc = view.findViewById(R.id.bt_desc);
        lv = (NoScrollListview) view.findViewById(R.id.lv_options);

        // The adapter receives the live optionBeans list and the shared answerStatus, so later
        // changes to either reach it through notifyDataSetChanged.
        adapter = new OptionsListAdapter(getContext(), optionBeans, lv, answerStatus);
        lv.setAdapter(adapter);

        bt_desc.setOnClickListener(this);
        analysisEntry.setOnClickListener(this);
        closeView.setOnClickListener(this);
        mIvResultIcon = (ImageView) view.findViewById(R.id.iv_result_icon);
        // INVISIBLE keeps the answer panel's space in the layout until showAnswer or the analysis
        // entry makes it visible.
        ll_answer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume triggers a fresh request. That is why onPause detaches the material rows:
        // the reload appends them again.
        questionDetail(mParam1, mParam2);
    }

    @Override
    public void onClick(View view) {
        // bt_desc submits and toggles the result panel. analysis_entry opens the analysis views.
        // close_view hides the answer text but leaves ll_answer itself visible.
        switch (view.getId()) {
            case R.id.bt_desc:
                // The answer is posted before the panel opens, and the button then hides itself,
                // so it is used at most once per view.
                commitAnwser(1);
                bt_desc.setVisibility(View.GONE);
                isShowAnswer = !isShowAnswer;
                showAnswer(isShowAnswer);
                break;
            case R.id.analysis_entry:
                analysisEntry.setVisibility(View.GONE);
                tv_true_answer.setVisibility(View.VISIBLE);
                ll_answer.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);
                tv_answer_desc.setVisibility(View.VISIBLE);
                break;
            case R.id.close_view:
                closeView.setVisibility(View.GONE);
                analysisEntry.setVisibility(View.VISIBLE);
                tv_true_answer.setVisibility(View.GONE);
                tv_answer_desc.setVisibility(View.GONE);
                break;
        }

    }

    //提交并保存答案
    private void commitAnwser(int operationType) {
        // Builds the answer text by question type. Choice types join the names of the checked
        // rows, so checked rows 0 and 2 named A and C give "A C " and post "A C". Free-text types
        // post the text box only when it is non-empty. Material types join the sub-answers line by
        // line. The judge type posts the value of the first checked row. Types not listed post
        // nothing. Any exception is logged and swallowed, so a failure skips the post without
        // crashing.
        try {
            if (questionBean == null) return;
            switch (questionBean.getQuestionType()) {
                case 28://古文背诵题
                case 29://释词题
                case 32://古文阅读题
                case 33://术语解释题
                case 36://财务处理题
                case 38://情景分析题
                    //问答题
                    String content = et_content.getText().toString();
                    if (!TextUtils.isEmpty(content))
                        postAnswer(content);
                    break;
                case 1://单选题
                case 3://多选题
                    StringBuffer sb = new StringBuffer();
                    long ids[] = lv.getCheckedItemIds();
                    for (int i = 0; i < ids.length; i++) {
                        Long itemId = ids[i];
                        sb.append(optionBeans.get(itemId.intValue()).getName());
                        sb.append(" ");
                    }
                    ((CheckQuestionActivity) getActivity()).setCurrentAnswerRight(questionBean.getQuestionId(), isRightAnwer());
                    content = sb.toString();
                    if (!TextUtils.isEmpty(content))
                        postAnswer(content.trim());
                    // Marking the question answered and refreshing lets the adapter redraw the
                    // rows in their answered state.
                    answerStatus.status = true;
                    adapter.notifyDataSetChanged();
                    break;
                case 11: //阅读题
                    // A reading question without options is answered as free text, the same way
                    // setQuestionView, defaultShow and showAnswer treat it.
                    if (optionBeans != null && optionBeans.size() == 0) {
                        //问答题
                        content = et_content.getText().toString();
                        if (!TextUtils.isEmpty(content))
                            postAnswer(content);
                        break;
                    }
                    sb = new StringBuffer();
                    ids = lv.getCheckedItemIds();
                    for (int i = 0; i < ids.length; i++) {
                        long itemId = ids[i];
                        sb.append(optionBeans.get(Long.valueOf(itemId).intValue()).getName());
                        sb.append(" ");
                    }
                    ((CheckQuestionActivity) getActivity()).setCurrentAnswerRight(questionBean.getQuestionId(), isRightAnwer());
                    content = sb.toString();
                    if (!TextUtils.isEmpty(content))
                        postAnswer(content.trim());
                    break;
                case 2://简答题
                case 5://综合应用题
                case 6://名词解析题
                case 7://计算题
                case 9://填空题
                case 10://论述题
                case 12://词语解析题
                case 16://作文题
                    //问答题
                    content = et_content.getText().toString();
                    if (!TextUtils.isEmpty(content))
                        postAnswer(content);
                    break;
                case 4://材料题
                case 8://案例分析题
                case 13://综合计算分析题
                case 14://简析题
                    // Each sub-answer box is found by the id i + 1 that commonUI assigned. Two
                    // sub-questions answered "x" and "y" give "x\ny\n", which is posted even when
                    // every box is empty. A missing box throws inside the try and nothing is
                    // posted.
                    StringBuilder questionAnswer = new StringBuilder("");
                    int len = optionBeans1.size();
                    for (int i = 0; i < len; i++) {
                        int id = i + 1;
                        EditText etView = (EditText) ll_material_question.findViewById(id);
                        questionAnswer.append(etView.getText().toString() + "\n");
                    }
                    postAnswer(questionAnswer.toString());
                    break;
                case 15://判断题
                    // With no row checked, ids[0] throws and the catch only logs it, so nothing is
                    // posted.
                    ids = lv.getCheckedItemIds();
                    // For judge options the value is what gets posted.
                    content = optionBeans.get(Long.valueOf(ids[0]).intValue()).getValue();
                    postAnswer(content);
                    break;
            }
        } catch (Exception e) {
            XLog.e(e);
        }
    }

    //提交答案
    private void postAnswer(String answer) {
        // The host activity is told which question was answered before the request goes out. A
        // non-null result disables the option list so the choice can't be changed after it is
        // saved.
        if (questionBean == null) return;
        userAnswer.setContent(answer);
        userAnswer.setType(mParam2);
        userAnswer.setQuestionId(questionBean.getQuestionId());
        ((CheckQuestionActivity) getActivity()).setCurrentAnswer(questionBean.getQuestionId());
        userAnswer.setUserId(API.getUserId());
        API.request("answerQuestion", userAnswer, new MCallback<String>() {
            @Override
            public void callback(String result) {
                if (result != null && lv != null)
                    lv.setEnabled(false);
            }
        });
    }

    //题目详情
    private void questionDetail(String questionId, String type) {
        // The chapter comes from the shared Cache, while the question number and type come from
        // the fragment arguments.
        String chapterId = Cache.chapterId;
        final ChapterIdVo chapterIdVo = new ChapterIdVo();
        chapterIdVo.setQuestionNumber(Integer.parseInt(questionId));
        chapterIdVo.setChapterId(chapterId);
        chapterIdVo.setUserId(API.getUserId());
        chapterIdVo.setType(Integer.parseInt(type));
        // The loading dialog is dismissed at the end of the callback, outside the null checks. It
        // closes even when result or data is null, or when the fragment has left its activity.
        final Activity activity = getActivity();
        // The activity is captured once, so the dialog is dismissed on the same activity it was
        // shown on, even if getActivity() later returns null.
        Loading.getInstance().onStar(activity);
        API.request("questionDetail", chapterIdVo, result -> {
            // A null result, or a fragment no longer attached, skips all parsing and view updates;
            // only the dismiss below runs.
            if (result != null && getActivity() != null) {
                Gson gson = RetrofitManager.getGson();
                Type type1 = new QuestionDetailResponseType().getType();
                ResponseT<QuestionBean<QuestionOptionBean>> responseT = gson.fromJson(result, type1);
                if (responseT.data != null) {

                    ((CheckQuestionActivity) getActivity()).setQuestionBean(responseT.data);

                    questionBean = responseT.data;
                    // The list is emptied before any branch refills it, so question types with no
                    // branch below leave the option list empty.
                    optionBeans.clear();
                    //客观题
                    if (questionBean.getQuestionType() == 1 || questionBean.getQuestionType() == 3) {
                        String input = questionBean.getQuestionSelect();
                        List<QuestionOptionBean> list = gson.fromJson(input, new OptionListType().getType());
                        for (QuestionOptionBean bean : list) {
                            if (questionBean.rightAnswer.contains(bean.getName())) {
                                bean.isRight = true;
                            } else {
                                bean.isRight = false;
                            }
                        }
                        // A stored answer always marks the question answered, but options are only
                        // preselected when the showAnswer argument is true.
                        if (!TextUtils.isEmpty(questionBean.questionAnswer)) {
                            answerStatus.status = true;
                            for (QuestionOptionBean bean : list) {
                                if (questionBean.questionAnswer.contains(bean.getName())) {
                                    if (showAnswer)
                                        bean.setSelected(true);
                                }
                            }
                        }
                        optionBeans.addAll(list);
                    }
                    // The judge options are built locally with the names A/B and the values 对/错.
                    // Stored answers are matched against the value.
                    if (questionBean.getQuestionType() == 15) {
                        //判断
                        List<QuestionOptionBean> list = gson.fromJson("[{\"name\":\"A\",\"value\":\"对\"},{\"name\":\"B\",\"value\":\"错\"}]", new JudgeOptionListType().getType());
                        if (!TextUtils.isEmpty(questionBean.questionAnswer) && list != null) {
                            for (QuestionOptionBean bean : list) {
                                if (questionBean.questionAnswer.contains(bean.getValue())) {
                                    if (showAnswer)
                                        bean.setSelected(true);
                                }
                            }
                        }
                        optionBeans.addAll(list);
                    } else if (questionBean.getQuestionType() == 11) {//阅读题、类似阅读题
                        // An empty questionSelect leaves optionBeans empty, which makes this a
                        // free-text reading question for setQuestionView, commitAnwser, showAnswer
                        // and defaultShow.
                        optionBeans.clear();
                        String input = questionBean.getQuestionSelect();
                        XLog.e("select-->", questionBean.getQuestionSelect() + "\n");
                        if (!input.equals("")) {
                            List<QuestionOptionBean> list = gson.fromJson(input, new ReadingOptionListType().getType());
                            optionBeans.addAll(list);
                            if (!TextUtils.isEmpty(questionBean.questionAnswer) && list != null) {
                                for (QuestionOptionBean bean : list) {
                                    if (questionBean.questionAnswer.contains(bean.getName())) {
                                        if (showAnswer)
                                            bean.setSelected(true);
                                    }
                                }
                            }
                        }
                    } else if (questionBean.getQuestionType() == 4 || questionBean.getQuestionType() == 8 || questionBean.getQuestionType() == 13 || questionBean.getQuestionType() == 14) {
                        //材料，案例题
                        optionBeans1.clear();
                        // Sub-questions are replaced only when questionSelect is valid; otherwise
                        // optionBeans1 stays empty and commonUI shows the single text box instead.
                        String input = questionBean.getQuestionSelect();
                        if (StringUtils.isValid(input)) {
                            List<QuestionOptionBean> list = gson.fromJson(input, new MaterialListType().getType());
                            optionBeans1.addAll(list);
                        }
                    }

                    // The adapter is refreshed after every list has been refilled, so it never
                    // draws a half-built list.
                    adapter.notifyDataSetChanged();

                    // setQuestionView runs before the rows are checked because it sets the list's
                    // choice mode, and ListView ignores setItemChecked while the choice mode is
                    // none.
                    setQuestionView();

                    // Outside type "2", the list's checked state mirrors each option's selected
                    // flag from above. Under "2", rows start unchecked.
                    if (!"2".equalsIgnoreCase(mParam2)) {
                        for (int i = 0; i < optionBeans.size(); i++) {
                            lv.setItemChecked(i, optionBeans.get(i).isSelected());
                        }
                    }
                    // defaultShow runs last because showAnswer grades the checked rows restored
                    // just above.
                    defaultShow();
                }
            }
            // Runs on every callback path, including a null result or a detached fragment.
            Loading.getInstance().dismiss(activity);
        });
    }

    //判断是否正确
    private boolean isRightAnwer() {
        // Returns false for a missing question or when nothing is checked. Types 1 and 11 compare
        // the first checked row's name with rightAnswer, trimmed and case-insensitive. Type 15
        // compares the row's value instead. All other types, including free-text ones, return
        // false.
        if (questionBean == null) return false;
        long ids[] = lv.getCheckedItemIds();
        if (ids != null && ids.length > 0) {
            if (questionBean.getQuestionType() == 1) {
                QuestionOptionBean questionOptionBean = optionBeans.get(Long.valueOf(ids[0]).intValue());
                if (questionBean.rightAnswer == null || !questionBean.rightAnswer.trim().equalsIgnoreCase(questionOptionBean.getName().trim())) {
                    return false;
                }
            } else if (questionBean.getQuestionType() == 3 && !TextUtils.isEmpty(questionBean.getRightAnswer())) {
                // rightAnswer is split on single spaces, and both the number of checked rows and
                // the number of matches must equal the number of parts. "A C" with A and C checked
                // gives count 2 and true; with A and B checked, count is 1 and the result is
                // false.
                String rightAnswer[] = questionBean.getRightAnswer().split(" ");
                if (ids.length != rightAnswer.length) return false;
                int count = 0;
                for (long id : ids) {
                    for (String s : rightAnswer) {
                        if (s.equalsIgnoreCase(optionBeans.get(Long.valueOf(id).intValue()).getName())) {
                            count++;
                        }
                    }
                }
                if (count != rightAnswer.length) {
                    return false;
                }
            } else if (questionBean.getQuestionType() == 15 && !TextUtils.isEmpty(questionBean.getRightAnswer())) {
                QuestionOptionBean questionOptionBean = optionBeans.get(Long.valueOf(ids[0]).intValue());
                // Judge options are compared by value.
                if (questionBean.rightAnswer == null || !questionBean.rightAnswer.trim().equalsIgnoreCase(questionOptionBean.getValue().trim())) {
                    return false;
                }
            } else if (questionBean.getQuestionType() == 11 && optionBeans != null && optionBeans.size() > 0) {
                QuestionOptionBean questionOptionBean = optionBeans.get(Long.valueOf(ids[0]).intValue());
                if (questionBean.rightAnswer == null || !questionBean.rightAnswer.trim().equalsIgnoreCase(questionOptionBean.getName().trim())) {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * bt_desc is disabled while the panels switch. The correct-answer path returns early, before
     * the re-enable at the end.
     */
    public void showAnswer(boolean show) {
        bt_desc.setEnabled(false);
        isShowAnswer = show;
        if (show) {
            boolean rightAnwer = isRightAnwer();
            ll_answer.setVisibility(View.VISIBLE);
            // A correct answer shows the correct icon and only the analysis entry; the answer text
            // stays hidden until that entry is tapped.
            if (rightAnwer) {
                analysisEntry.setVisibility(View.VISIBLE);
                tv_true_answer.setVisibility(View.GONE);
                mIvResultIcon.setImageResource(R.mipmap.ic_correct);
                commitLayout.setVisibility(View.GONE);
                tv_answer_desc.setVisibility(View.GONE);
                return;
            } else {
                mIvResultIcon.setImageResource(R.mipmap.ic_error);
                commitLayout.setVisibility(View.GONE);
                analysisEntry.setVisibility(View.GONE);
                tv_true_answer.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);
                tv_answer_desc.setVisibility(View.VISIBLE);
                ll_answer.setVisibility(View.VISIBLE);
                iv_right_wrong.setVisibility(View.VISIBLE);
                // isRightAnwer always returns false for free-text types, so they land on this
                // wrong-answer path; their right and wrong icons are hidden and only the reference
                // answer and analysis are shown.
                if (questionBean != null) {
                    if (questionBean.getQuestionType() == 2 || questionBean.getQuestionType() == 4 || questionBean.getQuestionType() == 5 || questionBean.getQuestionType() == 6 || questionBean.getQuestionType() == 7 || questionBean.getQuestionType() == 8 || questionBean.getQuestionType() == 9
                            || questionBean.getQuestionType() == 10 || questionBean.getQuestionType() == 12 || questionBean.getQuestionType() == 13 || questionBean.getQuestionType() == 14 || questionBean.getQuestionType() == 16
                            || questionBean.getQuestionType() == 28 || questionBean.getQuestionType() == 29 || questionBean.getQuestionType() == 32 || questionBean.getQuestionType() == 33 || questionBean.getQuestionType() == 36 || questionBean.getQuestionType() == 38) {
                        iv_right_wrong.setVisibility(View.GONE);
                        mIvResultIcon.setVisibility(View.GONE);
                    }
                    if (questionBean.getQuestionType() == 11 && optionBeans != null && optionBeans.size() == 0) {
                        iv_right_wrong.setVisibility(View.GONE);
                        mIvResultIcon.setVisibility(View.GONE);
                    }
                    if (questionBean.getQuestionType() == 28 || questionBean.getQuestionType() == 29) {//古文背诵题、释词题
                    } else if (questionBean.getQuestionType() == 32 || questionBean.getQuestionType() == 33) {//古文阅读题、术语解释题
                    } else if (questionBean.getQuestionType() == 36) {//财务处理题
                    } else if (questionBean.getQuestionType() == 38) {//情景分析题
                    }
                }
            }
        } else {
            // Closing restores the commit area and hides the answer panel and the result icon.
            commitLayout.setVisibility(View.VISIBLE);
            analysisEntry.setVisibility(View.VISIBLE);
            tv_true_answer.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            ll_answer.setVisibility(View.GONE);
            iv_right_wrong.setVisibility(View.GONE);
        }
        bt_desc.setEnabled(true);
    }

    private void setQuestionView() {
        // Nothing is drawn before a question has been loaded.
        if (questionBean == null) {
            Log.d(TAG, "setQuestionView: setQuestion failed");
            return;
        }
        int color = getResources().getColor(R.color.theme_orange);
        SpannableStringBuilder ssb = new SpannableStringBuilder("正确答案:");
        ssb.setSpan(new ForegroundColorSpan(color), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringUtils.isValid(questionBean.getRightAnswer())) {
            // With a description, the right answer goes into tv_true_answer with a label and the
            // description into tv_answer_desc. Without one, the right answer takes the
            // description's place in tv_answer_desc. With no right answer, the description itself
            // is shown.
            if (StringUtils.isValid(questionBean.getQuestionDescribe()) || questionBean.getRightAnswer().equals(questionBean.getQuestionDescribe())) {
                tv_true_answer.setRichText("正确答案  " + questionBean.getRightAnswer());
                tv_answer_desc.setRichText(questionBean.getQuestionDescribe());
            } else {
                tv_answer_desc.setRichText(questionBean.getRightAnswer());
            }
        } else {
            tv_answer_desc.setRichText(questionBean.getQuestionDescribe());
        }
        int type = questionBean.getQuestionType();
        // Every render starts with the text box hidden and checkboxes on; each type case below
        // re-enables what it needs.
        et_content.setVisibility(View.GONE);
        adapter.setShowCheck(true);
        //将题目中&nbsp;换成空格
        questionBean.setQuestionTitle(questionBean.getQuestionTitle().replace("&nbsp;", " "));
        switch (type) {
            case 1: { //单选题
                SpannableStringBuilder spannableString = new SpannableStringBuilder("单选题");
                spannableString.setSpan(getOrangeBg(), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The list's tag is a one-shot guard that nothing in this class clears, so
                        // after the first click later clicks on this list are ignored.
                        if (lv.getTag() != null) return;
                        lv.setTag("--");   //防止快速点击导致多次发送请求
                        // ListView updates its checked state before calling onItemClick, so
                        // commitAnwser sees the row just tapped.
                        commitAnwser(1);
                        optionBeans.get(i).selected = true;
                        answerStatus.status = true;
                        adapter.notifyDataSetChanged();
                        isShowAnswer = true;
                        showAnswer(true);
                    }
                });

                // A single-choice question submits on click, so the submit button is hidden but
                // keeps its space.
                bt_desc.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: //简答题
                // Free-text types prefill the text box with the stored answer so an earlier reply
                // can be edited and resent.
                SpannableStringBuilder spannableString = new SpannableStringBuilder("简答题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 3: {//多选题
                spannableString = new SpannableStringBuilder("多选题");
                spannableString.setSpan(getOrangeBg(), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                // Multiple choice only records the taps; the answer is submitted through bt_desc.
                lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        optionBeans.get(i).selected = true;
                        adapter.notifyDataSetChanged();
                    }
                });

                break;
            }

            case 4:   //材料题
                commonUI(4, color);
                break;
            case 5: {//综合应用题
                spannableString = new SpannableStringBuilder("综合应用题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            }
            case 6: //名词解析题
                spannableString = new SpannableStringBuilder("名词解析题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 7://计算题
                spannableString = new SpannableStringBuilder("计算题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 8:   //案例分析题
                commonUI(8, color);
                break;
            case 9://填空题
                spannableString = new SpannableStringBuilder("填空题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 10://论述题
                spannableString = new SpannableStringBuilder("论述题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 11://阅读题、类似阅读题
                // The option list filled in questionDetail decides between a free-text reading
                // question and a reading choice question.
                if (optionBeans != null && optionBeans.size() == 0) {
                    spannableString = new SpannableStringBuilder("阅读题");
                    spannableString.setSpan(getOrangeBg(), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                    et_content.setText(questionBean.getQuestionAnswer());
                    et_content.setVisibility(View.VISIBLE);
                } else {
                    spannableString = new SpannableStringBuilder("阅读选择题");
                    spannableString.setSpan(getOrangeBg(), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The choice variant shows the passage title and the sub-question title,
                    // separated by an HTML line break.
                    tv_description.setRichText(spannableString, questionBean.getQuestionTitle() + "<br>" + questionBean.getSonTitle());
                    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // Unlike single choice there is no click guard, so each tap here submits
                    // again.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            adapter.notifyDataSetChanged();
                            commitAnwser(1);
                            isShowAnswer = true;
                            showAnswer(true);
                        }
                    });

                    if (bt_desc != null)
                        bt_desc.setVisibility(View.GONE);
                }
                break;
            case 12://词语解析题
                spannableString = new SpannableStringBuilder("词语解析题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 13://综合计算分析题
                commonUI(13, color);
                break;
            case 14://简析题
                commonUI(14, color);
                break;
            case 15: {//判断
                spannableString = new SpannableStringBuilder("判断题");
                spannableString.setSpan(getOrangeBg(), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // A judge question submits and reveals the result on every tap, with no click
                // guard.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        adapter.notifyDataSetChanged();
                        commitAnwser(1);
                        isShowAnswer = true;
                        showAnswer(true);
                    }
                });
                break;
            }
            case 16:  //作文题
                spannableString = new SpannableStringBuilder("作文题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 28: //古文背诵题
                spannableString = new SpannableStringBuilder("古文背诵题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 29://释词题
                spannableString = new SpannableStringBuilder("释词题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 32://古文阅读题
                spannableString = new SpannableStringBuilder("古文阅读题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 33://术语解释题
                spannableString = new SpannableStringBuilder("术语解释题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 36://财务处理题
                spannableString = new SpannableStringBuilder("财务处理题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
            case 38://情景分析题
                spannableString = new SpannableStringBuilder("情景分析题");
                spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
                et_content.setText(questionBean.getQuestionAnswer());
                et_content.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void commonUI(int quesType, int color) {
        // Types other than 4, 8, 13 and 14 keep this empty label.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        //材料题   案例分析题  综合计算分析题   简析题
        switch (quesType) {
            case 4:
                spannableString = new SpannableStringBuilder("材料题");
                break;
            case 8:
                spannableString = new SpannableStringBuilder("案例分析题");
                break;
            case 13:
                spannableString = new SpannableStringBuilder("综合计算分析题");
                break;
            case 14:
                spannableString = new SpannableStringBuilder("简析题");
                break;
        }
        spannableString.setSpan(getOrangeBg(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_description.setRichText(spannableString, questionBean.getQuestionTitle());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        ll_material_question.setVisibility(View.VISIBLE);
        ll_material_question.setOrientation(LinearLayout.VERTICAL);
        int count = 0;
        // Each sub-question gets one inflated row. Its answer box gets ids 1..n in order, which
        // commitAnwser uses to find it, while every row root gets the id n + 1. For example, 3
        // sub-questions give answer boxes 1, 2 and 3, and all three rows get id 4.
        for (int i = 0; i < optionBeans1.size(); i++) {
            ll_material_item = layoutInflater.inflate(R.layout.item_material_quesion_and_content, null);
            ll_material_item.setId(optionBeans1.size() + 1);

            tv_Title = (HTMLView) ll_material_item.findViewById(R.id.tv_material_question_title);
            et_Content = (EditText) ll_material_item.findViewById(R.id.et_material_question_content);
            et_Content.setId(++count);
            tv_Title.setText(optionBeans1.get(i).getName());
            ll_material_item.setLayoutParams(lp);
            ll_material_question.addView(ll_material_item);
        }
        // The single text box is used only when there are no sub-questions.
        et_content.setVisibility(View.VISIBLE);
        if (optionBeans1.size() > 0) {
            et_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // Detaches the material rows again. Each pass finds the first remaining row with id n + 1
        // and removes it, so n passes remove all n rows, leaving none stacked when the next load
        // re-adds them.
        if (optionBeans != null && optionBeans1.size() > 0) {
            for (int i = 0; i < optionBeans1.size(); i++) {
                View view = ll_material_question.findViewById(optionBeans1.size() + 1);
                if (view != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
            }
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        // Same removal as in onStart; since onResume reloads the question and commonUI appends
        // rows again, clearing here keeps a pause–resume cycle from doubling them.
        if (optionBeans != null && optionBeans1.size() > 0) {
            for (int i = 0; i < optionBeans1.size(); i++) {
                View view = ll_material_question.findViewById(optionBeans1.size() + 1);
                if (view != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
            }
        }
        super.onPause();
    }

    private void defaultShow() {
        // Reveals the result for types 1, 3, 15 and 11 with options when the question is already
        // answered. Outside type "2", a stored answer locks the list and opens the panel. Under
        // "2", this happens only when the host activity's scantron item for the question has
        // timeAnswer set. Other types show nothing extra.
        switch (questionBean.getQuestionType()) {
            case 1:
                if (!TextUtils.isEmpty(questionBean.questionAnswer) && !"2".equalsIgnoreCase(mParam2)) {
                    lv.setEnabled(false);
                    showAnswer(true);
                } else if ("2".equalsIgnoreCase(mParam2)) {
                    ScantronItem scantronItem = ((CheckQuestionActivity) getActivity()).getScantronById(questionBean.getQuestionId());
                    if (scantronItem != null && scantronItem.timeAnswer) {
                        lv.setEnabled(false);
                        showAnswer(true);
                    }
                }
                break;
            case 3:
            case 15:
                if (!TextUtils.isEmpty(questionBean.questionAnswer) && !"2".equalsIgnoreCase(mParam2)) {
                    lv.setEnabled(false);
                    showAnswer(true);
                } else if ("2".equalsIgnoreCase(mParam2)) {
                    ScantronItem scantronItem = ((CheckQuestionActivity) getActivity()).getScantronById(questionBean.getQuestionId());
                    if (scantronItem != null && scantronItem.timeAnswer) {
                        lv.setEnabled(false);
                        showAnswer(true);
                    }
                }
                break;
            case 11://阅读题、类似阅读题
                // A reading question without options is free text and gets no automatic reveal.
                if (optionBeans.size() <= 0) break;
                if (optionBeans != null) {
                    if (!TextUtils.isEmpty(questionBean.questionAnswer) && !"2".equalsIgnoreCase(mParam2)) {
                        lv.setEnabled(false);
                        showAnswer(true);
                    } else if ("2".equalsIgnoreCase(mParam2)) {
                        ScantronItem scantronItem = ((CheckQuestionActivity) getActivity()).getScantronById(questionBean.getQuestionId());
                        if (scantronItem != null && scantronItem.timeAnswer) {
                            lv.setEnabled(false);
                            showAnswer(true);
                        }
                    }
                }
                break;

        }
    }

    private String applyStyle(String s) {
        Html.fromHtml(s);
        SpannableStringBuilder spannableString = new SpannableStringBuilder("单选题");
        spannableString.setSpan(getOrangeBg(), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.append(Html.fromHtml(s));
        return s.replace("{{", "<span style='text-decoration:underline;'>")
                .replace("}}", "</span>");
    }


    private Spannable applyStyle(SpannableStringBuilder s) {
        s.toString();
        Pattern.compile("(\\{\\{[^\\}]+\\}\\})");
        return s;
    }


    /**
     * A new span is created on each call, so every header label gets its own instance in the
     * colorTheme color.
     */
    private RoundBackgroundColorSpan getOrangeBg() {
        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(getResources()
                .getColor(R.color.colorTheme), 8);
        return span;
    }

}
