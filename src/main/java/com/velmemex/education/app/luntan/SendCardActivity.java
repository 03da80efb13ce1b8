/*
 * Lets the user compose a forum post from text, a target plate chosen in PlateListActivity, and
 * images picked through PictureSelector. Each image is read into a base64 data URI inside an
 * UploadFile. Publishing uploads every queued UploadFile through the fileUpload request. Each
 * returned URL is appended to imgs under a lock on the activity, and once imgs matches voList in
 * size a handler message calls doRequest. doRequest posts the HTML-built content, bumps the cached
 * topic count and broadcasts it, and a second handler message closes the screen. imgPathList and
 * voList are index-aligned lists that the grid and long-press removal both depend on.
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.CloseUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.velmemex.education.app.user.activity.vo.UploadFile;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.ImageTools;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.NoScrollGridView;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.vo.response.ResponseT;
import com.velmemex.education.vo.response.ResponseVo;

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
 * Handles its own clicks for the header publish button, the media picker icon and the plate
 * selector.
 */
public class SendCardActivity extends BackBaseNativeActivity implements View.OnClickListener{
    private Button right_btn;
    private TextView header_title;
    private NoScrollGridView gv_more_phtoe;
    private ImageView iv_send_type;
    //帖子内容
    private EditText tv_send_content;
    //板块名字
    private TextView tv_send_to_where;
    /**
     * Handler message codes: UPLOAD_SUCCESS is sent once every upload has returned a URL, and
     * SENDTOPIC_SUCCESS is sent after the post request is answered. The two values only need to
     * differ from each other.
     */
    private static final int UPLOAD_SUCCESS = 10101;
    private static final int SENDTOPIC_SUCCESS = 11010;
    private final String TAG = getClass().getSimpleName();

    /**
     * plateId comes from the plate picker result or, in sendTopic, from the stored KEY_PLATEID
     * preference; plateName is only displayed.
     */
    private String plateId,plateName;

    private int uploadIndex = 0;

    private UploadFile vo = new UploadFile();
    /**
     * Files queued for upload, one per picked image, in the same order as imgPathList; its size is
     * the number of URLs the post waits for.
     */
    private List<UploadFile> voList = new ArrayList<>();
    //发布类型
    private int sendType;

    /**
     * Set to voList.size() when publishing; zero means the post is sent without any uploads.
     */
    private int upLoadNum = 0;

    ExecutorService excutors = Executors.newFixedThreadPool(4);
    private int index = 0;
    /**
     * Limit handed to the picker for each opening; picks from several openings are appended, so
     * the lists can grow past this.
     */
    private int maxSelectNum = 9;
    /**
     * Local paths of picked images, shown in the grid; any removal here must use the same index as
     * in voList.
     */
    private List imgPathList = new ArrayList<>();
    /**
     * Server URLs returned by uploads, in the order the replies arrive; it is read and written
     * under the activity's monitor because upload callbacks append to it while the count is
     * checked.
     */
    private List<String> imgs = new ArrayList<>();
    private List<String> paths = new ArrayList<>(9);
    private List<String> listFile = new ArrayList<>();
    private List<Integer> integerlist = new ArrayList<>();

    private static final int REQUEST_CODE_SELECT_IMG = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card);
        //发布类型
        if (getIntent() != null){
            // Defaults to 0 when the extra is absent.
            sendType = getIntent().getIntExtra("sendType",0);
        }
        initView();
        // Created after the views so upload and post callbacks have a handler; the no-argument
        // Handler binds to the looper of the thread running onCreate, so doRequest and finish run
        // there.
        uploadImageHandler = new UploadImageHandler(this);
    }

    private void initView() {
        right_btn = (Button) getView(R.id.right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText("发表");
        header_title = (TextView) getView(R.id.header_title);
        header_title.setText("发贴");
        gv_more_phtoe = (NoScrollGridView) getView(R.id.gv_more_phtoe);
        iv_send_type = (ImageView) getView(R.id.iv_send_type);
        tv_send_content = (EditText) getView(R.id.tv_send_content);
        tv_send_to_where = (TextView) getView(R.id.tv_send_to_where);

        right_btn.setOnClickListener(this);
        iv_send_type.setOnClickListener(this);
        tv_send_to_where.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            //上传图片
            case R.id.iv_send_type:
                showdialogSelect();
                break;
            //发表文章
            case R.id.right_btn:
                sendTopic(v);
                break;
            //选择板块
            case R.id.tv_send_to_where:
                Intent intent1 = new Intent(SendCardActivity.this,PlateListActivity.class);
                // The reply is picked up in onActivityResult by its result code of 100, not by
                // this request code.
                startActivityForResult(intent1,100);
                break;
        }
    }

    private void sendTopic(View v){
        // Falls back to the plate saved under KEY_PLATEID only when no plate was chosen on this
        // screen and the preference returns a non-null value.
        if((plateId == null || TextUtils.isEmpty(plateId))&&
                (PreferenceManager.getInstance().getString("KEY_PLATEID") != null || !TextUtils.isEmpty(PreferenceManager.getInstance().getString("KEY_PLATEID")))){
            plateId = PreferenceManager.getInstance().getString("KEY_PLATEID");
        }

        // Empty text is reported before a missing plate, and nothing is uploaded unless both
        // checks pass.
        if (tv_send_content.getText().toString().length()==0){
            MToast.t("帖子内容不能为空");
        }else if (TextUtils.isEmpty(plateId)){
            MToast.t("板块id不能为空");
        } else {
            upLoadNum = voList.size();
            // Cleared under the same lock the upload callbacks use, so a repeated publish counts
            // returned URLs from zero again.
            synchronized (SendCardActivity.this) {
                imgs.clear();
            }
            // 没有图片时直接发帖
            if (upLoadNum == 0) {
                // With no images the loop below runs zero times, so only this direct request is
                // made.
                doRequest();
            }
            // All uploads start together; whichever reply arrives last triggers the post, not the
            // upload started last.
            for (int i = 0; i < upLoadNum; i++) {
                uploadImage(voList.get(i));
            }
        }
    }

    private void doRequest(){
        // User text is HTML-escaped before the tags are added, e.g. "a<b" plus one URL becomes
        // "a&lt;b<br><img src="URL"/>". Images follow in the order their uploads completed.
        String content = TextUtils.htmlEncode(tv_send_content.getText().toString())+"<br>";
        if (imgs.size()>0 && imgs != null){
            for (int i = 0;i < imgs.size();i++){
                content = content + "<img src=\"" +TextUtils.htmlEncode(imgs.get(i))+"\"/>";
            }
        }
        Map<String,Object> topicMaps = new HashMap<>();
        topicMaps.put("userId", API.getUserId());
        topicMaps.put("plateId",plateId);
        topicMaps.put("topicContent",content);
        API.request("getRepleaseTopic",topicMaps, new MCallback<String>() {
            @Override
            public void callback(String params) {
                if (params != null){
                    try {
                        // The cached topic counter is stored as a string and is bumped before the
                        // reply is parsed, e.g. "4" becomes "5". A non-numeric value throws and
                        // skips the rest, including closing the page.
                        Cache.user.setMy_topic(""+(Integer.parseInt(Cache.user.getMy_topic())+1));
                        Intent intent = new Intent("ACTION_UPDATE_USER_TOPICS_NUM");
                        // LocalBroadcastManager delivers only inside this app's process, so in-app
                        // receivers of ACTION_UPDATE_USER_TOPICS_NUM can refresh the count.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        XLog.e(params);
                        // Parses the reply as a ResponseT wrapping a ResponseVo and shows its msg;
                        // a parse failure lands in the catch block and the screen stays open.
                        ResponseT<ResponseVo> res = new Gson().fromJson(params,new TypeToken<ResponseT<ResponseVo>>(){}.getType());
                        ResponseVo resVo = res.data;
                        MToast.t(resVo.msg);

                        // Closing goes through the handler, so finish runs on the handler's thread
                        // after this callback returns.
                        Message msg = new Message();
                        msg.what = SENDTOPIC_SUCCESS;
                        uploadImageHandler.sendMessage(msg);

                    }catch (Exception e){
                        XLog.e(e);
                    }
                }
            }
        });

    }

    private void showdialogSelect() {
        ConfirmUI.showImagePicker(SendCardActivity.this, "media", new MCallback<Integer>() {
            @Override
            public void callback(Integer p1) {
                // A value of 1 opens images and 2 opens videos; any other value from the dialog
                // does nothing.
                switch (p1) {
                    case 1:
                        //图片
                        intoPictures(PictureMimeType.ofImage());
                        break;
                    case 2:
                        //视频
                        intoPictures(PictureMimeType.ofVideo());
                        break;
                    default:
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 711 converts a picked gallery image to a data URI only to log it; nothing is
        // queued or uploaded.
        if (requestCode == 711){
            //从相册返回的数据
            Log.d(TAG, "onActivityResult: REQUEST_CODE_LOCAL");
            if (data !=null){
                Uri localUri = data.getData();
                XLog.e("uri ======",localUri.toString());
                String tempFile = "data:image/jpeg;base64,"+ ImageTools.decodeBase64(this, localUri,false);
                XLog.e("tempFile is "+tempFile);
            }
        }
        if (requestCode == 710){
            Log.d(TAG, "onActivityResult: PHOTO_WITH_CAMERA");
            // resultCode 0 is Activity.RESULT_CANCELED. Any other result uploads the captured
            // photo at once, outside voList, so it never appears in the grid.
            if (resultCode == 0){
                MToast.t("取消了拍照");
            }else {
                if (tempImageUri != null){
                    XLog.e("tempImageUri====="+tempImageUri.toString());
                    String tempFile = "data:image/jpeg;base64,"+ ImageTools.decodeBase64(this, tempImageUri,false);
                    List<String> List = new ArrayList<String>();
                    List.add(tempFile);
                    UploadFile vo2 = new UploadFile();
                    vo2.setData(List);
                    uploadImage(vo2);
                }
            }
        }

        // Checked on every result regardless of request code; plateId and plateName are read from
        // the returned intent, and the name replaces the selector text.
        if (resultCode == 100){
            Log.d(TAG, "onActivityResult: CODE_100");
            //选择板块返回的数据
            plateId = data.getStringExtra("plateId");
            plateName = data.getStringExtra("plateName");
            tv_send_to_where.setText(plateName);
            XLog.e("plateId ======",plateId);
        }

        // The extension of each picked file selects the MIME prefix of its data URI. Matching is
        // by exact suffix, so a path ending in ".Jpg" falls through to the no-match case.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            Log.d(TAG, "onActivityResult: CHOOSE_REQUEST");
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            Log.d(TAG, "onActivityResult: selectList size is "+selectList.size()+"\nselectList is :"+selectList+"\n");

            if (selectList.size() !=0){
                for (int i = 0;i < selectList.size();i++){
                    UploadFile vo = new UploadFile();
                    String img_url = selectList.get(i).getPath();
                    imgPathList.add(img_url);
                    if (img_url.endsWith(".jpeg") || img_url.endsWith(".JPEG")){
                        // JPEG, PNG and JPG are resolved to a MediaStore URI by getUri and encoded
                        // by ImageTools.decodeBase64.
                        vo.setFile("data:image/jpeg;base64,"+ImageTools.decodeBase64(this, getUri(img_url),false));
                    }else if (img_url.endsWith(".png") || img_url.endsWith(".PNG")){
                        vo.setFile("data:image/png;base64,"+ImageTools.decodeBase64(this, getUri(img_url),false));
                    }else if (img_url.endsWith(".jpg") || img_url.endsWith(".JPG")){
                        vo.setFile("data:image/jpg;base64,"+ImageTools.decodeBase64(this, getUri(img_url),false));
                    }else if (img_url.endsWith(".gif") || img_url.endsWith("GIF")){
                        // GIFs are read byte for byte in 1 KB chunks and encoded with NO_WRAP, so
                        // the data URI holds the original file on one line.
                        File file = new File(img_url);
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(fis);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] buff = new byte[1024];
                            int len = 0;
                            while((len = bis.read(buff)) != -1){
                                bos.write(buff,0,len);
                            }
                            String tempFile_gif="data:image/gif;base64,"+ Base64.encodeToString(bos.toByteArray(),Base64.NO_WRAP);
                            XLog.e("tempFile gif is "+tempFile_gif);
                            vo.setFile(tempFile_gif);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Drops the path just added so imgPathList stays aligned with voList,
                            // which this entry skips via continue.
                            imgPathList.remove(imgPathList.size() - 1);
                            MToast.t("图片读取失败");
                            continue;
                        } catch (IOException e) {
                            e.printStackTrace();
                            imgPathList.remove(imgPathList.size() - 1);
                            MToast.t("图片读取失败");
                            continue;
                        } finally {
                            // Closing fis releases the file on both the success and failure paths;
                            // closing a ByteArrayOutputStream has no effect anyway.
                            CloseUtils.closeIO(fis);
                        }
                    }
                    // Added even when no branch matched, in which case the entry
                    // carries no file data.
                    voList.add(vo);
                }

                // Rebuilds the grid from every path picked so far, not just from this batch.
                updataGridView(imgPathList);

            }
        }
    }

    private void uploadImage(final UploadFile vo1) {
        String voText = vo1.toString();
        // Math.min keeps substring from throwing on texts shorter than 300 characters.
        Log.d(TAG, "uploadImage: "+voText.substring(0,Math.min(300, voText.length())));

        API.request("fileUpload", vo1, new MCallback<String>() {
            @Override
            public void callback(String params) {
                if (params != null){
                    try {
                        String url;
                        JSONObject imgMaps = new JSONObject(params);
                        // Expects a JSON reply shaped like {"data":{"url":...}}; a missing key or
                        // a non-string url throws and shows the upload failure toast.
                        url = (String) imgMaps.getJSONObject("data").get("url");

                        synchronized (SendCardActivity.this) {
                            imgs.add(url);
                            Log.d(TAG, "uploadImage: add imgurl and imgs'size is "+imgs.size());

                            // Equality, not >=, triggers the post, so it fires once when the final
                            // URL arrives; e.g. with 3 queued files the third reply sends
                            // UPLOAD_SUCCESS. A failed upload leaves imgs short, and that publish
                            // sends no post.
                            if (imgs.size() == voList.size()) {
                                Log.d(TAG, "uploadImage: to do request");
                                Message msg = new Message();
                                msg.what = UPLOAD_SUCCESS;
                                uploadImageHandler.sendMessage(msg);
                            }
                        }
                    }catch (Exception e){
                        XLog.e(e);
                        MToast.t("图片上传失败");
                    }
                }else {
                    MToast.t("图片上传失败");
                }
            }
        });
    }

    private void updataGridView(final List<String> uriList){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        final int screenWidth=dm.widthPixels;

        // Three columns with a fixed 40 px deducted; e.g. a 1080 px wide screen gives (1080-40)/3
        // = 346 px after integer division.
        final int itemWidth =(screenWidth -30-10)/3;

        final List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

        if(uriList!=null){
            for(int i=0;i<uriList.size();i++)
            {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemImage", uriList.get(i));
                listItems.add(map);
            }
        }

        // A new adapter is built on each call, so the grid mirrors exactly the list passed in.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.item_gridview_img_layout,
                new String[]{"ItemImage"}, new int[]{R.id.iv_img});

        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Binds only image views that are given a path string, sizing each one to an
                // itemWidth square; returning false leaves any other binding to SimpleAdapter's
                // default.
                if ((view instanceof ImageView) && (data instanceof String)) {
                    FrameLayout.LayoutParams para=new FrameLayout.LayoutParams(itemWidth,itemWidth);
                    ImageView iv = (ImageView) view;
                    iv.setLayoutParams(para);
                    // Only a lowercase .gif suffix loads as animated; other paths load as still
                    // images.
                    if (((String) data).endsWith(".gif")){
                        Glide.with(getApplicationContext()).asGif().load(data).into(iv);
                    }else {
                        Glide.with(getApplicationContext()).load(data).into(iv);
                    }
                    return true;
                }
                return false;
            }
        });

        gv_more_phtoe.setAdapter(simpleAdapter);

        //图片点击监听
        gv_more_phtoe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SendCardActivity.this,ImageLagerActivity.class);
                //要传过去的是已选的图片的路径List
                ArrayList<String> picImgPathList = new ArrayList<>();
                // Passes every path in the grid plus the tapped index so the viewer can open at
                // that image.
                for (int j = 0;j < listItems.size();j++){
                    picImgPathList.add((String) listItems.get(j).get("ItemImage"));
                }
                intent.putStringArrayListExtra("imgUrlList",picImgPathList);
                intent.putExtra("position", i);
                startActivity(intent);

            }
        });

        //长按选项设置监听器
        gv_more_phtoe.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                //删除图片
                if (i < listFile.size()) {
                    listFile.remove(i);
                }
                if (i < voList.size()) {
                    voList.remove(i);
                }
                imgPathList.remove(i);
                // Redrawing builds a fresh adapter from the shortened list, so later items shift
                // down one index.
                updataGridView(imgPathList);
                return false;
            }
        });
    }

    /**
     * 根据图片地址获得uri地址
     */
    private Uri getUri(String path) {
        Uri uri_temp = null;
        int id =0;
        // A null path skips the query and returns null, as does a path with no matching MediaStore
        // row.
        if (path != null) {
            // Percent-escapes are decoded first so the string can match the stored DATA column
            // exactly.
            path = Uri.decode(path);
            XLog.e("path2 is "+path);
            ContentResolver cr = getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA)
                    .append("=")
                    .append("?")
                    .append(")");
            // The path is bound as a selection argument to "(_data=?)" rather than spliced into
            // the SQL.
            Cursor cur = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.ImageColumns._ID },
                    buff.toString(), new String[] { path }, null);
            cur.moveToFirst();
            // If several rows match, the last row's _ID wins; an id of 0 is treated as not found.
            while (!cur.isAfterLast()) {
                id = cur.getInt(cur
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                cur.moveToNext();
            }
            cur.close();
            if (id!=0){
                uri_temp = Uri
                        .parse("content://media/external/images/media/"
                                + id);
                XLog.e("uri_temp is "+uri_temp);
                if (uri_temp != null) {
                    return uri_temp;
                }
            }
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paths.clear();
        paths = null;
    }

    //图片上传完成后发帖，发帖成功后关闭页面
    private class UploadImageHandler extends Handler {
        public UploadImageHandler(SendCardActivity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            // UPLOAD_SUCCESS sends the post and SENDTOPIC_SUCCESS closes the screen; other codes
            // are ignored.
            switch (msg.what){
                case UPLOAD_SUCCESS:
                    Log.d(TAG, "handleMessage: do request");
                    doRequest();
                    break;
                case SENDTOPIC_SUCCESS:
                    Log.d(TAG, "handleMessage: send success");
                    finish();
                    break;

            }
        }
    }

    /**
     * Assigned in onCreate, before any click can start an upload or a post.
     */
    private UploadImageHandler uploadImageHandler;

    //*********************************集成图片和视频选择（PictureSelector）库******************************************

    private void intoPictures(int type) {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(type)// 图片.ofImage()、视频.ofVideo()
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.JPEG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小
                .compress(true)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .minimumCompressSize(100)// 最小压缩大小
                .synOrAsy(true)//同步压缩
                .videoQuality(1)// 视频录制质量
                .recordVideoSecond(10)//视频录制秒数
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    //*********************************集成图片和视频选择（PictureSelector）库******************************************

}
