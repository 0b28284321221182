package com;

import android.content.Context;

import java.util.ArrayList;

/** The sticker list's cells: a grid cell for each sticker's drawable id, as frames have. */
public class StickerAdapter extends FrameAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, stickerIds);
    }
}
