/*
 * Shows a grid of frame drawables and hands the tapped one back to the screen that opened this
 * one. onCreate inflates the layout and adds a banner ad only when AppUtils.isAdEnabled allows it.
 * It then calls initGrid, which fills frameIds and binds them to the grid through FrameAdapter. A
 * tap publishes the id and ends the activity with RESULT_OK. onDestroy releases the banner if one
 * was created.
 */
package com.mivevia.independencephotoframe;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.FrameAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.AppUtils;

import java.util.ArrayList;

public class FrameListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public AdView adView;
    public FrameAdapter adapter;
    public GridView gridView;
    public ArrayList<Integer> frameIds;
    /**
     * Sets how many ids loadFrameIds looks up: with 35 it requests valentineday_1 through
     * valentineday_35. getIdentifier returns 0 for a name with no drawable, so a count above the
     * real number of drawables adds 0 entries.
     */
    public int frameCount = 35;

    /**
     * Must run after setContentView, because findViewById needs the inflated layout. loadFrameIds
     * runs first so the adapter is built on the filled list.
     */
    public final void initGrid() {
        loadFrameIds();
        gridView = findViewById(R.id.gallery_grid);
        FrameAdapter frameAdapter = new FrameAdapter(this, frameIds);
        adapter = frameAdapter;
        gridView.setAdapter(frameAdapter);
        gridView.setOnItemClickListener(this);
    }

    // Frames are drawables named valentineday_1 .. valentineday_<frameCount>
    public final void loadFrameIds() {
        // A fresh list on each call stops repeated calls from appending. Grid position p then
        // always maps to frameIds.get(p).
        frameIds = new ArrayList<>();
        frameIds.clear();
        for (int i = 1; i <= frameCount; i++) {
            // Position i-1 holds valentineday_i, so position 0 is valentineday_1 and position 34
            // is valentineday_35.
            frameIds.add(getResources().getIdentifier("valentineday_" + i, "drawable", getPackageName()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_layout);
        final RelativeLayout adContainer = findViewById(R.id.Banner_fb);
        // With ads disabled the container is hidden and adView stays null.
        if (AppUtils.isAdEnabled(this)) {
            adContainer.setVisibility(View.VISIBLE);
            adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            adContainer.addView(adView);
            // On error the loading text, the failure text and the whole container are hidden. On
            // success only the loading text is hidden.
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        findViewById(R.id.txtLoading).setVisibility(View.GONE);
                        findViewById(R.id.failed).setVisibility(View.GONE);
                        adContainer.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        findViewById(R.id.txtLoading).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            }).build());
        } else {
            adContainer.setVisibility(View.GONE);
        }
        initGrid();
        gridView = findViewById(R.id.gallery_grid);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onDestroy() {
        // adView is null when ads are disabled, so destroy is only called on a banner that was
        // created.
        AdView currentAdView = adView;
        if (currentAdView != null) {
            currentAdView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The Intent has no target; it only carries the result back to the caller.
        Intent intent = new Intent();
        // The chosen drawable id is stored in AppUtils.frameResId, which the editor reads, and
        // also returned under "Frame" with RESULT_OK.
        AppUtils.frameResId = frameIds.get(i);
        intent.putExtra("Frame", frameIds.get(i));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only Up (android.R.id.home) closes the screen. Every other item is reported as
        // handled and does nothing.
        if (menuItem.getItemId() != android.R.id.home) {
            return true;
        }
        finish();
        return true;
    }
}
