/*
 * Holds one shared, process-wide store of launcher app data: resolved activities, package names,
 * labels, icons and a loaded flag. Each is read and replaced through plain getters and setters.
 * The setters keep the passed list itself, so callers and the cache share it. holdsPackagesOf
 * compares the cached package names with a fresh list of launcher activities.
 */
package com.zenbelia.android.launcher;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsCache {
    /**
     * Created once when the class loads, and getInstance always returns this same object.
     */
    private static final AppsCache holder = new AppsCache();
    List<ResolveInfo> installedApps = new ArrayList<>();
    List<String> packagenames = new ArrayList<>();
    List<String> labels = new ArrayList<>();
    List<Bitmap> appicons = new ArrayList<>();
    boolean cacheisloaded = false;

    public List<ResolveInfo> getInstalledApps() {
        return installedApps;
    }

    public void setInstalledApps(List<ResolveInfo> installedApps) {
        this.installedApps = installedApps;
    }

    public List<String> getPackagenames() {
        return packagenames;
    }

    public void setPackagenames(List<String> packagenames) {
        this.packagenames = packagenames;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<Bitmap> getAppicons() {
        return appicons;
    }

    public void setAppicons(List<Bitmap> appicons) {
        this.appicons = appicons;
    }

    public boolean getCacheisloaded() {
        return cacheisloaded;
    }

    public void setCacheisloaded(boolean cacheisloaded) {
        this.cacheisloaded = cacheisloaded;
    }

    /**
     * True when the cached package names are the packages of these launcher activities, so an app
     * swapped for another one, which leaves the count the same, still asks for a rebuild.
     */
    public boolean holdsPackagesOf(List<ResolveInfo> launcherApps) {
        Set<String> current = new HashSet<>();
        for (ResolveInfo launcherApp : launcherApps) {
            current.add(launcherApp.activityInfo.packageName);
        }
        // Comparing as sets ignores order and duplicates: cached [a, b, b] and activities from
        // packages b and a give {a, b} on both sides and match.
        return current.equals(new HashSet<>(packagenames));
    }

    public static AppsCache getInstance() {
        return holder;
    }
}
