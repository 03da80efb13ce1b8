/*
 * Offers an app update from an AppVersion record. A confirm dialog comes first; on acceptance, a
 * progress dialog opens and the package file downloads asynchronously into the cache directory. A
 * signature check follows, then a hand-off to the system installer. The download callback streams
 * the response to disk in 2 KB chunks while updating the progress bar. It deletes the file if its
 * package name or signers differ from the installed app, and otherwise starts an ACTION_VIEW
 * intent for the file. Failures during the download only log and close the dialog.
 */
package com.velmemex.education.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.vo.AppVersion;
import com.velmemex.education.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Response;

/**
 * 功能：apk更新工具类
 */
public class UpgradeApk {
    /**
     * activity must stay valid until the download ends, because the dialogs, package manager and
     * installer intent all use it.
     */
    public static void updateAPK(final AppVersion appVersion, final Activity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("检测到有新版本" + appVersion.getVerType() + ",是否进行下载升级?\n" + appVersion.getUpdateInfo());
            builder.setTitle("程序更新提示");
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // Built only after the confirm dialog closes. The user cannot cancel
                            // it, so it stays up until the download finishes or fails.
                            final ProgressDialog m_pDialog = new ProgressDialog(activity);
                            m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            m_pDialog.setTitle("程序升级中");
                            m_pDialog.setMessage("正在下载最新版本,请等候…");
                            m_pDialog.setIcon(R.mipmap.ic_launcher);
                            m_pDialog.setProgress(100);
                            m_pDialog.setIndeterminate(false);
                            m_pDialog.setCancelable(false);
                            // With an empty URL nothing is shown or downloaded, and the confirm
                            // dialog has already closed.
                            if (!TextUtils.isEmpty(appVersion.getUrl())) {
                                m_pDialog.show();
                                OKhttp.newInstance().asyncGet(appVersion.getUrl(), new MCallback<Response>() {
                                    @Override
                                    public void callback(Response response) {
                                        int len = 0;
                                        byte[] buf = new byte[2048];
                                        InputStream is = null;
                                        FileOutputStream os = null;
                                        try {
                                            File dir = new File(Constant.CACHE_DIC);
                                            if (!dir.exists()) {
                                                dir.mkdirs();
                                            }
                                            // A fixed file name, so each download replaces the
                                            // previous one.
                                            File apkFile = new File(Constant.CACHE_DIC, "zuoli.apk");
                                            XLog.d("path=" + apkFile.getAbsolutePath());
                                            // contentLength is -1 when the length is unknown, and
                                            // the max then falls back to 100. For a 5,000,000-byte
                                            // body the max is 5000000, and each chunk raises
                                            // progress by the bytes read.
                                            long total = response.body().contentLength();
                                            if (total < 1) {
                                                total = 100;
                                            }
                                            m_pDialog.setMax(Long.valueOf(total).intValue());
                                            // 创建文件
                                            if (apkFile.exists()) {
                                                apkFile.delete();
                                            }
                                            apkFile.createNewFile();
                                            is = response.body().byteStream();
                                            os = new FileOutputStream(apkFile);

                                            long sum = 0;
                                            while ((len = is.read(buf)) != -1) {
                                                os.write(buf, 0, len);
                                                sum += len;
                                                // progress is the byte count so far, on the same
                                                // scale as the max; a 2048-byte read followed by a
                                                // 1000-byte read gives 3048.
                                                int progress = (int) sum;
                                                XLog.d(progress + ">" + len + ">" + sum);
                                                // 下载进度
                                                m_pDialog.setProgress(progress);
                                            }
                                            os.flush();
                                            // 下载完成，取消进度条
                                            m_pDialog.dismiss();
                                            // Installs only if the downloaded archive has this
                                            // app's package name and the same signer set;
                                            // otherwise the file is removed and no installer
                                            // starts.
                                            if (!isSignedLikeInstalledApp(activity, apkFile)) {
                                                apkFile.delete();
                                                return;
                                            }
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            Uri uri;
                                            // From Android 7.0, passing a file URI to another app
                                            // throws FileUriExposedException. The file is
                                            // therefore shared through a FileProvider whose
                                            // authority is the package name plus ".provider", with
                                            // a read grant for the installer.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                //7.0及以上
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                uri = FileProvider.getUriForFile(activity, activity.getApplication().getPackageName() + ".provider"
                                                        , apkFile);

                                            } else {
                                                uri = Uri.fromFile(apkFile);
                                            }

                                            intent.setDataAndType(uri,
                                                    "application/vnd.android.package-archive");
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            XLog.e(e);
                                            m_pDialog.dismiss();
                                        } finally {
                                            // Runs on every path, including the early return after
                                            // a failed signature check, closing the streams and
                                            // the response.
                                            CloseUtils.closeIOQuietly(os, is, response);
                                        }
                                    }
                                });
                            }
                        }
                    }
            );
            // Cancel only dismisses; nothing is downloaded.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
        }
    }

    /**
     * Compares signatures as sets, so order does not matter but every signer must match. Returns
     * false when the archive cannot be parsed, names another package or carries no signatures, or
     * when the installed package info is unavailable.
     */
    private static boolean isSignedLikeInstalledApp(Activity activity, File apkFile) {
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !packageName.equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
