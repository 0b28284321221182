/*
 * Edits a photo inside a decorative frame and saves the combined picture as a JPEG. The photo in
 * realImage comes from the shared AppUtils.selectedBitmap, and the frame in frameImage comes from
 * a drawable resource. Stickers and text images are added as child views of frameLayout, and their
 * ids are kept in stickerIds. Toolbar clicks either open another screen with
 * startActivityForResult, whose answer returns through onActivityResult keyed by request code, or
 * reveal one of the slider panels, whose listeners set colour filters and alpha on the two image
 * views. Saving hides the panels and sticker handles, snapshots frameLayout on the main thread,
 * writes the file in a background task, then opens the result screen after an interstitial ad
 * closes.
 */
package com.mivevia.independencephotoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.ImageTouchListener;
import com.AdsHelper;
import com.AppUtils;
import com.mivevia.independencephotoframe.startcall.StartRealAppActivity;
import com.soundcloud.android.crop.Crop;
import com.mivevia.independencephotoframe.stickerview.StickerImageView;
import com.mivevia.independencephotoframe.stickerview.StickerTextView;
import com.mivevia.independencephotoframe.stickerview.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * This activity is the click listener for every toolbar button and for frameLayout itself, so
 * onClick dispatches on the id of the clicked view.
 */
public class EditPhotoFrameActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout mainLinear;
    public LinearLayout stickerButton, textButton, cameraButton, galleryButton, flipButton, rotateButton, contrastButton, colorFilterButton, colorFilter1Button, opacityButton, opacityImgButton;
    /**
     * These are the slider panels; each case in onClick leaves at most one of them visible.
     */
    public LinearLayout seekLayout, seekBrightLayout, seekColorLayout, seekColorfilterLayout, seekOpacityLayout, seekOpacityImageLayout;
    public ImageView realImage;
    public ImageView frameImage;
    public FrameLayout frameLayout;
    /**
     * Counts rotate taps only; the turn itself lives in realImage's view rotation.
     */
    public int rotateCount;
    /**
     * Its parity decides whether the mirrored or the plain photo is shown, as traced in the flip
     * case of onClick.
     */
    public int flipCount;
    /**
     * Ids of every sticker and text view added to frameLayout, in the order added, so
     * hideStickerControls can find them again.
     */
    public ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Holds the sticker or text view built most recently in onActivityResult.
     */
    public StickerImageView currentSticker;
    public int stickerResId;
    public int stickerViewId;
    public Bundle extras;
    /**
     * Written by SaveImageTask on its background thread and read back in onPostExecute on the main
     * thread; null there means the write failed.
     */
    public String savedImageUri;
    /**
     * Trimmed snapshot taken in onPreExecute and compressed in doInBackground.
     */
    public Bitmap savedBitmap;
    /**
     * Reused by the contrast slider, which overwrites all of its entries on every change.
     */
    public ColorMatrix colorMatrix = new ColorMatrix();
    /**
     * Row-major 4x5 colour matrix for the brightness slider, starting as the identity; entries 4,
     * 9 and 14 are the red, green and blue offsets that applyBrightnessFilter rewrites, and every
     * other entry stays fixed.
     */
    public float[] colorMatrixValues = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };
    public static void setContrastMatrix(ColorMatrix matrix, float contrast) {
        // Scales each colour channel by contrast + 1 and shifts it so mid-grey stays put: for
        // contrast 0.5 the scale is 1.5 and the offset is (-0.75 + 0.5) * 255 = -63.75, so 127.5
        // maps to 127.5 * 1.5 - 63.75 = 127.5 while 200 maps to 236.25. Contrast 0 gives scale 1
        // and offset 0, the identity.
        float scale = contrast + 1.0f;
        float offset = (-0.5f * scale + 0.5f) * 255.0f;
        // Every entry is replaced, so nothing from an earlier setting carries over, and the alpha
        // row passes alpha through unchanged.
        matrix.set(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Released in onDestroy when it is set.
     */
    public InterstitialAd interstitialAd;
    public NativeBannerAd nativeBannerAd;

    /**
     * Requests a native banner for the native_ad_container view. Success renders it there, and
     * failure hands the same container to AdsHelper. The request is asynchronous, so onCreate
     * carries on at once and these callbacks run later.
     */
    public final void loadNativeBannerAd() {

        // Kept in a field so onDestroy can release it.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.native_banner));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            // When the native banner fails, AdsHelper.loadAd fills the same container
            // instead. The loading text is hidden whether that fallback fails or is unavailable.
            @Override
            public void onError(Ad ad, AdError adError) {
                AdsHelper.loadAd(EditPhotoFrameActivity.this, (LinearLayout) findViewById(R.id.native_ad_container), new AdsHelper.OnAdErrorListener() {
                    @Override
                    public void onAdFailed() {
                        try {
                            findViewById(R.id.txtLoading).setVisibility(View.GONE);
                            findViewById(R.id.failed).setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdUnavailable() {
                        findViewById(R.id.txtLoading).setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // An invalidated ad is dropped, which leaves the loading text showing and the
                // container empty.
                if (ad.isAdInvalidated()) {
                    return;
                }
                try {
                    findViewById(R.id.txtLoading).setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Renders the ad with the library's 50-high banner template and appends it to the
                // container.
                View adView = NativeBannerAdView.render(EditPhotoFrameActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    public TextView contrastText;

    public TextView brightText;

    /**
     * Mirrors the bitmap with a -1 scale on one axis. Type 1 flips top to bottom, type 2 flips
     * left to right, and any other type returns null without touching the source. Otherwise a new
     * bitmap of the same size is returned, drawn with filtering on.
     */
    public static Bitmap flipBitmap(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Starts the crop screen with the picked image as input and a fixed file named Cropped in the
     * cache directory as output, so each crop writes over the one before. The answer arrives in
     * onActivityResult under Crop.REQUEST_CROP.
     */
    public final void cropImage(Uri sourceUri) {
        Crop
                .of(sourceUri, Uri.fromFile(new File(getCacheDir(), "Cropped")))
                .start(EditPhotoFrameActivity.this);
    }

    /**
     * Hides all six slider panels; the per-button cases in onClick do the same but leave one panel
     * visible.
     */
    public void hideControls() {
        seekLayout.setVisibility(View.GONE);
        seekBrightLayout.setVisibility(View.GONE);
        seekColorLayout.setVisibility(View.GONE);
        seekColorfilterLayout.setVisibility(View.GONE);
        seekOpacityLayout.setVisibility(View.GONE);
        seekOpacityImageLayout.setVisibility(View.GONE);
    }

    // Snapshots the frame layout and crops it to its non-transparent area
    public final Bitmap trimTransparentBorders() {
        // The snapshot is taken while the drawing cache is on, and the cache is switched off again
        // right after.
        frameLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
        // setConfig exists only from KitKat, so older devices keep whatever config the cache
        // bitmap had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        frameLayout.setDrawingCacheEnabled(false);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bounds start at their largest so any content pixel shrinks them; right and bottom
        // hold margins measured from the far edge, not coordinates.
        int top = height;
        int bottom = top;
        int left = width;
        int right = left;
        // Every pixel is read, so the cost grows with width times height. Only the exact value 0,
        // fully transparent black, counts as empty.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (width - x - 1 < right) {
                        right = width - x - 1;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (height - y - 1 < bottom) {
                        bottom = height - y - 1;
                    }
                }
            }
        }
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // Width and height are the full size minus both margins. Example: in a 100-wide bitmap
        // whose content spans x = 10 to 89, left is 10 and right is 100 - 89 - 1 = 10, so 80
        // columns are kept from x = 10. At least one non-zero pixel is needed; otherwise left
        // equals width, the width comes out negative, and createBitmap rejects it.
        return Bitmap.createBitmap(bitmap, left, top, ((width - left) - right), ((height - top) - bottom));
    }

    /**
     * Saves the current composite. onPreExecute and onPostExecute run on the main thread around
     * doInBackground, which does only the file work. The class is inner, so it reads and writes
     * the activity's savedBitmap and savedImageUri directly.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        public SaveImageTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it, whether or not the
            // write succeeded.
            AppUtils.showProgressDialog(EditPhotoFrameActivity.this, "Saving Image..");
            // The trimmed snapshot of frameLayout becomes the saved image. It is taken here, on the
            // main thread that draws the views.
            savedBitmap = trimTransparentBorders();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Images go to a folder named by AppUtils.folderName in the shared public Pictures
            // directory; mkdirs does nothing when the folder already exists.
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File myDir = new File(root + "/" + AppUtils.folderName);

            myDir.mkdirs();
            // The file name comes from the current time to the second. Two saves within the same
            // second therefore get the same name, and the second write replaces the first file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fname = timeStamp + ".jpeg";

            File file = new File(myDir, fname);
            file.renameTo(file);
            savedImageUri = "file://" + root + "/" + AppUtils.folderName + "/" + fname;
            Log.d("cache uri=", EditPhotoFrameActivity.this.savedImageUri);

            // A failed write clears the path, so onPostExecute opens no screen for it.
            try (OutputStream fOut = new FileOutputStream(file)) {
                // Quality 100 is the highest the JPEG encoder accepts, so the least compression is
                // used. The stream is closed by the try-with-resources.
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
                savedImageUri = null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            AppUtils.dismissProgressDialog();
            if (savedImageUri == null) {
                Toast.makeText(EditPhotoFrameActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // The result screen is opened only inside onAdClosed, so nothing further happens here
            // until AdsHelper invokes that callback. Request code 20 brings the screen's answer
            // back to onActivityResult.
            AdsHelper.getInstance().showInterstitial(EditPhotoFrameActivity.this, new AdsHelper.AdShowCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(EditPhotoFrameActivity.this, SaveFinalImageActivity.class);
                    intent.putExtra("_url", savedImageUri);
                    startActivityForResult(intent, 20);
                    System.out.println("DDD--->" + savedImageUri);
                }
            });
        }
    }

    /**
     * The decoded crop replaces AppUtils.selectedBitmap, so later flips start from the cropped
     * image.
     */
    public final void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Crop.getOutput gives the uri of the cropped file, AppUtils.getPath turns it into a
            // file path, and decodeFile reads that file into a full bitmap.
            AppUtils.selectedBitmap = BitmapFactory.decodeFile(AppUtils.getPath(this.getApplicationContext(), Crop.getOutput(result)));
            realImage.setImageBitmap(AppUtils.selectedBitmap);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the Crop library's image picker. The picked image returns under Crop.REQUEST_PICK and
     * goes to cropImage, and the crop result then goes to handleCropResult.
     */
    public final void startCamera() {
        Crop.pickImage(EditPhotoFrameActivity.this);
    }

    public final void hideStickerControls() {
        // An id whose view is no longer inside frameLayout gives null, which fails both instanceof
        // tests and is skipped. Both sticker types are checked because either kind of view may be
        // registered here.
        for (int i = 0; i < this.stickerIds.size(); i++) {
            View view = frameLayout.findViewById(this.stickerIds.get(i));
            if (view instanceof StickerImageView) {
                ((StickerImageView) view).setControlItemsHidden(true);
            }
            if (view instanceof StickerTextView) {
                ((StickerTextView) view).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Returns at once; the save runs as an AsyncTask and reports back through onPostExecute.
     */
    public final void saveImage() {
        Log.v("TAG", "saveImageInCache is called");
        new SaveImageTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from every request code are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 5500 is sent by the gallery button to FrameListActivity. The chosen
                // frame is read from AppUtils.frameResId, not from the result intent.
                case 2:
                case 5500:
                    // Request code 2 is handled the same way. Only the frame image changes; the
                    // photo and the stickers stay as they are.
                    frameImage.setImageResource(AppUtils.frameResId);
                    break;
                case 3:
                    // Stickers come back from StickerListActivity under request 3 as a drawable
                    // resource id in the stickerID extra. The result intent must carry extras, and
                    // a missing key reads as 0.
                    currentSticker = new StickerImageView(this);
                    extras = data.getExtras();
                    stickerResId = extras.getInt("stickerID");
                    currentSticker.setImageResource(stickerResId);
                    Random random = new Random();
                    // Each sticker gets a random id so hideStickerControls can find it again
                    // through frameLayout.findViewById.
                    stickerViewId = random.nextInt();
                    // Keep the random view id non-negative
                    if (stickerViewId < 0) {
                        stickerViewId -= stickerViewId * 2;
                    }

                    currentSticker.setId(stickerViewId);
                    stickerIds.add(stickerViewId);
                    // The listener overrides nothing, so every StickerListener callback keeps its
                    // default behaviour.
                    currentSticker.setStickerListener(new StickerView.StickerListener() {
                    });
                    currentSticker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentSticker.setControlItemsHidden(false);
                        }
                    });
                    // Added last, the sticker draws above the photo and the frame and becomes part
                    // of the saved snapshot.
                    frameLayout.addView(currentSticker);
                    break;
                case 4:
                    // Text arrives from AddTextActivity under request 4 as the path of an image
                    // file in the text_path extra, and it becomes a bitmap sticker built the same
                    // way as in case 3. A missing or empty path, or a file that does not decode,
                    // adds nothing.
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                        String uri = data.getStringExtra("text_path");
                        if (uri != null && uri.length() != 0) {
                            try {
                                Bitmap source = BitmapFactory.decodeFile(uri);
                                if (source != null) {
                                    currentSticker = new StickerImageView(this);
                                    extras = data.getExtras();
                                    stickerResId = extras.getInt("stickerID");
                                    currentSticker.setImageBitmap(source);
                                    Random textRandom = new Random();
                                    stickerViewId = textRandom.nextInt();
                                    if (stickerViewId < 0) {
                                        stickerViewId -= stickerViewId * 2;
                                    }

                                    currentSticker.setId(stickerViewId);
                                    stickerIds.add(stickerViewId);
                                    currentSticker.setStickerListener(new StickerView.StickerListener() {
                                    });
                                    currentSticker.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            currentSticker.setControlItemsHidden(false);
                                        }
                                    });
                                    frameLayout.addView(currentSticker);
                                }
                            } catch (Exception e) {
                                // Any exception while decoding or adding the view ends the method
                                // without adding anything further or showing a message.
                                return;
                            }
                        }
                    }
                    break;
                case 6:
                    // Request 6 redisplays whatever AppUtils.selectedBitmap holds now.
                    realImage.setImageBitmap(AppUtils.selectedBitmap);
                    break;
                case 20:
                    // The result screen opened by SaveImageTask answers here. ToHome set to true
                    // also closes this editor, and a missing key reads as false.
                    extras = data.getExtras();
                    if (extras.getBoolean("ToHome"))
                        finish();
                    break;
                // A crop result updates the photo, and a picked image is sent
                // on to cropping.
                case Crop.REQUEST_CROP:
                    handleCropResult(resultCode, data);
                    break;
                case Crop.REQUEST_PICK:
                    cropImage(data.getData());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first clears StartRealAppActivity.isFetching, whichever view was tapped.
        StartRealAppActivity.isFetching = false;
        switch (v.getId()) {
            case R.id.iv_gallery:
                // Each tool button first hides all slider panels, as hideControls does, before
                // doing its own work.
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, FrameListActivity.class), 5500);
                break;
            case R.id.iv_rotate:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                // The turn is applied to realImage's view rotation in 90 degree steps that add up.
                // Flips only swap the bitmap, so they keep the rotation, and the bitmap itself is
                // never rotated.
                this.rotateCount++;
                this.realImage.setRotation(this.realImage.getRotation() + 90.0f);
                break;
            case R.id.iv_flip:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                // The flip always starts from AppUtils.selectedBitmap, so it never stacks. Odd
                // counts show the horizontally mirrored bitmap and even counts show the unmirrored
                // one.
                this.flipCount++;
                if (this.flipCount % 2 == 1) {
                    // Each odd tap allocates a new full-size mirrored bitmap instead of reusing
                    // the previous one.
                    this.realImage.setImageBitmap(flipBitmap(AppUtils.selectedBitmap, 2));
                    break;
                } else {
                    this.realImage.setImageBitmap(AppUtils.selectedBitmap);
                    break;
                }
            case R.id.mFrameLayout:
                // Tapping the frame area closes every panel and every sticker handle at once.
                hideStickerControls();
                hideControls();
                break;
            case R.id.iv_camera:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                try {
                    // startCamera opens the image picker; any exception from starting it is only
                    // logged.
                    startCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_sticker:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                hideStickerControls();
                startActivityForResult(new Intent(this, StickerListActivity.class), 3);
                break;
            case R.id.iv_text:
                // Unlike the other tool buttons, the text button leaves any open slider panel as
                // it is.
                hideStickerControls();
                startActivityForResult(new Intent(this, AddTextActivity.class), 4);
                break;
            case R.id.iv_contrast:
                // The contrast, colour, colour filter and the two opacity buttons each show
                // exactly one panel and hide the other five.
                seekLayout.setVisibility(View.VISIBLE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_colorfilter:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.VISIBLE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_colorfilter1:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.VISIBLE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_opacity:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.VISIBLE);
                seekOpacityImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_opacityimg:
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekColorfilterLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekOpacityImageLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo_frame);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        mainLinear = (LinearLayout) findViewById(R.id.mManiLinear);
        frameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
        realImage = (ImageView) findViewById(R.id.mRealImage);
        // The photo comes from AppUtils.selectedBitmap, which has to be set before this activity
        // opens.
        realImage.setImageBitmap(AppUtils.selectedBitmap);
        realImage.setOnTouchListener(new ImageTouchListener());
        frameImage = (ImageView) findViewById(R.id.mFrameReal);

        // This frame is shown until another one is chosen under request 5500 or 2.
        frameImage.setImageResource(R.drawable.valentineday_7);
        // The ad load runs asynchronously and does not hold up the rest of setup.
        loadNativeBannerAd();
        stickerButton = (LinearLayout) findViewById(R.id.iv_sticker);
        textButton = (LinearLayout) findViewById(R.id.iv_text);
        cameraButton = (LinearLayout) findViewById(R.id.iv_camera);
        galleryButton = (LinearLayout) findViewById(R.id.iv_gallery);
        flipButton = (LinearLayout) findViewById(R.id.iv_flip);
        rotateButton = (LinearLayout) findViewById(R.id.iv_rotate);
        contrastButton = (LinearLayout) findViewById(R.id.iv_contrast);
        colorFilterButton = (LinearLayout) findViewById(R.id.iv_colorfilter);
        colorFilter1Button = (LinearLayout) findViewById(R.id.iv_colorfilter1);
        opacityButton = (LinearLayout) findViewById(R.id.iv_opacity);
        opacityImgButton = (LinearLayout) findViewById(R.id.iv_opacityimg);
        seekLayout = (LinearLayout) findViewById(R.id.mSeekLayout);
        seekBrightLayout = (LinearLayout) findViewById(R.id.mSeekBrightLayout);
        seekColorLayout = (LinearLayout) findViewById(R.id.mSeekColorLayout);
        seekColorfilterLayout = (LinearLayout) findViewById(R.id.mSeekColorfilterLayout);
        seekOpacityLayout = (LinearLayout) findViewById(R.id.mSeekOpacityLayout);
        seekOpacityImageLayout = (LinearLayout) findViewById(R.id.mSeekOpacityImageLayout);
        // All buttons and frameLayout route to this activity's onClick.
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        colorFilterButton.setOnClickListener(this);
        colorFilter1Button.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        opacityImgButton.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        // All six panels start hidden.
        seekLayout.setVisibility(View.GONE);
        seekBrightLayout.setVisibility(View.GONE);
        seekOpacityLayout.setVisibility(View.GONE);
        seekOpacityImageLayout.setVisibility(View.GONE);
        seekColorLayout.setVisibility(View.GONE);
        seekColorfilterLayout.setVisibility(View.GONE);
        this.rotateCount = 0;
        this.flipCount = 0;
        SeekBar contrastBar = (SeekBar) findViewById(R.id.seekBarContrast);
        contrastText = (TextView) findViewById(R.id.txtContrastP);
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress / 180 is the contrast amount, so progress 180 gives contrast 1, scale 2
                // and offset -127.5. The new filter replaces any filter realImage had, including a
                // brightness or colour filter one, and the label shows the raw progress.
                setContrastMatrix(colorMatrix, progress / 180.0f);
                realImage.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                contrastText.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        SeekBar brightBar = (SeekBar) findViewById(R.id.seekBarBright);
        brightText = (TextView) findViewById(R.id.txtBrightP);
        brightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness shares realImage's single colour filter with contrast and the colour
                // filter slider, so whichever slider moved last decides the look.
                applyBrightnessFilter(realImage, progress);
                // The label maps progress 0..500 to -50..50 through progress / 500 * 100 - 50, so
                // for example 400 shows 30; progress 250 is pinned to 0.
                if (progress == 250) {
                    brightText.setText("0");
                } else if (progress > 250) {
                    brightText.setText("" + ((int) ((((float) progress) / 500.0f) * 100.0f) - 50));
                } else {
                    brightText.setText("" + ((int) ((((float) progress) / 500.0f) * 100.0f) - 50));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        SeekBar colorBar = (SeekBar) findViewById(R.id.seekBarColor);

        SeekBar colorfilterBar = (SeekBar) findViewById(R.id.seekBarColorfilter);


        colorBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any non-zero progress tints the frame with a new random colour on each change,
                // so the slider position matters only as zero or not. rand.nextInt(255) gives 0 to
                // 254 per channel, and MULTIPLY darkens the frame toward that colour.
                Random rand = new Random();
                if (progress == 0) {
                    frameImage.clearColorFilter();
                } else {
                    frameImage.setColorFilter(new PorterDuffColorFilter(Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)), PorterDuff.Mode.MULTIPLY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        colorfilterBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Random rand = new Random();
                if (progress == 0) {
                    realImage.clearColorFilter();
                } else {
                    // The same random scheme tints the photo using OVERLAY, replacing any contrast
                    // or brightness filter on it. Progress 0 removes every filter from the photo.
                    realImage.setColorFilter(new PorterDuffColorFilter(Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)), PorterDuff.Mode.OVERLAY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        SeekBar opacityBar = (SeekBar) findViewById(R.id.seekBarOpacity);
        // Max 255 matches the 0 to 255 range of ImageView.setAlpha(int). The progress is set
        // before the listener is attached, so it does not fire at start.
        opacityBar.setMax(255);
        opacityBar.setProgress(255);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // 0 makes the frame fully transparent and 255 fully opaque; the frame and photo
                // alphas are set independently.
                frameImage.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        SeekBar opacityImgBar = (SeekBar) findViewById(R.id.seekBarOpacityimg);
        opacityImgBar.setMax(255);
        opacityImgBar.setProgress(255);
        opacityImgBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                realImage.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save action; returning true shows the menu.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Each ad is released only if it was created, since either field can still be null here.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_save:
                // Panels and sticker handles are hidden before saving so they are not visible when
                // onPreExecute snapshots frameLayout.
                seekLayout.setVisibility(View.GONE);
                seekBrightLayout.setVisibility(View.GONE);
                seekColorLayout.setVisibility(View.GONE);
                seekOpacityLayout.setVisibility(View.GONE);
                seekLayout.setVisibility(View.GONE);
                hideStickerControls();
                saveImage();
                return true;
            default:
                // Any other item is reported as handled without any action.
                return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void applyBrightnessFilter(ImageView imageView, int progress) {
        // Offsets all three colour channels by progress - 255, so progress 400 adds 145 and
        // progress 0 subtracts 255; the filter clamps results to 0..255. The shared array is
        // reused, so each call overwrites the previous offsets.
        float brightness = (float) (progress - 255);
        this.colorMatrixValues[4] = brightness;
        this.colorMatrixValues[9] = brightness;
        this.colorMatrixValues[14] = brightness;
        imageView.setColorFilter(new ColorMatrixColorFilter(this.colorMatrixValues));
    }

    /**
     * Slides the view down by its own height over 500 ms, and fillAfter keeps it there. A view not
     * yet laid out has height 0 and does not move. Visibility becomes GONE as soon as the
     * animation starts, not when it ends.
     */
    public void slideToBottomGone(View view) {
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) view.getHeight());
        anim.setDuration(500);
        anim.setFillAfter(true);
        view.startAnimation(anim);
        view.setVisibility(View.GONE);
    }

    /**
     * Starts the view 50 pixels down and slides it up by its own height over 500 ms, with
     * fillAfter keeping the end offset. The view is made visible right after the animation starts.
     */
    public void slideToTopVisible(View view) {
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 50.0f, (float) (-view.getHeight()));
        anim.setDuration(500);
        anim.setFillAfter(true);
        view.startAnimation(anim);
        view.setVisibility(View.VISIBLE);
    }
}
