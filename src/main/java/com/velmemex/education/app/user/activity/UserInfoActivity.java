/*
 * Loads the signed-in user's profile, shows it as an editable form and saves it back. getdata
 * requests getUserInformation, parses data.user into a UserInfo and hands it to bindView on the UI
 * thread. bindView builds the fieldViews list, wires pickers to fixed positions in it and adds the
 * views to the container. The title bar's right button runs commitUserInfo, which checks the
 * required fields and posts the form through UserApi. Camera and album results arrive in
 * onActivityResult and go to uploadImage, which sends the picture as base64 and writes the
 * returned URL into the avatar row and Cache.user.
 */
package com.velmemex.education.app.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.user.activity.model.UserInfo;
import com.velmemex.education.app.user.activity.vo.UploadFile;
import com.velmemex.education.app.user.activity.vo.UrlResponse;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.UserApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.DialogUtil;
import com.velmemex.education.utils.ImageTools;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.FieldView;
import com.velmemex.education.view.TitleBar;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.vo.response.ResponseT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.qqtheme.framework.picker.OptionPicker;

public class UserInfoActivity extends BackBaseNativeActivity {
    private LinearLayout container;
    private FieldView mFieldAvatar;
    private String avatar;

    /**
     * Ordered form rows, where null entries are spacers; the click wiring in bindView reads
     * positions 5, 6, 8 and 11 as the sex, birthday, city and work-years rows, so inserting or
     * removing rows shifts those positions.
     */
    ArrayList<FieldView> fieldViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);


        getdata();
        ((TitleBar)findViewById(R.id.title_bar)).setRightClickListener(this::commitUserInfo);
    }

    private void getdata() {
        container = findViewById(R.id.ll_fields);
        Map<String, String> map = new HashMap<>();
        map.put("userId", API.getUserId());

        UserInfoActivity that = this;
        // A null response is ignored and a parse failure is only logged, so the form stays empty
        // and there is nothing to submit.
        API.request("getUserInformation", map, json -> {

            if (json != null) {
                try {
                    JSONObject obj = new JSONObject(json).getJSONObject("data").getJSONObject("user");

                    UserInfo info = RetrofitManager.getGson().fromJson(obj.toString(), UserInfo.class);

                    // bindView creates views, so the parsed object is posted to the UI thread
                    // instead of being bound inside the callback.
                    that.runOnUiThread(() -> bindView(info));

                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });


    }


    private void bindView(UserInfo info) {
        // Index 0; the full order is 0 avatar, 1 nickname, 2 autograph, 3 spacer, 4 realname, 5
        // sex, 6 birthday, 7 spacer, 8 region, 9 industry, 10 occupation, 11 workYear.
        mFieldAvatar = new FieldViewWrapper(this, FieldView.FieldType.IMAGE, "头像", "avatar", info.getAvatar());
        fieldViews.add(mFieldAvatar);

        fieldViews.add(new FieldViewWrapper(this, FieldView.FieldType.TEXT, "姓名", "nickname", info.getNickname()));
        fieldViews.add(new FieldViewWrapper(this, FieldView.FieldType.TEXT, "签名", "autograph", info.getAutograph()));
        fieldViews.add(null);
        fieldViews.add(new FieldViewWrapper(this, FieldView.FieldType.TEXT, "昵称", "realname", info.getRealname()));
        // Sex 1 is shown as 男 and any other value as 女; commitUserInfo turns 男 back into "1" and
        // anything else into "0".
        fieldViews.add(new FieldViewWrapper(this, FieldView.FieldType.LIST, "性别", "sex", info.getSex() == 1 ? "男" : "女"));
        fieldViews.add(new FieldViewWrapper(this, FieldView.FieldType.DATE, "生日", "bday", info.getBday()));
        fieldViews.add(null);
        fieldViews.add(new FieldViewWrapper(this, FieldView.FieldType.LIST, "城市", "region", info.getRegion()));
        fieldViews.add(new FieldViewWrapper(this, FieldView.FieldType.TEXT, "行业", "industry", info.getIndustry()));
        fieldViews.add(new FieldViewWrapper(this, FieldView.FieldType.TEXT, "岗位", "occupation", info.getOccupation()));
        fieldViews.add(new FieldViewWrapper(this, FieldView.FieldType.LIST, "工作年限", "workYear", info.getWorkYear()));


        // The avatar shown comes from Cache.user and replaces the value just taken from the
        // fetched profile.
        mFieldAvatar.setValue(Cache.user.getAvatar());
        UserInfoActivity activity = this;
        mFieldAvatar.setOnClickListener(v -> {
            DialogUtil.showBottomMenuDialog(activity, new ArrayList<String>() {{
                add("拍 照");
                add("相 册");
            }}, s -> {
                // The choice is matched on its exact label: "拍 照" takes a photo, and any other
                // choice opens the album.
                if (s.equals("拍 照")) {
                    activity.doTakePhoto();
                } else {
                    activity.openPictures();
                }
            });
        });


        fieldViews.get(5).setOnClickListener(v -> {
            DialogUtil.showListPicker(new String[]{ "男","女"}, 1, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int i, String s) {
                   fieldViews.get(5).setValue(s);
                }
            });
        });

        fieldViews.get(6).setOnClickListener(v -> {
            // The parts are joined without padding, so year 2020, month 3 and day 5 become
            // "2020-3-5".
            DialogUtil.showDatePicker((year, month, day) ->
                    fieldViews.get(6).setValue(String.format("%s-%s-%s", year, month, day))
            );
        });

        fieldViews.get(8).setOnClickListener(v -> {
            DialogUtil.showCityPicker((ss) -> {
                // Only the first three parts from the city picker are used, joined with dashes,
                // e.g. {a, b, c} gives "a-b-c".
                fieldViews.get(8).setValue(ss[0] + "-" + ss[1] + "-" + ss[2]);
            });
        });

        fieldViews.get(11).setOnClickListener(v -> {
            DialogUtil.showListPicker(new String[]{ "一年以下","一到三年","三到五年","五年到八年","八年以上"}, 1, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int i, String s) {
                    fieldViews.get(11).setValue(s);
                }
            });
        });

        // Each null entry becomes a blank 35dp view that separates groups; real fields fill the
        // width and wrap their height.
        for (FieldView view : fieldViews) {
            if (view == null) {
                View v = new View(this);
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(35)));
                container.addView(v);
            } else {
                view.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                container.addView(view);
            }
        }
    }

    private void commitUserInfo(View v) {
        // Nothing is sent before bindView has filled the list, so the title button does nothing
        // until the profile has loaded.
        if (fieldViews.isEmpty()) return;
        Map<String, String> form = new HashMap<>();
        for (FieldView fieldView : fieldViews) {
            if (fieldView == null) continue;
            // The first required field with an invalid value stops the submit with a toast that
            // names it; FieldViewWrapper makes only 姓名 and 昵称 required.
            if (!fieldView.isNullable() && !StringUtils.isValid(fieldView.getValue())) {
                Toast.makeText(this, fieldView.getFieldTitle() + " 是必须填写的哦", Toast.LENGTH_SHORT).show();
                return;
            }
            form.put(fieldView.getFieldName(), fieldView.getValue());
        }

        // userId and the numeric sex code are written after the loop, so they override whatever
        // the rows put under those keys.
        form.put("userId", Cache.user.getUserId());
        form.put("sex",   form.get("sex").equals("男") ?"1":"0");
        Loading.getInstance().onStar(this);

        UserApi.USER_API.updateUserInfo(form).compose(RxUtil.io2main()).subscribe(new SimpleObserver<XResponse>() {
            @Override
            public void onNext_(XResponse v) {
                // On success, a local broadcast announces the change, the cached realname is
                // updated from the form and the screen closes; on failure, the server message is
                // shown and the form stays open.
                if (v.isSuccess()) {
                    Intent intent = new Intent("ACTION_UPDATE_USER_QIAN_MING");
                    LocalBroadcastManager.getInstance(UserInfoActivity.this).sendBroadcast(intent);

                    Loading.getInstance().dismiss(UserInfoActivity.this);
                    Cache.user.setRealname(form.get("realname"));
                    UserInfoActivity.this.finish();

                } else {
                    Loading.getInstance().dismiss(UserInfoActivity.this);
                    Toast.makeText(UserInfoActivity.this, v.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class FieldViewWrapper extends FieldView {
        public FieldViewWrapper(@NonNull Context context, FieldType type, String title, String fieldName, String defaultValue) {
            super(context);
            // Whether a field is required depends only on its title text, so renaming a title
            // changes validation.
            setNullable(!title.equals("昵称") && !title.equals("姓名"));
            setFieldTitle(title);
            setFieldName(fieldName);
            // A null or empty initial value sets no default, leaving the row with the 未设置 hint.
            if (defaultValue != null && !defaultValue.isEmpty())
                setDefaultValue(defaultValue);
            setFieldType(type);
            setHint("未设置");
            initView();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // photo taken with the camera
            case 710 :
                // Any result except a cancel uploads the photo at tempImageUri; nothing happens if
                // that uri was never set.
                if(resultCode != Activity.RESULT_CANCELED){
                    if(tempImageUri != null){
                        uploadImage(tempImageUri);
                    }else{
                        return;
                    }
                }
                break;
            // picture chosen from the album
            case 711:
                // The picked image uri is read from the returned intent; a null intent skips the
                // upload.
                if( data != null ){
                    Uri uri = data.getData();
                    uploadImage(uri);
                }else{
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void uploadImage(Uri uri){
        // The picture is sent as a base64 JPEG data URI with type 1, and the loading dialog stays
        // up until the callback finishes.
        String imageBase64 = ImageTools.decodeBase64(this,uri,false);
        UploadFile uploadFile = new UploadFile();
        uploadFile.setUserId(API.getUserId());
        uploadFile.setFile("data:image/jpeg;base64,"+imageBase64);
        uploadFile.setType(1);
        Loading.getInstance().onStar(this);
        UserInfoActivity act=this;
        API.request("fileUpload",uploadFile,responseJson -> {
            if (responseJson!=null) {
                ResponseT<UrlResponse> urlResponse = new Gson().fromJson(responseJson, new TypeToken<ResponseT<UrlResponse>>() {
                }.getType());
                // A response without data only closes the loading dialog, and the avatar row keeps
                // its old value.
                if (urlResponse == null || urlResponse.data == null) {
                    Loading.getInstance().dismiss(act);
                    return;
                }

                // The new URL is stored on this activity and in Cache.user and then shown in the
                // avatar row; the row's value is what commitUserInfo later submits as avatar.
                if (Cache.user != null) {
                    act.avatar = urlResponse.data.url;
                    Cache.user.setAvatar(avatar);
                }
                mFieldAvatar.setValue(urlResponse.data.getUrl());



                // ACTION_UPDATE_USER_STATE is sent through the application-wide local broadcast
                // manager, so receivers registered elsewhere can react to the new avatar.
                Intent intent = new Intent("ACTION_UPDATE_USER_STATE");
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);

            }
            // This runs after a successful upload and after a null response, so the dialog is
            // dismissed in both cases.
            Loading.getInstance().dismiss(act);
        });
    }


}
