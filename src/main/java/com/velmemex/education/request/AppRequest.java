/*
 * Sends a questionnaire answer for the current user through AppApi and reports the outcome to a
 * ResponseListener. Cache.user must be set before the call, because its userId is read to build
 * the parameters.
 */
package com.velmemex.education.request;

import com.velmemex.education.common.Cache;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.AppApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;

import java.util.HashMap;
import java.util.Map;

public class AppRequest {

    public static void Questionnaire(String content, ResponseListener<XResponse> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", Cache.user.getUserId());
        params.put("content", content);
        AppApi.APP_API.userQuestionnaire(params)
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>(listener) {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        if (xResponse.isSuccess()) {
                            // On code 200 the whole reply is passed on, so callers read msg or
                            // data themselves.
                            listener.onSuccess(xResponse);
                        } else {
                            // A non-200 reply reaches onFail as the code and message joined by a
                            // comma, e.g. "500,busy".
                            listener.onFail(xResponse.getCode() + "," + xResponse.getMsg());
                        }
                    }
                });
    }
}
