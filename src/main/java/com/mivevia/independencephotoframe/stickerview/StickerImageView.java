/*
 * A sticker that keeps a handle on its ImageView, so setImageResource and setImageBitmap can
 * change the picture later.
 */
package com.mivevia.independencephotoframe.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** A sticker whose main view is an image. */
public class StickerImageView extends StickerView {
    private final ImageView imageView;

    public StickerImageView(Context context) {
        // The view is built here and handed to the private constructor, which gives the same
        // instance to StickerView and to the field.
        this(context, new ImageView(context));
    }

    private StickerImageView(Context context, ImageView imageView) {
        super(context, imageView);
        this.imageView = imageView;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
