/*
 * Serves the media store authority in tests, backed by one static list of file paths. addPicture
 * registers the provider, writes a four-byte file into the public pictures folder and appends its
 * absolute path. query answers a lookup by path with an id of list index plus one. openFile turns
 * such an id back into the file. Because the list is static, the ids of all pictures added in the
 * process stay valid across tests. insert, delete and update change nothing.
 */
package com.velmemex.education.app.user.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The device's media store as the screens ask it: a picture's id by its path, and its bytes by id. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * The list position defines each picture's id, offset by one. For example, the first path
     * added gets id 1, and id 2 opens paths.get(1).
     */
    private static final List<String> paths = new ArrayList<>();

    /** Puts a small picture into the device's pictures folder and the media store; returns it. */
    static File addPicture(String name) throws IOException {
        // Registers a fresh provider under MediaStore.AUTHORITY on every call, so screens that
        // query the media store reach this class.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        paths.add(file.getAbsolutePath());
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID});
        // Only the first selection argument is compared, as an absolute path; projection,
        // selection and sortOrder are ignored. A path added twice still answers with the id of its
        // first entry, since indexOf returns the lowest index.
        if (paths.contains(args[0])) {
            cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Reverses the id rule from query. An id of 0, or one past the list, makes paths.get throw
        // IndexOutOfBoundsException.
        return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as a PNG image, whatever file it names.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
