/*
 * Shows the list for one major, named by an id and a name. start() puts both values into the
 * launching Intent as extras. onCreate reads them back to build a SameFragment, places it in
 * R.id.frame and makes the go-top button call that fragment's goTop().
 */
package com.velmemex.education.app.mystudy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talsalin.education.R;
import com.velmemex.education.app.luntan.SameFragment;
import com.velmemex.education.base.BaseActivity;
import com.velmemex.education.common.BaseFragment;

public class MajorActivity extends BaseActivity {

    public static void start(Context context, String id, String name) {
        Intent intent = new Intent(context, MajorActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_topics);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The "id" and "name" extras are the ones start() writes; if the activity is launched
        // another way, getStringExtra returns null for both.
        final BaseFragment fragment = SameFragment.newInstance(getIntent().getStringExtra("id"), getIntent().getStringExtra("name"));
        // The listener captures this exact fragment instance, so the button scrolls the fragment
        // that was placed in the frame.
        findViewById(R.id.iv_go_top).setOnClickListener(v -> {
            fragment.goTop();
        });

        // A new fragment is built on every onCreate, recreation included, and replace swaps out
        // whatever the frame already holds.
        transaction.replace(R.id.frame, fragment);
        transaction.commit();

    }
}
