/*
 * Runs UpgradeApk.updateAPK three times against a host activity. The first run declines the
 * prompt. The second accepts it for an APK that has the app's package but no signature. The third
 * accepts it for a URL nothing listens on. Each accepted run must show a ProgressDialog that is
 * gone once AppDriver.settle returns. The unsigned file must not stay in the cache directory under
 * the kept name or be handed to any activity. The APK is built from the manifest in the build's
 * packed resources and uploaded to the stub server, whose returned URL goes into the AppVersion
 * JSON.
 */
package com.velmemex.education.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.gson.Gson;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.user.activity.vo.AppVersion;
import com.velmemex.education.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * With LazyApplication ON, Robolectric creates the application only when something first asks for
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradeApkTest {
    @Test
    public void anApkNotSignedLikeTheAppIsNotKeptNorInstalledAndADeclinedPromptDownloadsNothing() throws Exception {
        AppDriver.reset();
        // This creates the application after AppDriver.reset and before the host activity is
        // built.
        RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppVersion version = new Gson().fromJson("{\"verType\":\"2.0\",\"updateInfo\":\"修复已知问题\",\"url\":\"" + serveUnsignedApk() + "\"}", AppVersion.class);
        // The download is expected at this path if it were kept, so exists() shows whether the
        // file survived.
        File kept = new File(Constant.CACHE_DIC, "zuoli.apk");

        UpgradeApk.updateAPK(version, host);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's message joins the version number and the update notes with a newline.
        assertEquals("检测到有新版本2.0,是否进行下载升级?\n修复已知问题", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        assertFalse(ask.isShowing());
        // The latest dialog is still the prompt and no file was kept, so declining started no
        // download.
        assertTrue("no download was asked for", ShadowDialog.getLatestDialog() == ask && !kept.exists());

        UpgradeApk.updateAPK(version, host);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This runs what the click posted to the main thread, so the dialog fetched next is the
        // one that the accept opened.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        AppDriver.settle();
        assertFalse("the download did not end", progress.isShowing());
        // The download ran to the end, yet the unsigned file is not kept, and no activity was
        // started, so no install was asked for.
        assertFalse(kept.exists());
        assertNull(shadowOf(host).getNextStartedActivity());

        // a download that can't connect closes its dialog too
        UpgradeApk.updateAPK(new Gson().fromJson("{\"verType\":\"2.0\",\"url\":\"http://127.0.0.1:1/x.apk\"}", AppVersion.class), host);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog failing = ShadowDialog.getLatestDialog();
        // failing must be a new ProgressDialog, not the earlier one reported again.
        assertTrue(failing instanceof ProgressDialog && failing != progress);
        AppDriver.settle();
        assertFalse("the failed download left its dialog", failing.isShowing());
    }

    /** An APK of the app's own package (its manifest as the build packs it) with no signature, uploaded to the server. */
    private static String serveUnsignedApk() throws Exception {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // target/resources.ap_ is the resource archive the build produces. Only its
        // AndroidManifest.xml is copied, so the new zip holds that one entry and no signature
        // files.
        try (ZipFile built = new ZipFile("target/resources.ap_"); ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(readAll(built, "AndroidManifest.xml"));
        }
        // The APK is uploaded as a base64 data URI in the "file" field, and the URL the server
        // returns for it is what the accepted prompt downloads.
        return AppDriver.post("fileUpload", "{\"file\":\"data:application/vnd.android.package-archive;base64,"
                + Base64.getEncoder().encodeToString(apk.toByteArray()) + "\"}").getAsJsonObject("data").get("url").getAsString();
    }

    private static byte[] readAll(ZipFile zip, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = zip.getInputStream(zip.getEntry(name));
        // Copies one byte at a time until read returns -1 at the end of the entry.
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }
}
