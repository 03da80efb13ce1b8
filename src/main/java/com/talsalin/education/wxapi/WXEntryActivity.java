/*
 * Handles WeChat OpenSDK responses delivered to this Activity. For an auth response it exchanges
 * the returned code for a token with an async GET. getUserInfo then fetches the profile, stores it
 * in Cache.wxUser and passes a WxLoginUserVo to API.WxLogin. The Activity finishes as soon as
 * onResp returns, so both requests complete in callbacks after it has closed.
 */
package com.talsalin.education.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.velmemex.education.App;
import com.velmemex.education.app.user.activity.vo.WXToken;
import com.velmemex.education.app.user.activity.vo.WXUser;
import com.velmemex.education.app.user.activity.vo.WxLoginUserVo;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.OKhttp;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.vo.WeiXin;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  /**
   * Placeholders are filled with String.replace, which is case-sensitive, so "_CODE" does not
   * match the lowercase "_code" in grant_type.
   */
  private static final String TOKEN_URL =
      "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APP_ID&secret=_SECRET&code=_CODE&grant_type=authorization_code";

  public static final String WX_USER_URL =
      "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

  /**
   * The SDK instance held by App parses the launching intent and calls onReq or onResp on this
   * handler.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    App.getInstance().getWxAPI().handleIntent(getIntent(), this);
  }

  @Override public void onReq(BaseReq baseReq) {
    XLog.i("WXEntryActivity onReq:" + baseReq);
  }

  @Override public void onResp(BaseResp resp) {
    if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
      // 微信分享
      XLog.i("微信分享操作.....");
      WeiXin weiXin = new WeiXin(2, resp.errCode, "");
    } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
      // 微信授权
      MToast.t("微信授权成功, 请稍后...");
      SendAuth.Resp authResp = (SendAuth.Resp) resp;
      // An auth that failed, was cancelled or carries no code ends here without any request.
      if (resp.errCode != BaseResp.ErrCode.ERR_OK || authResp.code == null) {
        finish();
        return;
      }
      WeiXin weiXin = new WeiXin(1, resp.errCode, authResp.code);
      //获取到code之后去请求Token
      String req =
          TOKEN_URL.replace("APP_ID", "YOUR_WX_APP_ID").replace("_SECRET", "YOUR_WX_APP_SECRET")
              .replace("_CODE", weiXin.getCode());
      // A null body is ignored, a parse error logs and toasts a login failure, and a null token
      // does nothing.
      OKhttp.newInstance().asyncGet(req, new MCallback<String>() {
        @Override public void callback(String data) {
          if (data != null) {
            try {
              WXToken token = new Gson().fromJson(data, WXToken.class);
              if (token != null) {
                getUserInfo(token);
              }
            } catch (Exception e) {
              XLog.e(e);
              MToast.t("微信登录失败");
            }
          }
        }
      });
    }
    // Reached for share responses, for other types and right after the token request starts, since
    // that request runs asynchronously.
    finish();
  }

  /**
   * Needs access_token and openid from the token response to fill in the profile URL.
   */
  private void getUserInfo(WXToken token) {
    String req = WX_USER_URL.replace("ACCESS_TOKEN", token.access_token).replace("OPENID", token.openid);
    OKhttp.newInstance().asyncGet(req, new MCallback<String>() {
      @Override public void callback(String data) {
        if (data != null) {
          try {
            WXUser wxUser = new Gson().fromJson(data, WXUser.class);
            if (wxUser != null) {
              // The profile is cached before the login call so that later code can read it.
              Cache.wxUser = wxUser;
              WxLoginUserVo bean = new WxLoginUserVo();
              bean.setAvatar(wxUser.getHeadimgurl());
              XLog.e("wxUser.getHeadimgurl()  " + wxUser.getHeadimgurl());
              bean.setNickname(wxUser.getNickname());
              XLog.e("wxUser.getNickname()  " + wxUser.getNickname());
              bean.setOpenid(wxUser.getOpenid());
              XLog.e("wxUser.getOpenid()  " + wxUser.getOpenid());
              // The unionid is placed in the remark field of the login bean.
              bean.setRemark(wxUser.unionid);
              XLog.e("wxUser.unionid  " + wxUser.unionid);
              API.WxLogin(bean);
            }
          } catch (Exception e) {
            // Errors here are only logged and no toast is shown.
            XLog.e(e);
          }
        }
      }
    });
  }
}
