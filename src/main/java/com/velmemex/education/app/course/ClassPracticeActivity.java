/*
 * Runs a class practice session: it loads the questions for the id in the intent, shows one
 * question per ViewPager page, and submits from the title bar's right button. The question list is
 * shared with the pager adapter and refilled in place by the load listener, which also starts the
 * timer. On commit the answers are graded locally, a confirmation dialog appears if any question
 * is unanswered, and a successful submit opens the result screen with the graded list.
 */
package com.velmemex.education.app.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.talsalin.education.R;
import com.velmemex.education.app.course.adapter.ClassPracticeAdapter;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.model.Practice;
import com.velmemex.education.request.CourseRequest;
import com.velmemex.education.request.ResponseListener;
import com.velmemex.education.utils.DialogUtil;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ClassPracticeActivity extends BackBaseNativeActivity {
	private ArrayList<Practice> mPractices = new ArrayList<>();
	private String mId;
	/**
	 * Millisecond timestamp of when the question list arrived; it stays 0 until then.
	 */
	private long mSpendTime = 0;

	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;

	public static void start(Context context, String id) {
		Intent intent = new Intent(context, ClassPracticeActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_practice);

		mId = getIntent().getStringExtra("id");

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter holds this same list instance, so refilling it and calling
		// notifyDataSetChanged is enough to show the loaded questions.
		mPagerAdapter = new ClassPracticeAdapter(this, mPractices,
				(v) -> next(v));
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOffscreenPageLimit(mPractices.size() - 1);

		((TitleBar) findViewById(R.id.titleBar)).setRightClickListener((v) -> commit());

		// add practices
		CourseRequest.getClassPracticeList(mId, false, mListener);
	}

	private ResponseListener<List<Practice>> mListener = new ResponseListener<List<Practice>>() {
		@Override
		public void onSuccess(List<Practice> practices) {
			mPractices.clear();
			mPractices.addAll(practices);
			mPagerAdapter.notifyDataSetChanged();
			mViewPager.setOffscreenPageLimit(mPractices.size() - 1);
			// Elapsed time is measured from here. For example, a load at 10 000 ms and a commit at
			// 95 500 ms report 85 seconds.
			mSpendTime = System.currentTimeMillis();
		}

		@Override
		public void onFail(String explain) {
			Toast.makeText(ClassPracticeActivity.this, explain, Toast.LENGTH_SHORT).show();
		}
	};

	private void next(View view) {
		if (mViewPager.getCurrentItem() == mPractices.size() - 1) {
			Toast.makeText(this, "没有了哦", Toast.LENGTH_SHORT).show();
		} else {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		}
	}

	private void commit() {
		// A question counts as unanswered when it is an absolute-answer type with null or empty
		// selections, or when it is another type whose answer StringUtils.isValid rejects. The
		// scan stops at the first one found.
		boolean haveIncompleteTitle = false;
		for (Practice practice : mPractices) {
			if (practice.isAbsoluteAnswer()) {
				if (practice.getSelectedOptions() == null
						|| practice.getSelectedOptions().size() == 0) {
					haveIncompleteTitle = true;
					break;
				}
			} else if (!StringUtils.isValid(practice.getAnswer())) {
				haveIncompleteTitle = true;
				break;
			}
		}

		// Grading runs before either branch, so the isRight flags are already set on the list that
		// is submitted and later parcelled to the result screen.
		checkPracticeAnswer(mPractices);
		if (haveIncompleteTitle) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_submit_practice, null);
			Dialog dialog = DialogUtil.showDialog(this, true, view);
			view.findViewById(R.id.bt_submit).setOnClickListener((v) -> {
				CourseRequest.addPracticeAnswer(mId, (System.currentTimeMillis() - mSpendTime) / 1000,
						mPractices, mSubmitAnswerListener);
				dialog.dismiss();
				finish();
			});
			view.findViewById(R.id.bt_close).setOnClickListener((v) -> dialog.dismiss());
		} else {
			CourseRequest.addPracticeAnswer(mId, (System.currentTimeMillis() - mSpendTime) / 1000,
					mPractices, mSubmitAnswerListener);
			finish();
		}
	}

	private ResponseListener<String> mSubmitAnswerListener = new ResponseListener<String>() {
		@Override
		public void onSuccess(String str) {
			Toast.makeText(ClassPracticeActivity.this, str, Toast.LENGTH_SHORT).show();
			// This passes the load timestamp, not a duration, and the result screen works out the
			// elapsed time itself.
			ClassPracticeResultActivity.start(ClassPracticeActivity.this, mPractices, mSpendTime, mId);
		}

		@Override
		public void onFail(String explain) {
			Toast.makeText(ClassPracticeActivity.this, explain, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 检查每个回答是否正确
	 */
	private void checkPracticeAnswer(List<Practice> practices) {
		// A practice is marked right only when every selected option is found in its right answer,
		// ignoring case. The first miss sets it false and stops the loop, and null selections
		// leave the flag as it was. For types other than "判断题" only the first character is
		// compared. For example, right answer "AC" with options "a. x" and "C. y" gives true, and
		// adding "B. z" gives false.
		for (Practice practice : practices) {
			if (practice.getSelectedOptions() == null) {
				continue;
			}
			for (String selectedAnswer : practice.getSelectedOptions()) {
				if (!practice.getTypeName().equals("判断题")) {
					selectedAnswer = selectedAnswer.substring(0, 1);
				}
				if (practice.getRightAnswer().toUpperCase().contains(selectedAnswer.toUpperCase())) {
					practice.isRight = true;
				} else {
					practice.isRight = false;
					break;
				}
			}
		}
	}
}
