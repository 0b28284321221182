package com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;

/** What the editor and the saved-image screens share: the save folder and a progress dialog. */
public class AppUtils {
    /** The folder under Pictures that saved images go to. */
    public static String folderName = "IndependencePhotoFrame";
    public static Bitmap sharedBitmap;
    public static String sharedImagePath;
    private static ProgressDialog progressDialog;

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
}
