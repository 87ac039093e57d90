/*
 * Keeps the parsed screen data in memory between activities. It uses one instance, created when
 * the class loads and reached through getInstance. The same index means the same screen in all
 * five lists, so they must change together. AddScreen clears cacheisloaded after it writes a new
 * screen.
 */
package com.zenbelia.android.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance holding the screens of schermen.json, filled by Screen.loadScreensCache.
 * The lists run in parallel, one entry per screen. Getters hand out the live lists and setters swap
 * in the caller's list by reference.
 */
public class ScreensCache {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ScreensCache holder = new ScreensCache();
    List<String> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    /**
     * Held as strings here, while AddScreen keeps the same counts as ints.
     */
    List<String> layoutbuttons = new ArrayList<>();
    List<Bitmap> icons = new ArrayList<>();
    /**
     * Decoded bitmaps, while schermen.json stores only file names.
     */
    List<Bitmap> backgrounds = new ArrayList<>();
    /**
     * Starts false and is flipped through setCacheisloaded. Clearing it makes the next
     * loadScreensCache read schermen.json again.
     */
    boolean cacheisloaded = false;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<String> getLayoutbuttons() {
        return layoutbuttons;
    }

    public void setLayoutbuttons(List<String> layoutbuttons) {
        this.layoutbuttons = layoutbuttons;
    }

    public List<Bitmap> getIcons() {
        return icons;
    }

    public void setIcons(List<Bitmap> icons) {
        this.icons = icons;
    }

    public List<Bitmap> getBackgrounds() {
        return backgrounds;
    }

    public void setBackgrounds(List<Bitmap> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public boolean getCacheisloaded() {
        return cacheisloaded;
    }

    public void setCacheisloaded(boolean cacheisloaded) {
        this.cacheisloaded = cacheisloaded;
    }

    public static ScreensCache getInstance() {
        return holder;
    }
}
