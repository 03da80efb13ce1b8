/*
 * Shows a chapter's questions one per swipeable page, together with a slide-up answer card that
 * lists question numbers in grids grouped by type. On create it reads the chapter, course, start
 * position and total from the intent and builds the card's grids and adapters. It then requests
 * the card data from the server. The reply fills per-type lists, and these lists in turn produce
 * one QuestionDetailFragment per item, in a fixed type order. The field tcount holds the current
 * page position and is shared by the page listener, the previous/next buttons, the grid tap
 * handlers and the card highlight, all of which rely on that same type order. Public methods such
 * as setCurrentAnswer, setCurrentAnswerRight and cleanAnswer update card items and counters, while
 * the card's redo and finish buttons clear answers on the server or show a score dialog.
 */
package com.velmemex.education.app.questions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.velmemex.education.app.questions.modle.Scantron;
import com.velmemex.education.app.questions.modle.ScantronItem;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.view.roundcornerprogressbar.RoundCornerProgressBar;
import com.velmemex.education.vo.ChapterIdVo;
import com.velmemex.education.vo.QuestionBean;
import com.velmemex.education.vo.QuestionOptionBean;
import com.velmemex.education.vo.response.ResponseT;

import java.util.ArrayList;
import java.util.List;

/**
 * getView, setHeaderTitle, back and the rightClick hook are not declared here and come from
 * BackBaseNativeActivity. The activity is its own click listener for the answer-card icon, the dim
 * overlay and the previous/next buttons.
 */
public class CheckQuestionActivity extends BackBaseNativeActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    /**
     * These are the header copies of progress ("position/total"), right count and wrong count.
     * setProcess writes the same three values into the slider copies as well.
     */
    private TextView progressTv;
    private TextView rightTv;
    private TextView wrongTv;
    private TextView rightText;
    private ImageView ivAnsCard;
    private ViewPager viewPager;

    /**
     * Both counters start from the server's true_num and false_num in initScan.
     * setCurrentAnswerRight increments them, redo sets them back to zero, and setProcess only
     * displays them.
     */
    private int rightCount = 0;
    private int falseCount = 0;
    private TextView tv_paper_name;
    private SlideUp slideUp;
    /**
     * Root of the slide-up answer card. It has its own tv_right, tv_wrong, tv_process and
     * iv_ans_card children that share ids with header views, so they must be looked up through
     * this view rather than through the activity.
     */
    View sliderView;
    /**
     * Overlay behind the card. Its alpha follows the slide, and a tap on it hides the card through
     * onClick.
     */
    private View dim;
    private View fab;
    private TextView sliderProgressTv;
    private TextView sliderRightTv;
    private TextView sliderFalseTv;
    private RoundCornerProgressBar rp_ti;
    private TextView tv_sequence;
    private TextView tv_total_count;
    private Button btn_front;
    private Button btn_next;
    /**
     * Read from the intent extras and passed on to Cache.chapterId, to vo for the card request and
     * to chapterIdVo for redo.
     */
    public String chapterId;
    /**
     * Question number from the intent. It is used only for the single fallback page built when the
     * server returns no card items.
     */
    public int current;
    public String title;
    public String courseId;
    /**
     * Zero-based pager position shared by page selection, the previous/next buttons, grid taps and
     * the card highlight. It starts from the intent, and toNext can push it past the last page
     * index.
     */
    public int tcount;
    /**
     * Total question count from the intent. It is used for the header texts and the score dialog.
     * The pager itself is sized by the number of card items, so the two can differ.
     */
    public int pcount;
    /**
     * Passed to every QuestionDetailFragment. It is true when the intent does not carry it.
     */
    private boolean showAnswer;
    private ImageView subAnsCard;
    /**
     * Running count of card items already placed. setupAdapter passes it to each adapter as its
     * starting offset and then adds that list's size, so the call order in initScan decides each
     * adapter's offset.
     */
    private int index = 0;
    /**
     * Sent as the type of the card request, passed to each page as a string, and checked in redo
     * to decide between closing and resetting.
     */
    private int questionType;
    /**
     * Updated on every page selection. Navigation reads tcount instead.
     */
    private int currentPosition;

    /**
     * Holds the question pages. setupViewPagerDetail empties and refills it, and rightClick reads
     * the shown page from it.
     */
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

    /**
     * The steps run in a fixed order: bind views, wire listeners, build the slide-up card, attach
     * the empty pager adapter, build the card grids, then read the intent and start the request.
     * The pages only appear after the request's reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_question);
        // Placeholder header text. It is replaced by the intent title further down when extras are
        // present.
        setHeaderTitle("题目详情");
        rightText = getView(R.id.tv_right_title);
        progressTv = getView(R.id.tv_process);
        rightTv = getView(R.id.tv_right);
        wrongTv = getView(R.id.tv_wrong);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.text_gray));
        rightText.setText("纠错");
        tv_paper_name = getView(R.id.tv_paper_name);
        sliderView = findViewById(R.id.slideView);

        // These are looked up inside sliderView so that they are the card's copies and not the
        // header views found through getView.
        sliderRightTv = (TextView) sliderView.findViewById(R.id.tv_right);
        sliderFalseTv = (TextView) sliderView.findViewById(R.id.tv_wrong);
        sliderProgressTv = (TextView) sliderView.findViewById(R.id.tv_process);
        viewPager = getView(R.id.vp_container);
        rp_ti = getView(R.id.rp_ti);
        tv_sequence = getView(R.id.tv_sequence);
        tv_total_count = getView(R.id.tv_total_count);
        dim = findViewById(R.id.dim);
        fab = findViewById(R.id.fab);
        ivAnsCard = ((ImageView) findViewById(R.id.iv_ans_card));
        subAnsCard = (ImageView) sliderView.findViewById(R.id.iv_ans_card);
        // The card's own answer-card icon is hidden, so that icon stays a header-only control.
        subAnsCard.setVisibility(View.INVISIBLE);
        btn_front = getView(R.id.btn_front);
        btn_next = getView(R.id.btn_next);
        fab.setOnClickListener(this);
        ivAnsCard.setOnClickListener(this);
        dim.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_front.setOnClickListener(this);
        TextView tv_chapter = (TextView) sliderView.findViewById(R.id.tv_chapter);
        tv_chapter.setText(getIntent().getStringExtra("name"));
        // A static field on ScantronAdapter, so the value is shared by every instance. It is set
        // before iniScantronView creates the adapters.
        ScantronAdapter.INDEX = 1;
        // This keeps tcount and the counter texts in step with swipes as well as with programmatic
        // moves through setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setProcess takes the position from the pager itself, not from the position
                // argument.
                setProcess();
                currentPosition = position;
                // Without this a swipe would leave tcount at the old page, and the next/previous
                // buttons and the card highlight would start from the wrong place.
                tcount = currentPosition;
                // This only ever enables the button. Disabling it at the first page happens in
                // toFront.
                if (position > 0) btn_front.setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The card starts hidden at the bottom and can be dragged. The events drive the dim
        // overlay and bring back the floating button once the card is fully gone.
        slideUp = new SlideUpBuilder(sliderView).withListeners(new SlideUp.Listener.Events() {
            @Override
            public void onSlide(float percent) {
                dim.setVisibility(View.VISIBLE);
                // percent runs from 0 when shown to 100 when hidden. For example, 0 gives alpha 1,
                // 40 gives 0.6 and 100 gives 0.
                dim.setAlpha(1 - (percent / 100));
            }

            @Override
            public void onVisibilityChanged(int visibility) {
                // Only GONE restores the button and removes the overlay. Other visibility changes
                // leave them as they are.
                if (visibility == View.GONE) {
                    fab.setVisibility(View.VISIBLE);
                    dim.setVisibility(View.GONE);
                }
            }
        }).withStartGravity(Gravity.BOTTOM).withGesturesEnabled(true).withStartState(SlideUp.State.HIDDEN).build();
        // The adapter is attached while still empty. setupViewPagerDetail adds pages and calls
        // notifyDataSetChanged once the reply arrives.
        viewPager.setAdapter(adapter);
        // This must run before initScan, because the reply handler calls setupAdapter on these
        // adapters and hides these grid titles. showScantron also relies on them not being null.
        iniScantronView();
        Intent intent = getIntent();
        // With no extras nothing is requested, so the pager stays empty and the card grids stay
        // unfilled.
        if (intent != null && intent.getExtras() != null) {
            chapterId = intent.getExtras().getString("chapterId");
            courseId = intent.getExtras().getString("courseId");
            current = intent.getExtras().getInt("current");
            tcount = intent.getExtras().getInt("tcount");
            pcount = intent.getExtras().getInt("pcount");
            title = intent.getExtras().getString("title");
            questionType = intent.getExtras().getInt("questionType");
            // Read straight from the intent and not from the extras bundle, with true when absent.
            showAnswer = intent.getBooleanExtra("showAnswer",true);
            // A static slot in Cache, so other screens read the chapter last opened here.
            Cache.chapterId = chapterId;
            // Example: tcount 4 with pcount 10 shows "5", and the line below adds "/10". When
            // tcount is 10 or more with pcount 10, it shows tcount as is, so a position at or past
            // the total is not shown as 11.
            if (tcount >= pcount) {
                tv_sequence.setText("" + tcount);
            } else {
                tv_sequence.setText("" + (tcount + 1));
            }
            tv_total_count.setText("/" + pcount);
            // Example: tcount 4 with pcount 10 gives 5 / 10 × 100 = 50. The 1.0f factor forces
            // float division, so 1 of 3 gives about 33.3 rather than 0.
            rp_ti.setProgress((tcount + 1) * 1.0f / pcount * 100);
            setHeaderTitle(title);
            tv_paper_name.setText(title);
            // The request type is set in initScan, just before the call, from questionType.
            vo.setChapterId(chapterId);
            vo.setUserId(API.getUserId());
            initScan();
        }
    }

    public String getChapterId() {
        return chapterId;
    }

    public QuestionBean<QuestionOptionBean> getQuestionBean() {
        return questionBean;
    }

    /**
     * Each page sets its question here when it arrives; rightClick takes the shown page's.
     */
    public void setQuestionBean(QuestionBean<QuestionOptionBean> questionBean) {
        this.questionBean = questionBean;
    }

    /**
     * The page question that rightClick sends for error reports. It can stay null until a page
     * sets it.
     */
    QuestionBean<QuestionOptionBean> questionBean;

    /**
     * Rebuilds every page from the card lists. Page order is single, multi, gwbst, sct, gwydt,
     * syjst, cwclt, qjfxt, shortA, material, mcjs, lst, alfx, ydt, tkt, jxt, zhyyt, jst, zhjsfxt,
     * zwt, pdt, cyjx, then the ten lists passed to addFragment. The grid tap offsets and
     * getCurrentScantronItemByIndex use the same order, so reordering here means changing them
     * too.
     */
    private void setupViewPagerDetail() {
        // Clearing first makes a repeat call replace the pages instead of appending a second set.
        adapter.clean();
        for (ScantronItem bean : single) {
            // Each page gets the item's question number and questionType as strings plus
            // showAnswer. It loads its own question from those.
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }

        for (ScantronItem bean : multi) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : gwbst) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : sct) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : gwydt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : syjst) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : cwclt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : qjfxt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : shortA) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }

        for (ScantronItem bean : material) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }

        for (ScantronItem bean : mcjs) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }

        for (ScantronItem bean : lst) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : alfx) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }

        for (ScantronItem bean : ydt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }

        for (ScantronItem bean : tkt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : jxt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : zhyyt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }

        for (ScantronItem bean : jst) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : zhjsfxt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }

        for (ScantronItem bean : zwt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : pdt) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }
        for (ScantronItem bean : cyjx) {
            adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
        }

        // These ten lists follow cyjx in page order, after all twenty-two lists that have grids.
        addFragment(sxxzt, tbt, zmt, zht, bxt, fxlst, xzw, dzw, gwbdt, jsfxt);
        // When pages exist, the pager jumps to the saved position. Example with 30 pages: tcount
        // 12 goes to 12, tcount 35 is clamped to 29, and tcount 0 or below goes to 0.
        if(adapter.getCount() > 0){
            adapter.notifyDataSetChanged();
            if (tcount > 0 && tcount < adapter.getCount()) {
                viewPager.setCurrentItem(tcount);
            }else if (tcount >= adapter.getCount()) {
                viewPager.setCurrentItem(adapter.getCount() - 1);
            }else {
                viewPager.setCurrentItem(0);
            }
        }else {
            // When the reply has no items at all, one page is built for the intent's question
            // number so the pager is never left empty.
            BaseFragment fragment = QuestionDetailFragment.newInstance(current + "", questionType + "", showAnswer);
            adapter.addFragment(fragment);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds one for each right item to the field rightCount, not to a local total. The header shows
     * the new value on the next setProcess.
     */
    private void checkRightCount(List<ScantronItem>... lists) {
        for (List<ScantronItem> list : lists) {
            for (ScantronItem item : list) {
                if (item.isRight()) {
                    rightCount++;
                }
            }
        }
    }

    /**
     * Appends one page per item, list by list, in the order the lists are passed. Item order
     * within each list is kept.
     */
    private void addFragment(List<ScantronItem>... lists) {
        for (List<ScantronItem> list : lists) {
            for (ScantronItem bean : list) {
                adapter.addFragment(QuestionDetailFragment.newInstance(bean.getQuestionNumber() + "", questionType + "",showAnswer));
            }
        }
    }

    /**
     * Moves the pager without changing tcount. Callers set tcount first.
     */
    private void setupViewPager(int position) {
        // Positions at or past the page count are ignored, so toNext can overshoot without moving
        // the pager.
        if (position >= adapter.getCount()) return;
        viewPager.setCurrentItem(position);
    }

    /**
     * Opens the error report for the question of the shown page (pages next to it load theirs too),
     * sending 0 while none has been set.
     */
    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        Intent intent = new Intent(this, ReportWrongActivity.class);
        // The cast holds because setupViewPagerDetail only ever adds QuestionDetailFragment pages.
        // The page's bean replaces whatever was last stored through setQuestionBean.
        if (adapter.getCount() > 0) questionBean = ((QuestionDetailFragment) adapter.getItem(viewPager.getCurrentItem())).questionBean;
        // Both branches are widened to long, so ReportWrongActivity has to read "id" as a long
        // extra.
        intent.putExtra("id", questionBean != null ? (long) questionBean.getQuestionId() : 0);
        startActivity(intent);
    }

    /**
     * Only these four ids act. A click from any other view registered here falls through with no
     * effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ans_card:
                showScantron();
                break;
            case R.id.dim:
                hideScantron();
                break;
            case R.id.btn_next:
                toNext();
                break;
            case R.id.btn_front:
                toFront();
                break;
        }
    }

    /**
     * tcount is moved first, and the pager follows only while it is inside the page range. Example
     * with 20 pages: at tcount 19 a tap makes it 20, the pager stays on 19 and the score dialog
     * opens. Each further tap raises tcount again and reopens the dialog.
     */
    private void toNext() {
        tcount++;
        if(tcount < adapter.getCount()){
            setupViewPager(tcount);
        }

        // A separate check, not an else, so reaching the end in this same call shows the dialog at
        // once.
        if (tcount >= adapter.getCount()) {
            showScore(false);
        }
    }

    /**
     * Shows pcount as the total and the count of right card items. With exit false, as from
     * toNext, confirming only closes the dialog. With exit true, as from the card's finish button,
     * confirming also leaves the screen.
     */
    private void showScore(final boolean exit) {
        int count = getRightCount();
        String content ="总共：" + pcount + ";  " + "答对：" + count;
        ConfirmUI.showConfirm(this, "答题统计", content, new MCallback<Boolean>() {
            @Override
            public void callback(Boolean ok) {
                // Leaving requires both the exit flag and a positive answer. A cancel keeps the
                // user here in either mode.
                if (exit && ok) {
                    back(null);
                }
            }
        });
    }

    /**
     * Counts items flagged right across the twenty-two grid lists, in page order, and returns that
     * sum for the score dialog. It does not touch rightCount or falseCount.
     */
    private int getRightCount() {
        int rightTotal = 0;
        for (ScantronItem item : single) {
            if (item.isRight()) {
                rightTotal++;
            }
        }
        for (ScantronItem item : multi) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        for (ScantronItem item : gwbst) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        for (ScantronItem item : sct) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        for (ScantronItem item : gwydt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        for (ScantronItem item : syjst) {
            if (item.isRight()) {
                rightTotal++;
            }
        }


        for (ScantronItem item : cwclt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        for (ScantronItem item : qjfxt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }
        for (ScantronItem item : shortA) {
            if (item.isRight()) {
                rightTotal++;
            }
        }
        for (ScantronItem item : material) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        for (ScantronItem item : mcjs) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        for (ScantronItem item : lst) {
            if (item.isRight()) {
                rightTotal++;
            }
        }
        for (ScantronItem item : alfx) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        for (ScantronItem item : ydt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }



        for (ScantronItem item : tkt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }


        for (ScantronItem item : jxt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }
        for (ScantronItem item : zhyyt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        for (ScantronItem item : jst) {
            if (item.isRight()) {
                rightTotal++;
            }
        }
        for (ScantronItem item : zhjsfxt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }


        for (ScantronItem item : zwt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }
        for (ScantronItem item : pdt) {
            if (item.isRight()) {
                rightTotal++;
            }
        }
        for (ScantronItem item : cyjx) {
            if (item.isRight()) {
                rightTotal++;
            }
        }

        checkRightCount(sxxzt, tbt, zmt, zht, bxt, fxlst, xzw, dzw, gwbdt, jsfxt);
        return rightTotal;
    }

    /**
     * Writes "position/total" and the two counters to the header and to the card. The position is
     * the pager's and is shown one-based.
     */
    private void setProcess() {
        int pos = viewPager.getCurrentItem();
        // Example: pager item 0 with pcount 25 shows "1/25", and item 24 shows "25/25".
        progressTv.setText((pos + 1) + "/" + pcount);
        rightTv.setText(rightCount + "");
        wrongTv.setText(falseCount + "");
        sliderProgressTv.setText((pos + 1) + "/" + pcount);
        sliderRightTv.setText(rightCount + "");
        sliderFalseTv.setText(falseCount + "");
    }

    /**
     * tcount never goes below 0. At 0 the pager is asked for page 0 again and the button is
     * disabled. Any other value enables it.
     */
    private void toFront() {
        // After toNext has overshot, the first step back only brings tcount back toward the range.
        // Example with 20 pages: tcount 21 becomes 20, which setupViewPager ignores.
        if (tcount >= 1) tcount--;
                setupViewPager(tcount);
        if(tcount == 0){
            btn_front.setEnabled(false);
        }else {
            btn_front.setEnabled(true);
        }
    }

    /**
     * Maps tcount onto only single, multi and shortA, taken in that order as one run. It returns
     * the item at tcount, or with isFront the one before it. It returns null when tcount is
     * outside those three lists or when the previous item would fall in an earlier list.
     */
    private ScantronItem getScan(boolean isFront) {
        int size = single.size();
        int size1 = multi.size();
        int size2 = shortA.size();
        // Example with single 5, multi 3 and shortA 2: tcount 6 gives multi item 1, or multi item
        // 0 with isFront. tcount 5 with isFront skips single, finds tcount − 5 = 0 in multi so
        // there is no previous item there, then checks shortA with 5 − 5 − 3 = −3, and ends with
        // null.
        if (tcount < size + size1 + size2) {
            if (size > 0 && tcount < size) {
                if (!isFront) {
                    return single.get(tcount);
                } else if (tcount > 0) {
                    return single.get(tcount - 1);
                }
            }
            if (size1 > 0 && tcount < size + size1) {
                if (!isFront) {
                    return multi.get(tcount - size);
                } else if (tcount - size > 0) {
                    return multi.get(tcount - size - 1);
                }
            }
            if (size2 > 0 && tcount < size + size1 + size2) {
                if (!isFront) {
                    return shortA.get(tcount - size - size1);
                } else if (tcount - size - size1 > 0) {
                    return shortA.get(tcount - size - size1 - 1);
                }
            }
        }
        return null;
    }
    /**
     * Request body for the card call. It carries chapter id, user id and question type.
     */
    ChapterIdVo vo = new ChapterIdVo();
    /**
     * One list per question type, filled by setupAdapter from the card reply. Each of the lists
     * from here to cyjx also backs one grid adapter made in iniScantronView.
     */
    List<ScantronItem> single = new ArrayList<>();
    List<ScantronItem> multi = new ArrayList<>();
    List<ScantronItem> shortA = new ArrayList<>();
    List<ScantronItem> material = new ArrayList<>();
    List<ScantronItem> mcjs = new ArrayList<>();
    List<ScantronItem> lst = new ArrayList<>();
    List<ScantronItem> alfx = new ArrayList<>();
    List<ScantronItem> ydt = new ArrayList<>();
    List<ScantronItem> tkt = new ArrayList<>();
    List<ScantronItem> jxt = new ArrayList<>();
    List<ScantronItem> zhyyt = new ArrayList<>();
    List<ScantronItem> jst = new ArrayList<>();
    List<ScantronItem> zhjsfxt = new ArrayList<>();
    List<ScantronItem> zwt = new ArrayList<>();
    List<ScantronItem> pdt = new ArrayList<>();
    List<ScantronItem> cyjx = new ArrayList<>();

    /**
     * These six also have grids. In page order they come right after multi, even though they are
     * declared here.
     */
    List<ScantronItem> gwbst = new ArrayList<>();
    List<ScantronItem> sct = new ArrayList<>();
    List<ScantronItem> gwydt = new ArrayList<>();
    List<ScantronItem> syjst = new ArrayList<>();
    List<ScantronItem> cwclt = new ArrayList<>();
    List<ScantronItem> qjfxt = new ArrayList<>();

    /**
     * These ten are added to the pages and counted by checkRightCount. No grid or adapter is tied
     * to them.
     */
    List<ScantronItem> sxxzt = new ArrayList<>();
    List<ScantronItem> tbt = new ArrayList<>();
    List<ScantronItem> zmt = new ArrayList<>();
    List<ScantronItem> zht = new ArrayList<>();
    List<ScantronItem> bxt = new ArrayList<>();
    List<ScantronItem> fxlst = new ArrayList<>();

    List<ScantronItem> xzw = new ArrayList<>();
    List<ScantronItem> dzw = new ArrayList<>();
    List<ScantronItem> gwbdt = new ArrayList<>();
    List<ScantronItem> jsfxt = new ArrayList<>();
    List<ScantronItem> mScantronItems = new ArrayList<>();

    /**
     * Requests the card for vo and parses the reply into a ResponseT wrapping a Scantron. It
     * copies the counters, fills every non-empty type list, hides the title, grid and divider of
     * each empty type, and finally builds the pages. The loading dialog is dismissed on both
     * branches.
     */
    private void initScan() {
        vo.setType(questionType);
        // Shown before the request and closed inside the callback, whichever branch runs.
        Loading.getInstance().onStar(this);
//访问接口
        API.request("tikuScantron", vo, new MCallback<String>() {
            @Override
            public void callback(String response) {
                // A null response means no reply, so no pages are built and a no-data toast is
                // shown.
                if (response != null) {
                    ResponseT<Scantron<ScantronItem>> result = new Gson().fromJson(response,
                            new TypeToken<ResponseT<Scantron<ScantronItem>>>() {
                            }.getType());
                    // With data missing, every list stays as it was and the title/grid hiding
                    // below is skipped. setupViewPagerDetail still runs, and with empty lists it
                    // falls back to the single intent page.
                    if (result.data != null) {
                        Scantron datas = result.data;
                        // The counters come from the server so that the header reflects answers
                        // given before this visit. setProcess shows them at once.
                        rightCount = result.data.true_num;
                        falseCount = result.data.false_num;
                        setProcess();
                        // The setupAdapter calls run in page order, so the running index gives
                        // each adapter the number of items that come before it. Example: 10 single
                        // and 5 multi give offsets 0, 10 and then 15 for gwbst.
                        if (result.data.getSingeSelect() != null && result.data.getSingeSelect().size() > 0) {
                            setupAdapter(single, result.data.getSingeSelect(), singleAdapter);
                        } else {
                            getView(R.id.line1).setVisibility(View.GONE);
                            hide(tv_single, g_single);
                        }
                        if(result.data.getMultiSelect() != null && result.data.getMultiSelect().size() > 0){
                            setupAdapter(multi, result.data.getMultiSelect(), multiAdapter);
                        }else {
                            hide(tv_multi, g_multi);
                            getView(R.id.line2).setVisibility(View.GONE);
                        }

                        // For these six types the fields are read straight from the data object
                        // instead of through getters. The hiding uses the matching g_ and line_
                        // ids.
                        if (datas.gwbstQuestion != null && datas.gwbstQuestion.size() > 0) {
                            setupAdapter(gwbst, result.data.gwbstQuestion, gwbsAdapter);
                        }else {
                            tv_gwbst.setVisibility(View.GONE);
                            getView(R.id.g_gwbst).setVisibility(View.GONE);
                            getView(R.id.line_gwbst).setVisibility(View.GONE);
                        }

                        if (datas.sctQuestion != null && datas.sctQuestion.size() > 0) {
                            setupAdapter(sct, result.data.sctQuestion, scAdapter);
                        }else {
                            tv_sct.setVisibility(View.GONE);
                            getView(R.id.g_sct).setVisibility(View.GONE);
                            getView(R.id.line_sct).setVisibility(View.GONE);
                        }

                        if (datas.gwydtQuestion != null && datas.gwydtQuestion.size() > 0) {
                            setupAdapter(gwydt, result.data.gwydtQuestion, gwydAdapter);
                        }else {
                            tv_gwydt.setVisibility(View.GONE);
                            getView(R.id.g_gwydt).setVisibility(View.GONE);
                            getView(R.id.line_gwydt).setVisibility(View.GONE);
                        }

                        if (datas.syjstQuestion != null && datas.syjstQuestion.size() > 0) {
                            setupAdapter(syjst, result.data.syjstQuestion, syjsAdapter);
                        }else {
                            tv_syjst.setVisibility(View.GONE);
                            getView(R.id.g_syjst).setVisibility(View.GONE);
                            getView(R.id.line_syjst).setVisibility(View.GONE);
                        }

                        if (datas.cwcltQuestion != null && datas.cwcltQuestion.size() > 0) {
                            setupAdapter(cwclt, result.data.cwcltQuestion, cwclAdapter);
                        }else {
                            tv_cwclt.setVisibility(View.GONE);
                            getView(R.id.g_cwclt).setVisibility(View.GONE);
                            getView(R.id.line_cwclt).setVisibility(View.GONE);
                        }

                        if (datas.qjfxtQuestion != null && datas.qjfxtQuestion.size() > 0) {
                            setupAdapter(qjfxt, result.data.qjfxtQuestion, qjfxAdapter);
                        }else {
                            tv_qjfxt.setVisibility(View.GONE);
                            getView(R.id.g_qjfxt).setVisibility(View.GONE);
                            getView(R.id.line_qjfxt).setVisibility(View.GONE);
                        }

                        // Here the grid is hidden by id through hide(), and the numbered line3 to
                        // line16 dividers go with the later types.
                        if (result.data.getShortAnswer() != null && result.data.getShortAnswer().size() > 0) {
                            setupAdapter(shortA, result.data.getShortAnswer(), answerAdapter);
                        } else {
                            tv_short.setVisibility(View.GONE);
                            hide(getView(R.id.g_answer));
                            getView(R.id.line3).setVisibility(View.GONE);
                        }

                        if (result.data.getMaterialQuestion() != null && result.data.getMaterialQuestion().size() > 0) {
                            setupAdapter(material, result.data.getMaterialQuestion(), materialAdapter);
                        } else {
                            tv_material.setVisibility(View.GONE);
                            hide(getView(R.id.g_material));
                            getView(R.id.line4).setVisibility(View.GONE);
                        }
                        if (result.data.getMcjsQuestion() != null && result.data.getMcjsQuestion().size() > 0) {
                            setupAdapter(mcjs, result.data.getMcjsQuestion(), mcjsAdapter);
                        } else {
                            tv_mcjs.setVisibility(View.GONE);
                            hide(getView(R.id.g_mcjs));
                            getView(R.id.line5).setVisibility(View.GONE);
                        }
                        if (result.data.getLstQuestion() != null && result.data.getLstQuestion().size() > 0) {
                            setupAdapter(lst, result.data.getLstQuestion(), lstAdapter);
                        } else {
                            tv_lst.setVisibility(View.GONE);
                            hide(getView(R.id.g_lst));
                            getView(R.id.line6).setVisibility(View.GONE);
                        }

                        if (result.data.getAlfxQuestion() != null && result.data.getAlfxQuestion().size() > 0) {
                            setupAdapter(alfx, result.data.getAlfxQuestion(), alfxAdapter);
                        } else {
                            tv_alfx.setVisibility(View.GONE);
                            hide(getView(R.id.g_alfx));
                            getView(R.id.line7).setVisibility(View.GONE);
                        }

                        if (result.data.getYdtQuestion() != null && result.data.getYdtQuestion().size() > 0) {
                            setupAdapter(ydt, result.data.getYdtQuestion(), ydtAdapter);
                        } else {
                            tv_ydt.setVisibility(View.GONE);
                            hide(getView(R.id.g_ydt));
                            getView(R.id.line8).setVisibility(View.GONE);
                        }

                        if (result.data.getTktQuestion() != null && result.data.getTktQuestion().size() > 0) {
                            setupAdapter(tkt, result.data.getTktQuestion(), tktAdapter);
                        } else {
                            tv_tkt.setVisibility(View.GONE);
                            hide(getView(R.id.g_tkt));
                            getView(R.id.line9).setVisibility(View.GONE);
                        }
                        if (result.data.getJxtQuestion() != null && result.data.getJxtQuestion().size() > 0) {
                            setupAdapter(jxt, result.data.getJxtQuestion(), jxtAdapter);
                        } else {
                            tv_jxt.setVisibility(View.GONE);
                            hide(getView(R.id.g_jxt));
                            getView(R.id.line10).setVisibility(View.GONE);
                        }
                        if (result.data.getZhyytQuestion() != null && result.data.getZhyytQuestion().size() > 0) {
                            setupAdapter(zhyyt, result.data.getZhyytQuestion(), zhyytAdapter);
                        } else {
                            tv_zhyyt.setVisibility(View.GONE);
                            hide(getView(R.id.g_zhyyt));
                            getView(R.id.line11).setVisibility(View.GONE);
                        }
                        if (result.data.getJstQuestion() != null && result.data.getJstQuestion().size() > 0) {
                            setupAdapter(jst, result.data.getJstQuestion(), jstAdapter);
                        } else {
                            tv_jst.setVisibility(View.GONE);
                            hide(getView(R.id.g_jst));
                            getView(R.id.line12).setVisibility(View.GONE);
                        }
                        if (result.data.getZhjsfxtQuestion() != null && result.data.getZhjsfxtQuestion().size() > 0) {
                            setupAdapter(zhjsfxt, result.data.getZhjsfxtQuestion(), zhjsfxtAdapter);
                        } else {
                            tv_zhjsfxt.setVisibility(View.GONE);
                            hide(getView(R.id.g_zhjsfxt));
                            getView(R.id.line13).setVisibility(View.GONE);
                        }

                        if (result.data.getZwtQuestion() != null && result.data.getZwtQuestion().size() > 0) {
                            setupAdapter(zwt, result.data.getZwtQuestion(), zwtAdapter);
                        } else {
                            tv_zwt.setVisibility(View.GONE);
                            hide(getView(R.id.g_zwt));
                            getView(R.id.line14).setVisibility(View.GONE);
                        }
                        if (result.data.getPdtQuestion() != null
                                && result.data.getPdtQuestion().size() > 0) {
                            setupAdapter(pdt, result.data.getPdtQuestion(), pdtAdapter);
                        } else {
                            tv_pdt.setVisibility(View.GONE);
                            hide(getView(R.id.g_pdt));
                            getView(R.id.line15).setVisibility(View.GONE);
                        }

                        if (result.data.getCyjsQuestion() != null
                                && result.data.getCyjsQuestion().size() > 0) {
                            setupAdapter(cyjx, result.data.getCyjsQuestion(), cyjxAdapter);
                        } else {
                            tv_cyjx.setVisibility(View.GONE);
                            hide(getView(R.id.g_cyjx));
                            getView(R.id.line16).setVisibility(View.GONE);
                        }
                    }
                    // This runs only after every list is filled, because the pages are built from
                    // the lists' contents.
                    setupViewPagerDetail();
                    Loading.getInstance().dismiss(CheckQuestionActivity.this);
                }else {
                    Loading.getInstance().dismiss(CheckQuestionActivity.this);
                    MToast.t(getString(R.string.no_haved_data));
                }
            }
        });
    }

    /**
     * Sets each given view to GONE, so one call can hide a title and its grid together.
     */
    private void hide(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Refills a type list and gives its adapter the current running offset, then moves the offset
     * past this list. Example: index 12 with 4 items gives the adapter 12 and leaves index at 16.
     */
    private void setupAdapter(List<ScantronItem> list, List<ScantronItem> datas, ScantronAdapter adapter) {
        // The list is emptied and refilled in place rather than replaced, so the field keeps the
        // same object that was handed to the adapter in iniScantronView.
        list.clear();
        list.addAll(datas);
        // The offset is set before notifyDataSetChanged, so the redraw already uses it.
        adapter.setIndex(index);
        adapter.notifyDataSetChanged();
        index += datas.size();
    }

    /**
     * Each is built in iniScantronView over its matching list and grid. showScantron and the
     * answer updates call notifyDataSetChanged on them, so none may be null once the card is used.
     */
    ScantronAdapter singleAdapter;
    ScantronAdapter multiAdapter;
    ScantronAdapter gwbsAdapter;
    ScantronAdapter scAdapter;
    ScantronAdapter gwydAdapter;
    ScantronAdapter syjsAdapter;
    ScantronAdapter cwclAdapter;
    ScantronAdapter qjfxAdapter;
    ScantronAdapter answerAdapter;
    ScantronAdapter materialAdapter;
    ScantronAdapter mcjsAdapter;
    ScantronAdapter lstAdapter;
    ScantronAdapter alfxAdapter;
    ScantronAdapter ydtAdapter;
    ScantronAdapter tktAdapter;
    ScantronAdapter jxtAdapter;
    ScantronAdapter zhyytAdapter;
    ScantronAdapter jstAdapter;
    ScantronAdapter zhjsfxtAdapter;
    ScantronAdapter zwtAdapter;
    ScantronAdapter pdtAdapter;
    ScantronAdapter cyjxAdapter;

    /**
     * Card grids, one per list that has an adapter. They are bound in iniScantronView and hidden
     * in initScan when their list comes back empty.
     */
    GridView g_gwbst;
    GridView g_sct;
    GridView g_gwydt;
    GridView g_syjst;
    GridView g_cwclt;
    GridView g_qjfxt;

    GridView g_single;
    GridView g_multi;
    GridView g_answer;
    GridView g_material;
    GridView g_mcjs;
    GridView g_lst;
    GridView g_alfx;
    GridView g_ydt;
    GridView g_tkt;

    GridView g_jxt;
    GridView g_zhyyt;
    GridView g_jst;
    GridView g_zhjsfxt;

    GridView g_zwt;
    GridView g_pdt;
    GridView g_cyjx;

    /**
     * Section titles over each grid, hidden together with their grid when the type has no items.
     */
    TextView tv_single;
    TextView tv_multi;
    TextView tv_gwbst;
    TextView tv_sct;
    TextView tv_gwydt;
    TextView tv_syjst;
    TextView tv_cwclt;
    TextView tv_qjfxt;

    TextView tv_short;
    TextView tv_material;
    TextView tv_mcjs;
    TextView tv_lst;
    TextView tv_alfx;
    TextView tv_ydt;
    TextView tv_tkt;

    TextView tv_jxt;
    TextView tv_zhyyt;
    TextView tv_jst;
    TextView tv_zhjsfxt;
    TextView tv_zwt;
    TextView tv_pdt;
    TextView tv_cyjx;

    /**
     * Opens the card and hides the floating button, then marks the current item and redraws all
     * twenty-two grids so the highlight moves.
     */
    private void showScantron() {
        slideUp.show();
        fab.setVisibility(View.GONE);
        // The highlight is set before the redraws so that they show it.
        setCurrentSelect();
        singleAdapter.notifyDataSetChanged();
        multiAdapter.notifyDataSetChanged();

        gwbsAdapter.notifyDataSetChanged();
        scAdapter.notifyDataSetChanged();
        gwydAdapter.notifyDataSetChanged();
        syjsAdapter.notifyDataSetChanged();
        cwclAdapter.notifyDataSetChanged();
        qjfxAdapter.notifyDataSetChanged();

        answerAdapter.notifyDataSetChanged();
        materialAdapter.notifyDataSetChanged();
        mcjsAdapter.notifyDataSetChanged();
        lstAdapter.notifyDataSetChanged();
        alfxAdapter.notifyDataSetChanged();
        ydtAdapter.notifyDataSetChanged();
        tktAdapter.notifyDataSetChanged();
        jxtAdapter.notifyDataSetChanged();
        zhyytAdapter.notifyDataSetChanged();
        jstAdapter.notifyDataSetChanged();
        zhjsfxtAdapter.notifyDataSetChanged();

        zwtAdapter.notifyDataSetChanged();
        pdtAdapter.notifyDataSetChanged();

        cyjxAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly one item, or none, ends up marked current. Every flag is cleared first, then the
     * item at tcount is set.
     */
    private void setCurrentSelect() {
        cleanCurrent();
        ScantronItem item = getCurrentScantronItemByIndex();
        if (item != null) {
            item.setCurrent(true);
        }
    }

    /**
     * Flattens every per-type list in page order, so tcount, a pager position, picks the matching
     * item. A tcount past the end gives the last item. With no items it returns null.
     */
    public ScantronItem getCurrentScantronItemByIndex() {
        // A new ArrayList copy, so the additions below do not change the type lists.
        List<ScantronItem> list = new ArrayList<>(single);
        list.addAll(multi);
        list.addAll(gwbst);
        list.addAll(sct);
        list.addAll(gwydt);
        list.addAll(syjst);
        list.addAll(cwclt);
        list.addAll(qjfxt);
        list.addAll(shortA);
        list.addAll(material);
        list.addAll(mcjs);
        list.addAll(lst);
        list.addAll(alfx);
        list.addAll(ydt);
        list.addAll(tkt);
        list.addAll(jxt);
        list.addAll(zhyyt);
        list.addAll(jst);
        list.addAll(zhjsfxt);
        list.addAll(zwt);
        list.addAll(pdt);
        list.addAll(cyjx);

        ScantronItem item = null;
        // Example with 12 items: tcount 5 gives item 5 and tcount 15 gives item 11. With no items,
        // or with tcount 0 past an empty list, the result stays null.
        if (tcount < list.size()) {
            item = list.get(tcount);
        } else {
            if (tcount > 0 && list.size() > 0) {
                item = list.get(list.size() - 1);
            }
        }

        // This only empties the temporary copy. The items themselves stay in their type lists.
        list.clear();
        return item;
    }

    /**
     * Finds the first item across the twenty-two grid lists, in page order, whose question number
     * equals current. It marks that item as answered and redraws only that item's grid. A number
     * not found changes nothing. If a number appears twice, only the first match is marked.
     */
    public void setCurrentAnswer(int current) {
        for (ScantronItem item : single) {
            // The match is on questionNumber, the same value each page receives as its first
            // argument.
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                singleAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : multi) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                multiAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : gwbst) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                gwbsAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : sct) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                scAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : gwydt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                gwydAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : syjst) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                syjsAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : cwclt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                cwclAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : qjfxt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                qjfxAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (ScantronItem item : shortA) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                answerAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (ScantronItem item : material) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                materialAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : mcjs) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                mcjsAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (ScantronItem item : lst) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                lstAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (ScantronItem item : alfx) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                alfxAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (ScantronItem item : ydt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                ydtAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : tkt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                tktAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : jxt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                jxtAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : zhyyt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                zhyytAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : jst) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                jstAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : zhjsfxt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                zhjsfxtAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (ScantronItem item : zwt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                zwtAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : pdt) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                pdtAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : cyjx) {
            if (item.questionNumber == current) {
                item.setHadAnswer(true);
                item.setTimeAnswer(true);
                cyjxAdapter.notifyDataSetChanged();
                return;
            }
        }

    }

    /**
     * Separate from vo and used only by redo. Its fields are set just before each request.
     */
    ChapterIdVo chapterIdVo = new ChapterIdVo();

    /**
     * Returns the first item whose question number matches the argument, searching the twenty-two
     * grid lists in page order, or null when none matches.
     */
    public ScantronItem getScantronById(int questionId) {
        for (ScantronItem item : single) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : multi) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : gwbst) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : sct) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : gwydt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : syjst) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : cwclt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : qjfxt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }

        for (ScantronItem item : shortA) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }

        for (ScantronItem item : material) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : mcjs) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }

        for (ScantronItem item : lst) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }

        for (ScantronItem item : alfx) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }

        for (ScantronItem item : ydt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : tkt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : jxt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : zhyyt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : jst) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : zhjsfxt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }

        for (ScantronItem item : zwt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : pdt) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }
        for (ScantronItem item : cyjx) {
            if (item.questionNumber == questionId) {
                return item;
            }
        }

        return null;
    }

    /**
     * Resets every item in the twenty-two grid lists: answered and the other answer flag become
     * false, and is_wrong becomes "1". The counters are not touched here, and redo resets them
     * itself.
     */
    public void cleanAnswer() {
        for (ScantronItem item : single) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            // notifyDataSetChanged runs once per item, so an empty list triggers no redraw of its
            // grid.
            singleAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : multi) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            multiAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : gwbst) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            gwbsAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : sct) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            scAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : gwydt) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            gwydAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : syjst) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            syjsAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : cwclt) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            cwclAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : qjfxt) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            qjfxAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : shortA) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            answerAdapter.notifyDataSetChanged();
        }

        for (ScantronItem item : material) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            materialAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : mcjs) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            mcjsAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : lst) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            lstAdapter.notifyDataSetChanged();
        }

        for (ScantronItem item : alfx) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            alfxAdapter.notifyDataSetChanged();
        }

        for (ScantronItem item : ydt) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            ydtAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : tkt) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            tktAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : jxt) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            jxtAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : zhyyt) {

            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            zhyytAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : jst) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            jstAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : zhjsfxt) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            zhjsfxtAdapter.notifyDataSetChanged();
        }

        for (ScantronItem item : zwt) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            zwtAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : pdt) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            pdtAdapter.notifyDataSetChanged();
        }
        for (ScantronItem item : cyjx) {
            item.setHadAnswer(false);
            item.setIs_wrong("1");
            item.setTimeAnswer(false);
            cyjxAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds one to rightCount or falseCount, shows the new counts, then marks the matching item
     * right or not right and redraws its grid. The counter changes even when no item matches.
     */
    public void setCurrentAnswerRight(int currentId, boolean result) {
        // Each call adds one, so reporting the same question twice counts it twice.
        if (result) {
            rightCount++;
        } else {
            falseCount++;
        }
        setProcess();
        // Only single, multi, pdt and ydt are searched, in that order. The first match ends the
        // search.
        for (ScantronItem item : single) {
            if (item.questionNumber == currentId) {
                item.setIsRight(result);
                singleAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (ScantronItem item : multi) {
            if (item.questionNumber == currentId) {
                item.setIsRight(result);
                multiAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (ScantronItem item : pdt) {
            if (item.questionNumber == currentId) {
                item.setIsRight(result);
                pdtAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (ScantronItem item : ydt) {
            if (item.questionNumber == currentId) {
                item.setIsRight(result);
                ydtAdapter.notifyDataSetChanged();
                return;
            }
        }

    }

    /**
     * Clears the current flag in all twenty-two grid lists, so that setCurrentSelect can leave a
     * single highlight.
     */
    private void cleanCurrent() {
        for (ScantronItem item : single) {
            item.setCurrent(false);
        }
        for (ScantronItem item : multi) {
            item.setCurrent(false);
        }
        for (ScantronItem item : gwbst) {
            item.setCurrent(false);
        }
        for (ScantronItem item : sct) {
            item.setCurrent(false);
        }
        for (ScantronItem item : gwydt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : syjst) {
            item.setCurrent(false);
        }
        for (ScantronItem item : cwclt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : qjfxt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : shortA) {
            item.setCurrent(false);
        }
        for (ScantronItem item : material) {
            item.setCurrent(false);
        }
        for (ScantronItem item : mcjs) {
            item.setCurrent(false);
        }
        for (ScantronItem item : lst) {
            item.setCurrent(false);
        }
        for (ScantronItem item : alfx) {
            item.setCurrent(false);
        }
        for (ScantronItem item : ydt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : tkt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : jxt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : zhyyt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : jst) {
            item.setCurrent(false);
        }
        for (ScantronItem item : zhjsfxt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : zwt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : pdt) {
            item.setCurrent(false);
        }
        for (ScantronItem item : cyjx) {
            item.setCurrent(false);
        }
    }

    /**
     * Shows the floating button again right away, not waiting for the slide to finish.
     */
    private void hideScantron() {
        slideUp.hide();
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server to clear this user's answers for the chapter, then resets the screen when
     * the callback runs. The response content is not checked, so the local reset happens on any
     * callback.
     */
    private void redo() {
        chapterIdVo.setUserId(API.getUserId());
        chapterIdVo.setChapterId(chapterId);
        API.request("cleanUserAnswer", chapterIdVo, new MCallback<String>() {
            @Override
            public void callback(String response) {

                // Zeroed on both branches, so the next visit to the card highlights the first
                // item.
                tcount = 0;
                // With questionType 2 the screen closes instead of resetting. Otherwise every item
                // is cleared, both counters are zeroed, the pager returns to page 0 and the texts
                // are refreshed.
                if (questionType == 2) {
                    back(null);
                } else {
                    cleanAnswer();
                    rightCount = 0;
                    falseCount = 0;
                    setupViewPager(0);
                    setProcess();
                }
            }
        });
    }

    /**
     * The exit flag makes confirming the score dialog leave the screen.
     */
    private void finishDaTi() {
        showScore(true);
    }

   /**
    * Binds every grid and title, wires the card's redo, close and finish buttons, and gives each
    * grid an adapter over its list plus a tap handler. Each tap handler turns the tapped cell into
    * a pager position by adding the sizes of all lists that come earlier in page order.
    */
   private void iniScantronView() {
       g_single = (GridView) findViewById(R.id.g_single);
       g_multi = (GridView) findViewById(R.id.g_multi);
       g_answer = (GridView) findViewById(R.id.g_answer);
       g_material = (GridView)findViewById(R.id.g_material);
       g_mcjs = (GridView)findViewById(R.id.g_mcjs);
       g_lst = (GridView)findViewById(R.id.g_lst);
       g_alfx = (GridView)findViewById(R.id.g_alfx);
       g_ydt = (GridView)findViewById(R.id.g_ydt);
       g_tkt = (GridView)findViewById(R.id.g_tkt);

       g_jxt = (GridView)findViewById(R.id.g_jxt);
       g_zhyyt = (GridView)findViewById(R.id.g_zhyyt);
       g_jst = (GridView)findViewById(R.id.g_jst);
       g_zhjsfxt = (GridView)findViewById(R.id.g_zhjsfxt);

       g_zwt = (GridView)findViewById(R.id.g_zwt);
       g_pdt = (GridView)findViewById(R.id.g_pdt);
       g_cyjx = (GridView)findViewById(R.id.g_cyjx);

       g_gwbst = (GridView)findViewById(R.id.g_gwbst);
       g_sct = (GridView)findViewById(R.id.g_sct);
       g_gwydt = (GridView)findViewById(R.id.g_gwydt);
       g_syjst = (GridView)findViewById(R.id.g_syjst);

       g_cwclt = (GridView)findViewById(R.id.g_cwclt);
       g_qjfxt = (GridView)findViewById(R.id.g_qjfxt);

       tv_single = getView(R.id.tv_single);
       tv_multi = getView(R.id.tv_multi);
       tv_short = getView(R.id.tv_short);
       tv_material = getView(R.id.tv_material);
       tv_mcjs = getView(R.id.tv_mcjs);
       tv_lst = getView(R.id.tv_lst);
       tv_alfx = getView(R.id.tv_alfx);
       tv_ydt = getView(R.id.tv_ydt);
       tv_tkt = getView(R.id.tv_tkt);

       tv_jxt = getView(R.id.tv_jxt);
       tv_zhyyt = getView(R.id.tv_zhyyt);
       tv_jst = getView(R.id.tv_jst);
       tv_zhjsfxt = getView(R.id.tv_zhjsfxt);

       tv_zwt = getView(R.id.tv_zwt);
       tv_pdt = getView(R.id.tv_pdt);
       tv_cyjx = getView(R.id.tv_cyjx);

       tv_gwbst = getView(R.id.tv_gwbst);
       tv_sct = getView(R.id.tv_sct);
       tv_gwydt = getView(R.id.tv_gwydt);
       tv_syjst = getView(R.id.tv_syjst);

       tv_cwclt = getView(R.id.tv_cwclt);
       tv_qjfxt = getView(R.id.tv_qjfxt);

       // The card is hidden at once, while the cleanup request is still pending.
       findViewById(R.id.bt_redo).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               redo();
               hideScantron();
           }
       });

       findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               hideScantron();
           }
       });

       // The card hides first so that the score dialog is not covered.
       findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               hideScantron();
               finishDaTi();
           }
       });
       // Built over the same list object that setupAdapter later refills, which is why the list
       // fields are never reassigned.
       singleAdapter = new ScantronAdapter(this, single);
       g_single.setAdapter(singleAdapter);
       g_single.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = single.get(i);
               // single comes first in page order, so the cell index is the page index. setProcess
               // reads the pager after the move.
               tcount = i;
               setupViewPager(tcount);
               setProcess();
               hideScantron();
           }
       });
       multiAdapter = new ScantronAdapter(this, multi);
       g_multi.setAdapter(multiAdapter);
       g_multi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = multi.get(i);
               // Example: with 10 single items, tapping multi cell 2 opens page 12.
               tcount = single.size() + i;
               setupViewPager(tcount);
               setProcess();
               hideScantron();
           }
       });


       gwbsAdapter = new ScantronAdapter(this, gwbst);
       g_gwbst.setAdapter(gwbsAdapter);
       g_gwbst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = gwbst.get(i);
               tcount = single.size() + multi.size() + i;
               setupViewPager(tcount);
               setProcess();
               hideScantron();
           }
       });



       scAdapter = new ScantronAdapter(this, sct);
       g_sct.setAdapter(scAdapter);
       g_sct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = sct.get(i);
               // Example: single 10, multi 5 and gwbst 3, then sct cell 2 opens page 10 + 5 + 3 +
               // 2 = 20.
               tcount = single.size() + multi.size() + gwbst.size()+ i;
               setupViewPager(tcount);
               setProcess();
               hideScantron();
           }
       });

       gwydAdapter = new ScantronAdapter(this, gwydt);
       g_gwydt.setAdapter(gwydAdapter);
       g_gwydt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = gwydt.get(i);
               tcount = single.size() + multi.size() + gwbst.size()+sct.size() + i;
               setupViewPager(tcount);
               setProcess();
               hideScantron();
           }
       });

       syjsAdapter = new ScantronAdapter(this, syjst);
       g_syjst.setAdapter(syjsAdapter);
       g_syjst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = syjst.get(i);
               tcount = gwydt.size() + single.size() + multi.size() + gwbst.size()+sct.size()+ i;
               setupViewPager(tcount);
               setProcess();
               hideScantron();
           }
       });

       cwclAdapter = new ScantronAdapter(this, cwclt);
       g_cwclt.setAdapter(cwclAdapter);
       g_cwclt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = cwclt.get(i);
               tcount = syjst.size()+gwydt.size() + single.size() + multi.size() + gwbst.size()+sct.size()+ i;
               setupViewPager(tcount);
               setProcess();
               hideScantron();
           }
       });


       qjfxAdapter = new ScantronAdapter(this, qjfxt);
       g_qjfxt.setAdapter(qjfxAdapter);
       g_qjfxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = qjfxt.get(i);
               tcount = single.size() + multi.size() + cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size() + i;
               setupViewPager(tcount);
               setProcess();
               hideScantron();
           }
       });


        answerAdapter = new ScantronAdapter(this, shortA);
        g_answer.setAdapter(answerAdapter);
        g_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ScantronItem item = shortA.get(i);
                // shortA follows all eight earlier types here, the same as in
                // setupViewPagerDetail. This is unlike getScan, which treats shortA as coming
                // right after multi.
                tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + i;
                setupViewPager(tcount);
                setProcess();
                hideScantron();
            }
        });

        materialAdapter = new ScantronAdapter(this, material);
        g_material.setAdapter(materialAdapter);
       g_material.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = material.get(i);
               tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+ i;
               setupViewPager(tcount);
               setProcess();
               hideScantron();
           }
       });
        mcjsAdapter = new ScantronAdapter(this, mcjs);
        g_mcjs.setAdapter(mcjsAdapter);
        g_mcjs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               ScantronItem item = mcjs.get(i);
                tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size()+ i;
                setupViewPager(tcount);
                setProcess();
                hideScantron();
            }
        });

        lstAdapter = new ScantronAdapter(this, lst);
        g_lst.setAdapter(lstAdapter);
        g_lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = lst.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });


        alfxAdapter = new ScantronAdapter(this, alfx);
        g_alfx.setAdapter(alfxAdapter);
        g_alfx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = alfx.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+lst.size()+i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });



        ydtAdapter = new ScantronAdapter(this, ydt);
        g_ydt.setAdapter(ydtAdapter);
        g_ydt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = ydt.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+lst.size()+alfx.size()+i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });

        tktAdapter = new ScantronAdapter(this, tkt);
        g_tkt.setAdapter(tktAdapter);
        g_tkt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = tkt.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+lst.size() +alfx.size()+ydt.size()+i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });

        jxtAdapter = new ScantronAdapter(this, jxt);
        g_jxt.setAdapter(jxtAdapter);
        g_jxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = jxt.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+lst.size()+alfx.size()+ydt.size() +tkt.size()+i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });

         zhyytAdapter = new ScantronAdapter(this, zhyyt);
         g_zhyyt.setAdapter(zhyytAdapter);
         g_zhyyt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = zhyyt.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+lst.size()+alfx.size()+ydt.size() +tkt.size()+jxt.size()+ i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
             }
         });

        jstAdapter = new ScantronAdapter(this, jst);
        g_jst.setAdapter(jstAdapter);
        g_jst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = jst.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+lst.size()+alfx.size()+ydt.size()+tkt.size() +jxt.size()+zhyyt.size()+ i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });


        zhjsfxtAdapter = new ScantronAdapter(this, zhjsfxt);
        g_zhjsfxt.setAdapter(zhjsfxtAdapter);
        g_zhjsfxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = zhjsfxt.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size()  + multi.size() + shortA.size()+material.size() + mcjs.size()+lst.size() +alfx.size()+ydt.size()+tkt.size()+jxt.size()+zhyyt.size()+jst.size()+i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });

        zwtAdapter = new ScantronAdapter(this, zwt);
        g_zwt.setAdapter(zwtAdapter);
        g_zwt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = zwt.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+ lst.size()+alfx.size()+ydt.size() +tkt.size()+jxt.size()+zhyyt.size()+jst.size()+zhjsfxt.size()+i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });
        pdtAdapter = new ScantronAdapter(this, pdt);
        g_pdt.setAdapter(pdtAdapter);
        g_pdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = pdt.get(i);
                 tcount = qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+lst.size()+alfx.size()+ydt.size()+tkt.size()+jxt.size()+zhyyt.size()+jst.size()+zhjsfxt.size()+zwt.size()+i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });


        cyjxAdapter = new ScantronAdapter(this, cyjx);
        g_cyjx.setAdapter(cyjxAdapter);
        g_cyjx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ScantronItem item = cyjx.get(i);
                 // cyjx is the last list with a grid, so this sums the other twenty-one. A cell
                 // here maps past every earlier list, and the ten extra lists come after it.
                 tcount =qjfxt.size()+cwclt.size() + syjst.size()+gwydt.size() + gwbst.size()+sct.size()+ single.size() + multi.size() + shortA.size()+material.size() + mcjs.size()+lst.size()+alfx.size()+ydt.size()+tkt.size()+jxt.size()+zhyyt.size()+jst.size()+zhjsfxt.size()+zwt.size()+pdt.size()+i;
                 setupViewPager(tcount);
                 setProcess();
               hideScantron();
            }
        });

    }

    /**
     * Back closes the open card first. Only when the card is not visible does it leave through
     * back(null).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(slideUp.isVisible()){
                slideUp.hide();
            }else {
                back(null);
            }
            // The back key is always consumed here, so the default activity handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setUpAdapters() {

    }
}
