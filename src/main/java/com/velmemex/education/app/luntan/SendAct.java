/*
 * Composes and publishes either a forum post or a question, chosen by the "sendType" extra,
 * together with media the user picks. Each picked file becomes a Base64 data URI in an UploadFile
 * queued in voList, while its local path goes to imgPathList for the preview grid. On publish, a
 * background thread uploads the queued files one by one through a blocking POST and collects the
 * returned URLs in imgs. When imgs has as many entries as voList, a main-thread Handler either
 * reports failure or calls doRequest, which sends the text, URLs and the plate, location,
 * visibility and mention choices. The choices arrive earlier through onActivityResult from picker
 * activities.
 */
package com.velmemex.education.app.luntan;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalin.education.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.velmemex.education.app.luntan.vo.AddressInfo;
import com.velmemex.education.app.luntan.vo.AskVo;
import com.velmemex.education.app.user.activity.model.AttentionObject;
import com.velmemex.education.app.user.activity.vo.UploadFile;
import com.velmemex.education.common.Constant;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.ImageTools;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.OKhttp;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.NoScrollGridView;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.vo.RequestVo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The activity itself is the click listener for the publish button, the media button and the
 * plate, location, visibility and mention rows.
 */
public class SendAct extends BackBaseNativeActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private Button right_btn;
    private TextView header_title;
    private NoScrollGridView gv_more_phtoe;
    private ImageView iv_send_type;
    private EditText tv_send_content;
    private TextView tv_send_to_where;

    /**
     * A value of 1 gives the post screen. In initView any other value gives the question screen,
     * while doRequest sends a question only for 0.
     */
    private int sendType;

    /**
     * Request codes for the picker screens; onActivityResult matches their results by these
     * values.
     */
    public static final int REQUEST_AUTHORITY = 11000;
    public static final int REQUEST_ALERT = 11001;
    public static final int REQUEST_LOCATION = 10111;

    /**
     * Sent as "limit": "0" until the visibility picker returns at least one user, then "1".
     * Nothing sets it back.
     */
    private String up_limit = "0";
    /**
     * Comma-joined ids of the users allowed to see the post, with the trailing comma removed; for
     * example ids 5 and 9 give "5,9".
     */
    private StringBuilder up_user_arr = new StringBuilder("");
    /**
     * Comma-joined ids of the users to notify, built the same way as up_user_arr from the mention
     * picker.
     */
    private StringBuilder up_message_user_arr = new StringBuilder("");
    /**
     * Place name from the location picker; it is sent as an empty string if no place was picked.
     */
    private String up_address = "";
    /**
     * plateId comes from the plate picker result or, at publish time, from the stored KEY_PLATEID
     * preference.
     */
    private String plateId,plateName;
    private int uploadIndex = 0;

    private UploadFile vo = new UploadFile();
    /**
     * One UploadFile per picked media item, in the same order as imgPathList. Its size is the
     * count that ends an upload batch.
     */
    private List<UploadFile> voList = new ArrayList<>();
    /**
     * Number of files queued when publish was pressed; zero means the post goes out without
     * uploads.
     */
    private int upLoadNum = 0;

    private List<AttentionObject> pickedFans = new ArrayList<>();
    private List<AttentionObject> alertFans = new ArrayList<>();

    /**
     * What values the Handler switches on: the upload batch finished, then the post request
     * returned.
     */
    private static final int UPLOAD_SUCCESS = 10101;//发布图片成功
    private static final int SENDTOPIC_SUCCESS = 10110;//发布帖子成功

    private ViewGroup layoutTopic;

    private ImageView locationIv;
    private TextView locationTv;
    private View locateView;
    private ImageView authIv;
    private TextView authLeftTv, authorityTv;
    private View authorityView;
    private ImageView alertIv;
    private TextView alertLeftTv, alertTv;
    private View alertView;

    /**
     * Receives both message kinds on the main thread, so UI and finish calls happen there.
     */
    private UploadImageHandler uploadImageHandler;

    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    private int index = 0;

    /*--------------------------------------分割线-----------------------------------*/
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    /**
     * Only sizes the initial capacity of paths; the picker limit is set separately in
     * intoPictures.
     */
    private int maxSelectNum = 9;
    //用来存储选择的图片路径
    private List imgPathList = new ArrayList();
    //上传后的图片地址
    private List<String> imgs = new ArrayList<>();
    private List<String> paths = new ArrayList<>(maxSelectNum);
    private List<String> listFile = new ArrayList<>();
    private List<Integer> integerlist = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card);
        if(getIntent() != null){
            // Falls back to 1, the post screen, when the extra is missing.
            sendType = getIntent().getIntExtra("sendType",1);
        }
        initView();
        // Created on the main thread here, so its handleMessage runs there; it must exist before
        // any publish starts.
        uploadImageHandler = new UploadImageHandler(this);
    }


    private void initView() {
        right_btn = getView(R.id.right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText("发表");
        layoutTopic = getView(R.id.layout_topic);
        header_title = getView(R.id.header_title);
        gv_more_phtoe = getView(R.id.gv_more_phtoe);
        iv_send_type = getView(R.id.iv_send_type);
        tv_send_content = getView(R.id.tv_send_content);
        tv_send_to_where = getView(R.id.tv_send_to_where);
        locateView = getView(R.id.layout_addr);
        locationIv = getView(R.id.addr_iv);
        locationTv = getView(R.id.location_tv);
        authorityView = getView(R.id.layout_authority);
        authIv = getView(R.id.auth_iv);
        authLeftTv = getView(R.id.auth_left);
        authorityTv = getView(R.id.authority_tv);
        alertView = getView(R.id.layout_alert);
        alertIv = getView(R.id.alert_iv);
        alertLeftTv = getView(R.id.alert_left);
        alertTv = getView(R.id.alert_tv);
        right_btn.setOnClickListener(this);
        iv_send_type.setOnClickListener(this);
        tv_send_to_where.setOnClickListener(this);
        locateView.setOnClickListener(this);
        authorityView.setOnClickListener(this);
        alertView.setOnClickListener(this);
        // The question screen hides the plate chooser and the topic layout, since only posts need
        // a plate.
        if(sendType == 1){
            header_title.setText("发贴");
        }else{
            header_title.setText("提问");
            tv_send_content.setHint("请输入提问内容");
            layoutTopic.setVisibility(View.GONE);
            tv_send_to_where.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                // The loading dialog is shown before validation, so every early return in
                // sendTopic dismisses it.
                Loading.getInstance().onStar(this);
                sendTopic(v);
                break;
            case R.id.iv_send_type:
                showdialogSelect();
                break;
            case R.id.tv_send_to_where:
                // onActivityResult recognises the plate result by a result code of 100, not by
                // this request code.
                startActivityForResult(new Intent(this, PlateListActivity.class), 100);
                break;
            case R.id.layout_addr:
                startActivityForResult(new Intent(this, LocationListActivity.class), REQUEST_LOCATION);
                break;
            case R.id.layout_authority:
                Intent authorityIntent = new Intent(this, FansPickerActivity.class);
                authorityIntent.putExtra("request_code", "authority");
                startActivityForResult(authorityIntent, REQUEST_AUTHORITY);
                break;
            case R.id.layout_alert:
                Intent alertIntent = new Intent(this, FansPickerActivity.class);
                alertIntent.putExtra("request_code", "alert");
                startActivityForResult(alertIntent, REQUEST_ALERT);
                break;
        }
    }

    /**
     * Checks the text and plate, then either starts the upload batch or sends the request at once.
     */
    private void sendTopic(View v) {
        // When no plate was picked on this screen, the stored preference is used instead.
        if (plateId == null ||TextUtils.isEmpty(plateId)){
            if (PreferenceManager.getInstance().getString("KEY_PLATEID") != null ||
                    !TextUtils.isEmpty(PreferenceManager.getInstance().getString("KEY_PLATEID"))) {
                plateId = PreferenceManager.getInstance().getString("KEY_PLATEID");
            }
        }

        // Only a zero-length text is rejected; a text of spaces passes.
        if (tv_send_content.getText().toString().length() == 0) {
            MToast.t("帖子内容不能为空");
            Loading.getInstance().dismiss(SendAct.this);
            return;
        }

        // The plate is required only for posts.
        if (TextUtils.isEmpty(plateId) && (sendType == 1)) {
            MToast.t("板块id不能为空");
            Loading.getInstance().dismiss(SendAct.this);
            return;
        }
        // uploadImage blocks on a synchronous POST, so the uploads run in sequence on a separate
        // thread. The last one hands off to the Handler.
        upLoadNum = voList.size();
        if (upLoadNum > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < voList.size(); i++) {
                        uploadImage(voList.get(i));
                    }
                }
            }).start();
        } else {
            // Without media nothing is uploaded, imgs stays empty and the post is sent directly.
            doRequest();
        }
    }
    /**
     * Builds the request from the text and the uploaded URLs. A post embeds the images in its
     * content: text "hi" with imgs ["u1","u2"] becomes hi<br><img src="u1"/><img src="u2"/>.
     */
    private void doRequest(){
        String content = tv_send_content.getText().toString();
        if(sendType == 1){
            if(imgs.size() > 0 && imgs != null){
                content += ("<br>");
                for(int i = 0;i<imgs.size();i++){
                    content += ("<img src=\""+ imgs.get(i)+"\"/>");
                }
            }
        }
        // A question keeps its text plain and sends the URLs separately, joined by getImgStr.
        if(sendType == 0){
            AskVo vo = new AskVo();
            vo.setUid(API.getUserId());
            vo.setProText(content);
            vo.setProblem_img(getImgStr(imgs));
            // The callback ignores the result string and always posts SENDTOPIC_SUCCESS, which
            // closes the screen.
            API.request("addProblem", vo, new MCallback<String>() {
                @Override
                public void callback(String result) {
                    Message message = new Message();
                    message.what = SENDTOPIC_SUCCESS;
                    uploadImageHandler.sendMessage(message);
                }
            });
        }else{
            // The post parameters include the visibility flag, the allowed-user ids, the mention
            // ids and the address picked earlier.
            Map<String, String> params = new HashMap<>();
            params.put("userId", API.getUserId());
            params.put("plateId", plateId);
            params.put("topicContent", content);
            params.put("limit", up_limit);
            params.put("user_arr", up_user_arr.toString());
            params.put("message_user_arr", up_message_user_arr.toString());
            params.put("address", up_address);
            //调用接口发布帖子
            API.request("getRepleaseTopic", params, new MCallback<String>() {
                @Override
                public void callback(String s) {
                    Message message = new Message();
                    message.what = SENDTOPIC_SUCCESS;
                    uploadImageHandler.sendMessage(message);
                }
            });
        }

    }
    /**
     * Joins URLs with commas and then drops the last character, the trailing comma: ["a","b"]
     * gives "a,b," and then "a,b".
     */
    private String getImgStr(List<String> imgs){
        // Returning early matters because substring(0, -1) on an empty string would throw.
        if(imgs.size() == 0){
            return "";
        }
        String res = "";
        StringBuilder builder  = new StringBuilder("");
        if(imgs.size() > 0){
            for(int i=0;i<imgs.size();i++){
                String src = imgs.get(i);
                builder.append(src+",");
            }
            res = builder.toString();
        }
        return res.substring(0,res.length()-1);
    }
    /**
     * The dialog's choice 1 opens the picker for images and choice 2 for videos; other values do
     * nothing.
     */
    private void showdialogSelect() {
        ConfirmUI.showImagePicker(this, "media", new MCallback<Integer>() {
            @Override
            public void callback(Integer input) {
                switch (input) {
                    case 1:
                        intoPictures(PictureMimeType.ofImage()
                        );
                        break;
                    case 2:
                        intoPictures(PictureMimeType.ofVideo());
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK the picker is expected to return an AddressInfo under
                // "address_info"; only its place text is kept.
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address_info");
                up_address = addressInfo.getPlace();
                locationTv.setText(up_address);
                locationIv.setImageResource(R.mipmap.addr_selected);
                locationTv.setTextColor(getResources().getColor(R.color.colorAccent));
            }

        } else if (requestCode == REQUEST_AUTHORITY) {
            if (resultCode == RESULT_OK) {
                // A null or empty list returns early, so the previous selection and up_limit stay
                // as they were.
                pickedFans = (List<AttentionObject>) data.getSerializableExtra("picked_fans");
                if (pickedFans == null || pickedFans.size() == 0) {
                    return;
                }
                StringBuilder userNames = new StringBuilder();
                // Cleared first so a new pick replaces the earlier ids instead of adding to them.
                up_user_arr.setLength(0);
                for (AttentionObject user : pickedFans) {
                    userNames.append(" " + user.getNickname());
                    up_user_arr.append(user.getFid() + ",");
                }
                // The list is non-empty here, so at least one trailing comma exists to cut: "5,9,"
                // becomes "5,9".
                up_user_arr = new StringBuilder(up_user_arr.toString().substring(0, up_user_arr.length() - 1));
                // Marks the post as limited to the picked users.
                up_limit = "1";
                authorityTv.setText(userNames);
                authIv.setImageResource(R.mipmap.auth_selected);
                authLeftTv.setTextColor(getResources().getColor(R.color.colorAccent));
                authorityTv.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        } else if (requestCode == REQUEST_ALERT) {
            if (resultCode == RESULT_OK) {
                // The mention picker uses the same activity and extra as the visibility picker but
                // fills up_message_user_arr and leaves up_limit alone.
                alertFans = (List<AttentionObject>) data.getSerializableExtra("picked_fans");
                if (alertFans == null || alertFans.size() == 0) {
                    return;
                }
                StringBuilder userNames = new StringBuilder();
                // Cleared so a new mention pick replaces the old ids.
                up_message_user_arr.setLength(0);
                for (AttentionObject user : alertFans) {
                    userNames.append(" " + user.getNickname());
                    up_message_user_arr.append(user.getFid() + ",");
                }
                up_message_user_arr = new StringBuilder(up_message_user_arr.toString().substring(0, up_message_user_arr.length() - 1));
                alertTv.setText(userNames);
                alertIv.setImageResource(R.mipmap.alert_selected);
                alertLeftTv.setTextColor(getResources().getColor(R.color.colorAccent));
                alertTv.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        } else if (requestCode == 711) {
            if (data != null) {
                Uri originalUri = data.getData();
                XLog.e("uri ======", originalUri.toString());
                String imagePath = "data:image/jpeg;base64," + ImageTools.decodeBase64(SendAct.this, originalUri, false);
                XLog.e("tempFile is " + imagePath);
            }
        } else if (requestCode == 710) {
            if (resultCode == 0) {
                MToast.t("取消了拍照");
            } else {
                if (tempImageUri != null) {
                    XLog.e("tempImageUri=====" + tempImageUri.toString());
                    String imagePath = "data:image/jpeg;base64," + ImageTools.decodeBase64(SendAct.this, tempImageUri, false);

                    List<String> list = new ArrayList<>();
                    list.add(imagePath);
                    UploadFile uploadFile = new UploadFile();
                    uploadFile.setData(list);
                    uploadImage(uploadFile);
                }
            }
        } else if (resultCode == 100) {
            plateId =  data.getStringExtra("plateId");
            plateName = data.getStringExtra("plateName");
            tv_send_to_where.setText(plateName);
            XLog.e("plateId ======", plateId);
        }else if (requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() != 0) {
                for (int i = 0; i < selectList.size(); i++) {
                    UploadFile uploadFile = new UploadFile();
                    // The path goes to imgPathList for the grid, while the file content is encoded
                    // into a data URI whose MIME prefix is chosen by the file extension.
                    String path = selectList.get(i).getPath();
                    imgPathList.add(path);
                    // JPEG, PNG and JPG images are read through ImageTools using the MediaStore
                    // content URI that getUri looks up for the path.
                    if (path.endsWith(".jpeg") || path.endsWith(".JPEG")) {
                        uploadFile.setFile(
                                "data:image/jpeg;base64,"
                                        + ImageTools.decodeBase64(this, getUri(path), false)
                        );
                    } else if (path.endsWith(".png") || path.endsWith(".PNG")) {
                        uploadFile.setFile(
                                "data:image/png;base64,"
                                        + ImageTools.decodeBase64(this, getUri(path), false)
                        );
                    } else if (path.endsWith(".jpg") || path.endsWith(".JPG")) {
                        uploadFile.setFile(
                                "data:image/jpg;base64,"
                                        + ImageTools.decodeBase64(this, getUri(path), false));
                    } else if (path.endsWith(".gif") || path.endsWith("GIF") || path.endsWith(".mp4") || path.endsWith(".MP4")) {
                        // GIFs and videos are read as raw bytes instead of going through
                        // ImageTools, so the animation frames are kept. NO_WRAP keeps the Base64
                        // on one line, which a data URI needs.
                        try {
                            File file = new File(path);
                            FileInputStream in;
                            in = new FileInputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(in);
                            byte[] buffer = new byte[1024];
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            int n = 0;
                            try {
                                while ((n = bis.read(buffer)) != -1) {
                                    out.write(buffer, 0, n);
                                }
                            } finally {
                                bis.close();
                            }
                            // Any path that reached this branch and does not end in "gif" or "GIF"
                            // is labelled video/mp4.
                            String header = path.endsWith("GIF") || path.endsWith(".gif") ? "data:image/gif;base64," : "data:video/mp4;base64,";
                            String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                            String gifbase64 = header + base64;
                            XLog.e("tempFile gif is " + gifbase64);
                            uploadFile.setFile(gifbase64);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The UploadFile is added even when no extension matched, which keeps voList
                    // index-aligned with imgPathList.
                    voList.add(uploadFile);
                }
                // The grid shows every pick so far, because neither list is cleared between picker
                // results.
                updataGridView(imgPathList);
            }
        }
    }


    /**
     * The constructor ignores its argument; the implicit Handler() binds to the looper of the
     * thread that builds it, which is the main thread in onCreate.
     */
    private class UploadImageHandler extends Handler {

        public UploadImageHandler(SendAct activity) {

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent once, when imgs reaches voList's size. An empty entry means at least one
                // upload failed.
                case UPLOAD_SUCCESS:
                    if (imgs.contains("")) {
                        // Clearing imgs lets the next publish start counting from zero; voList is
                        // kept, so every file is uploaded again.
                        imgs.clear();
                        MToast.t("图片上传失败");
                        Loading.getInstance().dismiss(SendAct.this);
                        break;
                    }
                    // Every file produced a URL, so the post or question can be sent with them.
                    doRequest();
                    break;
                case SENDTOPIC_SUCCESS:
                    // The request has returned, so the loading dialog is dismissed and the screen
                    // closes.
                    Loading.getInstance().dismiss(SendAct.this);
                    finish();
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage( UploadFile vo) {

        String url;

        // The UploadFile is posted to the server's fileUpload endpoint, and the URL is read from
        // data.url in the JSON reply.
        RequestVo<UploadFile> reqVo = new RequestVo<>(Constant.API_SERVER_URL + "fileUpload", vo);
        String result = OKhttp.newInstance().syncPost(reqVo.uri, reqVo.params);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject imgJsonObject = (JSONObject) jsonObject.get("data");
            url = (String) imgJsonObject.get("url");
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }
        imgs.add(url);

        // Each upload attempt appends exactly one entry to imgs, even on failure, so this count
        // check is what ends the batch. The batch result is then handled once, when the last upload returns.
        // A failed upload leaves an empty string in its slot rather than shrinking the list.
        if (imgs.size() == voList.size()) {
            Message message = new Message();
            message.what = UPLOAD_SUCCESS;
            uploadImageHandler.sendMessage(message);
        }
    }


    /**
     * 更新展示图片数据
     */
    private void updataGridView(final List<String> imgPathList) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        final int space = 10;
        width -= 30;
        final int itemWidth = (width - space) / 3;

        // One map per path under the key "ItemImage", which the adapter binds to R.id.iv_img.
        final List<Map<String, String>> list = new ArrayList<>();

        if (imgPathList != null) {
            for (int i = 0; i < imgPathList.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("ItemImage", imgPathList.get(i));
                list.add(map);
            }
        }
        // 新建适配器
        String[] from = {"ItemImage"};
        int[] to = {R.id.iv_img};
        final SimpleAdapter sim_adapter = new SimpleAdapter(this, list, R.layout.item_gridview_img_layout, from, to);
        // 设置图片的绑定方式
        sim_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {

                // Takes over binding only for an ImageView with a String path, sizing it and
                // loading it with Glide; returning false leaves other views to SimpleAdapter's
                // default binding.
                if ((view instanceof ImageView) && (data instanceof String)) {
                    FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(itemWidth, itemWidth);
                    ImageView iv = (ImageView) view;
                    iv.setLayoutParams(para);

                    String path = (String) data;
                    // Only a lowercase ".gif" ending is loaded as an animated GIF; every other
                    // path uses the plain Glide load.
                    if (path.endsWith(".gif")) {
                        //gif加载方式
                        Glide.with(getApplicationContext())
                                .asGif()
                                .load(data)
                                .into(iv);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(data)
                                .into(iv);
                    }
                    return true;
                }

                return false;
            }
        });
        // 设置GridView适配器
        gv_more_phtoe.setAdapter(sim_adapter);

        gv_more_phtoe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Opens the full-size viewer with all grid paths and the tapped position.
                Intent intent = new Intent(SendAct.this, ImageLagerActivity.class);
                ArrayList<String> list2 = new ArrayList<String>();
                for (int q = 0; q < list.size(); q++) {
                    String s = list.get(q).get("ItemImage");
                    list2.add(s);
                }
                intent.putStringArrayListExtra("imgUrlList", list2);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });

        gv_more_phtoe.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 同时移除待上传的文件，保持与图片路径一一对应
                if (i < voList.size()) {
                    voList.remove(i);
                }
                // The path removal and the voList removal use the same index because the two lists
                // are appended in step.
                imgPathList.remove(i);
                // A new adapter is built from the shortened list, so positions in the grid match
                // the lists again.
                updataGridView(imgPathList);
                return false;
            }
        });

    }

    /**
     * 根据图片的路径获得图片的uri
     */
    private Uri getUri(String path) {
        Uri uri = null;
        if (path != null) {
            // Percent-escapes are turned back into characters, for example "%20" into a space, so
            // the path matches the stored column value.
            path = Uri.decode(path);
            XLog.e("path2 is " + path);

            ContentResolver cr = this.getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA)
                    .append("=?")
                    .append(")");
            Cursor cur = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    buff.toString(), new String[]{path}, null);
            int index = 0;
            int dataIdx = 0;
            // If several rows match, the id of the last one is kept.
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                index = cur.getInt(dataIdx);
            }
            cur.close();
            // An id of 0 is treated as no match, and null is returned.
            if (index != 0) {
                Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                XLog.e("uri_temp is " + uri_temp);
                if (uri_temp != null) {
                    uri = uri_temp;
                }
            }
        }
        return uri;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        paths.clear();
        paths = null;
    }


    /**
     * 启动图片选择器
     */
    private void intoPictures(int ofImage) {
        PictureSelector.create(this)
                .openGallery(ofImage)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(".JPEG")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .compress(true)// 是否压缩 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .videoQuality(1)// 视频录制质量 0 or 1 int
                .recordVideoSecond(10)//录制视频秒数 int
                .forResult(188);//结果回调onActivityResult code


    }
}
