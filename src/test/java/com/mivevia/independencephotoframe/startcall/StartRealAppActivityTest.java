/*
 * Tests the home screen. The Start and Stored buttons act at once when online and first request
 * storage permission under code 23 when offline. Start picks and crops a photo and then opens the
 * editor. The tests also cover the rate link, the other-apps list and the back dialog. The
 * other-apps list is fetched from a local server, leaves out this app's own entry, stops at an
 * entry missing a key, and is cached in preferences for offline starts. setUp clears the static
 * list and points apiUrl at a port where nothing listens, so no list loads unless serve starts a
 * server.
 */
package com.mivevia.independencephotoframe.startcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.AppItem;
import com.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevia.independencephotoframe.EditPhotoFrameActivity;
import com.mivevia.independencephotoframe.MyStoredActivity;
import com.mivevia.independencephotoframe.R;
import com.mivevia.independencephotoframe.TestSupport;
import com.soundcloud.android.crop.CropImageActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import applistserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class StartRealAppActivityTest {
    /**
     * Started only by serve and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // allApps is static, so it would otherwise carry entries from one test into the next.
        StartRealAppActivity.allApps.clear();
        // Nothing listens there: the server is down unless a test starts it.
        AppUtils.apiUrl = "http://127.0.0.1:9/applist";
        // The list's fetch runs in line, so each start ends with the list fetched.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private StartRealAppActivity home() {
        return Robolectric.buildActivity(StartRealAppActivity.class).setup().get();
    }

    /**
     * Writes the given JSON as apps.json into a new temporary folder and starts AppListServer on
     * it. Port 0 takes any free port, and apiUrl is then pointed at the port actually bound.
     */
    private void serve(String json) throws Exception {
        File dir = Files.createTempDirectory("applist").toFile();
        Files.write(new File(dir, "apps.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        server = AppListServer.start(0, dir);
        AppUtils.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/applist";
    }

    /**
     * Builds one list item with its name, link and icon keys.
     */
    private static String entry(String name, String link) {
        return "{\"apps_name\":\"" + name + "\",\"app_links\":\"" + link + "\",\"app_icon\":\"{server}/icons/a.png\"}";
    }

    /**
     * The number of apps the home screen's list shows.
     */
    private static int listed(Activity home) {
        return ((RecyclerView) home.findViewById(R.id.mAppList)).getAdapter().getItemCount();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOnlinePicksCropsAndOpensTheEditorWithThePhoto() throws Exception {
        StartRealAppActivity home = home();
        // With the server down, the ad view is gone and the failed view shows.
        assertEquals(View.GONE, home.findViewById(R.id.ADVIEW).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.failed).getVisibility());
        home.findViewById(R.id.mStart).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // Online, Start goes straight to an ACTION_GET_CONTENT pick under request code 9162.
        assertEquals(9162, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = TestSupport.writePhoto(new File(home.getFilesDir(), "picked.png"), 200, 150, Bitmap.CompressFormat.PNG);
        // The picked URI points at a real 200×150 PNG, so the crop that follows has an image to
        // load.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // The pick result leads to a crop request under 6709.
        assertEquals(6709, crop.requestCode);

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Done does nothing until the crop screen has laid out its crop area in the background.
        TestSupport.waitFor(() -> cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick() && cropper.isFinishing());
        assertTrue(new File(home.getCacheDir(), "Cropped").length() > 0);

        // The crop screen's real result goes back to the home screen, which sets the selected
        // bitmap and opens the editor.
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertNotNull(AppUtils.selectedBitmap);
        assertEquals(EditPhotoFrameActivity.class.getName(), started(home));
    }

    @Test
    public void startOfflineAsksForStorageThenPicksOrToasts() {
        TestSupport.goOffline();
        StartRealAppActivity home = home();
        home.findViewById(R.id.mStart).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Offline, Start first requests READ_EXTERNAL_STORAGE under code 23 instead of picking.
        assertEquals(23, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        home.onRequestPermissionsResult(23, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denial shows a toast, and a later grant goes on to the pick under 9162.
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(23, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(9162, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void failedCropShowsItsMessage() {
        StartRealAppActivity home = home();
        // A crop result with an "error" extra shows that exception's message as a toast.
        home.onActivityResult(6709, 404, new Intent().putExtra("error", new RuntimeException("Crop failed")));
        assertEquals("Crop failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedOpensTheSavedImagesOnlineAndAfterAStorageGrantOffline() {
        StartRealAppActivity home = home();
        // Online, Stored opens the stored-images screen at once.
        home.findViewById(R.id.mStored).performClick();
        assertEquals(MyStoredActivity.class.getName(), started(home));

        TestSupport.goOffline();
        // Offline, Stored waits for the storage grant under code 23 before opening the same
        // screen.
        home.findViewById(R.id.mStored).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(23, request.requestCode);
        home.onRequestPermissionsResult(23, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MyStoredActivity.class.getName(), started(home));
    }

    @Test
    public void rateOpensTheStoreOrToastsWhereThereIsNone() {
        StartRealAppActivity home = home();
        home.findViewById(R.id.mRate).performClick();
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate));
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        // With activity checks on, Robolectric throws ActivityNotFoundException when nothing
        // handles the intent. The menu item then falls back to a toast.
        shadowOf(home.getApplication()).checkActivities(true);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate));
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsComeFromTheServerWithoutThisAppAndAreSaved() throws Exception {
        // Three entries are served, and the middle one's link contains this app's package name.
        serve("{\"details\":[" + entry("One", "https://example.com/one") + ","
                + entry("Self", "https://example.com/com.mivevia.independencephotoframe") + ","
                + entry("Two", "https://example.com/two") + "]}");
        StartRealAppActivity home = home();
        // Only two apps are listed because this app's own entry is left out, and the title is
        // hidden once the list has loaded.
        assertEquals(2, listed(home));
        assertEquals(View.GONE, home.findViewById(R.id.txtTitle).getVisibility());
        // The filtered list is saved under "applistmain" as JSON, in the served order.
        String saved = PreferenceManager.getDefaultSharedPreferences(home).getString("applistmain", null);
        List<AppItem> apps = new Gson().fromJson(saved, new TypeToken<ArrayList<AppItem>>() { }.getType());
        assertEquals("One", apps.get(0).getName());
        assertEquals("https://example.com/two", apps.get(1).getLink());
        assertEquals(2, apps.size());

        // The fetched list reaches the grid's list only with the adapter's notice.
        home.new AppListTask().execute();
        // After a second run the static list stays empty until the main looper runs what the task
        // posted. After idling the list counts two again.
        assertEquals(0, StartRealAppActivity.allApps.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listed(home));
    }

    @Test
    public void laterStartOfflineShowsTheSavedList() {
        ArrayList<AppItem> saved = new ArrayList<>();
        saved.add(new AppItem());
        saved.get(0).setName("Saved");
        saved.get(0).setIcon("icons/saved.png");
        // Only the preference cache holds a list, and the device is offline, so the one saved
        // entry must come from the cache.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("applistmain", new Gson().toJson(saved)).commit();
        TestSupport.goOffline();
        assertEquals(1, listed(home()));
    }

    @Test
    public void serverDownKeepsTheTitle() {
        StartRealAppActivity home = home();
        // With the server down nothing is listed and the title stays visible.
        assertEquals(0, listed(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtTitle).getVisibility());
    }

    @Test
    public void entryWithoutAKeyEndsTheParseAndKeepsTheEntriesBefore() throws Exception {
        // The middle entry has no "app_links" key.
        serve("{\"details\":[" + entry("One", "https://example.com/one")
                + ",{\"apps_name\":\"NoLink\",\"app_icon\":\"x\"}," + entry("Two", "https://example.com/two") + "]}");
        StartRealAppActivity home = home();
        // Parsing stops at the entry without the key, so only "One" is kept and "Two", after it,
        // is dropped.
        assertEquals(1, listed(home));
        assertEquals("One", StartRealAppActivity.allApps.get(0).getName());
    }

    @Test
    public void backAsksAndExitFinishes() {
        StartRealAppActivity home = home();
        // Back does not finish at once; it shows a dialog with No, Rate and a positive button.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No", ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Rate", ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button finishes the home screen once the main looper has run its posted
        // work.
        assertTrue(home.isFinishing());
    }
}
