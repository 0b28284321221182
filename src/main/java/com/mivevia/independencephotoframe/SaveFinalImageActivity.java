package com.mivevia.independencephotoframe;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.snackbar.Snackbar;
import com.AdsHelper;

import java.io.File;

public class SaveFinalImageActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView deleteButton;
    public ImageView saveButton;
    public LinearLayout setButton;
    public ImageView shareButton;
    public NativeBannerAd nativeAd;
    public Bitmap bitmap;
    public String imagePath;
    public ImageView previewImage;

    // Looks the file up in the media store, registers it if missing, else falls back to a file Uri
    public static Uri getImageUri(Context context, File file) {
        // Searches the media store by its _data path column, asking only for _id.
        String absolutePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        // The cursor is closed on both paths before returning.
        if (query != null && query.moveToFirst()) {
            int i = query.getInt(query.getColumnIndex("_id"));
            query.close();
            // A row with _id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + i);
        }
        if (query != null) {
            query.close();
        }
        // Only an existing file is inserted, registered with just its path. ContentResolver.insert
        // can return null, and that null would then be passed on to the share or set-as intent.
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return Uri.fromFile(file);
        }
    }


    /**
     * Rotates around the origin, and createBitmap shifts the result into view. For 90 or 270
     * degrees the size swaps, so 4000x3000 becomes 3000x4000. The true flag filters the pixels
     * while transforming.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, int i) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) i);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void loadBitmap(String str) {
        // Reset first so that a failed decode leaves null instead of the previous image.
        bitmap = null;
        // Decodes at full size first. Only if that throws or runs out of memory is the file read
        // again at half width and height, for example 4000x3000 read as 2000x1500.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inScaled = true;
            bitmap = BitmapFactory.decodeFile(str, options);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = 2;
            options2.inScaled = true;
            bitmap = BitmapFactory.decodeFile(str, options2);
        }
        try {
            // A missing tag is normal. Only ROTATE_90 and ROTATE_270 turn the bitmap; any other value
            // leaves it as decoded.
            int attributeInt = new ExifInterface(str).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (attributeInt == ExifInterface.ORIENTATION_ROTATE_90) {
                bitmap = rotateBitmap(bitmap, 90);
            } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_270) {
                bitmap = rotateBitmap(bitmap, 270);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null bitmap clears the preview.
        previewImage.setImageBitmap(bitmap);
    }

    /**
     * Needs imagePath set first, since loadBitmap and the scan broadcast both read it. onCreate
     * keeps that order.
     */
    public final void initViews() {
        saveButton = findViewById(R.id.tv_save1);
        saveButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.delete_img);
        deleteButton.setOnClickListener(this);

        shareButton = findViewById(R.id.tv_share);
        shareButton.setOnClickListener(this);

        setButton = findViewById(R.id.tv_set);
        setButton.setOnClickListener(this);

        previewImage = findViewById(R.id.mImageShare);

        loadBitmap(imagePath);

        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(imagePath))));
    }

    public final void deleteImage() {
        File file = new File(imagePath);
        // A file that is already gone leads to nothing: no message and no navigation.
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + imagePath);
                try {
                    // A scan request for the deleted path lets the media store notice the removal.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(imagePath))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Snackbar.make(previewImage, "file Deleted", Snackbar.LENGTH_LONG).show();
                // With CLEAR_TOP and the standard launch mode, an existing MyStoredActivity in the
                // task is finished and created again. Its onCreate then re-reads the folder
                // without the deleted file.
                Intent intent = new Intent(SaveFinalImageActivity.this, MyStoredActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }
            System.out.println("file not Deleted :" + imagePath);
            Snackbar.make(previewImage, "file not Deleted :", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id: delete_img calls deleteImage, tv_save1 opens a set-as chooser with
        // the Uri as data, tv_share opens a send chooser, and tv_set opens a set-as chooser with
        // the Uri as a stream extra. Any other id does nothing.
        if (view.getId() != R.id.delete_img) {
            if (view.getId() != R.id.tv_save1) {
                if (view.getId() != R.id.tv_share) {
                    if (view.getId() == R.id.tv_set) {
                        try {
                            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.putExtra("android.intent.extra.STREAM", getImageUri(this, new File(imagePath)));
                            intent.setType("image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "Set as:"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                // setType two lines below clears the collection Uri passed here, so the image
                // reaches the target only through EXTRA_STREAM.
                Intent shareIntent = new Intent("android.intent.action.SEND", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                shareIntent.putExtra("android.intent.extra.STREAM", getImageUri(this, new File(imagePath)));
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share image using.."));
                return;
            }
            Intent intent = new Intent("android.intent.action.ATTACH_DATA", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // setDataAndType replaces the collection Uri given to the constructor with the file's
            // own Uri and MIME type.
            intent.setDataAndType(getImageUri(this, new File(imagePath)), "image/jpg");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("mimeType", "image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
            return;
        }
        deleteImage();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_final_save);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        // The caller must supply "_url", as MyStoredActivity does; without it, replace below
        // throws.
        imagePath = getIntent().getStringExtra("_url");
        imagePath = imagePath.replace("file://", "");
        initViews();
        loadNativeBannerAd();
    }

    private void loadNativeBannerAd() {
        AdsHelper.loadAd(this, (LinearLayout) findViewById(R.id.native_ad_container), new AdsHelper.OnAdErrorListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.txtLoading).setVisibility(View.GONE);
            }

            @Override
            public void onAdError() {
                try {
                    findViewById(R.id.txtLoading).setVisibility(View.GONE);
                    findViewById(R.id.failed).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu provides the save_final item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.save_final, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        NativeAdBase nativeAdBase = this.nativeAd;
        if (nativeAdBase != null) {
            nativeAdBase.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The save_final item and Up (android.R.id.home) both close the screen. Other items are
        // consumed without action.
        if (itemId != android.R.id.home) {
            if (itemId == R.id.save_final) {
                // The editor reads "ToHome" from this result and closes too.
                setResult(RESULT_OK, new Intent().putExtra("ToHome", true));
                finish();
            }
            return true;
        }
        finish();
        return true;
    }
}
