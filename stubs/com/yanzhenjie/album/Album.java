// Stand-in for the Album 1.x image picker: asks the system for one image and reads back its file
// path.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class Album {

    // The app whose picker ran, for resolving the content: Uri of the picked image.
    private static Context context;

    public static Radio albumRadio(Activity activity) {
        context = activity.getApplicationContext();
        return new Radio(activity);
    }

    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return paths;
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    public static class Radio {

        private final Activity activity;

        Radio(Activity activity) {
            this.activity = activity;
        }

        public Radio toolBarColor(int color) {
            return this;
        }

        public Radio statusBarColor(int color) {
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), requestCode);
        }
    }
}
