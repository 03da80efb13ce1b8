// Stand-in for the UnionPay payment plugin (not served): no plugin is here, so a payment comes back unpaid ("fail")
// to the paying activity's onActivityResult; only a test's own call may set another result.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int REQUEST_PAY = 10;

    private static String payResultForTest;

    /** For tests only: the pay_result that later payments report ("success", "fail", "cancel"); null for "fail". */
    public static void setPayResultForTest(String payResult) {
        payResultForTest = payResult;
    }

    /** No payment plugin is installed here. */
    public static boolean checkInstalled(Context context) {
        return false;
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (context instanceof Activity) {
            Intent data = new Intent().putExtra("pay_result", payResultForTest != null ? payResultForTest : "fail");
            new Handler(Looper.getMainLooper()).post(() -> deliver((Activity) context, data));
        }
        return PLUGIN_NOT_INSTALLED;
    }

    /** There is nowhere to install a plugin from. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }

    private static void deliver(Activity activity, Intent data) {
        try {
            Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            result.setAccessible(true);
            result.invoke(activity, REQUEST_PAY, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
