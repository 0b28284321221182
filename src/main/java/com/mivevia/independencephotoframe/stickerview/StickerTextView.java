package com.mivevia.independencephotoframe.stickerview;

import android.content.Context;
import android.widget.TextView;

/** A sticker whose main view is a text. */
public class StickerTextView extends StickerView {
    public StickerTextView(Context context) {
        super(context, new TextView(context));
    }
}
