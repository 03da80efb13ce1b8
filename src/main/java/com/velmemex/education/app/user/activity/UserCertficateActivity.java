/*
 * Shows upload status for five identity and qualification documents and opens an upload screen for
 * each. On creation it reads the cert images on Cache.user and marks each listed type as completed
 * or not completed. Tapping a row starts UploadImageActivity under request code 100, passing the
 * type code, the current image URL from getCertImage and a title. When that screen returns result
 * code 100 with a type extra, the matching row is marked as uploaded. setCertState is the one
 * place that maps a type code to its status label.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.vo.response.UserCert;

import java.util.List;

public class UserCertficateActivity extends BackBaseNativeActivity implements View.OnClickListener {
    /**
     * Status labels, one per document type; setCertState picks among them by type code 2 to 6.
     */
    TextView tv_cert_state, tv_photo_state, tv_down_state,
            tv_up_state, tv_society_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_certficate);
        setHeaderTitle("资料上传");
        tv_society_state= (TextView) getView(R.id.tv_society_state);
        tv_cert_state= (TextView) getView(R.id.tv_cert_state);
        tv_photo_state= (TextView) getView(R.id.tv_photo_state);
        tv_down_state= (TextView) getView(R.id.tv_down_state);
        tv_up_state= (TextView) getView(R.id.tv_up_state);
        findViewById(R.id.ll_id_up).setOnClickListener(this);
        findViewById(R.id.ll_id_down).setOnClickListener(this);
        findViewById(R.id.ll_photo).setOnClickListener(this);
        findViewById(R.id.ll_cert).setOnClickListener(this);
        findViewById(R.id.ll_society).setOnClickListener(this);


        // Only types that have an entry in the cached list get a status here; rows for other types
        // keep the text the layout gives them.
        if (Cache.user!=null&&Cache.user.getCertImages()!=null){
            for (UserCert item :(List<UserCert>) Cache.user.getCertImages()){
                // An image counts as done only when it is non-empty and contains "http", so an
                // empty string or a local path shows as not completed.
                if (!TextUtils.isEmpty(item.getImage())&&item.getImage().contains("http")){
                    setCertState(item.type,"已完成");
                }else {
                    setCertState(item.type,"未完成");
                }
            }
        }
    }

    /**
     * Returns the image of the first cached entry whose type matches, or null when there is no
     * user, no list or no match; that null is then sent as the imageUrl extra.
     */
    private String getCertImage(int type) {
        if (Cache.user==null||Cache.user.getCertImages()==null)
            return null;
        for (UserCert item :(List<UserCert>) Cache.user.getCertImages()){
            if (type==item.type){
                return item.getImage();
            }
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        Intent intent=new Intent(this, UploadImageActivity.class);
        switch (v.getId()){
            case R.id.ll_cert:
                intent.putExtra("type",4);
                intent.putExtra("imageUrl",getCertImage(4));
                intent.putExtra("title","高中/中专/大专毕业证");
                break;
            case R.id.ll_id_down:
                intent.putExtra("type",3);
                intent.putExtra("imageUrl",getCertImage(3));
                intent.putExtra("title","身份证反面");
                break;
            case R.id.ll_id_up:
                intent.putExtra("type",2);
                intent.putExtra("title","身份证正面");
                intent.putExtra("imageUrl",getCertImage(2));
                break;
            case R.id.ll_photo:
                intent.putExtra("type",5);
                intent.putExtra("imageUrl",getCertImage(5));
                intent.putExtra("title","蓝底照片");

                break;
            case R.id.ll_society:
                intent.putExtra("type",6);
                intent.putExtra("imageUrl",getCertImage(6));
                intent.putExtra("title","社保/居住在/工作证明");
                break;

        }
        // Request code 100 is the value onActivityResult checks before it reads the returned type.
        startActivityForResult(intent,100);
    }

    private void setCertState(int type,String state){
        int color;
        // Only the not-completed label is drawn red; completed and uploaded both use the primary
        // colour.
        if ("未完成".equalsIgnoreCase(state)){
            color=getResources().getColor(R.color.red);
        }else {
            color=getResources().getColor(R.color.colorPrimary);
        }
        // Type codes match the ones sent in onClick, e.g. 2 for the front of the ID card; any
        // other code changes nothing.
        switch (type){
            case 2:
                tv_up_state.setTextColor(color);
                tv_up_state.setText(state);
                break;
            case 3:
                tv_down_state.setTextColor(color);
                tv_down_state.setText(state);
                break;
            case 4:
                tv_cert_state.setTextColor(color);
                tv_cert_state.setText(state);
                break;
            case 5:
                tv_photo_state.setTextColor(color);
                tv_photo_state.setText(state);
                break;
            case 6:
                tv_society_state.setTextColor(color);
                tv_society_state.setText(state);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100; a cancelled or different result leaves the row as it was, and
        // the returned type picks the row through setCertState.
        if (requestCode==100&&resultCode==100){
            setCertState(data.getExtras().getInt("type"),"已上传");
        }
    }


}
