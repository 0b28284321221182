/*
 * Asks the media scanner to scan one file and, once the scan completes, deletes the media-store
 * row it reports and broadcasts MEDIA_MOUNTED with that row's Uri. Both callback branches do the
 * same when a Uri is present; only the second one swallows exceptions.
 */
package com.mivevia.independencephotoframe;

import android.app.Application;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MyApplication extends Application {
    public void scanMedia(File file) {
        // Any exception from starting the scan, including a null file, is caught and ignored, so
        // callers get no signal of failure.
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Drops the scanned entry from the media store and asks for a remount broadcast
                    if (path == null) {
                        // A null Uri means the scan produced no entry, so there is nothing to
                        // delete or announce.
                        if (uri != null) {
                            MyApplication.this.getApplicationContext().getContentResolver().delete(uri, null, null);
                            MyApplication.this.getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
                        }
                    } else if (uri != null) {
                        try {
                            MyApplication.this.getApplicationContext().getContentResolver().delete(uri, null, null);
                            MyApplication.this.getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
