package com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivevia.independencephotoframe.startcall.StartRealAppActivity;

/**
 * What the screens share: the save folder, a progress dialog, the photo and frame handed to the
 * editor, the app-list server's address and whether ads are on.
 */
public class AppUtils {
    /** The folder under Pictures that saved images go to. */
    public static String folderName = "IndependencePhotoFrame";
    public static Bitmap sharedBitmap;
    public static String sharedImagePath;
    private static ProgressDialog progressDialog;
    /** The address of the app-list server: the stand-in from stubs/ on this machine. */
    public static String apiUrl = "http://127.0.0.1:8089/applist";
    /** The cropped photo that the editor shows. */
    public static Bitmap selectedBitmap;
    /** The frame picked in the frame list. */
    public static int frameResId;

    public static void showProgressDialog(Activity activity, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /** Ads are on while the device has a network. */
    public static boolean isAdEnabled(Context context) {
        return StartRealAppActivity.isNetworkAvailable(context);
    }

    /** The file path of a file: or content: Uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
