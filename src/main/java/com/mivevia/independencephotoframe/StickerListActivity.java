/*
 * Shows a grid of sticker drawables and returns the tapped one's id to the caller as "stickerID"
 * with RESULT_OK. onCreate inflates the layout and calls initGrid, which looks up the ids and
 * binds them to the grid through StickerAdapter with this activity as the tap listener.
 */
package com.mivevia.independencephotoframe;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.StickerAdapter;

import java.util.ArrayList;

public class StickerListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public StickerAdapter adapter;
    public GridView gridView;
    public ArrayList<Integer> stickerIds;
    /**
     * With 50, loadStickerIds requests valentinesti_1 through valentinesti_50. A name with no
     * drawable yields id 0 from getIdentifier.
     */
    public int stickerCount = 50;

    /**
     * Must run after setContentView so findViewById finds the grid, and it fills stickerIds before
     * the adapter is built on them.
     */
    public final void initGrid() {
        loadStickerIds();
        gridView = findViewById(R.id.mStickerGrid);
        StickerAdapter stickerAdapter = new StickerAdapter(this, stickerIds);
        adapter = stickerAdapter;
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(this);
    }

    // Stickers are drawables named valentinesti_1 .. valentinesti_<stickerCount>
    public final void loadStickerIds() {
        stickerIds = new ArrayList<>();
        stickerIds.clear();
        for (int i = 1; i <= stickerCount; i++) {
            // Position i-1 holds valentinesti_i, so position 0 is valentinesti_1.
            stickerIds.add(getResources().getIdentifier("valentinesti_" + i, "drawable", getPackageName()));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.app_stickerlist_dialog);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initGrid();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The Intent has no target; it only carries the result back to the caller.
        Intent intent = new Intent();
        // Returns the drawable id under "stickerID" with RESULT_OK. The grid position indexes
        // stickerIds directly.
        intent.putExtra("stickerID", stickerIds.get(i));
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
