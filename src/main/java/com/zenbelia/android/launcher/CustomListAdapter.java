package com.zenbelia.android.launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows are held as parallel lists where index i describes one row: titles, descriptions, images,
 * and optional package names and contact ids. The final* fields keep the unfiltered lists, and
 * the plain fields hold what is shown.
 */
public class CustomListAdapter extends ArrayAdapter<String> implements Filterable {
    private final Activity context;
    private final boolean clickable;
    private ArrayList<String> titles;
    private ArrayList<String> descriptions;
    private ArrayList<Integer> hiddenpositions = new ArrayList<>();
    private ArrayList<Bitmap> images;
    private ArrayList<String> finalpackagenames = new ArrayList<>();
    private ArrayList<String> packagenames = new ArrayList<>();
    private ArrayList<String> finalcontactids = new ArrayList<>();
    private ArrayList<String> contactids = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private ArrayList<String> finaltitles;
    private ArrayList<String> finaldescriptions;
    private ArrayList<Bitmap> finalimages;
    private List<String> filteredData = null;

    /**
     * The lists are kept by reference, and titles is also the ArrayAdapter's backing list. Until
     * the first filter, each plain field and its final* field point to the same object.
     */
    public CustomListAdapter(Activity context, ArrayList<String> titles, ArrayList<String> descriptions, ArrayList<Bitmap> images, boolean clickable) {
        super(context, clickable ? R.layout.mylist : R.layout.mylist2, titles);
        this.context = context;
        this.titles = titles;
        this.finaltitles = titles;
        this.images = images;
        this.finalimages = images;
        this.descriptions = descriptions;
        this.finaldescriptions = descriptions;
        this.clickable = clickable;
    }

    /**
     * Before any filtering these lists are the same objects as the final* ones, so both see the
     * new row. After a filter the row is added to the final* lists too.
     */
    public void addItem(String item, String item2, Bitmap image) {
        titles.add(item);
        images.add(image);
        descriptions.add(item2);
        if (titles != finaltitles) {
            finaltitles.add(item);
            finalimages.add(image);
            finaldescriptions.add(item2);
        }
    }

    /**
     * This is added to both lists because they are separate objects once a filter has run.
     */
    public void addPackagename(String packagename) {
        finalpackagenames.add(packagename);
        packagenames.add(packagename);
    }

    public void addContactid(String contactid) {
        finalcontactids.add(contactid);
        contactids.add(contactid);
    }

    /**
     * After filtering, this holds only the names of the matching rows, in row order.
     */
    public ArrayList<String> getFilteredpackagenames() {
        return packagenames;
    }

    /**
     * A hidden position keeps its place in getCount, and getView returns an empty placeholder of
     * no height for it, so the rows after it still show.
     */
    public void addHidden(int pos) {
        hiddenpositions.add(pos);
    }

    public void clearHidden() {
        hiddenpositions.clear();
        hiddenpositions = new ArrayList<>();
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    public ArrayList<Bitmap> getImages() {
        return images;
    }

    public ArrayList<String> getPackagenames() {
        return packagenames;
    }

    public ArrayList<String> getContactids() {
        return contactids;
    }

    /**
     * Only titles, descriptions and images are reversed. packagenames and contactids keep their
     * order.
     */
    public void reverseAll() {
        Collections.reverse(this.titles);
        Collections.reverse(this.descriptions);
        Collections.reverse(this.images);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflator = context.getLayoutInflater();
        View rowView;
        if (clickable)
            rowView = inflator.inflate(R.layout.mylist, null, true);
        else
            rowView = inflator.inflate(R.layout.mylist2, null, true);

        TextView txtTitle = rowView.findViewById(R.id.text1);
        TextView iconView = rowView.findViewById(R.id.icon);
        TextView extratxt = rowView.findViewById(R.id.text2);

        // Hidden rows return a null_item layout instead of the inflated row.
        if (hiddenpositions.contains(position)) {
            rowView = inflator.inflate(R.layout.null_item, null);
            return rowView;
        }
        // Each field is guarded on its own, so a list shorter than titles leaves only that field
        // blank instead of failing the whole row.
        try {
            txtTitle.setText(titles.get(position));
        } catch (IndexOutOfBoundsException ignored) {

        }

        try {
            Bitmap icon = images.get(position);

            Drawable scaledDrawable = new BitmapDrawable(getContext().getResources(), icon);
            // setCompoundDrawables draws with the bounds given, so the icon shows at 140x140
            // pixels.
            scaledDrawable.setBounds(0, 0, 140, 140);
            iconView.setCompoundDrawables(scaledDrawable, null, null, null);
        } catch (IndexOutOfBoundsException ignored) {

        }
        try {
            String description = descriptions.get(position);
            extratxt.setText(description);
        } catch (IndexOutOfBoundsException ignored) {

        }
        return rowView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Every run starts from the unfiltered lists, so typing and deleting both work and
            // filters never stack. The shown lists are left alone here, on the worker thread.
            // Matching is a case-insensitive prefix test on the title. An empty constraint keeps
            // every row.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<String> list = finaltitles;
            final List<String> list_2 = finaldescriptions;
            final List<Bitmap> images_2 = finalimages;

            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<>(count);
            final ArrayList<String> nlist_2 = new ArrayList<>(count);
            final ArrayList<Bitmap> nlist_3 = new ArrayList<>(count);

            final List<String> packages = finalpackagenames;
            final List<String> contacts = finalcontactids;

            int count2 = packages.size();
            final ArrayList<String> npackages = new ArrayList<>(count2);

            int count3 = contacts.size();
            final ArrayList<String> ncontacts = new ArrayList<>(count3);

            String filterableString;
            String filterableString_2;
            Bitmap filterableImage;

            String filterablePackage = "";
            String filterableContactid = "";

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                filterableString_2 = list_2.get(i);
                filterableImage = images_2.get(i);

                // These lists are either empty or as long as titles. When empty, the value stays
                // "" and nothing is added for that row.
                if (packages.size() > 0)
                    filterablePackage = packages.get(i);
                if (contacts.size() > 0)
                    filterableContactid = contacts.get(i);
                // For example, "ma" matches "Maps" but not "Gmail".
                if (filterableString.toLowerCase().startsWith(filterString)) {
                    nlist.add(filterableString);
                    nlist_2.add(filterableString_2);
                    nlist_3.add(filterableImage);
                    if (!filterablePackage.equals("")) {
                        npackages.add(filterablePackage);
                    }
                    if (!filterableContactid.equals("")) {
                        ncontacts.add(filterableContactid);
                    }
                }
            }

            // publishResults puts these lists in place on the main thread, right before it
            // notifies the list.
            results.values = new ArrayList[]{nlist, nlist_2, nlist_3, npackages, ncontacts};
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList[] lists = (ArrayList[]) results.values;
            titles = lists[0];
            descriptions = lists[1];
            images = lists[2];
            packagenames = lists[3];
            contactids = lists[4];
            notifyDataSetChanged();
        }


    }

}
