package com.mivevia.independencephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveFinalImageActivityTest {
    /**
     * The Pictures subfolder the editor saves into and the stored list reads from.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppUtils.folderName);

    private File saved(String name) throws Exception {
        // Writes a 120×80 JPEG with the red corner pixel from TestSupport.photo.
        return TestSupport.writePhoto(new File(folder, name), 120, 80, Bitmap.CompressFormat.JPEG);
    }

    private static SaveFinalImageActivity open(File image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveFinalImageActivity.class).putExtra("_url", "file://" + image.getPath());
        return Robolectric.buildActivity(SaveFinalImageActivity.class, intent).setup().get();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text matches exactly. The loop
     * condition checks for a ViewGroup before casting, so a plain view skips the loop.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that the intent is a chooser with the given title and returns the intent it wraps.
     */
    private static Intent chooser(Intent intent, String title) {
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals(title, intent.getStringExtra(Intent.EXTRA_TITLE));
        return intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsTheImageTurnedByItsExifOrientation() throws Exception {
        File image = saved("turned.jpeg");
        // EXIF orientations 6 and 8 are both quarter turns, so each must show the 120×80 image as
        // 80 wide and 120 tall. The tag is rewritten and a fresh screen is opened for each value.
        for (String orientation : new String[]{"6", "8"}) {
            ExifInterface exif = new ExifInterface(image.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
            Bitmap shown = ((BitmapDrawable) open(image).previewImage.getDrawable()).getBitmap();
            assertEquals(80, shown.getWidth());
            assertEquals(120, shown.getHeight());
        }
        // The loading label is gone once the screen has set up.
        assertEquals(View.GONE, open(image).findViewById(R.id.txtLoading).getVisibility());
    }

    @Test
    public void deleteRemovesTheFileAndOpensTheListWithoutIt() throws Exception {
        File image = saved("gone.jpeg");
        // A second file is written so the list opened after the delete has something to show.
        saved("kept.jpeg");
        SaveFinalImageActivity screen = open(image);
        screen.findViewById(R.id.delete_img).performClick();
        // Idling lets the delete's posted work run before its results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(image.exists());
        // The "file Deleted" message must appear somewhere in the window's views.
        assertTrue(showsText(screen.getWindow().getDecorView(), "file Deleted"));
        Intent list = shadowOf(screen).getNextStartedActivity();
        // The list is built from the intent the delete started. Its adapter items are path
        // strings, and only the kept file remains.
        MyStoredActivity stored = Robolectric.buildActivity(MyStoredActivity.class, list).setup().get();
        assertEquals(1, stored.adapter.getCount());
        assertEquals(new File(folder, "kept.jpeg").getPath(), stored.adapter.getItem(0));
    }

    @Test
    public void shareAndSetOpenTheirChoosers() throws Exception {
        // A device's media store indexes a file written to Pictures; Robolectric's refuses it by
        // path, so the resolver takes the row as a device would.
        ShadowContentResolver.registerProviderInternal("media", null);
        File image = saved("shared.jpeg");
        SaveFinalImageActivity screen = open(image);
        // Share opens a chooser titled "Share image using.." that wraps an ACTION_SEND carrying an
        // EXTRA_STREAM.
        screen.findViewById(R.id.tv_share).performClick();
        Intent share = chooser(shadowOf(screen).getNextStartedActivity(), "Share image using..");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.tv_set).performClick();
        // The set button opens a chooser titled "Set as:" that wraps an ACTION_ATTACH_DATA.
        assertEquals(Intent.ACTION_ATTACH_DATA, chooser(shadowOf(screen).getNextStartedActivity(), "Set as:").getAction());

        screen.findViewById(R.id.tv_save1).performClick();
        // The save1 button starts a chooser for result under request code 200, titled "Set As",
        // that wraps an intent of type image/jpg.
        ShadowActivity.IntentForResult setAs = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(200, setAs.requestCode);
        assertEquals("image/jpg", chooser(setAs.intent, "Set As").getType());
    }

    @Test
    public void doneClosesTheEditorToo() throws Exception {
        // The editor needs a selected bitmap before it can be built.
        AppUtils.selectedBitmap = TestSupport.photo(40, 40);
        EditPhotoFrameActivity editor = Robolectric.buildActivity(EditPhotoFrameActivity.class).setup().get();
        SaveFinalImageActivity screen = open(saved("done.jpeg"));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.save_final));
        assertTrue(screen.isFinishing());
        // The saved screen's result code and intent are handed to the editor under request code
        // 20, and that result alone must finish the editor.
        editor.onActivityResult(20, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void storedListsTheSavedFilesAndOpensTheTappedOne() throws Exception {
        File image = saved("listed.jpeg");
        MyStoredActivity stored = Robolectric.buildActivity(MyStoredActivity.class).setup().get();
        GridView grid = stored.findViewById(R.id.grv_mycreation);
        assertEquals(1, grid.getAdapter().getCount());
        // With one saved file the empty label is hidden, and the grid item is an ImageView holding
        // a drawable.
        assertEquals(View.GONE, stored.emptyText.getVisibility());
        assertTrue(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable() != null);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(stored).getNextStartedActivity();
        assertEquals("file://" + image.getPath(), next.getStringExtra("_url"));
    }

    @Test
    public void storedShowsTheEmptyLabelAndMakesOnlyItsFolder() {
        MyStoredActivity stored = Robolectric.buildActivity(MyStoredActivity.class).setup().get();
        // With no saved files the empty label shows and the folder is created as a directory.
        assertEquals(View.VISIBLE, stored.emptyText.getVisibility());
        assertTrue(folder.isDirectory());
        // No sibling named by the parent path glued to the folder name without a separator may
        // exist, so the folder path must be joined with a separator.
        assertFalse(new File(folder.getParent() + AppUtils.folderName).exists());
        assertEquals(View.GONE, stored.findViewById(R.id.txtLoading).getVisibility());
    }

    @Test
    public void scanMediaHandsTheFileToTheScanner() throws Exception {
        File image = saved("scanned.jpeg");
        ((MyApplication) RuntimeEnvironment.getApplication()).scanMedia(image);
        // scanMedia must hand the file's absolute path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image.getAbsolutePath()));
    }

    @Test
    public void imageUriComesFromTheMediaStoreOrAFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered as in the share test, so inserts into the media store return a row URI.
        ShadowContentResolver.registerProviderInternal("media", null);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        File image = saved("uri.jpeg");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // With no matching row in the media store, the call inserts one whose "_data" is the
        // absolute path and returns a URI under the images content URI.
        Uri inserted = SaveFinalImageActivity.getImageUri(activity, image);
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(image.getAbsolutePath(), values.getAsString("_data"));
        assertTrue(inserted.toString().startsWith(images.toString()));

        File missing = new File(folder, "missing.jpeg");
        // A file that does not exist gets a plain file URI.
        assertEquals(Uri.fromFile(missing), SaveFinalImageActivity.getImageUri(activity, missing));

        RoboCursor held = new RoboCursor();
        held.setColumnNames(java.util.Collections.singletonList("_id"));
        held.setResults(new Object[][]{{42}});
        // When the query finds a row with _id 42, the result is the images URI with "42" appended,
        // and no insert is needed.
        resolver.setCursor(images, held);
        assertEquals(Uri.withAppendedPath(images, "42"), SaveFinalImageActivity.getImageUri(activity, image));
    }
}
