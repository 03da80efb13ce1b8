/*
 * Shows resolutions for the practices passed in the intent, which may be every question or only
 * the wrong ones. It fetches the full details for the same id from the server. The fetched
 * practices are indexed by question id and handed to the pager adapter together with the passed
 * list.
 */
package com.velmemex.education.app.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.widget.Toast;

import com.talsalin.education.R;
import com.velmemex.education.app.course.adapter.PracticeResolutionAdapter;
import com.velmemex.education.base.BaseActivity;
import com.velmemex.education.model.Practice;
import com.velmemex.education.request.CourseRequest;
import com.velmemex.education.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class ClassPracticeResolutionActivity extends BaseActivity {

	private ViewPager mViewPager;
	private PracticeResolutionAdapter mAdapter;
	private List<Practice> mPractices;
	private String id;

	/**
	 * Keyed by question id, and a repeated id replaces the earlier entry.
	 */
	private SparseArray<Practice> mPracticeInfo = new SparseArray<>();

	public static void start(Context context, ArrayList<Practice> mPractices, String id) {
		Intent intent = new Intent(context, ClassPracticeResolutionActivity.class);
		intent.putParcelableArrayListExtra("practice", mPractices);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_practice_resolution);

		id = getIntent().getStringExtra("id");
		mPractices = getIntent().getParcelableArrayListExtra("practice");
		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		init();
	}

	private void init() {
		CourseRequest.getClassPracticeList(id, true, new ResponseListener<List<Practice>>() {

			@Override
			public void onSuccess(List<Practice> practices) {
				for (Practice practice : practices) {
					mPracticeInfo.put(practice.getQuestionId(), practice);

					// A new adapter is built and set on every pass, so the one left on the pager
					// after the loop sees the whole map. An empty response sets no adapter at all.
					mAdapter = new PracticeResolutionAdapter(ClassPracticeResolutionActivity.this,
							mPractices, mPracticeInfo);
					mViewPager.setAdapter(mAdapter);
				}
			}

			@Override
			public void onFail(String explain) {
				Toast.makeText(ClassPracticeResolutionActivity.this, explain, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
