/*
 * Covers Apps, the app list, together with CustomListAdapter and Apps.round. install() registers
 * fake launchable packages with Robolectric's ShadowPackageManager, so Apps finds them through its
 * launcher query; the test app itself appears as "Launcher". A launch records its package in the
 * recentapps preference, a JSON array with the newest first. Apps reads that array into
 * recentAdapter on resume, capped by aantalrecenteapps, and leaves out the packages listed in
 * allowedapps. Searches go through the adapter's Filter, whose work runs on another looper, so
 * idleAll() must run before titles are checked.
 */
package com.zenbelia.android.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app list, and the rules it rests on (the adapter's filter and hidden rows, round, the recent cap). */
public class AppsTest extends LauncherTest {

    /** Installs a package with a launcher activity pkg.Main, a label and an icon (one of this app's drawables). */
    static void install(String pkg, String label, int versionCode) {
        // The label is set through nonLocalizedLabel, so it loads without any string resource.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.icon = R.drawable.telefoon;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.applicationInfo = ai;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(pi);
        // Maps the fake package to this app's Resources, so that the drawable id set as its icon
        // can be loaded for it.
        ShadowPackageManager.resources.put(pkg, RuntimeEnvironment.getApplication().getResources());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The launcher query matches activities by their intent filter, so both the activity and a
        // MAIN/LAUNCHER filter are registered.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception; it is rethrown unchecked so
            // that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Runs the adapter filter's worker looper too, then the main looper. */
    static void idleAll() {
        // Filter results are published through a handler after the work on another looper; idling
        // every looper and then the main one lets both finish.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        idle();
    }

    static ActivityController<Apps> start(Intent intent) {
        // Beta is installed before Alfa, so the alphabetical order checked later comes from Apps
        // and not from the install order.
        install("org.b.beta", "Beta", 1);
        install("org.a.alfa", "Alfa", 1);
        return Robolectric.buildActivity(Apps.class, intent).setup();
    }

    static void search(Apps apps, String query) {
        ((SearchView) apps.findViewById(R.id.searchApps)).setQuery(query, false);
        idleAll();
    }

    static void clickRow(Apps apps, int listId, int position) {
        ((ListView) apps.findViewById(listId)).performItemClick(null, position, position);
        idle();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("SharedPreferences", 0);
    }

    @Test
    public void listsSearchesAndLaunchesApps() {
        ActivityController<Apps> controller = start(new Intent());
        Apps apps = controller.get();
        assertEquals(Arrays.asList("Alfa", "Beta", "Launcher"), apps.adapter.getTitles());
        // Three rows of 200 px each: the list's height is the sum of its rows.
        assertEquals(200 * 3, apps.findViewById(R.id.appsList).getMeasuredHeight());

        // "BE" matches Beta regardless of case, and an active query hides the recent header; the
        // empty query below restores all three rows and the header.
        search(apps, "BE");
        assertEquals(Arrays.asList("Beta"), apps.adapter.getTitles());
        assertEquals(View.GONE, apps.findViewById(R.id.meestrecentheader).getVisibility());
        search(apps, "");
        assertEquals(3, apps.adapter.getCount());
        assertEquals(View.VISIBLE, apps.findViewById(R.id.meestrecentheader).getVisibility());

        clickRow(apps, R.id.appsList, 0);
        assertEquals(new ComponentName("org.a.alfa", "org.a.alfa.Main"), shadowOf(apps).getNextStartedActivity().getComponent());
        // Beta and then Alfa are clicked, so Alfa is the newest; each package appears once, with
        // the latest launch first.
        clickRow(apps, R.id.appsList, 1);
        clickRow(apps, R.id.appsList, 0);
        assertEquals("[\"org.a.alfa\",\"org.b.beta\"]", prefs().getString("recentapps", ""));

        // pause and then resume reload recentAdapter from the preference.
        controller.pause().resume();
        assertEquals(Arrays.asList("Alfa", "Beta"), apps.recentAdapter.getTitles());
        idle();
        // Recent rows measure 213 px each, so two rows give 426.
        assertEquals(213 * 2, apps.findViewById(R.id.recentappsList).getMeasuredHeight());
        // Launching Beta from the recent list moves it back to the front.
        clickRow(apps, R.id.recentappsList, 1);
        assertEquals("org.b.beta", shadowOf(apps).getNextStartedActivity().getPackage());
        assertEquals("[\"org.b.beta\",\"org.a.alfa\"]", prefs().getString("recentapps", ""));
    }

    @Test
    public void anAppSwappedForAnotherIsListedOnReturn() {
        ActivityController<Apps> controller = start(new Intent());
        // The package swap happens while the activity is running, so the checked list shows that
        // resume rebuilds it from the package manager.
        shadowOf(app.getPackageManager()).deletePackage("org.b.beta");
        install("org.c.gamma", "Gamma", 1);
        controller.pause().resume();
        assertEquals(Arrays.asList("Alfa", "Gamma", "Launcher"), controller.get().adapter.getTitles());
    }

    @Test
    public void pickAppReturnsLabelPackageAndIconFile() {
        Apps apps = start(new Intent().putExtra("pick_app", true)).get();
        // Row 1 is Beta. In pick_app mode, the click returns its label, its package name and a
        // file name for its icon, and finishes the activity.
        clickRow(apps, R.id.appsList, 1);

        Intent result = shadowOf(apps).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
        assertEquals("Beta", result.getStringExtra("label"));
        assertEquals("org.b.beta", result.getStringExtra("packagename"));
        File icon = new File(app.getFilesDir(), result.getStringExtra("filename"));
        // decodeFile returns null for a missing or unreadable file, so this proves that an image
        // was written.
        assertNotNull(BitmapFactory.decodeFile(icon.getPath()));
        assertTrue(apps.isFinishing());
    }

    @Test
    public void allowedAppsModeMarksAndNormalModeHides() {
        // Beta is put in the recent list first, so the normal Apps below shows that disabling it
        // removes it from the recent list too.
        prefs().edit().putString("recentapps", "[\"org.b.beta\"]").commit();
        Apps settings = start(new Intent().putExtra("allowedapps", true)).get();
        assertEquals(View.GONE, settings.findViewById(R.id.meestrecentheader).getVisibility());
        // In allowedapps mode, a click adds the package to the allowedapps preference and marks
        // its row; the second click below removes both.
        clickRow(settings, R.id.appsList, 1);
        assertEquals("Beta (uitgeschakeld)", settings.adapter.getTitles().get(1));
        assertEquals("[\"org.b.beta\"]", prefs().getString("allowedapps", ""));

        // A normal Apps leaves the listed package out of the main list and out of the recent list.
        Apps apps = Robolectric.buildActivity(Apps.class).setup().get();
        assertEquals(Arrays.asList("Alfa", "Launcher"), apps.adapter.getTitles());
        assertEquals(0, apps.recentAdapter.getCount());

        clickRow(settings, R.id.appsList, 1);
        assertEquals("Beta", settings.adapter.getTitles().get(1));
        assertEquals("[]", prefs().getString("allowedapps", ""));
    }

    @Test
    public void recentListIsCappedAndStaysHiddenWhenSetSo() {
        install("org.c.gamma", "Gamma", 1);
        // With aantalrecenteapps at 2, only the first two of the three stored packages are shown,
        // in stored order.
        prefs().edit().putInt("aantalrecenteapps", 2)
                .putString("recentapps", "[\"org.c.gamma\",\"org.b.beta\",\"org.a.alfa\"]").commit();
        Apps apps = start(new Intent()).get();
        assertEquals(Arrays.asList("Gamma", "Beta"), apps.recentAdapter.getTitles());

        prefs().edit().putBoolean("verbergrecenteapps", true).commit();
        Apps hidden = Robolectric.buildActivity(Apps.class).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.meestrecentheader).getVisibility());
        // A search followed by an empty query must not bring the recent header back while
        // verbergrecenteapps is set.
        search(hidden, "g");
        search(hidden, "");
        assertEquals(View.GONE, hidden.findViewById(R.id.meestrecentheader).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.meestrecentlistview).getVisibility());
    }

    @Test
    public void roundKeepsTheShortDecimalFormAndRoundsHalfUp() {
        // The result keeps one decimal place, so 2f prints "2.0". 1.15f rounds half up to 1.2 even
        // though the float's exact value lies just below 1.15, because the rounding starts from
        // its short decimal form.
        assertEquals("1.3", Apps.round(1.3f, 1).toString());
        assertEquals("1.2", Apps.round(1.15f, 1).toString());
        assertEquals("2.0", Apps.round(2f, 1).toString());
    }

    @Test
    public void adapterFiltersByPrefixAndHidesRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Bitmap> icons = new ArrayList<>();
        // The adapter starts with empty title, package and image lists, which addItem and
        // addPackagename fill in step.
        CustomListAdapter adapter = new CustomListAdapter(activity, new ArrayList<>(), new ArrayList<>(), icons, true);
        for (String name : new String[]{"Maps", "Gmail", "mail"}) {
            adapter.addItem(name, "", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            adapter.addPackagename("p." + name);
        }
        // Filtering matches by prefix, ignoring case. "MA" keeps Maps and mail, but not Gmail,
        // where the match is inside the word. The titles, package names and images stay aligned.
        adapter.getFilter().filter("MA");
        idleAll();
        assertEquals(Arrays.asList("Maps", "mail"), adapter.getTitles());
        assertEquals(Arrays.asList("p.Maps", "p.mail"), adapter.getPackagenames());
        assertEquals(2, adapter.getImages().size());
        adapter.getFilter().filter("");
        idleAll();
        // An empty filter restores all rows in their original order.
        assertEquals(Arrays.asList("p.Maps", "p.Gmail", "p.mail"), adapter.getPackagenames());

        // A hidden row still counts, but its view has no text1. Other rows are unaffected, and
        // clearHidden leaves the count at 3.
        adapter.addHidden(0);
        assertEquals(3, adapter.getCount());
        assertNull(adapter.getView(0, null, null).findViewById(R.id.text1));
        assertEquals("mail", ((TextView) adapter.getView(2, null, null).findViewById(R.id.text1)).getText().toString());
        adapter.clearHidden();
        assertEquals(3, adapter.getCount());
    }
}
