/*
 * Lists the signed-in user's head teachers, taken from the cached user, and lets the user phone or
 * message each one. onCreate builds an adapter over the shared datas list, and initData then fills
 * that list and notifies the adapter. The phone button goes through call, which stores the number
 * in callPhone and asks for confirmation. It then either dials at once or asks for CALL_PHONE, and
 * onRequestPermissionsResult dials the stored number once request code 104 comes back granted. The
 * message button opens a RongIM private chat with the contact.
 */
package com.velmemex.education.app.user.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.model.MContact;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.vo.response.HeadMasterInfo;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class ContectTeacherActivity extends BackBaseNativeActivity {

    private RecyclerView listV;

    /**
     * The adapter holds this list by reference and initData appends to it in place, so the list
     * object must stay the same after the adapter is built.
     */
    List<MContact> datas = new ArrayList<>();
    CommonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myteacher_list);

        listV = (RecyclerView) getView(R.id.list);
        listV.setHasFixedSize(true);
        setHeaderTitle("我的班主任");
        listV.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommonAdapter<MContact>(this, R.layout.item_teacher_layout, datas) {
            @Override
            protected void convert(ViewHolder holder, final MContact mContact, final int position) {
                ImageView iv_image = (ImageView) holder.getConvertView().findViewById(R.id.iv_image);
                final TextView tv_name = (TextView) holder.getConvertView().findViewById(R.id.tv_name);
                final TextView tv_phone = (TextView) holder.getConvertView().findViewById(R.id.tv_phone);

                tv_name.setText(mContact.name);
                tv_phone.setText(mContact.phone);
                // An empty or null icon skips the Glide request entirely, so the image view is not
                // touched for that row.
                if (!TextUtils.isEmpty(mContact.getIcon())) {
                    RequestOptions options = new RequestOptions();
                    // Both the placeholder and the error image are ic_head, so a slow or failed
                    // download still shows the default head; GlideCircleTransform makes the image
                    // round.
                    options.placeholder(R.mipmap.ic_head).centerCrop().error(R.mipmap.ic_head).
                            diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext.getApplicationContext()));

                    Glide.with(mContext.getApplicationContext()).load(mContact.getIcon()).apply(options).into(iv_image);
                }

                holder.itemView.findViewById(R.id.ib_tell).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone text was set from mContact.phone in this same binding, so an
                        // empty number gives a toast instead of a confirmation dialog.
                        if (!TextUtils.isEmpty(tv_phone.getText().toString())) {
                            call(mContact.phone);
                        } else {
                            MToast.t("教师手机号码不存在");
                        }
                    }
                });

                holder.itemView.findViewById(R.id.ib_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The contact's phone number is used as the RongIM target id, with the
                        // name as the conversation title.
                        RongIM.getInstance().startPrivateChat(mContext, mContact.phone, mContact.name);
                    }
                });
            }
        };
        listV.setAdapter(adapter);

        initData();

    }

    /**
     * Adds one MContact per HeadMasterInfo, labelled 班主任, with photo, name and phone copied over.
     * A null Cache.user or a null or empty list leaves datas empty and skips the notify call.
     */
    private void initData() {
        if (Cache.user != null) {
            List<HeadMasterInfo> heads = Cache.user.getHeadMaster_info();
            if (heads != null && heads.size() > 0) {
                for (int j = 0; j < heads.size(); j++) {
                    MContact mContact = new MContact();
                    mContact.desc = "班主任";
                    mContact.setIcon(heads.get(j).getHeadMasterPhoto());
                    mContact.setName(heads.get(j).getHeadMasterName());
                    mContact.setPhone(heads.get(j).getHeadMasterPhone());
                    datas.add(mContact);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 请求拨打电话权限
     */
    protected void requestCallPhonePermission() {
        String[] CALL_PHONE = new String[]{Manifest.permission.CALL_PHONE};
        // 104 is the request code that onRequestPermissionsResult matches to resume the call.
        requestPermission(CALL_PHONE, "请求拨打电话", 104);
    }

    protected boolean isCallPhonePermission() {
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 104:
                // The permission is checked again instead of reading grantResults; if it was
                // denied, nothing happens and no message is shown.
                if (isCallPhonePermission()) {
                    requestCall();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Dials callPhone rather than taking a parameter, because the number has to survive the
     * asynchronous permission round trip between call and the permission result.
     */
    private void requestCall() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + callPhone));
        startActivity(intent);
    }

    /**
     * Set by call before any dialog or permission request; the only number requestCall ever dials.
     */
    private String callPhone;

    /**
     * Nothing happens when the dialog is dismissed without confirming. When confirmed, the call is
     * placed directly if CALL_PHONE is already held, or after the permission result otherwise.
     */
    private void call(String phone) {
        this.callPhone = phone;
        ConfirmUI.showConfirm(ContectTeacherActivity.this, null, "是否拨打电话:" + phone, new MCallback<Boolean>() {
            @Override
            public void callback(Boolean isconfirm) {
                if (isconfirm) {
                    if (!isCallPhonePermission()) {
                        requestCallPhonePermission();
                    } else {
                        requestCall();
                    }
                }
            }
        });
    }
}
