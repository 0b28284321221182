/*
 * Runs activities and AdsHelper under Robolectric with no ad reaching the device, and checks what
 * each ad path leaves behind: hidden slots, the order of listener calls, and a straight pass
 * through the interstitial callback.
 */
package com;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivevia.independencephotoframe.EditPhotoFrameActivity;
import com.mivevia.independencephotoframe.FrameListActivity;
import com.mivevia.independencephotoframe.MyStoredActivity;
import com.mivevia.independencephotoframe.R;
import com.mivevia.independencephotoframe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With no ad to be had, each slot ends in its failure state and the interstitial lets go on. */
@RunWith(RobolectricTestRunner.class)
public class AdsHelperTest {

    @Test
    public void bannerSlotHidesWhenItsLoadFails() {
        // The banner load is not made offline here, so the request is sent and fails, and the slot
        // must end GONE.
        Activity frames = Robolectric.buildActivity(FrameListActivity.class).setup().get();
        assertEquals(View.GONE, frames.findViewById(R.id.Banner_fb).getVisibility());
    }

    @Test
    public void nativeSlotsStopLoadingOffline() {
        // Offline, the native slots take the unavailable path, which must hide the loading text.
        TestSupport.goOffline();
        // The editor needs a cropped photo in AppUtils before it is created.
        AppUtils.selectedBitmap = TestSupport.photo(40, 40);
        Activity editor = Robolectric.buildActivity(EditPhotoFrameActivity.class).setup().get();
        assertEquals(View.GONE, editor.findViewById(R.id.txtLoading).getVisibility());
        Activity stored = Robolectric.buildActivity(MyStoredActivity.class).setup().get();
        assertEquals(View.GONE, stored.findViewById(R.id.txtLoading).getVisibility());
    }

    @Test
    public void nativeAdReportsEachFailureName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder heard = new StringBuilder();
        AdsHelper.OnAdErrorListener listener = new AdsHelper.OnAdErrorListener() {
            @Override
            public void onAdLoaded() {
                heard.append("loaded ");
            }

            @Override
            public void onAdError() {
                heard.append("error ");
            }

            @Override
            public void onAdFailed() {
                heard.append("failed ");
            }

            @Override
            public void onAdUnavailable() {
                heard.append("unavailable ");
            }
        };
        // The first call reaches the ad SDK, whose error gives "error failed"; the second runs
        // offline and gives "error unavailable" without a request.
        AdsHelper.loadAd(activity, new LinearLayout(activity), listener);
        TestSupport.goOffline();
        AdsHelper.loadAd(activity, new LinearLayout(activity), listener);
        // The expected string also checks that onAdError comes before the specific cause each
        // time.
        assertEquals("error failed error unavailable ", heard.toString());
    }

    @Test
    public void interstitialWithoutAnAdGoesStraightOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing right after loading leaves no loaded ad, so showInterstitial must run the
        // callback before it returns.
        AdsHelper.getInstance().loadInterstitial(activity);
        StringBuilder heard = new StringBuilder();
        AdsHelper.getInstance().showInterstitial(activity, new AdsHelper.AdShowCallback() {
            @Override
            public void onAdShown() {
                heard.append("shown ");
            }

            @Override
            public void onAdClosed() {
                heard.append("closed");
            }
        });
        // Both methods run, shown before closed, even though no ad appeared.
        assertEquals("shown closed", heard.toString());
    }
}
