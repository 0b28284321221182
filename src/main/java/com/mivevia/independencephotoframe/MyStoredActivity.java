package com.mivevia.independencephotoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.CreationAdapter;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.AdsHelper;
import com.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class MyStoredActivity extends AppCompatActivity {

    public Bitmap bitmap;
    public String imagePath;
    /**
     * Static, so it outlives this activity. onCreate clears it before each listing so a re-created
     * screen does not show entries twice.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public CreationAdapter adapter;
    public GridView gridView;
    public ImageView creationImage;
    public TextView emptyText;
    public NativeBannerAd nativeAd;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_stored);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        emptyText = findViewById(R.id.txtEmpty);
        creationImage = findViewById(R.id.img_mycreation);
        // The clear must come before the adapter is built and before the folder is read, because
        // both work on this same list.
        imagePaths.clear();
        loadNativeBannerAd();
        gridView = findViewById(R.id.grv_mycreation);
        CreationAdapter creationAdapter = new CreationAdapter(this, R.layout.app_mycreation_item, imagePaths);
        adapter = creationAdapter;
        creationAdapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                Intent intent = new Intent(getApplicationContext(), SaveFinalImageActivity.class);
                // BitmapFactory.decodeFile returns null for a file it cannot decode, and that null
                // then becomes AppUtils.sharedBitmap.
                setBitmap(BitmapFactory.decodeFile(imagePaths.get(i)));
                AppUtils.sharedBitmap = getBitmap();
                AppUtils.sharedImagePath = imagePaths.get(i);
                StringBuilder sb = new StringBuilder();
                sb.append("file://");
                sb.append(imagePaths.get(i));
                setImagePath(sb.toString());
                intent.putExtra("position", i);
                intent.putExtra("_url", getImagePath());
                startActivity(intent);
            }
        });
        try {
            String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            // mkdirs creates the folder on first run so listFiles has a directory to read. If
            // listFiles still returns null, the loop throws, the catch below logs it, and the list
            // stays empty.
            new File(absolutePath + "/" + AppUtils.folderName).mkdirs();
            File[] listFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + AppUtils.folderName).listFiles();
            for (File savedFile : listFiles) {
                // Subfolders are skipped. Files are added in the order listFiles returns them,
                // which is not sorted.
                if (!savedFile.isDirectory()) {
                    adapter.add(savedFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads imagePaths after the files were added through the adapter that was built on it.
        if (!imagePaths.isEmpty()) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap getBitmap() {
        return bitmap;
    }

    private void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
    }

    private String getImagePath() {
        return imagePath;
    }

    private void setImagePath(String path) {
        imagePath = path;
    }

    private void loadNativeBannerAd() {
        // When the ad loads, the loading text is hidden. On error, both the loading and failure
        // texts are hidden.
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
    public void onDestroy() {
        NativeAdBase nativeAdBase = this.nativeAd;
        if (nativeAdBase != null) {
            nativeAdBase.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only Up (android.R.id.home) closes the screen. Other items are consumed without
        // action.
        if (menuItem.getItemId() != android.R.id.home) {
            return true;
        }
        finish();
        return true;
    }
}
