/*
 * Shows the saved screens as a list and either opens one for editing or, when started to pick one,
 * hands back its id and a new copy of its icon. onCreate wires the row tap and the add dialog,
 * then calls loadScreens, which refills ids, icons, backgrounds and layoutbuttons from
 * readSchermen and gives each name and decoded icon to the adapter. addScreen reads the same file,
 * appends one entry, writes the file back, marks ScreensCache stale and reloads. A row index must
 * mean the same screen in every list.
 */
package com.zenbelia.android.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists the screens of schermen.json. A tap opens EditButtons for that screen, or, with the
 * boolean extra "pick_screen", returns the screen id and a copy of its icon. A new screen is
 * added through a name and a button count.
 */
public class AddScreen extends AppCompatActivity {

    /**
     * Parallel lists, index i describes row i of the list.
     */
    ArrayList<Integer> ids;
    ArrayList<String> names;
    ArrayList<String> icons;
    ArrayList<String> backgrounds;
    ArrayList<Integer> layoutbuttons;
    ArrayList<Bitmap> images;
    /**
     * Given to the adapter as its description list; each row is added with "" there.
     */
    ArrayList<String> empty;
    ListView listView;
    CustomListAdapter adapter;
    /**
     * Set once from the starting intent in onCreate. It decides whether a tap returns a result or
     * opens EditButtons.
     */
    boolean pick_screen = false;
    Theme theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(getApplicationContext());
        // The theme name is looked up as a style resource by name. It is set before setContentView
        // so the layout inflates with that style.
        setTheme(getResources().getIdentifier(theme.getTheme(), "style", getPackageName()));
        setContentView(R.layout.activity_add_screen);

        pick_screen = getIntent().getBooleanExtra("pick_screen", false);

        listView = findViewById(R.id.schermenList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pick_screen) {
                    // EditButtons deletes a button's icon file with the button, so the screen's
                    // own icon is never handed out: the result gets a copy under a new name. A
                    // screen without an icon gives "", which leaves the button without an image.
                    String filename = "";
                    Bitmap bmp = images.get(position);
                    if (bmp != null) {
                        filename = UUID.randomUUID().toString() + ".png";
                        File mypath = new File(getApplicationContext().getFilesDir(), filename);
                        try {
                            FileOutputStream fos = new FileOutputStream(mypath);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The starting intent is reused as the result, so its own extras go back along
                    // with id and filename. The id is sent here as a String, while EditButtons
                    // gets it as an int.
                    Intent intent = getIntent();
                    intent.putExtra("id", String.valueOf(ids.get(position)));
                    intent.putExtra("filename", filename);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(AddScreen.this, EditButtons.class);
                    // The cast unboxes the Integer, so the extra is stored as an int and not as a
                    // Serializable.
                    intent.putExtra("id", (int) ids.get(position));
                    intent.putExtra("name", names.get(position));
                    intent.putExtra("icon", icons.get(position));
                    intent.putExtra("background", backgrounds.get(position));
                    intent.putExtra("layoutbuttons", (int) layoutbuttons.get(position));
                    startActivity(intent);
                }
            }
        });

        TextView schermtoevoegen = findViewById(R.id.schermtoevoegen);
        schermtoevoegen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created first so that the button listeners below can dismiss it.
                final AlertDialog dialog = new AlertDialog.Builder(AddScreen.this).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_add, null);
                final EditText naam = dialogLayout.findViewById(R.id.text);
                naam.setHint("Naam scherm");
                TextView toevoegen = dialogLayout.findViewById(R.id.toevoegen);
                TextView annuleren = dialogLayout.findViewById(R.id.annuleren);
                toevoegen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String name = naam.getText().toString();
                        // The dialog closes before the check, so an empty name just closes it and
                        // adds nothing.
                        dialog.dismiss();
                        if (name.equals("")) {
                            return;
                        }
                        // The counts that Screen and EditButtons have layouts for on a screen
                        // other than 1.
                        final String[] aantallen = {"1", "4", "8", "12"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddScreen.this);
                        builder.setTitle("Aantal knoppen");
                        builder.setItems(aantallen, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the tapped item. Tapping the third item
                                // gives which 2, so aantallen[2] is "8" and this calls
                                // addScreen(name, 8).
                                addScreen(name, Integer.parseInt(aantallen[which]));
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });

                annuleren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setView(dialogLayout);
                dialog.show();
            }
        });

        // Runs after listView is set, because loadScreens installs its adapter on it.
        loadScreens();
    }

    /**
     * Rebuilds the list from schermen.json, with each screen's name and its icon from the files
     * dir.
     */
    public void loadScreens() {
        ids = new ArrayList<>();
        names = new ArrayList<>();
        icons = new ArrayList<>();
        backgrounds = new ArrayList<>();
        layoutbuttons = new ArrayList<>();
        images = new ArrayList<>();
        empty = new ArrayList<>();
        // A new adapter is made on every call, so a reload replaces the rows instead of adding to
        // them.
        adapter = new CustomListAdapter(this, names, empty, images, true);
        listView.setAdapter(adapter);

        try {
            JSONArray schermen = readSchermen();
            for (int i = 0; i < schermen.length(); i++) {
                JSONObject scherm = schermen.getJSONObject(i);
                // Missing icon and background keys give "". id, name and layoutbuttons are read
                // with getInt or getString, which throw when the key is missing. The catch then
                // ends the loop and keeps the rows read so far.
                String icon = scherm.optString("icon", "");
                // A missing or unreadable icon file gives null, and the row shows no image.
                Bitmap bitmap = null;
                if (!icon.equals("")) {
                    bitmap = BitmapFactory.decodeFile(new File(getApplicationContext().getFilesDir(), icon).getAbsolutePath());
                }
                ids.add(scherm.getInt("id"));
                icons.add(icon);
                backgrounds.add(scherm.optString("background", ""));
                layoutbuttons.add(scherm.getInt("layoutbuttons"));
                adapter.addItem(scherm.getString("name"), "", bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called once after the loop, and also after a failed read.
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a screen with the next free id and writes schermen.json back as a plain array, as
     * ThemeSettings and EditButtons write their files.
     */
    public void addScreen(String name, int aantal) {
        File file = new File(getApplicationContext().getFilesDir(), "schermen.json");
        try {
            JSONArray schermen = readSchermen();
            // The new id is one above the highest id, not the count of screens. Ids 1, 2 and 5
            // give 6, and an empty or missing file gives 1.
            int hoogsteid = 0;
            for (int i = 0; i < schermen.length(); i++) {
                hoogsteid = Math.max(hoogsteid, schermen.getJSONObject(i).getInt("id"));
            }
            SharedPreferences sharedPref = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            // Only a "thema" of "donker" picks the dark gradient. Any other value, including the
            // "licht" default, keeps the light one.
            String background = "gradient_background.png";
            if (sharedPref.getString("thema", "licht").equals("donker")) {
                background = "gradient_background_dark.png";
            }
            JSONObject scherm = new JSONObject();
            scherm.put("id", hoogsteid + 1);
            scherm.put("name", name);
            // Like the background, this names a file in the files dir; loadScreens decodes the
            // icon from there.
            scherm.put("icon", "standaard_schermicon.png");
            scherm.put("background", background);
            scherm.put("layoutbuttons", aantal);
            schermen.put(scherm);

            // FileWriter replaces the whole file. try-with-resources closes the writer even when
            // the write throws.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
                out.write(schermen.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Screen reads schermen.json again on its next start.
        ScreensCache.getInstance().setCacheisloaded(false);
        // Runs even when the read or write failed, so the list always shows what is on disk.
        loadScreens();
    }

    /**
     * Reads schermen.json in either stored form, {"schermen":[...]} or a bare array. A missing
     * file gives an empty array.
     */
    public JSONArray readSchermen() throws Exception {
        File file = new File(getApplicationContext().getFilesDir(), "schermen.json");
        if (!file.exists()) {
            return new JSONArray();
        }
        // Lines are joined without separators before parsing.
        BufferedReader br = new BufferedReader(new FileReader(file));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            stringBuilder.append(line);
        }
        br.close();
        // nextValue parses the first JSON value. An empty file makes it throw, and a value that is
        // neither an object nor an array makes the cast below throw; both reach the callers' catch
        // blocks.
        Object json = new JSONTokener(stringBuilder.toString()).nextValue();
        if (json instanceof JSONObject) {
            return ((JSONObject) json).getJSONArray("schermen");
        }
        return (JSONArray) json;
    }
}
