/*
 * Activity that only runs the base creation, with no layout or content.
 */
package com.velmemex.education.app.course;

import android.os.Bundle;

import com.velmemex.education.base.BaseActivity;

public class ClassPracticeAnswerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
