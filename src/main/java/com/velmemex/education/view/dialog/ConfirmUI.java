/*
 * Static helpers build AlertDialogs on the given context and answer only through callbacks.
 * showConfirm turns both buttons and any dismissal into a single boolean. The pickers share
 * showOptions, which shifts the tapped list index by a base so callers get 1-based or 0-based
 * codes. showPhoneDialog runs an SMS round trip and releases the phone and code only after
 * checking them locally against what the server returned.
 */
package com.velmemex.education.view.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.DCallback;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.retrofitservice.HttpMethods;
import com.velmemex.education.utils.retrofitservice.ResponseModel;
import com.velmemex.education.utils.retrofitservice.VerCode;
import com.velmemex.education.vo.SendSmsVo;

/**
 * The app's dialogs: confirm, and the pickers that report the chosen option's number.
 */
public class ConfirmUI {

    /** Reports true when confirmed, false when cancelled or closed. */
    public static void showConfirm(Context context, String title, String message, final MCallback<Boolean> callback) {
        // A one-element array lets the lambdas flip this flag, so the callback fires once. The
        // positive handler sets the flag before the dialog dismisses itself, so the dismiss
        // listener that follows stays silent.
        final boolean[] answered = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {
                    answered[0] = true;
                    callback.callback(true);
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> {
                    // The cancel button, the back key and an outside touch all arrive here with
                    // the flag still false, so each of them reports false.
                    if (!answered[0]) {
                        answered[0] = true;
                        callback.callback(false);
                    }
                });
        // With a null or empty title no title is set, and the dialog shows only the message.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /** Options numbered from first: the number of the tapped one goes to the callback. */
    private static void showOptions(Context context, String[] options, int first, final MCallback<Integer> callback) {
        // which is the 0-based index of the tapped item; with first=1, tapping the second option
        // gives 1+1=2.
        new AlertDialog.Builder(context)
                .setItems(options, (dialog, which) -> callback.callback(which + first))
                .show();
    }

    /** "upload": 1 album, 2 camera; otherwise ("media"): 1 image, 2 video. */
    public static void showImagePicker(Context context, String type, MCallback<Integer> callback) {
        // Any type other than "upload", including null, gets the media options; calling equals on
        // the literal avoids dereferencing a null type.
        String[] options = "upload".equals(type) ? new String[]{"从相册选择", "拍照"} : new String[]{"图片", "视频"};
        showOptions(context, options, 1, callback);
    }

    /** 1 Alipay, 2 WeChat Pay. */
    public static void showPayPicker(Context context, MCallback<Integer> callback) {
        showOptions(context, new String[]{"支付宝支付", "微信支付"}, 1, callback);
    }

    /** 1 WeChat friend, 2 WeChat moments, 3 QQ friend, 4 QQ zone. */
    public static void showShareSelect(Context context, MCallback<Integer> callback) {
        showOptions(context, new String[]{"微信好友", "朋友圈", "QQ好友", "QQ空间"}, 1, callback);
    }

    /** 0 courseware preview, 1 knowledge-point preview. */
    public static void showPreview(Context context, MCallback<Integer> callback) {
        // This picker uses base 0, unlike the other pickers, so its codes are 0 and 1.
        showOptions(context, new String[]{"课件预览", "知识点预览"}, 0, callback);
    }

    /**
     * Asks for a phone number and the SMS code sent to it; the callback gets both once the typed
     * code matches the one sent.
     */
    public static void showPhoneDialog(Context context, final DCallback callback) {
        final EditText phone = new EditText(context);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText code = new EditText(context);
        code.setHint("验证码");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        final Button send = new Button(context);
        send.setText("获取验证码");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phone);
        layout.addView(code);
        layout.addView(send);

        // Slot 0 holds the code the server returned and slot 1 the number it was sent to. Both
        // stay null until a reply with data arrives, and each later successful send overwrites
        // them.
        final String[] sentCode = {null, null};
        send.setOnClickListener(v -> {
            // An empty field is rejected before any request is made.
            if (TextUtils.isEmpty(phone.getText())) {
                MToast.t("请输入手机号");
                return;
            }
            SendSmsVo vo = new SendSmsVo();
            // The number is captured now, so the stored pair matches the request even if the field
            // is edited while the request is in flight.
            final String number = phone.getText().toString();
            vo.setPhone(number);
            vo.setType("fraction");
            // A reply without data only shows its message and leaves any earlier code and number
            // in place.
            HttpMethods.getInstance().getVerCode(vo)
                    .compose(RxUtil.io2main())
                    .subscribe(new SimpleObserver<ResponseModel<VerCode>>() {
                        @Override
                        public void onNext_(ResponseModel<VerCode> response) {
                            if (response.data != null) {
                                sentCode[0] = response.data.code;
                                sentCode[1] = number;
                            } else {
                                MToast.t(response.msg);
                            }
                        }
                    });
        });

        // The positive button gets a null listener here and is rewired after show(). getButton has
        // no button before the dialog is shown, and a listener set on the builder would always
        // dismiss the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("请输入手机号")
                .setView(layout)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
        // This listener does not dismiss on failure, so a wrong code keeps the dialog open for
        // another try.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String typed = code.getText().toString();
            // The check passes only when a code was received, the typed code equals it, and the
            // field still holds the number it was sent to. Sending to one number and then editing
            // the field fails the third check.
            if (sentCode[0] == null || !sentCode[0].equals(typed)
                    || !phone.getText().toString().equals(sentCode[1])) {
                MToast.t("验证码错误");
                return;
            }
            dialog.dismiss();
            callback.call(phone.getText().toString(), typed);
        });
    }
}
