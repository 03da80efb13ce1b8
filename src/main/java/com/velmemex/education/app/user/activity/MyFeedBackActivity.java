/*
 * Collects a feedback entry made of free text, one problem type from a grid of toggles and images
 * chosen with PictureSelector, and posts it to the server. Picked images are read into base64 data
 * URIs in onActivityResult and queued in imgs. Pressing submit shows Loading, and uploadImage then
 * sends the queue one image at a time, appending each returned url to imgUrls, before submit sends
 * the text, the urls and the type number. On creation the screen also fetches earlier feedback
 * into myFeedBacks, which the record-count label hands to MyFeedBackListActivity. Every success
 * and failure path of the upload-and-submit chain dismisses Loading.
 */
package com.velmemex.education.app.user.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.CloseUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.talsalin.education.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.velmemex.education.app.user.activity.vo.UploadFile;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.MyFeedBack;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.AppApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.ImageTools;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.view.SwitchTextView;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.vo.UpLoadImageForm;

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

/**
 * 提交反馈
 */

public class MyFeedBackActivity extends BackBaseNativeActivity {

    private EditText mEtContent;                    // 内容
    private ImageView mIvAdd;                       // 添加
    private GridLayout mImageGrid;                  // 图片区域
    private GridLayout mProblemTypeGrid;            // 问题类型区域

    /**
     * Order matters here: submit sends a checked label's position in this list plus one, so the
     * first label maps to type 1 and the third to type 3.
     */
    private List<String> mProblemTypes = new ArrayList<String>() {
        {
            add("课程问题");
            add("APP问题");
            add("其他问题");
        }
    };

    /**
     * Paths whose thumbnails are in the image grid; updataGridView adds them and a thumbnail tap
     * removes them.
     */
    private List<String> mUploadImagesPath = new ArrayList<>();
    /**
     * Every toggle built from mProblemTypes, in the same order; the click handler unchecks all of
     * them before checking one, and submit scans them for the checked one.
     */
    private List<SwitchTextView> types = new ArrayList<>();
    /**
     * Earlier feedback parsed from the getMyFeedBack response, handed as a parcelable list to
     * MyFeedBackListActivity.
     */
    private ArrayList<MyFeedBack> myFeedBacks = new ArrayList<>();
    /**
     * Server urls of uploaded images, each followed by a comma, e.g. "a,b," after two uploads;
     * only a successful submit clears it.
     */
    private StringBuilder imgUrls = new StringBuilder();
    /**
     * Paths from the latest picker result that produced a data URI; rebuilt on each result and
     * passed to updataGridView.
     */
    private List<String> imgPathList = new ArrayList<>();
    /**
     * Queue of data URIs waiting for upload; uploadImage always sends index 0 and removes it only
     * after a successful upload.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Maps each picked path to its data URI so a thumbnail tap can find and remove the same string
     * from imgs.
     */
    private Map<String, String> imgData = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
        mEtContent = findViewById(R.id.et_problem);
        mIvAdd = findViewById(R.id.iv_add_img);
        mImageGrid = findViewById(R.id.gl_upload_img);
        mProblemTypeGrid = findViewById(R.id.gl_problem_type);

        // Runs on the io scheduler and delivers on the main thread; the count label changes only
        // when the response succeeds with a non-empty list, otherwise it keeps its layout text.
        AppApi.APP_API
                .getMyFeedBack("1", Cache.USER_ID)
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>() {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        if (xResponse.isSuccess()) {
                            if (xResponse.getDatas() == null || xResponse.getDatas().size() == 0)
                                return;

                            // Each element is converted with the shared Gson from RetrofitManager
                            // and appended to myFeedBacks.
                            for (JsonElement json : xResponse.getDatas()) {
                                MyFeedBack myFeedBack = RetrofitManager.getGson().fromJson(json, MyFeedBack.class);
                                myFeedBacks.add(myFeedBack);
                            }

                            TextView t = findViewById(R.id.tv_my_feedback);
                            // With three parsed records the label reads "3 条记录".
                            t.setText(String.format("%d 条记录", myFeedBacks.size()));
                        }
                    }
                });

        // One SwitchTextView per label is created and added to the problem-type grid.
        for (String str : mProblemTypes) {
            SwitchTextView tx = new SwitchTextView(this, mProblemTypeGrid);
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            // On Lollipop and later each cell gets weight 1 in both row and column specs so the
            // toggles share the grid space evenly; weighted specs only exist from API 21, so older
            // versions keep the default params.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                param = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                        GridLayout.spec(GridLayout.UNDEFINED, 1f));
            }
            tx.setText(str);
            types.add(tx);
            // Unchecking every toggle before checking the tapped one keeps at most one checked,
            // like a radio group.
            tx.setOnClickListener(v -> {
                for (SwitchTextView t : types)
                    t.setChecked(false);

                tx.setChecked(true);
            });

            mProblemTypeGrid.addView(tx, param);
        }

        findViewById(R.id.iv_add_img).setOnClickListener(v -> {
            // Only choice index 1 from the picker dialog opens the gallery; any other index does
            // nothing here.
            ConfirmUI.showImagePicker(this, "media", index -> {
                if (index == 1) {
                    intoPictures(PictureMimeType.ofImage());
                }
            });
        });

        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        // The list opened holds whatever myFeedBacks contains at tap time, which is empty until
        // the fetch above has returned.
        findViewById(R.id.tv_my_feedback).setOnClickListener(v ->
                MyFeedBackListActivity.start(this, myFeedBacks));
        findViewById(R.id.bt_submit).setOnClickListener(v -> {
            // Loading must be shown before the chain starts, because each end of uploadImage and
            // submit dismisses it.
            Loading.getInstance().onStar(this);
            uploadImage();
        });

        TextView t = findViewById(R.id.header_title);
        t.setText("我的反馈");
    }

    /**
     * Uploads queued images one at a time by recursion: each successful response appends the url,
     * drops the head of imgs and either recurses or calls submit once the queue is empty. With two
     * queued images the calls run upload, upload, submit. A non-success response or an error stops
     * the chain without submitting, leaving the unsent images in imgs.
     */
    private void uploadImage() {
        // 没有待上传的图片时直接提交
        if (imgs.size() == 0) {
            submit();
            return;
        }
        AppApi.APP_API
                .uploadImg(new UpLoadImageForm(imgs.get(0)))
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>() {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        if (xResponse.isSuccess()) {
                            // The response data must hold a "url" string; its trailing comma stays
                            // in imgUrls and is sent as is.
                            imgUrls.append(xResponse.getData().get("url").getAsString()).append(",");
                            imgs.remove(0);

                            if (imgs.size() == 0) {
                                submit();
                            } else {
                                uploadImage();
                            }
                        } else {
                            Loading.getInstance().dismiss(MyFeedBackActivity.this);
                        }
                    }

                    @Override
                    public void onError_(Throwable e) {
                        super.onError_(e);
                        Loading.getInstance().dismiss(MyFeedBackActivity.this);
                        Toast.makeText(MyFeedBackActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the text, the comma-joined urls and the type as a string, then clears imgUrls on
     * success so a later submit does not resend them.
     */
    private void submit() {

        // Stays 1 when no toggle is checked.
        int type = 1;

        for (SwitchTextView s : types) {
            if (s.isChecked()) {
                // The checked toggle's position in mProblemTypes plus one, e.g. checking the
                // second label gives 2.
                type = mProblemTypes.indexOf(s.getText()) + 1;
            }
        }

        AppApi.APP_API
                .addFeedBack(Cache.USER_ID, mEtContent.getText().toString(),
                        imgUrls.toString(), String.valueOf(type))
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>() {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        if (xResponse.isSuccess()) {
                            imgUrls.setLength(0);
                            Toast.makeText(MyFeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            Loading.getInstance().dismiss(MyFeedBackActivity.this);
                        } else {
                            Loading.getInstance().dismiss(MyFeedBackActivity.this);
                            Toast.makeText(MyFeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError_(Throwable e) {
                        super.onError_(e);
                        Toast.makeText(MyFeedBackActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        Loading.getInstance().dismiss(MyFeedBackActivity.this);
                    }
                });
    }

    /**
     * For each picked file, builds a data URI whose MIME type follows the extension, queues it for
     * upload and keys it by path; thumbnails are then added for the files that produced a URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 711) {
            if (null != data) {
                String s = ImageTools.decodeBase64(this, data.getData(), false);
                String file = "data:image/jpeg;base64," + s;
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty selection leaves imgPathList and the grid unchanged.
            if (selectList.size() != 0) {
                imgPathList.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    UploadFile fileUp = new UploadFile();
                    String path = selectList.get(i).getPath();
                    // The path is recorded first and taken off again below when no data URI was
                    // made, so imgPathList holds only files that were read.
                    imgPathList.add(path);

                    // jpeg, png and jpg files are all read through ImageTools with a media-store
                    // content Uri from getUri; only the MIME prefix differs between them.
                    if (path.endsWith(".jpeg") || path.endsWith(".JPEG")) {
                        String stringImg = ImageTools.decodeBase64(this, getUri(path), false);
                        fileUp.setFile("data:image/jpeg;base64," + stringImg);

                    } else if (path.endsWith(".png") || path.endsWith(".PNG")) {
                        String stringImg = ImageTools.decodeBase64(this, getUri(path), false);
                        fileUp.setFile("data:image/png;base64," + stringImg);

                    } else if (path.endsWith(".jpg") || path.endsWith(".JPG")) {
                        String stringImg = ImageTools.decodeBase64(this, getUri(path), false);
                        fileUp.setFile("data:image/jpg;base64," + stringImg);

                    } else if (path.endsWith(".gif") || path.endsWith("GIF")) {
                        // GIF bytes are copied from the file in 1 KB chunks and encoded with
                        // NO_WRAP, so the base64 has no line breaks; a read failure is only logged
                        // and leaves file null, so the entry is skipped below.
                        FileInputStream fis = null;
                        try {
                            File file = new File(path);
                            fis = new FileInputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(fis);
                            byte[] buffer = new byte[1024];
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            for (int len; (len = bis.read(buffer)) != -1; ) {
                                bos.write(buffer, 0, len);
                            }
                            String stringImg = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
                            fileUp.setFile("data:image/gif;base64," + stringImg);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // fis is closed in every case, including after a failed read.
                            CloseUtils.closeIO(fis);
                        }
                    }

                    // Files with any other extension, and GIFs that failed to read, have no data
                    // URI; they are dropped from the path list and never queued.
                    if (fileUp.file == null) {
                        imgPathList.remove(imgPathList.size() - 1);
                        continue;
                    }
                    imgs.add(fileUp.file);
                    // Lets a thumbnail tap later find this exact string in imgs.
                    imgData.put(path, fileUp.file);
                }

                updataGridView(imgPathList);
            }
        }
    }

    /**
     * Adds one 76dp square thumbnail per path, loaded by Glide from the file. Tapping a thumbnail
     * removes the view, its path from mUploadImagesPath and its data URI from imgs, so that image
     * is no longer uploaded.
     */
    private void updataGridView(List<String> paths) {
        for (String path : paths) {
            ImageView view = new ImageView(this);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                        GridLayout.spec(GridLayout.UNDEFINED, 1f));
            }
            params.height = PixelUtil.dp2px(76);
            params.width = PixelUtil.dp2px(76);

            Glide.with(this).load(new File(path)).into(view);
            view.setOnClickListener(v -> {
                mImageGrid.removeView(view);
                mUploadImagesPath.remove(path);
                // List.remove(Object) drops the first queued string equal to this path's data URI.
                imgs.remove(imgData.get(path));
            });

            mUploadImagesPath.add(path);
            mImageGrid.addView(view, params);
        }
    }

    /**
     * Opens the gallery for the given media type with up to nine picks, a camera entry and
     * compression; the result returns to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void intoPictures(int type) {
        PictureSelector.create(this)
                .openGallery(type)
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.JPEG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .compress(true)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .videoQuality(1)// 视频录制质量 0 or 1
                .recordVideoSecond(10)//视频秒数录制
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Finds the media-store image row whose DATA column equals the decoded path and builds a
     * content Uri from its _ID. If several rows match, the last id read wins; a null path, or no
     * matching row (id left at 0), returns null.
     */
    private Uri getUri(String path) {
        if (path != null) {
            String filePath = Uri.decode(path);
            ContentResolver cr = this.getContentResolver();
            // 按文件路径在媒体库中查找图片 id
            StringBuffer buff = new StringBuffer();
            // The selection is "(" + DATA + "=?)", with the path bound as a query argument rather
            // than put into the SQL text.
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA)
                    .append("=?")
                    .append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, buff.toString(), new String[]{filePath}, null);
            int imageId = 0;
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            }
            cur.close();
            if (imageId != 0) {
                Uri uriTemp = Uri.parse("content://media/external/images/media/" + imageId);

                return uriTemp;
            }
        }

        return null;
    }
}
