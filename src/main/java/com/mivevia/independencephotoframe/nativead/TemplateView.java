package com.mivevia.independencephotoframe.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.TemplateStyle;
import com.google.android.gms.ads.nativead.NativeAd;

/** The home screen's native-ad slot: it holds the loaded ad, drawn in the given style. */
public class TemplateView extends FrameLayout {
    private NativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(TemplateStyle styles) {
        if (styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
    }

    /** Takes the ad; the one it held before is released. */
    public void setNativeAd(NativeAd nativeAd) {
        if (this.nativeAd != null && this.nativeAd != nativeAd) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;
    }
}
