/*
 * Shows the apps that appear in the device launcher and a recent-apps section, using label, icon
 * and package lists kept in AppsCache, and lets the user filter them with a search box. Intent
 * extras choose one of three click modes. In normal mode a click launches the app and moves it to
 * the front of a JSON list stored under "recentapps". With "pick_app" the icon is saved to a file
 * and the label, package and file name are returned as the activity result. With "allowedapps" the
 * click toggles the package in a stored list and the apps list is rebuilt. onCreate loads the
 * allowed list before the first loadApps. Each onResume reloads the recent apps, then
 * reloadAppsCache, which rebuilds the cache only when the launcher apps changed and always ends in
 * loadApps.
 */
package com.zenbelia.android.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Apps extends AppCompatActivity {


    /**
     * names/images/empty/packagenames back the all-apps adapter; the recent* lists back the
     * recent-apps adapter. Each is replaced when its list is rebuilt.
     */
    ArrayList<String> names;
    /**
     * Parallel to recentpackagenames: row i of the recent adapter, its label, icon and package all
     * share index i.
     */
    ArrayList<String> recentnames;
    ArrayList<Bitmap> images;
    ArrayList<Bitmap> recentimages;
    ArrayList<String> empty;
    ArrayList<String> recentempty;
    ArrayList<String> packagenames;
    ArrayList<String> recentpackagenames;
    ArrayList<String> labels = new ArrayList<>();
    /**
     * Package names, most recent first, as stored under "recentapps". Both launch handlers and
     * loadRecentApps replace or reorder it.
     */
    ArrayList<String> recentappslist = new ArrayList<>();
    /**
     * Package names stored under "allowedapps". Normal mode leaves these apps out of both lists.
     * The "allowedapps" mode lists every app and marks these ones.
     */
    ArrayList<String> allowedappslist = new ArrayList<>();
    ArrayList<Bitmap> images3 = new ArrayList<>();
    ListView listView;
    ListView recentListView;
    CustomListAdapter adapter;
    CustomListAdapter recentAdapter;
    /**
     * Both flags are set only from intent extras in onCreate and stay fixed for the life of the
     * activity. Together they pick the branch in the click handlers.
     */
    boolean pick_app = false;
    boolean allowedapps = false;
    Theme theme;
    /**
     * The system fontScale. loadApps and loadRecentApps round it to one decimal to pick a per-row
     * height.
     */
    float deviceFontsize;
    List<ResolveInfo> installedApps = new ArrayList<>();
    List<ActivityManager.AppTask> recentApps = new ArrayList<>();
    List<String> packagenameslist = new ArrayList<>();
    List<String> labelslist = new ArrayList<>();
    List<Bitmap> appiconlist = new ArrayList<>();
    /**
     * The cap on recent rows, read in onCreate with a default of 5.
     */
    int aantalrecenteapps;
    /**
     * When true, onCreate hides the recent section and the search listener never shows it again.
     */
    boolean verbergrecenteapps;

    @Override
    protected void onResume() {
        super.onResume();
        theme = new Theme(getApplicationContext());
        // Resolves a style resource by the name Theme returns. getIdentifier gives 0 when no style
        // has that name.
        int styleId = getResources().getIdentifier(theme.getTheme(), "style", getPackageName());
        setTheme(styleId);
        deviceFontsize = getResources().getConfiguration().fontScale;
        // Recents are reloaded from preferences first, so launches recorded by the click handlers
        // show up on return. reloadAppsCache then refreshes the all-apps list through loadApps.
        loadRecentApps();
        reloadAppsCache();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme = new Theme(getApplicationContext());
        int styleId = getResources().getIdentifier(theme.getTheme(), "style", getPackageName());
        setTheme(styleId);
        setContentView(R.layout.activity_apps);
        deviceFontsize = getResources().getConfiguration().fontScale;

        // A private preferences file named "SharedPreferences". It holds the recent and allowed
        // lists and the display settings. It is a different store from the default preferences
        // that reloadAppsCache uses for "packageamount".
        SharedPreferences preferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        // When "notificatiebar" is true the window is made fullscreen, which hides the status bar.
        // Otherwise both flags are cleared. FLAG_FORCE_NOT_FULLSCREEN is cleared on both paths.
        if(preferences.getBoolean("notificatiebar",false))
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        aantalrecenteapps = preferences.getInt("aantalrecenteapps",5);
        verbergrecenteapps = preferences.getBoolean("verbergrecenteapps",false);

        Intent intent = getIntent();
        if(intent.getBooleanExtra("pick_app", false))
        {
            pick_app = true;
        }
        if(intent.getBooleanExtra("allowedapps", false))
        {
            allowedapps = true;
        }
        // Must run before loadApps(), which filters and marks rows against allowedappslist.
        loadAllowedApps();

        final SearchView searchView = findViewById(R.id.searchApps);

        final LinearLayout meestrecentheader = findViewById(R.id.meestrecentheader);
        final LinearLayout meestrecentlistview = findViewById(R.id.meestrecentlistview);
        final LinearLayout appslist = findViewById(R.id.apps);
        // The recent section is also hidden in allowedapps mode, because its click handler has no
        // toggle branch.
        if(verbergrecenteapps || allowedapps)
        {
            meestrecentheader.setVisibility(View.GONE);
            meestrecentlistview.setVisibility(View.GONE);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. Filtering
                // happens as the text changes.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);

                packagenames = adapter.getPackagenames();

                // Empty query: show the recent section (unless onCreate hid it) and give the apps
                // list weight 2.1. Otherwise that section stays hidden and the list gets weight 3.3
                // to fill the freed space.
                if (query.equals("") && !verbergrecenteapps && !allowedapps) {
                    meestrecentheader.setVisibility(View.VISIBLE);
                    meestrecentlistview.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appslist.getLayoutParams();
                    layoutParams.weight = 2.1f;

                    appslist.setLayoutParams(layoutParams);

                } else{
                    meestrecentheader.setVisibility(View.GONE);
                    meestrecentlistview.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appslist.getLayoutParams();
                    layoutParams.weight = 3.3f;
                    appslist.setLayoutParams(layoutParams);
                }

                return false;
            }
        });
        listView = findViewById(R.id.appsList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position refers to the adapter's current, possibly filtered rows. So the
                // package is looked up in the adapter's own list, not in the one loadApps filled.
                packagenames = adapter.getPackagenames();
                if(packagenames.get(position) != null) {

                    if(pick_app == false && allowedapps == false) {
                        String packagename = packagenames.get(position);

                        PackageManager pm = getPackageManager();
                        // getLaunchIntentForPackage looks up the package's launcher entry point.
                        Intent intent = pm.getLaunchIntentForPackage(packagename);
                        startActivity(intent);

                        String applabel = "";
                        try {
                            applabel = (String) pm.getApplicationLabel(pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA));
                        } catch (Exception ignored) {
                        }

                        // Moves the package to the front. For example, [b, a, c] with a clicked
                        // becomes [b, c] after the removal and [a, b, c] after the insert.
                        for (int i = 0; i < recentappslist.size(); i++) {
                            if (recentappslist.get(i).equals(packagename)) {
                                recentappslist.remove(i);
                            }

                        }
                        recentappslist.add(0, packagename);

                        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(recentappslist);
                        editor.putString("recentapps", json);
                        // commit writes to storage synchronously, so the JSON is saved before
                        // loadRecentApps in onResume reads it back.
                        editor.commit();
                    }else if (packagenames.get(position) != null && pick_app == true && allowedapps == false)
                    {
                        packagenames = adapter.getPackagenames();
                        String packagename = packagenames.get(position);
                        images = adapter.getImages();
                        // Takes the icon from the adapter's image list so it matches the clicked
                        // row after filtering.
                        Bitmap bmp = images.get(position);

                        String applabel = "";
                        try {
                            applabel = (String) getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA));
                        } catch (Exception ignored) {
                        }

                        // A fresh UUID gives each pick its own file in app-private storage. The
                        // exists check guards against reusing a name.
                        String uuid = UUID.randomUUID().toString();
                        String filename = uuid+".jpg";
                        File mypath=new File(getApplicationContext().getFilesDir(),filename);
                        if (!mypath.exists()) {
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(mypath);
                                // Use the compress method on the BitMap object to write image to the OutputStream
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                fos.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The launching intent is reused as the result data. The caller reads
                        // "label", "packagename" and "filename". The file name is relative to
                        // getFilesDir().
                        Intent intent = getIntent();
                        intent.putExtra("label", applabel);
                        intent.putExtra("packagename", packagename);
                        intent.putExtra("filename", filename);
                        setResult(RESULT_OK, intent);
                        finish();


                    }else if (packagenames.get(position) != null && allowedapps == true)
                    {

                        String packagename = packagenames.get(position);

                        boolean afwezig = true;
                        for (int i = 0; i < allowedappslist.size(); i++) {
                            if (allowedappslist.get(i).equals(packagename)) {
                                allowedappslist.remove(i);
                                afwezig = false;
                            }

                        }
                        if(afwezig == true) {allowedappslist.add(0, packagename);}

                        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(allowedappslist);
                        editor.putString("allowedapps", json);
                        editor.commit();
                        // Rebuilds the apps list so the marked suffix reflects the toggle at once.
                        loadApps();

                    }
                }

            }
        });
        recentListView = findViewById(R.id.recentappsList);


        // The recent list offers only launch and pick. Allowed mode never shows this list.
        recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // recentpackagenames holds only the rows actually added to recentAdapter, so
                // position indexes it directly.
                if(recentpackagenames.get(position) != null && pick_app == false){
                    String packagename = recentpackagenames.get(position);
                    PackageManager pm = getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(packagename);
                    startActivity(intent);
                    // Same move-to-front and save as the launch branch of the apps list, so both
                    // lists share one recent order.
                    for(int i = 0; i<recentappslist.size(); i++)
                    {
                        if(recentappslist.get(i).equals(packagename))
                        {
                            recentappslist.remove(i);
                        }

                    }
                    recentappslist.add(0, packagename);

                    SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(recentappslist);
                    editor.putString("recentapps", json);
                    editor.commit();
                }else if(recentpackagenames.get(position) != null && pick_app == true)
                {
                    String packagename = recentpackagenames.get(position);
                    // recentimages is the list handed to recentAdapter's constructor, and it holds
                    // the icon shown at this position.
                    Bitmap bmp = recentimages.get(position);

                    String applabel = "";
                    try
                    {
                        applabel = (String)getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA));
                    } catch (Exception ignored)
                    {}

                    String uuid = UUID.randomUUID().toString();
                    String filename = uuid+".jpg";
                    File mypath=new File(getApplicationContext().getFilesDir(),filename);
                    if (!mypath.exists()) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(mypath);

                            // Use the compress method on the BitMap object to write image to the OutputStream
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = getIntent();
                    intent.putExtra("label", applabel);
                    intent.putExtra("packagename", packagename);
                    intent.putExtra("filename", filename);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Initial fill. It needs listView and recentListView, found above, and allowedappslist,
        // loaded earlier in onCreate.
        loadApps();
        loadRecentApps();
    }


    /**
     * Rebuilds the all-apps adapter from the parallel AppsCache lists. Index i must refer to the
     * same app in packagenames, labels and icons, as reloadAppsCache fills them.
     */
    public void loadApps()
    {
        // Reads the cache as it stands. Before the first reloadAppsCache fills it,
        // packagenameslist may be null, which the check below handles by showing no rows.
        packagenameslist = AppsCache.getInstance().getPackagenames();
        labelslist = AppsCache.getInstance().getLabels();
        appiconlist = AppsCache.getInstance().getAppicons();
        installedApps = AppsCache.getInstance().getInstalledApps();

        names = new ArrayList<String>();
        images = new ArrayList<Bitmap>();
        empty = new ArrayList<String>();
        packagenames = new ArrayList<String>();
        // A new adapter and new backing lists on every call, so nothing from an earlier build or
        // search filter is carried over. Rows are added after setAdapter and shown by the
        // notifyDataSetChanged below.
        adapter = new CustomListAdapter(this, names, empty, images, true);
        listView.setAdapter(adapter);
        if(packagenameslist != null) {
            for (int i = 0; i < packagenameslist.size(); i++) {

                String packagename = packagenameslist.get(i);
                String label = labelslist.get(i);
                Bitmap appicon = appiconlist.get(i);


                // With the cache [p, q] and allowedappslist [p], allowed mode shows both rows with
                // the suffix added to p's label, while normal mode shows only q.
                if (allowedapps == true) {
                    for (int j = 0; j < allowedappslist.size(); j++) {
                        if (allowedappslist.get(j).equals(packagename)) {
                            label = label + " (uitgeschakeld)";
                        }
                    }

                        adapter.addItem(label, "", appicon);

                        // The package is added together with its row, keeping the adapter's
                        // package list aligned with row positions for the click handlers.
                        adapter.addPackagename(packagename);
                }else {

                    boolean afwezig = true;
                    for (int j = 0; j < allowedappslist.size(); j++) {
                        if (allowedappslist.get(j).equals(packagename)) {
                            afwezig = false;
                        }
                    }
                    if (afwezig == true) {
                        adapter.addItem(label, "", appicon);

                        adapter.addPackagename(packagename);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();

        // List height follows the item count, scaled by the system font size
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // round gives a one-decimal string. fontScale 1.0 becomes "1.0" and matches a case, while
        // 1.15 becomes "1.2" and falls to the default.
        String size = round(deviceFontsize,1).toString();
        System.out.println("FONT SIZE " + size);

        // The isTab boolean resource chooses between two tables of per-row heights.
        boolean isTab = getResources().getBoolean(R.bool.isTab);

        if(isTab) {

            // The height is the per-row pixel size times the row count, so the ListView is as tall
            // as all its rows. For example, on a phone with key "1.3" and 10 apps the height is
            // 235 × 10 = 2350.
            switch (size) {
                case "1.0":
                    layoutParams.height = 170 * adapter.getCount();
                    break;
                case "1.1":
                    layoutParams.height = 170 * adapter.getCount();
                    break;
                case "1.3":
                    layoutParams.height = 170 * adapter.getCount();
                    break;
                case "1.5":
                    layoutParams.height = 195 * adapter.getCount();
                    break;
                case "1.7":
                    layoutParams.height = 215 * adapter.getCount();
                    break;
                case "2.0":
                    layoutParams.height = 240 * adapter.getCount();
                    break;
                default:
                    layoutParams.height = 240 * adapter.getCount();
                    break;
            }
        } else{
            switch (size) {
                case "1.0":
                    layoutParams.height = 200 * adapter.getCount();
                    break;
                case "1.1":
                    layoutParams.height = 200 * adapter.getCount();
                    break;
                case "1.3":
                    layoutParams.height = 235 * adapter.getCount();
                    break;
                case "1.5":
                    layoutParams.height = 265 * adapter.getCount();
                    break;
                case "1.7":
                    layoutParams.height = 310 * adapter.getCount();
                    break;
                case "2.0":
                    layoutParams.height = 350 * adapter.getCount();
                    break;
                default:
                    layoutParams.height = 240 * adapter.getCount();
                    break;
            }
        }
        listView.setLayoutParams(layoutParams);
    }

    public void loadRecentApps()
    {
        // Like loadApps, this starts from a new adapter and empty parallel lists each call.
        recentnames = new ArrayList<String>();
        recentimages = new ArrayList<Bitmap>();
        recentempty = new ArrayList<String>();
        recentpackagenames = new ArrayList<String>();
        recentAdapter = new CustomListAdapter(this, recentnames, recentempty, recentimages, true);
        recentListView.setAdapter(recentAdapter);

        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("recentapps", "");
        Type type = new TypeToken<List<String>>() {}.getType();
        List<String> recentapps = gson.fromJson(json, type);
        // When nothing is parsed, recentappslist keeps its in-memory contents.
        if(recentapps != null) {
            recentappslist = new ArrayList<String>(recentapps);
        }
        if (recentappslist != null) {


            // The cap counts the rows shown and uses !=, so 0 shows no rows and a negative value
            // never matches, which shows the whole list.
            for (int i = 0; i < recentappslist.size() && recentpackagenames.size() != aantalrecenteapps; i++) {

                        String packagename = recentappslist.get(i);

                        // If the package is missing, the label lookup fails here. The icon lookup
                        // below then fails too, so a null label never reaches a row.
                        String applabel = null;

                        try {
                            applabel = (String) getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        PackageManager packageManager = this.getPackageManager();
                        Drawable icon = null;
                        // A package that is no longer installed throws here, leaves icon null and
                        // is skipped without taking a row. It stays in the stored list.
                        try {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
                            // Loads the icon at extra-extra-extra-high density, giving a large
                            // source image for the rows.
                            icon = packageManager.getResourcesForApplication(applicationInfo).getDrawableForDensity(applicationInfo.icon, DisplayMetrics.DENSITY_XXXHIGH, null);
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                        if (icon != null) {
                            // Rasterises the Drawable into an ARGB_8888 bitmap at its intrinsic
                            // size. The bounds cover the whole canvas so the icon fills it.
                            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            icon.draw(canvas);

                            // Allowed packages are skipped as in normal mode of loadApps. Skipped
                            // entries add nothing to recentpackagenames, so they do not count
                            // toward the cap.
                            boolean afwezig = true;
                            for (int j = 0; j < allowedappslist.size(); j++) {
                                if (allowedappslist.get(j).equals(packagename)) {
                                    afwezig = false;
                                }
                            }
                            // recentpackagenames is appended together with the adapter row so click
                            // positions stay aligned.
                            if (afwezig == true) {
                                recentAdapter.addItem(applabel, "", bitmap);
                                recentpackagenames.add(packagename);
                            }
                        }
                }
        }
        recentAdapter.notifyDataSetChanged();

        // The same height scheme as loadApps, but with the recent list's own per-row sizes.
        ViewGroup.LayoutParams layoutParams = recentListView.getLayoutParams();

        String size = round(deviceFontsize,1).toString();

        boolean isTab = getResources().getBoolean(R.bool.isTab);

        if(isTab) {


            switch (size) {
                case "1.0":
                    layoutParams.height = 213 * recentAdapter.getCount();
                    break;
                case "1.1":
                    layoutParams.height = 213 * recentAdapter.getCount();
                    break;
                case "1.3":
                    layoutParams.height = 213 * recentAdapter.getCount();
                    break;
                case "1.5":
                    layoutParams.height = 240 * recentAdapter.getCount();
                    break;
                case "1.7":
                    layoutParams.height = 240 * recentAdapter.getCount();
                    break;
                case "2.0":
                    layoutParams.height = 245 * recentAdapter.getCount();
                    break;
                default:
                    layoutParams.height = 240 * recentAdapter.getCount();
                    break;
            }
        }else{
            switch (size) {
                case "1.0":
                    layoutParams.height = 213 * recentAdapter.getCount();
                    break;
                case "1.1":
                    layoutParams.height = 213 * recentAdapter.getCount();
                    break;
                case "1.3":
                    layoutParams.height = 235 * recentAdapter.getCount();
                    break;
                case "1.5":
                    layoutParams.height = 270 * recentAdapter.getCount();
                    break;
                case "1.7":
                    layoutParams.height = 310 * recentAdapter.getCount();
                    break;
                case "2.0":
                    layoutParams.height = 350 * recentAdapter.getCount();
                    break;
                default:
                    layoutParams.height = 240 * recentAdapter.getCount();
                    break;
            }

        }
        recentListView.setLayoutParams(layoutParams);
    }


    /**
     * Loads the "allowedapps" list into allowedappslist; the local variable shadows the boolean
     * field of the same name. If nothing is parsed, the current list is kept.
     */
    public void loadAllowedApps()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("allowedapps", "");
        Type type = new TypeToken<List<String>>() {}.getType();
        // An empty or missing stored value parses to null, which the check below treats as nothing
        // parsed.
        List<String> allowedapps = gson.fromJson(json, type);

        if(allowedapps != null) {
            allowedappslist = new ArrayList<String>(allowedapps);
        }
    }

    public void reloadAppsCache()
    {
        // The fields start empty. When the cache is still valid they stay empty here, and loadApps
        // fills them again from AppsCache.
        installedApps = new ArrayList<>();
        packagenameslist = new ArrayList<>();
        labelslist = new ArrayList<>();
        appiconlist = new ArrayList<>();

        // The default preferences hold only "packageamount", the launcher entry count at the last
        // rebuild.
        final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean newInstallOrRemoval = false;
        int currentAmount = 0;
        int cacheAmount = 0;

        // Matches activities with ACTION_MAIN and CATEGORY_LAUNCHER, one ResolveInfo per launcher
        // activity. A package with two such activities is counted and listed twice.
        final Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> launcherApps = getPackageManager().queryIntentActivities(i, 0);
        currentAmount = launcherApps.size();
        // The default of 0 differs from any non-zero count, so the first run with apps installed
        // always rebuilds.
        cacheAmount = sharedpreferences.getInt("packageamount", 0);

        // Rebuild the cache when the launcher app count or their packages changed, or nothing is
        // cached yet
        if (currentAmount != cacheAmount || !AppsCache.getInstance().getCacheisloaded()
                || !AppsCache.getInstance().holdsPackagesOf(launcherApps)) {
            newInstallOrRemoval = true;
        } else {
            newInstallOrRemoval = false;
        }
        if (newInstallOrRemoval) {

            final PackageManager pm = getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            installedApps = getPackageManager().queryIntentActivities(intent, 0);
            // Sorts alphabetically by each activity's display label, which sets the order of every
            // cached list.
            Collections.sort(installedApps, new ResolveInfo.DisplayNameComparator(pm));

            for (int j = 0; j < installedApps.size(); j++) {
                String packagename = installedApps.get(j).activityInfo.packageName;
                // Each pass appends one package, one label and one bitmap, so index j matches
                // across the three lists that loadApps reads in parallel.
                packagenameslist.add(packagename);

                String label = null;
                Drawable icon = null;
                try {
                    label = (String) getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA));
                    // The standard icon is kept only as a fallback. The try below replaces it with
                    // the higher-density version when that lookup succeeds.
                    icon = getPackageManager().getApplicationIcon(packagename);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Added even when null, so the label list keeps its index alignment with the
                // package list.
                labelslist.add(label);


                PackageManager packageManager = this.getPackageManager();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
                    icon = packageManager.getResourcesForApplication(applicationInfo).getDrawableForDensity(applicationInfo.icon, DisplayMetrics.DENSITY_XXXHIGH, null);
                } catch (Exception e) {
                    System.out.println(e);
                }
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);

                appiconlist.add(bitmap);

            }

            // Publishes the four lists to AppsCache, where loadApps and later visits read them.
            AppsCache.getInstance().setAppicons(appiconlist);
            AppsCache.getInstance().setInstalledApps(installedApps);
            AppsCache.getInstance().setLabels(labelslist);
            AppsCache.getInstance().setPackagenames(packagenameslist);

            SharedPreferences.Editor editor = sharedpreferences.edit();
            // One per launcher activity, the same measure as currentAmount.
            editor.putInt("packageamount", installedApps.size());
            editor.commit();

            // Set last, after the count is saved. The next call then skips the rebuild while the
            // count still matches and holdsPackagesOf accepts the packages.
            AppsCache.getInstance().setCacheisloaded(true);
        }
        // Runs on both paths, so the list always reflects the cache and the current allowed list.
        loadApps();
    }

    /**
     * Converting through Float.toString gives BigDecimal the short decimal form. new
     * BigDecimal(1.15f) would be 1.1499999761… and round to 1.1, while "1.15" rounds HALF_UP to
     * 1.2.
     */
    public static BigDecimal round(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd;
    }
}
