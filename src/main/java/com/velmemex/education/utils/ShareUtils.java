/*
 * Sends share requests to the system chooser, the WeChat SDK and the QQ SDK. The WeChat helpers
 * build a WXMediaMessage around a video or text object, tag it with a transaction string made of
 * the type plus the current milliseconds, and send it through the application's WX API. The QQ
 * helpers fill a Bundle and report the result through ShareUiListener, which shows a toast for
 * success, error or cancel. ShareCallBack maps a menu choice from 1 to 4 onto these calls.
 */
package com.velmemex.education.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.talsalin.education.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velmemex.education.App;

import java.io.ByteArrayOutputStream;

public class ShareUtils {

	/**
	 * Passed as the scene to shareToWeChatText by ShareCallBack.
	 */
	public static final int TYPE_WECHAT_SESSION = 0;
	public static final int TYPE_WECHAT_TIME_LINE = 1;

	/**
	 * Sends plain text through any app that handles ACTION_SEND; the text is a topic link built
	 * from shareId. If no app resolves the intent, a failure toast is shown instead of starting
	 * the activity, which would throw.
	 */
	public static void shareByDeviceDefault(Context context, String shareId, String name) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// 设置分享列表的标题
		shareIntent.putExtra(Intent.EXTRA_TITLE, name);
		shareIntent
				.putExtra(Intent.EXTRA_TEXT, "http://www.learnhub.example/topticdetail?topicId=" + shareId + "&page=1&pageSize=10&topicId=" + shareId);
		if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(shareIntent);
		}else {
			MToast.t("分享失败");
		}
	}

	/**
	 * flag is used directly as the request scene, such as TYPE_WECHAT_SESSION. The thumbnail is
	 * decoded from a bundled drawable and encoded as full-quality JPEG.
	 */
	public static void shareToWeChat(Context context, String text, String videoUrl, String description, int flag) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = videoUrl;

		WXMediaMessage msg = new WXMediaMessage(video);
		msg.title = text;
		msg.description = description;
		Bitmap thumb = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.ic_palyer_share);
		msg.thumbData = bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransation("video");
		req.message = msg;
		req.scene = flag;
		App.getInstance().getWxAPI().sendReq(req);
	}

	public static void shareToWeChatText(String title, String text, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		msg.title = title;
		req.transaction = buildTransation("text");
		req.message = msg;
		req.scene = scene;
		App.getInstance().getWxAPI().sendReq(req);
	}



	public static void qqQzoneShare(Tencent mTencent, Context mContext, String title, String desc, String url) {
		Bundle params = new Bundle();
		params.putInt("req_type", 0);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", url);
		// The cast requires mContext to be an Activity; any other Context throws
		// ClassCastException.
		mTencent.shareToQzone((Activity)mContext, params, new ShareUiListener());
	}

	public static void shareToQQZone(Context context,String title,String text,String url,String imageUrl){
		shareQQ(context,title,text,url,imageUrl, 1);
	}
	public static void shareToQQFriend(Context context,String title,String text,String url,String imageUrl){
		shareQQ(context,title,text,url,imageUrl, 1);
	}

	/**
	 * type is sent as req_type. A new Tencent instance is created on every call, and like
	 * qqQzoneShare, this requires context to be an Activity.
	 */
	public static void shareQQ(Context context,String titleString,String text,String webpageUrl,String imagePngUrl,int type){
		final Bundle params = new Bundle();
		params.putInt("req_type", type);
		params.putString("title", titleString);
		params.putString("summary", text);
		params.putString("targetUrl", webpageUrl);
		params.putString("imageUrl", imagePngUrl);
		params.putString("appName", context.getResources().getString(R.string.app_name));
		params.putString("summary", context.getResources().getString(R.string.app_name));
		Tencent.createInstance("YOUR_QQ_APP_ID", context).shareToQQ((Activity) context, params, new ShareUiListener());
	}

	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		byte[] result = output.toByteArray();
		return result;
	}

	/**
	 * For example, buildTransation("text") returns "text" followed by the current epoch
	 * milliseconds; a null type gives only the digits.
	 */
	private static String buildTransation(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Shared result listener for both QQ paths; each outcome only shows a toast.
	 */
	private static class ShareUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			MToast.t("分享成功");
		}

		@Override
		public void onError(UiError e) {
			MToast.t("分享失败");
		}

		@Override
		public void onCancel() {
			MToast.t("分享取消");
		}
	}

	public static ShareCallBack getShareCallBack(Context context, String title, String text) {
		return new ShareCallBack(title, text, context);
	}

	/**
	 * Holds the title and text given at creation. contentUrl, imageUrl and desc are public with
	 * defaults, so callers can change them before a choice arrives.
	 */
	public static class ShareCallBack implements MCallback<Integer> {

		private String title;
		public String contentUrl = "http://www.learnhub.example/";
		public String imageUrl = "http://img.learnhub.example/e5d76ea4b82d2653/c0fc592e19287bef.png";
		public String desc = "";
		private String text;
		private Context context;

		public ShareCallBack(String title, String text, Context context) {
			this.title = title;
			this.text = text;
			this.context = context;
		}

		@Override
		public void callback(Integer t) {
			switch (t) {
				case 1:
					shareToWeChatText(title, text, ShareUtils.TYPE_WECHAT_SESSION);
					break;
				case 2:
					shareToWeChatText(title, text, ShareUtils.TYPE_WECHAT_TIME_LINE);
					break;
				case 3:
					shareToQQFriend(context,text,desc,contentUrl,imageUrl);
					break;
				case 4:
					shareToQQZone(context, text, text, contentUrl, imageUrl);
					break;
				default:

					break;
			}
		}

	}
}
