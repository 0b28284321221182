/*
 * Moves its view by the raw on-screen travel of one finger and scales it by the finger spread
 * relative to the spread when the second finger landed; pinching picks the mode for each gesture.
 */
package com;

import android.view.MotionEvent;
import android.view.View;

/** Drags the view it is set on with one finger and pinch-zooms it with two. */
public class ImageTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startScale;
    private boolean pinching;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // pinching stays set until the next first-finger down, so the rest of this gesture
                // only scales.
                pinching = true;
                startDistance = distance(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching) {
                    if (event.getPointerCount() > 1 && startDistance > 0) {
                        // For example, at a start scale of 1.5 with the spread growing from 200 to
                        // 300 px, 1.5 × 300 / 200 gives 2.25; the startDistance check avoids
                        // dividing by zero.
                        float scale = startScale * distance(event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    // Raw coordinates do not move with the view, so this delta is the finger's
                    // true travel.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
