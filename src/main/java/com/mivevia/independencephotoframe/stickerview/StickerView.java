/*
 * Builds a square sticker from a main view, a border laid over it with the same margins, and a
 * delete control pinned to the top-end corner. Touch moves the sticker by translation: a down
 * records the start point, each move adds the finger's travel since the last event, and an up
 * within the touch slop counts as a click. The delete control removes the sticker from its parent
 * and then tells the listener.
 */
package com.mivevia.independencephotoframe.stickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivevia.independencephotoframe.R;

/**
 * A sticker on the photo: its main view inside a border, with a delete control at a corner. A drag
 * moves it; a tap without a drag is a click.
 */
public abstract class StickerView extends FrameLayout {

    public interface StickerListener {
        /** The delete control took the sticker off its parent. */
        default void onDeleted(StickerView sticker) {
        }
    }

    private final View border;
    private final ImageView deleteControl;
    private StickerListener stickerListener;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    protected StickerView(Context context, View mainView) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 the control is 48 px, so the main view sits 24 px in from each edge and
        // the control's center lands on the border's corner.
        int controlSize = (int) (24 * density);
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainParams.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        addView(mainView, mainParams);
        border = new View(context);
        border.setBackgroundResource(R.drawable.sticker_border);
        // The border shares the main view's bounds, so it outlines the content exactly.
        addView(border, mainParams);
        deleteControl = new ImageView(context);
        deleteControl.setImageResource(R.drawable.sticker_delete);
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    // Removal comes before the callback, so the listener sees the sticker already
                    // detached.
                    parent.removeView(StickerView.this);
                }
                if (stickerListener != null) {
                    stickerListener.onDeleted(StickerView.this);
                }
            }
        });
        addView(deleteControl, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.END));
        int size = (int) (120 * density);
        // A 120 dp square centered in its parent, 240 px at density 2.0.
        setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE rather than GONE keeps the layout, so hiding the controls does not shift the
        // content.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        deleteControl.setVisibility(visibility);
    }

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY were set by the shared tail after the down and after each
                // earlier move, so only the newest travel is added.
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                // A finger that stayed within the touch slop tapped rather than dragged.
                if (Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    performClick();
                }
                break;
            default:
                // Other actions go to FrameLayout and skip the tail below, so they leave lastX and
                // lastY unchanged.
                return super.onTouchEvent(event);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
