/*
 * Shows the outcome of a finished practice: a numbered cell per question, the percentage right,
 * the question count, the time taken, and the user's avatar and nickname from Cache. Wrong
 * questions are collected while the cells are built. Two buttons then open the resolution screen
 * with all questions or only the wrong ones, and a third restarts the practice for the same id.
 */
package com.velmemex.education.app.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.model.Practice;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.PixelUtil;

import java.util.ArrayList;

public class ClassPracticeResultActivity extends BackBaseNativeActivity {
	private ArrayList<Practice> mPractices = new ArrayList<>();
	private ArrayList<Practice> mPracticesWrong = new ArrayList<>();
	private String mId;

	public static void start(Context context, ArrayList<Practice> practices, long startTime, String id) {
		Intent intent = new Intent(context, ClassPracticeResultActivity.class);
		intent.putParcelableArrayListExtra("practices", practices);
		intent.putExtra("id", id);
		// Whole seconds since the given timestamp, split into minute and second strings. For
		// example, 125 seconds gives "2" and "5".
		long spend = (System.currentTimeMillis() - startTime) / 1000;
		intent.putExtra("min", String.valueOf(spend / 60));
		intent.putExtra("sec", String.valueOf(spend % 60));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_practice_result);

		mPractices = getIntent().getParcelableArrayListExtra("practices");
		mId = getIntent().getStringExtra("id");

		GridLayout gl = (GridLayout) findViewById(R.id.gl_list_card);
		int index = 1;
		GridLayout.LayoutParams params;
		int margin = PixelUtil.dp2px(5);
		int horizonMargin = PixelUtil.dp2px(15);

		Drawable background_blue = getResources().getDrawable(R.mipmap.bg_practice_blue);
		Drawable background_orange = getResources().getDrawable(R.mipmap.bg_practice_orange);
		float itemCount = 0;
		float rightCount = 0;
		for (Practice practice : mPractices) {
			TextView item = new TextView(this);
			item.setTextSize(16);
			item.setText(String.valueOf(index));
			index++;
			// Each cell gets its own drawable copy, so the cells do not share one Drawable's
			// bounds and state.
			item.setBackground(background_blue.getConstantState().newDrawable());
			item.setTextColor(getResources().getColor(R.color.theme_blue));

			params = new GridLayout.LayoutParams();
			params.bottomMargin = margin;
			params.topMargin = margin;
			params.leftMargin = horizonMargin;
			params.rightMargin = horizonMargin;
			params.setGravity(Gravity.CENTER);
			item.setGravity(Gravity.CENTER);
			item.setLayoutParams(params);
			// Every question counts toward the total. Only absolute-answer questions can be right,
			// and the wrong ones turn orange. Other types are never counted right and always join
			// the wrong list, while their cell stays blue.
			itemCount++;
			if (practice.isAbsoluteAnswer()) {
				if (practice.isRight()) {
					rightCount++;
				} else {
					item.setTextColor(getResources().getColor(R.color.theme_orange));
					item.setBackground(background_orange.getConstantState().newDrawable());
					mPracticesWrong.add(practice);
				}
			} else {
				mPracticesWrong.add(practice);
			}

			gl.addView(item);
		}

		// The percentage shown below is truncated, so 2 right of 3 gives 66. With no questions
		// both counts are 0, the float division yields NaN, and the int cast turns it into 0.
		ImageLoader.load(this, Cache.user.getAvatar(), (ImageView) findViewById(R.id.iv_avatar));
		((TextView) findViewById(R.id.tv_username)).setText(Cache.user.getNickName());
		((TextView) findViewById(R.id.tv_right_percent)).setText(String.valueOf((int) (rightCount / itemCount * 100)));
		((TextView) findViewById(R.id.tv_practice_count)).setText(String.valueOf(mPractices.size()));
		((TextView) findViewById(R.id.tv_time_min)).setText(getIntent().getStringExtra("min"));
		((TextView) findViewById(R.id.tv_time_sec)).setText(getIntent().getStringExtra("sec"));

		findViewById(R.id.bt_all_answer).setOnClickListener((v) -> {
			ClassPracticeResolutionActivity.start(ClassPracticeResultActivity.this, mPractices, mId);
		});
		findViewById(R.id.bt_wrong_answer).setOnClickListener((v) -> {
			ClassPracticeResolutionActivity.start(ClassPracticeResultActivity.this, mPracticesWrong, mId);
		});
		// Opens a fresh practice with the same id and closes this screen, so going back skips the
		// old result.
		findViewById(R.id.bt_restart).setOnClickListener((v) -> {
			ClassPracticeActivity.start(ClassPracticeResultActivity.this, mId);
			finish();
		});
	}
}
