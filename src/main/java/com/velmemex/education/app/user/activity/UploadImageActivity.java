/*
 * Lets the user pick a gallery image or take a photo, uploads it and shows the result. Intent
 * extras give the title, the numeric type sent with the upload and an optional existing image URL.
 * The picker choice routes to the inherited openPictures or doTakePhoto, whose results come back
 * through onActivityResult. uploadImage sends the image as a base64 data URI under "fileUpload".
 * On a parsed URL it stores the URL in the cached user's cert images, sets result 100 with url and
 * type extras, and displays the image.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.vo.UploadFile;
import com.velmemex.education.app.user.activity.vo.UrlResponse;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.ImageTools;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideRoundTransform;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.vo.response.ResponseT;
import com.velmemex.education.vo.response.UserCert;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UploadImageActivity extends BackBaseNativeActivity {
	Button tv_upload;
	String title;
	ImageView iv_image;
	/**
	 * Stays 0 when the intent carries no "type" extra, since Bundle.getInt defaults to 0.
	 */
	int type;
	String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_image);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			title = intent.getExtras().getString("title");
			type = intent.getExtras().getInt("type");
			imageUrl = intent.getExtras().getString("imageUrl");
		}
		setHeaderTitle(title);
		tv_upload = (Button) getView(R.id.tv_upload);
		iv_image = (ImageView) getView(R.id.iv_image);
		tv_upload.setText("上传" + title);
		tv_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmUI.showImagePicker(UploadImageActivity.this,
						"upload", new MCallback<Integer>() {
							@Override
							public void callback(Integer object) {
								// Picker answer 1 opens the gallery and 2 the camera; any other
								// value does nothing.
								switch (object.intValue()) {
									case 1:
										openPictures();
										break;
									case 2:
										doTakePhoto();
										break;
								}
							}
						});
			}
		});
		// An existing image is loaded only when the URL contains "http", with a placeholder, error
		// image and corners rounded by 8.
		if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("http")) {
			XLog.d(imageUrl);
			RequestOptions options = new RequestOptions();
			options.placeholder(R.drawable.background_transparent_3dp_corner) //资源文件
					.centerCrop()
					.error(R.drawable.display_error) //资源文件
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(new GlideRoundTransform(getApplicationContext(), 8));
			Glide.with(getApplicationContext())
					.load(imageUrl)
					.apply(options)
					.into(iv_image);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 711: picked from the gallery
		if (requestCode == 711 && data != null) {
			Uri datas = data.getData();
			XLog.d(datas.toString());
			uploadImage(datas);
		}
		// 710: taken with the camera
		switch (requestCode) {
			case 710:
				// Result code 0 is Activity.RESULT_CANCELED; any other code uploads the photo at
				// tempImageUri when it is set.
				if (resultCode == 0) {
					MToast.t("取消了拍照");
				} else {
					if (tempImageUri != null) {
						XLog.d(tempImageUri.toString());
						uploadImage(tempImageUri);
					}
				}
				break;
		}
	}

	private void uploadImage(Uri uri) {
		// The encoded image gets a JPEG data-URI prefix before being sent, whatever format the
		// source had.
		String imgStr = ImageTools.decodeBase64(UploadImageActivity.this, uri, false);
		XLog.d(imgStr);
		UploadFile file = new UploadFile();
		file.setUserId(API.getUserId());
		file.setFile("data:image/jpeg;base64," + imgStr);
		file.setType(type);

		// The loading dialog is dismissed on every callback path: early on a null body or missing
		// data, otherwise after the image is shown.
		Loading.getInstance().onStar(this);
		API.request("fileUpload", file, new MCallback<String>() {
			@Override
			public void callback(String object) {
				if (object != null) {
					Gson gson = new Gson();
					Type all = new TypeToken<ResponseT<UrlResponse>>() {}.getType();
					ResponseT<UrlResponse> obj = gson.fromJson(object, all);
					if (obj == null || obj.data == null) {
						Loading.getInstance().dismiss(UploadImageActivity.this);
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("url", obj.data.getUrl());
					intent.putExtra("type", type);
					setCertImage(type, obj.data.getUrl());

					// Result code 100 hands the uploaded URL and type back to the caller.
					setResult(100, intent);

					RequestOptions options = new RequestOptions();
					options.placeholder(R.drawable.background_transparent_3dp_corner) //资源文件
							.centerCrop()
							.error(R.drawable.display_error) //资源文件
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.transform(new GlideRoundTransform(getApplicationContext(), 8));
					Glide.with(getApplicationContext())
							.load(obj.data.getUrl())
							.apply(options)
							.into(iv_image);
				}
				Loading.getInstance().dismiss(UploadImageActivity.this);
			}
		});
	}

	/**
	 * Makes a one-entry list when the cached user has none, then sets the URL on every entry whose
	 * type matches, and saves the user through API.setCacheUser. It always returns null, and the
	 * caller ignores the value.
	 */
	private String setCertImage(int type, String url) {
		if (Cache.user != null) {
			if (Cache.user.getCertImages() == null) {
				UserCert cert = new UserCert();
				cert.setType(type);
				cert.setImage(url);
				Cache.user.setCertImages(new ArrayList<UserCert>());
				Cache.user.getCertImages().add(cert);
			}
			for (UserCert cert : (List<UserCert>) Cache.user.getCertImages()) {
				if (type == cert.type) {
					cert.setImage(url);
				}
			}
			API.setCacheUser(Cache.user);
		}
		return null;
	}

}
