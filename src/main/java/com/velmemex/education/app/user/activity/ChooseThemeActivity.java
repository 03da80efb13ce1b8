/*
 * Lets the user pick one of two skins and applies it when the header's confirm text is tapped. The
 * two checked views act as a radio pair: `cb2` stands for the default skin and `cb1` for
 * "blue.skin", seeded in `onCreate` from `SkinConfig`. `changeSkin` restores the default theme or
 * loads the asset through `SkinManager`, and reports the outcome in a toast.
 */
package com.velmemex.education.app.user.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.utils.MToast;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.loader.SkinManager;

public class ChooseThemeActivity extends BackBaseNativeActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_theme);
        setHeaderTitle("更换皮肤");
        TextView tv_right = (TextView)getView(R.id.tv_right_title);
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        findViewById(R.id.ll_skin).setOnClickListener(this);
        findViewById(R.id.ll_skin2).setOnClickListener(this);
        cb1 = (CheckedTextView)getView(R.id.cb1);
        cb2 = (CheckedTextView)getView(R.id.cb2);
        // When the default skin is active, `cb2` starts checked; otherwise `cb1` does.
        boolean isDef = SkinConfig.isDefaultSkin(this);
        cb1.setChecked(!isDef);
        cb2.setChecked(isDef);
    }


    private void changeSkin(){
        if(cb2.isChecked()){
           try {
               // A failed restore is caught and reported in a toast telling the user to restart
               // the app.
               SkinManager.getInstance().restoreDefaultTheme();
               MToast.t("切换成功");
           }catch (Exception e){
               MToast.t("切换失败,重启应用试一试");
           }
        }else{
            loadSkin();
        }
    }


    private void loadSkin() {
        // Loading is asynchronous: success and failure show toasts from the listener, while start
        // and progress are only logged.
        SkinManager.getInstance().loadSkin("blue.skin", new SkinLoaderListener() {
            @Override
            public void onStart() {

                Log.i("SkinLoaderListener", "正在切换中");
            }

            @Override
            public void onSuccess() {
                Log.i("SkinLoaderListener", "切换成功");
                MToast.t("切换成功");
            }

            @Override
            public void onFailed(String errMsg) {
                Log.i("SkinLoaderListener", "切换失败:" + errMsg);
                MToast.t("切换失败,重启应用试一试");
            }

            @Override
            public void onProgress(int progress) {
                Log.i("SkinLoaderListener", "皮肤文件下载中:" + progress);
            }
        });
    }

    CheckedTextView cb1,cb2;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right_title:
                changeSkin();
                break;
            // Tapping a row only moves the check mark; nothing is applied until the confirm text
            // is tapped.
            case R.id.ll_skin:
                cb1.setChecked(true);
                cb2.setChecked(false);
                break;
            case R.id.ll_skin2:
                cb1.setChecked(false);
                cb2.setChecked(true);
                break;
        }

    }
}
