package com.velmemex.education.app.luntan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.amap.api.location.APSService;
import com.google.gson.JsonArray;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The device side of the posting screens: its pictures and media store, the location service, and screens opened for a result. */
final class Qa {
    /** Puts n pictures (pb.png, pc.png… in listing order) in the device's pictures folder, which the media store indexes. */
    static void pictures(int n) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        for (int i = 1; i <= n; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + (char) ('a' + i) + ".png"))) {
                Bitmap.createBitmap(4 + i, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Robolectric.setupContentProvider(MediaStore.class, "media");
        File[] files = MediaStore.files();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    Uri.parse("content://media/external/images/media/" + (i + 1)), () -> {
                        try {
                            return new FileInputStream(f);
                        } catch (FileNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    });
        }
    }

    /** The device runs the location SDK's service for the clients that bind it. */
    static void locationService() {
        APSService service = Robolectric.buildService(APSService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), APSService.class), service.onBind(new Intent()));
    }

    /** Adds pictures from the gallery through the posting screen's picture button (图片). */
    static void addPictures(Activity send) {
        send.findViewById(R.id.iv_send_type).performClick();
        Forum.dialog().getListView().performItemClick(null, 0, 0);
        back(send, open(send));
    }

    /** Picks a plate from the plate list (rows: 职场秘籍 2, 日常分享 3). */
    static void plate(Activity send, int row) {
        send.findViewById(R.id.tv_send_to_where).performClick();
        Activity plates = open(send);
        RecyclerView list = plates.findViewById(R.id.list_plate);
        Forum.until(() -> list.getAdapter().getItemCount() == 2);
        Forum.row(list, row).performClick();
        back(send, plates);
    }

    /** A plate's topics as a user sees them, newest first. */
    static JsonArray topics(String plateId, String userId) throws Exception {
        return AppDriver.post("getTopicList", "{\"plateId\":\"" + plateId + "\",\"userId\":\"" + userId + "\",\"pageSize\":50}")
                .getAsJsonObject("data").getAsJsonObject("data").getAsJsonArray("topiclist");
    }

    /** Starts the screen that the caller started for a result. */
    static Activity open(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
        return AppDriver.start(request.intent);
    }

    /** Hands the finished screen's result back to the caller, as Android does. */
    static void back(Activity caller, Activity opened) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        AppDriver.settle();
    }

    /** The media store's index of the pictures folder (its files' content is registered above): a picture's id is its place in the listing. */
    public static class MediaStore extends ContentProvider {
        static File[] files() {
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            Arrays.sort(files);
            return files;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            File[] files = files();
            for (int i = 0; i < files.length; i++) {
                if (files[i].getAbsolutePath().equals(args[0])) c.addRow(new Object[]{i + 1});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
