// Stand-in for the QQ open SDK (not served): no QQ app is here to hand a share to, so every share reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** UiError code: QQ is not available to run the request. */
    public static final int ERROR_NO_QQ = -1;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        noQQ(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        noQQ(listener);
    }

    private void noQQ(IUiListener listener) {
        main.post(() -> listener.onError(new UiError(ERROR_NO_QQ, "QQ is not installed", null)));
    }
}
