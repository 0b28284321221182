/*
 * Drives the photo-frame editor under Robolectric and checks its behaviour. The tests cover
 * showing and dragging the photo, the frame and sticker pickers, turning typed text into a
 * sticker, replacing the photo through a camera pick and crop, the image tools, and saving a
 * trimmed image. setUp puts a 200×150 test photo into the static AppUtils.selectedBitmap before
 * building the editor, and the first test checks that the editor shows that same bitmap object.
 * Pickers are run as separate activities by resultOf. Their result intents are handed back through
 * receiveResult, standing in for the system's delivery of onActivityResult.
 */
package com.mivevia.independencephotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.AppUtils;
import com.mivevia.independencephotoframe.stickerview.StickerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoFrameActivityTest {
    /**
     * The only non-blue pixel is red at (0,0), so a flip can be checked by where that red pixel
     * ends up.
     */
    private Bitmap photo;
    private EditPhotoFrameActivity editor;

    @Before
    public void setUp() {
        // AsyncTasks run inline on the calling thread, so the editor's background work has
        // finished by the time setup() returns. The save test swaps in a real thread instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photo = TestSupport.photo(200, 150);
        // The editor reads its photo from this static when it is built, so the photo must be set
        // before buildActivity.
        AppUtils.selectedBitmap = photo;
        editor = Robolectric.buildActivity(EditPhotoFrameActivity.class).setup().get();
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable makes the cast throw.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Builds a single-pointer event with down time 0 and no meta state, in the view's own
     * coordinates.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Moves from (10,10) to (40,30), so a view that follows the finger ends up translated by 30 in
     * x and 20 in y.
     */
    private static void drag(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 40, 30);
    }

    /**
     * The grid id and the expected item count are chosen by screen. FrameListActivity expects 35
     * frames, and any other class is treated as the sticker list with 50 items. The tapped item
     * must finish the picker with RESULT_OK, and its result intent is returned.
     */
    private <T extends Activity> Intent resultOf(Class<T> screen, Intent intent, int position) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        GridView grid = activity.findViewById(screen == FrameListActivity.class ? R.id.gallery_grid : R.id.mStickerGrid);
        assertEquals(screen == FrameListActivity.class ? 35 : 50, grid.getAdapter().getCount());
        // The tap passes no item view and uses the position as the item id as well.
        grid.performItemClick(null, position, position);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /**
     * Samples a pixel two columns in from the left edge, half-way down the frame bitmap. Two
     * frames are compared by this one colour.
     */
    private int frameColour() {
        Bitmap frame = shown(editor.frameImage);
        return frame.getPixel(2, frame.getHeight() / 2);
    }

    @Test
    public void showsThePhotoInFrameSevenAndDragsIt() {
        assertSame(photo, shown(editor.realImage));
        // The expected colour is read from valentineday_7 in a throwaway ImageView at (2,150).
        // That is the point frameColour samples when the frame bitmap is 300 pixels tall.
        assertEquals(shown((ImageView) new ImageView(editor) {{ setImageResource(R.drawable.valentineday_7); }}).getPixel(2, 150), frameColour());
        assertEquals(View.GONE, editor.findViewById(R.id.txtLoading).getVisibility());
        drag(editor.realImage);
        // The photo's translation equals the drag's movement of (30, 20).
        assertEquals(30f, editor.realImage.getTranslationX(), 0.01f);
        assertEquals(20f, editor.realImage.getTranslationY(), 0.01f);
    }

    @Test
    public void framesListsThirtyFiveAndSetsTheTappedOne() {
        int before = frameColour();
        editor.findViewById(R.id.iv_gallery).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The frame picker must be started for result under request code 5500.
        assertEquals(5500, request.requestCode);
        // Position 2 is the third item, so the result must carry the id of valentineday_3.
        Intent result = resultOf(FrameListActivity.class, request.intent, 2);
        // The id is looked up by name, so the test does not depend on generated resource numbers.
        int frameId = editor.getResources().getIdentifier("valentineday_3", "drawable", editor.getPackageName());
        assertEquals(frameId, result.getIntExtra("Frame", 0));
        // Delivering the picker's result to the editor stands in for the system's onActivityResult
        // call.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The chosen frame is also kept in the static AppUtils.frameResId.
        assertEquals(frameId, AppUtils.frameResId);
        assertNotEquals(before, frameColour());
    }

    @Test
    public void stickersAddTheTappedOneWhichDragsAndHidesItsControls() {
        editor.findViewById(R.id.iv_sticker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Position 4 picks the fifth sticker.
        Intent result = resultOf(StickerListActivity.class, request.intent, 4);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        // currentSticker is the sticker the editor added from this result, and it must sit inside
        // frameLayout.
        StickerImageView sticker = editor.currentSticker;
        assertSame(editor.frameLayout, sticker.getParent());
        drag(sticker);
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
        // Child index 2 of the sticker is taken to be its delete control, so the test depends on
        // that child order.
        View deleteControl = sticker.getChildAt(2);
        assertEquals(View.VISIBLE, deleteControl.getVisibility());
        // Tapping the frame layout hides the sticker's controls as INVISIBLE, which keeps their
        // layout space.
        editor.frameLayout.performClick();
        assertEquals(View.INVISIBLE, deleteControl.getVisibility());
        // A tap on the sticker with no movement shows the controls again.
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sticker, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, deleteControl.getVisibility());
        deleteControl.performClick();
        // Deleting detaches the sticker from the frame layout.
        assertNull(sticker.getParent());
    }

    @Test
    public void typedTextBecomesAStickerAndEmptyTextAddsNone() {
        editor.findViewById(R.id.iv_text).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The text screen must be started under request code 4.
        assertEquals(4, request.requestCode);
        // Pressing done with no text typed cancels and sets no result intent, so the editor gets
        // nothing to add.
        AddTextActivity empty = Robolectric.buildActivity(AddTextActivity.class, request.intent).setup().get();
        empty.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertNull(shadowOf(empty).getResultIntent());

        // A second text screen is built from the same request. With "Hello" typed, its result
        // names a non-empty file under "text_path".
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, request.intent).setup().get();
        ((EditText) text.findViewById(R.id.edtText)).setText("Hello");
        text.findViewById(R.id.btnDone).performClick();
        String path = shadowOf(text).getResultIntent().getStringExtra("text_path");
        assertTrue(new File(path).length() > 0);
        // Counting children before and after shows that one text result adds exactly one view to
        // the frame layout.
        int children = editor.frameLayout.getChildCount();
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        assertEquals(children + 1, editor.frameLayout.getChildCount());
    }

    @Test
    public void cameraPickAndCropReplaceThePhoto() throws Exception {
        editor.findViewById(R.id.iv_camera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The camera button starts a pick under 9162. A successful pick result then makes the
        // editor start a crop under 6709.
        assertEquals(9162, pick.requestCode);
        // The picked URI names no real file; the test checks only that a crop request follows.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///picked.png")));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        // The crop output is a real 80×60 PNG in the cache folder, returned under "output". A
        // shown width of 80 proves that the photo was replaced by the decoded crop.
        File cropped = TestSupport.writePhoto(new File(editor.getCacheDir(), "Cropped"), 80, 60, Bitmap.CompressFormat.PNG);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", Uri.fromFile(cropped)));
        assertEquals(80, shown(editor.realImage).getWidth());
        // The replacement bitmap is also stored in AppUtils.selectedBitmap, the same object the
        // view shows.
        assertSame(AppUtils.selectedBitmap, shown(editor.realImage));
    }

    @Test
    public void toolsChangeWhatTheyName() {
        // One flip mirrors left to right, so the red pixel at (0,0) moves to (199,0) in the
        // 200-wide photo.
        editor.findViewById(R.id.iv_flip).performClick();
        assertEquals(Color.RED, shown(editor.realImage).getPixel(199, 0));
        editor.findViewById(R.id.iv_flip).performClick();
        // A second flip shows the very same original bitmap object, not a new mirrored copy.
        assertSame(photo, shown(editor.realImage));
        editor.findViewById(R.id.iv_rotate).performClick();
        // Rotating sets the view's rotation property to 90 degrees after one click.
        assertEquals(90f, editor.realImage.getRotation(), 0f);

        // The contrast button reveals seekLayout, which holds the sliders tested below.
        editor.findViewById(R.id.iv_contrast).performClick();
        assertEquals(View.VISIBLE, editor.seekLayout.getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekBarContrast)).setProgress(90);
        // The contrast slider's progress is echoed as plain text, so 90 shows as "90". It also
        // puts a colour filter on the photo.
        assertEquals("90", ((TextView) editor.findViewById(R.id.txtContrastP)).getText().toString());
        assertNotNull(editor.realImage.getColorFilter());

        ((SeekBar) editor.findViewById(R.id.seekBarColor)).setProgress(50);
        // The colour slider filters the frame image, not the photo.
        assertNotNull(editor.frameImage.getColorFilter());
        ((SeekBar) editor.findViewById(R.id.seekBarColorfilter)).setProgress(50);
        // A non-zero colour-filter value tints the photo with a PorterDuffColorFilter, and
        // progress 0 removes the filter entirely.
        assertTrue(editor.realImage.getColorFilter() instanceof android.graphics.PorterDuffColorFilter);
        ((SeekBar) editor.findViewById(R.id.seekBarColorfilter)).setProgress(0);
        assertNull(editor.realImage.getColorFilter());
        ((SeekBar) editor.findViewById(R.id.seekBarOpacity)).setProgress(100);
        // Opacity progress is applied directly as the image alpha, so 100 gives alpha 100 on the
        // frame and 40 gives alpha 40 on the photo.
        assertEquals(100, editor.frameImage.getImageAlpha());
        ((SeekBar) editor.findViewById(R.id.seekBarOpacityimg)).setProgress(40);
        assertEquals(40, editor.realImage.getImageAlpha());
    }

    @Test
    public void saveWritesTheTrimmedFrameAndOpensTheSavedImage() throws Exception {
        // A one-element array lets the anonymous view record a flag the test can read afterwards.
        boolean[] drawnOffMain = {false};
        // A probe view that records whether its onDraw ever runs on a thread other than the main
        // looper's.
        editor.frameLayout.addView(new View(editor) {
            @Override
            protected void onDraw(android.graphics.Canvas canvas) {
                drawnOffMain[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        // Idling first lets the layout be measured, laid out and drawn before the save starts.
        shadowOf(Looper.getMainLooper()).idle();
        // AsyncTasks now run on a real new thread, so the save's background part leaves the main
        // thread and the probe can catch drawing done there.
        ShadowPausedAsyncTask.overrideExecutor(command -> new Thread(command).start());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // Polls the main looper until the save has posted the start of the next screen.
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertFalse(drawnOffMain[0]);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveFinalImageActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("_url").replace("file://", ""));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppUtils.folderName);
        // The image lands directly in the Pictures subfolder named by AppUtils.folderName, with a
        // .jpeg name.
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpeg"));
        Bitmap image = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The decoded image is as wide as the frame layout, so here the trim removes no columns.
        assertEquals(editor.frameLayout.getWidth(), image.getWidth());
    }

    @Test
    public void failedSaveOpensNothing() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file now sits where the save folder should be, so the folder cannot be created
        // and the save fails.
        assertTrue(new File(pictures, AppUtils.folderName).createNewFile());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // Idling lets the failed save post its toast. No next screen is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upClosesTheEditor() {
        // The up button finishes the editor.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void contrastMatrixKeepsMidGrey() {
        ColorMatrix matrix = new ColorMatrix();
        EditPhotoFrameActivity.setContrastMatrix(matrix, 0.5f);
        float[] m = matrix.getArray();
        // For mid-grey to stay put, scale m[0] and offset m[4] must satisfy 127.5·m[0] + m[4] =
        // 127.5, that is m[4] = 127.5·(1 − m[0]). For example, a scale of 1.5 needs an offset of
        // −63.75.
        assertEquals(127.5f, 127.5f * m[0] + m[4], 0.001f);
        EditPhotoFrameActivity.setContrastMatrix(matrix, 0f);
        // Contrast 0 resets the same matrix to identity, so values from the earlier call do not
        // survive.
        assertArrayEquals(new ColorMatrix().getArray(), matrix.getArray(), 0.001f);
    }

    @Test
    public void flipBitmapMirrorsByType() {
        // Type 1 mirrors top to bottom, moving red from (0,0) to (0,149). Type 2 mirrors left to
        // right, moving it to (199,0). Type 3 gives null.
        assertEquals(Color.RED, EditPhotoFrameActivity.flipBitmap(photo, 1).getPixel(0, 149));
        assertEquals(Color.RED, EditPhotoFrameActivity.flipBitmap(photo, 2).getPixel(199, 0));
        assertNull(EditPhotoFrameActivity.flipBitmap(photo, 3));
    }

    @Test
    public void trimKeepsExactlyTheDrawnArea() {
        // With the photo hidden and the frame cleared, only a centred 30×20 blue box is drawn. The
        // trim must cut the capture down to exactly that box.
        editor.realImage.setVisibility(View.GONE);
        editor.frameImage.setImageBitmap(null);
        View box = new View(editor);
        box.setBackgroundColor(Color.BLUE);
        editor.frameLayout.addView(box, new android.widget.FrameLayout.LayoutParams(30, 20, android.view.Gravity.CENTER));
        // Idling lets the box be laid out before the capture.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap trimmed = editor.trimTransparentBorders();
        assertEquals(30, trimmed.getWidth());
        assertEquals(20, trimmed.getHeight());
    }
}
