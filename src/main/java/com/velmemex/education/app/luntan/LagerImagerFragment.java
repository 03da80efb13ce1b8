/*
 * Shows one image at full size. The host passes the address in through setRes before the view is
 * built. onViewCreated adds the host prefix to relative paths and loads the image center-inside
 * into the ImageView. The address is kept across recreation through the saved-state bundle.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.PreferenceManager;

public class LagerImagerFragment extends BaseFragment {
    private Context context;
    private ImageView iv_lager;
    private TextView tv_img_num;
    private String imgUrl;

    /**
     * Puts both strings into the argument bundle under "param1" and "param2". The image address
     * does not come from here and still has to be given through setRes.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new LagerImagerFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static String LAGER_IMAGER_ACTION = "LAGER_IMAGER_ACTION";

    public LagerImagerFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value already set through setRes wins over the saved one. The bundle written in
        // onSaveInstanceState is read only when the field is still null after recreation.
        if (imgUrl == null && savedInstanceState != null)
            imgUrl = savedInstanceState.getString("imgUrl");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgUrl", imgUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lager_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        iv_lager = (ImageView) view.findViewById(R.id.iv_lager);
        tv_img_num = (TextView) view.findViewById(R.id.tv_img_num);
        // Relative paths are resolved against the image host
        if (!imgUrl.startsWith("http"))
            imgUrl = "http://media.example" + imgUrl;
        // The prefixed address is written back to imgUrl, so onSaveInstanceState saves that form.
        // For example, "/a.jpg" becomes the host followed by "/a.jpg", and a later pass sees
        // "http" and adds nothing.
        ImageLoader.get().load(imgUrl).centerInside().into(iv_lager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Copies the intent's "imageUrl" extra into preferences under the same key. Nothing in this
     * fragment reads that key back.
     */
    public void updataClickItem(Intent intent) {
        String imgPost = intent.getStringExtra("imageUrl");
        PreferenceManager.getInstance().setString("imageUrl", imgPost);
    }

    /**
     * Returns this so the call can be chained after newInstance or the constructor. It must run
     * before onViewCreated, which reads imgUrl.
     */
    public LagerImagerFragment setRes(String string) {
        imgUrl = string;
        return this;
    }


}
