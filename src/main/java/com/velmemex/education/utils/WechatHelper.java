/*
 * Builds an OAuth access-token request URL from an authorization code and posts it asynchronously
 * with no body; neither callback takes any action.
 */
package com.velmemex.education.utils;

import java.io.IOException;

public class WechatHelper {

    public void getAccessToken(String code) {
		String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
				+ code + "&grant_type=authorization_code";
		OKhttp.newInstance().asyncPost(GetCodeRequest, null, new OKhttp.MyCallBack() {
			@Override
			public void onFailure(IOException e) {

			}

			@Override
			public void onResponse(String s) {

			}
		});
	}
}
