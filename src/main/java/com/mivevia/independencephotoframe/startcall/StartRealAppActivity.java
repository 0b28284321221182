/*
 * Runs the home screen: a two-row, sideways-scrolling grid of other apps, a native ad, and buttons
 * that start the photo-frame flow, open stored images or open the store listing. The app list
 * lives in the static allApps, is refilled by AppListTask from the API, and is saved as JSON in
 * default shared preferences, which onCreate reads back when allApps is empty. An image goes from
 * Crop.pickImage through onActivityResult to startCrop, back through onActivityResult to
 * handleCropResult, and on to EditPhotoFrameActivity after an interstitial. Without ads, the
 * buttons first pass through requestStoragePermission and onRequestPermissionsResult, with
 * openStoredOnGrant choosing the destination.
 */
package com.mivevia.independencephotoframe.startcall;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AdsHelper;
import com.AppAdapter;
import com.AppItem;
import com.AppUtils;
import com.ApiClient;
import com.TemplateStyle;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.mivevia.independencephotoframe.EditPhotoFrameActivity;
import com.mivevia.independencephotoframe.MyStoredActivity;
import com.mivevia.independencephotoframe.R;
import com.mivevia.independencephotoframe.nativead.TemplateView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartRealAppActivity extends AppCompatActivity {

    /**
     * Static, so a fetched list outlives this activity and a new instance can show it before any
     * fetch; AppListTask clears it and refills it.
     */
    public static ArrayList<AppItem> allApps = new ArrayList<>();
    /**
     * Holds the list read from preferences when allApps is empty at onCreate, shuffled each time
     * it is loaded.
     */
    public static ArrayList<AppItem> cachedApps = new ArrayList<>();
    /**
     * Preference key shared by saveAppList and loadAppList, so the list written after a fetch is
     * the one read on the next start with an empty allApps.
     */
    public static String appListPrefKey = "applistmain";
    public static boolean isFetching;
    /**
     * Filled by the AppListTask response callback and only copied into allApps in onPostExecute,
     * so the shown list does not change while parsing.
     */
    public ArrayList<AppItem> pendingApps = new ArrayList<>();
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other code are ignored there.
     */
    public int permissionRequestCode = 23;
    /** Set by Stored, cleared by Start: what a storage grant opens. */
    public boolean openStoredOnGrant;
    public RecyclerView appList;
    public AppAdapter adapter;
    public ColorDrawable templateBackground;
    public NativeAd nativeAd;
    public com.google.android.gms.ads.nativead.NativeAd loadedNativeAd;
    public InterstitialAd interstitialAd;

    private Handler handler = new Handler();

    /**
     * Reads the JSON string stored under key and has Gson turn it back into a list of AppItem; the
     * TypeToken keeps the element type. When nothing was saved, getString gives null and Gson
     * returns null for it, so callers check for null as well as size.
     */
    public static ArrayList<AppItem> loadAppList(Context context, String key){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String cachedJson = settings.getString(key, null);
        Gson converter = new Gson();
        Type type = new TypeToken<ArrayList<AppItem>>(){}.getType();
        ArrayList<AppItem> apps = converter.fromJson(cachedJson,type);
        return apps;
    }

    /**
     * True only when there is an active network that is connected or connecting; with no active
     * network getActiveNetworkInfo returns null and this returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * With ads enabled, Start opens the picker at once and Stored opens after the interstitial.
     * Otherwise both buttons only request storage permission, and a grant opens the picker or the
     * stored images.
     */
    public final void setupButtons(){
        findViewById(R.id.mStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isAdEnabled(StartRealAppActivity.this)) {
                    Crop.pickImage(StartRealAppActivity.this);
                } else {
                    openStoredOnGrant = false;
                    requestStoragePermission();
                }
            }
        });

        findViewById(R.id.mStored).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isAdEnabled(StartRealAppActivity.this)) {
                    // MyStoredActivity opens only from this callback, so it depends on AdsHelper
                    // calling onAdShown.
                    AdsHelper.getInstance().showInterstitial(StartRealAppActivity.this, new AdsHelper.AdShowCallback() {
                        @Override
                        public void onAdShown() {
                            Intent mainIntent = new Intent(StartRealAppActivity.this, MyStoredActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainIntent);
                        }
                    });
                } else {
                    openStoredOnGrant = true;
                    requestStoragePermission();
                }
            }
        });

        findViewById(R.id.mRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore();
            }
        });
        loadNativeAd();

    }

    public void openPlayStore(){
        // A market URI for this app's own package; when no app can handle it, startActivity throws
        // ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(StartRealAppActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Serializes the whole list with Gson into one JSON string under key, replacing any earlier
     * value; commit writes it synchronously.
     */
    public void saveAppList(Context context, String key, ArrayList<AppItem> apps){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        Gson converter = new Gson();
        String outputJSON = converter.toJson(apps);
        editor.putString(key, outputJSON);
        editor.commit();
    }

    /**
     * The crop output always goes to the same file, Cropped, in the cache directory, so each crop
     * replaces the last one. The crop screen's result comes back to onActivityResult with
     * Crop.REQUEST_CROP.
     */
    public final void startCrop(Uri uri){
        File tempDir = getCacheDir();
        File tempFile = new File(tempDir,"Cropped");
        Crop crop = Crop.of(uri, Uri.fromFile(tempFile));
        crop.start(this);
    }

    /**
     * Result codes other than RESULT_OK and Crop.RESULT_ERROR, such as a cancelled crop, do nothing.
     */
    public final void handleCropResult(int resultCode, Intent data) {
        // On success the cropped file's path is decoded into AppUtils.selectedBitmap;
        // openEditPhotoFrame puts no extras on its intent, so that static field is how the image
        // reaches the editor.
        if (resultCode == RESULT_OK) {
            Uri resultUri = Crop.getOutput(data);
            String path = AppUtils.getPath(getApplicationContext(), resultUri);
            AppUtils.selectedBitmap = BitmapFactory.decodeFile(path);
            AdsHelper.getInstance().showInterstitial(StartRealAppActivity.this, new AdsHelper.AdShowCallback() {
                @Override
                public void onAdShown() {
                    openEditPhotoFrame();
                }
            });
        } else if (resultCode == Crop.RESULT_ERROR) {
            Throwable cropError = Crop.getError(data);
            Toast.makeText(StartRealAppActivity.this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void loadNativeAd() {
        // Builds an AdMob loader for the native ad unit id in resources; success fills the
        // template view and failure swaps the ad area for the failed view.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));

        // OnLoadedListener implementation.
        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd admobNativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (isDestroyed()) {
                    admobNativeAd.destroy();
                    return;
                }
                // Kept so onDestroy can destroy it.
                loadedNativeAd = admobNativeAd;
                TemplateStyle styles = new TemplateStyle.TemplateStyleBuilder().withBackgroundColor(templateBackground).build();
                TemplateView template = findViewById(R.id.my_template);
                template.setStyles(styles);
                template.setNativeAd(admobNativeAd);
                // The loading text is hidden only once an ad is placed in the template.
                findViewById(R.id.txtLoading).setVisibility(View.GONE);
                template.setVisibility(View.VISIBLE);

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure ADVIEW is hidden and the failed view is shown in its place.
                findViewById(R.id.ADVIEW).setVisibility(View.GONE);
                findViewById(R.id.failed).setVisibility(View.VISIBLE);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public final void openEditPhotoFrame(){
        Intent mainIntent = new Intent(this, EditPhotoFrameActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }

    public final void requestStoragePermission(){
        // The toast only explains why storage is needed when the system says a rationale should be
        // shown, for example after an earlier denial; the request is made either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(StartRealAppActivity.this, "Needed Allow read Storage Permission", Toast.LENGTH_SHORT).show();
        }
        // Read and write storage are requested together, but onRequestPermissionsResult decides on
        // grantResults[0], the read permission, alone.
        String[] permissionArray = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissionArray, permissionRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick result goes on to the crop only when it succeeded; a crop result is passed on
        // with any result code, and handleCropResult sorts the codes.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            startCrop(uri);

        }
        else if(requestCode == Crop.REQUEST_CROP){
            handleCropResult(resultCode, data);
        }

    }
    @Override
    public void onBackPressed() {

        // Back does not call super, so it never leaves directly; the dialog's EXIT finishes the
        // activity, Rate opens the store listing and No only closes the dialog.
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
        dialogbuilder.setMessage("Are you sure to Exit ?");
        dialogbuilder.setCancelable(true);

        dialogbuilder.setPositiveButton(
                "EXIT",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        dialogbuilder.setNeutralButton(
                "Rate",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openPlayStore();
                    }
                });

        dialogbuilder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = dialogbuilder.create();
        alert.show();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_real_app);
        getSupportActionBar().setElevation(0f);

        // Initializes the Audience Network SDK and asks AdsHelper to load an interstitial early,
        // before any button or crop result calls showInterstitial.
        AudienceNetworkAds.initialize(this);
        AdsHelper.getInstance().loadInterstitial(this);

        appList = (RecyclerView) findViewById(R.id.mAppList);
        // An adapter over allApps is created before the branches below, so adapter is never null
        // when AppListTask and onResume use it, even if it is not yet attached.
        adapter = new AppAdapter(allApps,true);

        // With horizontal orientation, the 2 spans of GridLayoutManager become two rows that
        // scroll sideways.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        appList.setLayoutManager(layoutManager);

        try {
            // An empty list falls back to the one saved by the last fetch.
            if (allApps != null && allApps.size() > 0) {
                if (allApps.size() > 0) {
                    adapter = new AppAdapter(allApps,true);
                    appList.setAdapter(adapter);
                }
            } else {
                cachedApps.clear();
                // Only a saved list with at least one item fills the display here; if nothing was
                // saved, the RecyclerView stays without an adapter until onResume attaches one
                // with a network available.
                if( loadAppList(this,appListPrefKey) != null&& loadAppList(this,appListPrefKey).size() > 0 ) {
                    cachedApps  = loadAppList(this,appListPrefKey);
                    Collections.shuffle(cachedApps);
                    adapter = new AppAdapter(cachedApps,true);
                    appList.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network no fetch is made, and the list stays as loaded from memory or
        // preferences.
        if (isNetworkAvailable(this)) {
            new AppListTask().execute();
        }
        setupButtons();
        // The list is made unfocusable and focus is requested on the ad container, so the app grid
        // does not take initial focus.
        findViewById(R.id.mAppList).setFocusable(false);
        findViewById(R.id.native_ad_container).requestFocus();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (loadedNativeAd != null) {
            loadedNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_rate) {
            openPlayStore();
        }
        // Returns true for every item, so all menu selections count as handled even though only
        // menu_rate does something.
        return true;
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==permissionRequestCode){
            // An empty grantResults, which Android gives when the request is interrupted, counts
            // as a denial, as does a refusal of the read permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Proceed with storage-related actions
                if (openStoredOnGrant) {
                    startActivity(new Intent(this, MyStoredActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    Crop.pickImage(StartRealAppActivity.this);
                }
            } else {
                Toast.makeText(StartRealAppActivity.this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // With a network available the same adapter is reattached in both branches, which also
        // attaches it when onCreate left the list without one.
        if (isNetworkAvailable(this)) {
            int size = allApps.size();
            try {
                if(size > 0){
                    appList.setAdapter(adapter);
                }else{
                    appList.setAdapter(adapter);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Clears the list on the main thread, fetches and parses it into pendingApps through ApiClient,
     * then moves those into the list and updates the adapter and title in onPostExecute.
     */
    public class AppListTask extends AsyncTask<String, String, String> {

        public String logTag = "OKOK";

        public AppListTask() {
        }

        /**
         * Because allApps is emptied here, the grid stays empty until onPostExecute adds the new
         * items; pendingApps is emptied too so items from an earlier run are not added again. The
         * title is shown while nothing is listed.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            allApps.clear();
            adapter.notifyDataSetChanged();
            pendingApps.clear();
            findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            // The list comes from AppUtils.apiUrl through ApiClient's callback; whatever
            // pendingApps holds when onPostExecute runs is what gets appended to allApps, and the
            // return value is never used.
            ApiClient.fetch("", "", false, new ApiClient.ApiResponseListener() {
                @Override
                public void onSuccess(int code, String data) {
                    JSONObject jsonObject = null;
                    System.out.println("Response splsh" + data);
                    try {
                        jsonObject = new JSONObject(data);
                        // The response must be an object with a details array; each element needs
                        // apps_name, app_links and app_icon strings.
                        JSONArray jsonArray = jsonObject.getJSONArray("details");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            AppItem appItem = new AppItem();

                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws JSONException when a key is missing. This ends the
                            // loop, and the items added so far stay in pendingApps.
                            String apps_name = object.getString("apps_name");
                            String app_links = object.getString("app_links");
                            String app_icon = object.getString("app_icon");
                            Log.i(logTag, "onSuccess: " + apps_name);

                            appItem.setIcon(app_icon);
                            appItem.setLink(app_links);
                            appItem.setName(apps_name);
                            // An entry whose link contains this app's package name is skipped, so
                            // the app never lists itself; for example a link ending in id= plus
                            // getPackageName() is dropped.
                            if (!app_links.contains(getPackageName())){
                                pendingApps.add(appItem);
                            }
                        }

                        // The list is saved before the shuffle, so the stored JSON keeps the
                        // server's order, and onCreate shuffles its own copy when reading it back.
                        saveAppList(StartRealAppActivity.this,appListPrefKey,pendingApps);
                        Collections.shuffle(pendingApps);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int statusCode, String errorResponse) {
                    try {
                        findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
                    }catch (Exception e){}
                }
            }, AppUtils.apiUrl);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Appends rather than replaces, relying on onPreExecute having emptied allApps.
            allApps.addAll(pendingApps);
            adapter.notifyDataSetChanged();
            try {
                // The title is hidden only when the adapter reports at least one item; with zero
                // items it stays as set in onPreExecute.
                int noapp = adapter.getItemCount();
                if (noapp != 0) {
                    findViewById(R.id.txtTitle).setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }catch (Exception e){}

        }
    }
}
