/*
 * Shows images full screen: start packs a URL list and a start position into the Intent, and
 * onCreate builds one LagerImagerFragment per URL in a ViewPager and jumps to that position.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BaseNativeActivity;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.view.MViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图activity
 */
@SuppressWarnings("unchecked")
public class ImageLagerActivity extends BaseNativeActivity {
    private List<String> imgUrlList = new ArrayList<>();
    private MViewPage mvpager;
    private int currentPosition;
    private ImageView iv_lager;

    /**
     * Callers pass the index of the tapped image; onCreate falls back to 0 when the extra is
     * absent.
     */
    public static void start(Context context,ArrayList<String> imgUrlList, int position){
        Intent intent = new Intent(context,ImageLagerActivity.class);
        intent.putStringArrayListExtra("imgUrlList",imgUrlList);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> stringArrayExtra = getIntent().getStringArrayListExtra("imgUrlList");
        currentPosition =  getIntent().getIntExtra("position",0);
        imgUrlList.clear();
        // Copies the extra into the field list; the extra must be present, as start supplies it.
        imgUrlList.addAll(stringArrayExtra);
        setContentView(R.layout.activity_image_lager);

        mvpager = getView(R.id.mvpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0;i < imgUrlList.size();i++){
            LagerImagerFragment imgFagment = new LagerImagerFragment();
            // Pages follow the list order, so page i shows imgUrlList.get(i) and the start
            // position matches the caller's index.
            adapter.addFragment(imgFagment.setRes(imgUrlList.get(i)));
        }
        // Keeps up to three pages on each side of the current one alive.
        mvpager.setOffscreenPageLimit(3);
        mvpager.setAdapter(adapter);
        // Set after the adapter so the pager has pages to select.
        mvpager.setCurrentItem(currentPosition);
    }


    @Override
    protected void onDestroy() {
        imgUrlList.clear();
        super.onDestroy();
    }
}
