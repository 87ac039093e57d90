/*
 * Keeps the parsed button data in memory between activities. It uses one instance, created when
 * the class loads and reached through getInstance. The same index means the same button in all six
 * lists, so whoever fills them must change them together. cacheisloaded tells a reader whether the
 * lists can be used as they are.
 */
package com.zenbelia.android.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance holding the buttons of buttons.json, filled by Screen.loadButtonsCache.
 * The lists run in parallel, one entry per button. Getters hand out the live lists and setters swap
 * in the caller's list by reference.
 */
public class ButtonsCache {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ButtonsCache holder = new ButtonsCache();
    List<String> ids = new ArrayList<>();
    List<String> schermids = new ArrayList<>();
    List<String> types = new ArrayList<>();
    List<String> actions = new ArrayList<>();
    List<String> labels = new ArrayList<>();
    /**
     * Decoded bitmaps stay in memory for as long as this list refers to them.
     */
    List<Bitmap> icons = new ArrayList<>();
    /**
     * Starts false and is flipped through setCacheisloaded. Clearing it makes the next
     * loadButtonsCache read buttons.json again.
     */
    boolean cacheisloaded = false;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getSchermids() {
        return schermids;
    }

    public void setSchermids(List<String> schermids) {
        this.schermids = schermids;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<Bitmap> getIcons() {
        return icons;
    }

    public void setIcons(List<Bitmap> icons) {
        this.icons = icons;
    }

    public boolean getCacheisloaded() {
        return cacheisloaded;
    }

    public void setCacheisloaded(boolean cacheisloaded) {
        this.cacheisloaded = cacheisloaded;
    }

    /**
     * The only way to reach the cache, because no code here creates another instance.
     */
    public static ButtonsCache getInstance() {
        return holder;
    }
}
