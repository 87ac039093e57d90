/*
 * Lets the user assign an action, an icon and an optional caption to each button of one screen's
 * grid, and keeps the result in buttons.json in the app's private files directory. onCreate reads
 * the screen number and grid size from the Intent, inflates the matching layout, binds the
 * numbered button and label views and calls loadButtons to paint the stored entries. Tapping a
 * button opens a chain of dialog pages whose choices either save at once through setButton or
 * launch a picker activity, whose answer comes back in onActivityResult for the position held in
 * buttonclicked. setButton, deleteButton, setLabel and setPictogram each read the whole file,
 * accept either an object with a "buttons" array or a bare array, write it back as a bare array,
 * repaint the grid and clear the ButtonsCache loaded flag. Photo icons go from the gallery or
 * camera through a UCrop square crop, then get a frame or rounded corners and are saved as PNG
 * files.
 */
package com.zenbelia.android.launcher;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements View.OnClickListener itself, so the single onClick below serves every grid button
 * registered in onCreate and tells them apart by comparing view ids with the buttons array.
 * Whatever the dialogs and pickers change is written to buttons.json first and then repainted from
 * that file, so the views are only a picture of the file.
 */
public class EditButtons extends AppCompatActivity implements View.OnClickListener {

    /**
     * Grid buttons in position order: the view named buttonN sits at index N-1, matching the
     * 1-based "id" stored in each JSON entry. Its length equals layoutbuttons, so loadButtons can
     * index it with id-1 once the id has passed the per-layout bound.
     */
    ImageButton[] buttons;
    /**
     * Caption views parallel to buttons, index N-1 holding the view named labelN; loadButtons
     * hides one when its entry has an empty label and shows it otherwise.
     */
    TextView[] buttonslabels;

    /**
     * Screen number from the "id" extra, 0 when absent. It is written into every entry as
     * "schermid", and every read or update matches on it together with the button id, so the same
     * position on two screens is kept apart; the value 1 also selects the activity_main layouts
     * instead of the activity_scherm ones.
     */
    int schermid = 0;
    String name = "";
    String icon = "";
    /**
     * File name, inside the app's files directory, of the image drawn behind the grid; an empty
     * value leaves the layout's own background and the default button tint untouched.
     */
    String background = "";
    /**
     * Number of buttons in the grid, from the "layoutbuttons" extra. Only 1, 4, 6 and 9 pick a
     * layout on screen 1, and only 1, 4, 8 and 12 on other screens; the same number sizes both
     * view arrays and bounds which stored ids loadButtons paints.
     */
    int layoutbuttons = 0;

    /**
     * Request codes handed to startActivityForResult. onActivityResult tests each one in its own
     * if rather than an else-if chain, so the values have to stay distinct from one another and
     * from UCrop.REQUEST_CROP, or one result would run two branches.
     */
    static final int PICK_APP = 12;
    static final int REQUEST_TAKE_PHOTO = 2;
    static final int PICK_CONTACT = 14;
    static final int PICK_SCREEN = 16;
    static final int PICK_SIMICON = 17;
    static final int RESULT_LOAD_IMG_PICTOGRAM = 18;
    static final int CAMERA_REQUEST_PICTOGRAM = 20;
    static final int PICK_DIRECTCALL = 22;
    static final int PICK_DIRECTSMS = 24;

    /**
     * Theme helper built on the application context; onCreate turns its getTheme() name into a
     * style resource id.
     */
    Theme theme;
    /**
     * Absolute path of the temporary JPEG handed to the camera app. createImageFile sets it and
     * the REQUEST_TAKE_PHOTO branch of onActivityResult reads it back, since that branch finds the
     * photo through this path rather than through the result Intent.
     */
    String currentPhotoPath;
    /**
     * Working bitmap for a photo icon. It holds the camera decode, then the cropped image from
     * UCrop, then the scaled and framed or rounded version that gets saved; the crop-result dialog
     * listeners read and replace it, so it has to be filled before they run.
     */
    Bitmap photo = null;
    /**
     * Which photo source started the current icon flow: "imgicon" for the gallery, "cameraicon"
     * for the camera. The crop-result listeners act on the photo only when it equals one of these
     * two strings.
     */
    String currentRequest;
    /**
     * 1-based position of the button being edited. Listeners set it before launching a picker
     * activity because the picker returns no button number; onActivityResult passes this field to
     * setButton or setPictogram instead.
     */
    int buttonclicked = 0;
    boolean photoborder = false;

    /**
     * Applies the theme, reads the screen parameters, inflates the grid layout that fits them,
     * binds the numbered button and label views, optionally paints a background, and finally fills
     * the grid from buttons.json. The theme is set before setContentView so that the inflated
     * views pick up its style.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(getApplicationContext());
        // getIdentifier looks the style up by name at runtime and returns 0 when this package has
        // no style of that name.
        setTheme(getResources().getIdentifier(theme.getTheme(),"style",getPackageName()));

        Intent in = getIntent();
        // These extras decide which layout is inflated and which JSON entries belong to this
        // screen; missing int extras fall back to 0.
        schermid = in.getIntExtra("id",0);
        name = in.getStringExtra("name");
        icon = in.getStringExtra("icon");
        background = in.getStringExtra("background");
        layoutbuttons = in.getIntExtra("layoutbuttons", 0);



        // Screen 1 and the other screens use different layout families and grid sizes. For example
        // schermid 1 with layoutbuttons 6 inflates activity_main_3x2, while schermid 3 with
        // layoutbuttons 8 inflates activity_scherm_2x4; any size not listed leaves the activity
        // without a content view.
        if(schermid == 1) {
            if (layoutbuttons == 1) {
                setContentView(R.layout.activity_main_1x1);
            } else if (layoutbuttons == 4) {
                setContentView(R.layout.activity_main_2x2);
            } else if (layoutbuttons == 6) {
                setContentView(R.layout.activity_main_3x2);
            } else if (layoutbuttons == 9) {
                setContentView(R.layout.activity_main_3x3);
            }

        }else {
            // Other screens offer 1, 4, 8 or 12 buttons, a different set from screen 1.
            if (layoutbuttons == 1) {
                setContentView(R.layout.activity_scherm_1x1);
            } else if (layoutbuttons == 4) {
                setContentView(R.layout.activity_scherm_2x2);
            } else if (layoutbuttons == 8) {
                setContentView(R.layout.activity_scherm_2x4);
            }else if (layoutbuttons == 12) {
                setContentView(R.layout.activity_scherm_3x4);
            }

        }

        // Views are found by composed id names rather than fixed R.id fields, so one loop serves
        // every grid size. With layoutbuttons 4 this resolves button1 to button4; the chosen
        // layout has to contain all of them, or findViewById returns null and the
        // setOnClickListener call throws.
        buttons = new ImageButton[layoutbuttons];
        for(int i=0;i<buttons.length;i++){
            String buttonID = "button" + (i+1);
            // getIdentifier returns 0 for an unknown name, and findViewById finds no view for id
            // 0.
            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            buttons[i] = findViewById(resID);
            // Every grid button reports to this activity's onClick, which opens the edit dialog
            // for it.
            buttons[i].setOnClickListener(this);
        }

        // Labels are looked up the same way, label1 to labelN, but get no listener; only
        // loadButtons writes to them.
        buttonslabels = new TextView[layoutbuttons];
        for(int i=0;i<buttonslabels.length;i++){
            String buttonID = "label" + (i+1);
            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            buttonslabels[i] = findViewById(resID);

        }


        // Background handling runs only when a name was passed. The whole block sits in a try, so
        // an error inside it, such as a layout without a view of id background, is printed and
        // onCreate still reaches loadButtons.
        if(!background.equals("")){
            try {
                // This particular background name is swapped for a second file before loading; the
                // assignment writes the field, because the local variable of the same name is
                // declared only further down.
                if(background.equals("gradient_background.png")){
                    background = "gradient_background2.png";
                }
                Bitmap bitmap = null;
                try {
                    File file = new File(getApplicationContext().getFilesDir(), background);
                    // BitmapFactory.decodeFile returns null rather than throwing when the file is
                    // missing or cannot be decoded, and a BitmapDrawable built on a null bitmap
                    // draws nothing.
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This local name shadows the background field for the rest of the try block.
                BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                LinearLayout backgroundlayout = findViewById(R.id.background);
                backgroundlayout.setBackground(background);

                //Button Color instellingen
                ColorStateList mycolorlist = new ColorStateList(new int[][]{

                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_selected},
                        new int[] {}
                }, new int[]{
                    getResources().getColor(R.color.colorSchermButtonclicked),
                    getResources().getColor(R.color.colorSchermButtonclicked),
                    getResources().getColor(R.color.colorSchermButtonLight)
                });

                // ColorStateList uses the first state set that matches, so pressed and selected
                // buttons get the clicked colour, and the trailing empty set supplies the light
                // colour for every other state. The tint is applied only on screens that were
                // given a custom background.
                for(int i=0;i<this.buttons.length;i++) {
                    this.buttons[i].setBackgroundTintList(mycolorlist);
                }

            }catch (Exception e){
                // Printing and continuing keeps the editor usable even when the background or tint
                // could not be applied.
                System.out.println(e);

            }
        }

        // Called last, after both view arrays are filled, because it writes into them by index.
        loadButtons();
    }


    /**
     * Finds which grid button was tapped by comparing view ids, then builds the first edit dialog
     * for it. Every option listener below is created fresh for this tap and captures finalId, so
     * each dialog chain edits the button that opened it; the "meer" options replace the current
     * dialog with the next page, reaching a sixth page on tablets and a fifth on phones.
     */
    @Override
    public void onClick(View v) {
        for(int i = 0; i < buttons.length; i++) {
            if(buttons[i].getId() == v.getId()){
                // 1-based to match the "id" field in buttons.json and the buttonN view ids; final
                // so the anonymous listeners can capture it.
                final int finalId = i+1;


                // Created empty and given the inflated view just before show at the end of this
                // block, once all listeners are attached.
                final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
                // Inflated with a null root because the dialog, not a parent view, will host it.
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_button, null);

                TextView pictogram = dialogView.findViewById(R.id.pictogram);
                TextView annuleren = dialogView.findViewById(R.id.cancel);
                TextView verwijder = dialogView.findViewById(R.id.deletebutton);
                TextView app = dialogView.findViewById(R.id.toepassing);
                TextView naar = dialogView.findViewById(R.id.ganaarscherm);
                TextView meer = dialogView.findViewById(R.id.meerbuttons);


                // R.bool.isTab switches between two versions of the first page: tablets get the
                // label editor here, phones get call, SMS and contact options instead and find the
                // label editor on the second page.
                if(getResources().getBoolean(R.bool.isTab)){
                    //Tablet settings

                    TextView label = dialogView.findViewById(R.id.labeltoevoegen);

                    label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Also stored in the field, because the nested confirm listener passes
                            // buttonclicked to setLabel.
                            buttonclicked = finalId;
                            // The grid's own caption view for this button, found by its composed
                            // id, supplies the current text to prefill the editor.
                            String labeltag = "label"+buttonclicked;

                            int resID = getResources().getIdentifier(labeltag, "id", getPackageName());
                            TextView labeltext = findViewById(resID);

                            // A second dialog on top of the first; both stay open until the user
                            // confirms or cancels.
                            final AlertDialog dialogBuilder2 = new AlertDialog.Builder(EditButtons.this).create();
                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                            final EditText text = dialogView.findViewById(R.id.text);
                            text.setText(labeltext.getText());
                            TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                            TextView annuleren = dialogView.findViewById(R.id.annuleren);

                            //Actie per button
                            toevoegen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String label = text.getText().toString();
                                    // setLabel only changes an entry that already exists for this
                                    // button and screen; for a button that was never assigned, the
                                    // file is rewritten without a new entry and no caption
                                    // appears.
                                    setLabel(buttonclicked, label);
                                    // Confirming closes both the editor and the edit dialog
                                    // beneath it; cancelling closes only the editor and returns to
                                    // the edit dialog.
                                    dialogBuilder.dismiss();
                                    dialogBuilder2.dismiss();
                                }
                            });

                            annuleren.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder2.dismiss();
                                }
                            });

                            dialogBuilder2.setView(dialogView);
                            dialogBuilder2.show();
                        }
                    });
                }else {
                    //Smartphone Settings
                    TextView telefoon = dialogView.findViewById(R.id.directeoproep);
                    TextView sms = dialogView.findViewById(R.id.directesms);
                    TextView contacts = dialogView.findViewById(R.id.contacten);

                    // Phone only: opens the contact picker with the direct-call flag; the chosen
                    // contact arrives in the PICK_DIRECTCALL branch of onActivityResult, which
                    // stores its phone number.
                    telefoon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set before the picker starts; the result branch writes to whichever
                            // position this field names when the result comes back.
                            buttonclicked = finalId;
                            Intent i = new Intent(EditButtons.this, MyContacts.class);
                            i.putExtra("pick_directcall", true);
                            startActivityForResult(i, PICK_DIRECTCALL);
                            // The edit dialog closes right away; the follow-up caption question is
                            // shown from onActivityResult instead.
                            dialogBuilder.dismiss();

                        }
                    });

                    // Same flow as the call option but with the SMS flag and request code, ending
                    // in a "directsmsintent" entry.
                    sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttonclicked = finalId;
                            Intent i = new Intent(EditButtons.this, MyContacts.class);
                            i.putExtra("pick_directsms", true);
                            startActivityForResult(i, PICK_DIRECTSMS);
                            dialogBuilder.dismiss();

                        }
                    });

                    // Contact picker in plain contact mode; the result stores the contact's id
                    // rather than its number, as type "contactintent".
                    contacts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttonclicked = finalId;
                            Intent i = new Intent(EditButtons.this, MyContacts.class);
                            i.putExtra("pick_contact", true);
                            startActivityForResult(i, PICK_CONTACT);
                            dialogBuilder.dismiss();
                        }
                    });

                }

                //Actie per button
                verwijder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteButton removes this position's entry and its icon file, then
                        // repaints the grid.
                        deleteButton(finalId);
                        dialogBuilder.dismiss();
                    }
                });

                // Opens the app list in pick mode; PICK_APP results carry a package name, an icon
                // file name and the app's visible name, and are stored as type "appintent".
                app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonclicked = finalId;
                        Intent i = new Intent(EditButtons.this,Apps.class);
                        i.putExtra("pick_app", true);
                        startActivityForResult(i, PICK_APP);
                        dialogBuilder.dismiss();
                    }
                });

                // Opens the screen list in pick mode; the returned screen id becomes the action of
                // a "screenintent" entry with no caption.
                naar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonclicked = finalId;
                        Intent i = new Intent(EditButtons.this, AddScreen.class);
                        i.putExtra("pick_screen", true);
                        startActivityForResult(i, PICK_SCREEN);
                        dialogBuilder.dismiss();
                    }
                });

                // Icon submenu: a photo from the gallery, a new photo from the camera, or an icon
                // from the built-in set. All three end in setPictogram, which changes only the
                // icon of an entry that already exists.
                pictogram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonclicked = finalId;
                        // The first page closes before the submenu opens, and the new local
                        // dialogBuilder shadows the outer one, so every listener inside this block
                        // refers to the submenu.
                        dialogBuilder.dismiss();
                        final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_addpictogram, null);

                        TextView fromcamera = dialogView.findViewById(R.id.makephoto);
                        TextView fromgallery = dialogView.findViewById(R.id.photoalbum);
                        TextView fromsimicons = dialogView.findViewById(R.id.simicons);
                        TextView annuleren = dialogView.findViewById(R.id.annuleren);


                        //Actie per button
                        fromgallery.setOnClickListener(new View.OnClickListener() {
                            // Marks the gallery as the source before either branch runs, since the
                            // crop-result dialog later chooses its handling from this string.
                            @Override
                            public void onClick(View v) {
                                //Instellen voor welke aanvraag
                                currentRequest = "imgicon";



                                //Rechten verkrijgen voor gebruik van fotogalerij
                                Context context = getApplicationContext();
                                // The check asks PackageManager about this app's own package. When
                                // granted, the picker opens at once; otherwise the permission is
                                // requested with code 111, and onRequestPermissionsResult opens
                                // the same picker if the user grants it.
                                String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                                int res = context.getPackageManager().checkPermission(permission, context.getPackageName());

                                if (res == PackageManager.PERMISSION_GRANTED) {

                                    //Maak een intent aan voor het openen van de fotogalerij
                                    Intent i = new Intent(Intent.ACTION_PICK);
                                    // ACTION_PICK with an image MIME type lets a gallery app
                                    // return a content Uri, which onActivityResult passes on to
                                    // UCrop.
                                    i.setType("image/*");
                                    startActivityForResult(i, RESULT_LOAD_IMG_PICTOGRAM);
                                    dialogBuilder.dismiss();
                                }else{

                                    //Als er geen rechten zijn voor de fotogalerij, vraag daar dan nu om
                                    ActivityCompat.requestPermissions(EditButtons.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            111);
                                    // The submenu closes in both branches; after a refused
                                    // permission nothing further happens.
                                    dialogBuilder.dismiss();
                                }
                            }
                        });

                        fromcamera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                //Instellen voor welke aanvraag
                                currentRequest = "cameraicon";

                                // Same pattern for the camera permission, with request code 112 so
                                // that the permission callback knows to start the camera rather
                                // than the gallery.
                                Context context = getApplicationContext();
                                String permission = Manifest.permission.CAMERA;
                                int res = context.getPackageManager().checkPermission(permission, context.getPackageName());

                                if (res == PackageManager.PERMISSION_GRANTED) {
                                    // dispatchTakePictureIntent creates the temporary file and
                                    // records its path before starting the camera app.
                                    dispatchTakePictureIntent();

                                    dialogBuilder.dismiss();
                                }else {
                                    //Als er geen rechten zijn voor de camera, vraag daar dan nu om
                                    ActivityCompat.requestPermissions(EditButtons.this,
                                            new String[]{Manifest.permission.CAMERA},
                                            112);
                                    dialogBuilder.dismiss();
                                }

                            }
                        });

                        // The built-in icon picker needs no permission. It does not set
                        // buttonclicked itself; the value set when the submenu was opened is the
                        // one the PICK_SIMICON branch uses.
                        fromsimicons.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent i = new Intent(EditButtons.this,SimIcons.class);
                                startActivityForResult(i,PICK_SIMICON);
                                dialogBuilder.dismiss();
                            }
                        });

                        annuleren.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();

                            }
                        });



                        // The view is set before show, with all listeners already attached to it.
                        dialogBuilder.setView(dialogView);
                        dialogBuilder.show();
                    }
                });


                // Second page of actions, reached from the first dialog. Both device types see its
                // shared entries; phones also get a fixed call entry and the label editor here.
                meer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        buttonclicked = finalId;
                        dialogBuilder.dismiss();
                        // Shadows the outer dialog again; inside this block dialogBuilder means
                        // the second page.
                        final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_buttons2, null);

                        TextView email = dialogView.findViewById(R.id.email);
                        TextView adresboek = dialogView.findViewById(R.id.adresboek);
                        TextView duoCall = dialogView.findViewById(R.id.duogesprek);
                        TextView link = dialogView.findViewById(R.id.websitelink);
                        TextView mail = dialogView.findViewById(R.id.mail);
                        TextView meer = dialogView.findViewById(R.id.meerbuttons);
                        TextView annuleren = dialogView.findViewById(R.id.annuleren);




                        // Phone-only entries on this page.
                        if(!getResources().getBoolean(R.bool.isTab)){
                            //Smartphone Settings

                            TextView bellen = dialogView.findViewById(R.id.bellen);
                            TextView label = dialogView.findViewById(R.id.labeltoevoegen);

                            // Fixed action without further input: the icon comes from a bundled
                            // drawable copied to its own file, and the stored type and action are
                            // both "bellen".
                            bellen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The drawable decoded here is what the button shows; since
                                    // the button keeps its saved copy, changing the resource later
                                    // affects only buttons assigned afterwards.
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.telefoon);
                                    // Each assignment gets its own random file name, so the icons
                                    // written here are not shared between buttons and deleting one
                                    // through deleteButton or setPictogram removes only this
                                    // button's copy.
                                    String filename = UUID.randomUUID().toString()+".png";
                                    File f = new File(getApplicationContext().getFilesDir(), filename);

                                    //Opslaan als bestand wanneer nog niet eerder gebruikt
                                    if(!f.exists()){
                                        FileOutputStream out = null;

                                        try {
                                            // The file lives in getFilesDir(), the same directory
                                            // that loadButtons and the delete paths resolve icon
                                            // names against.
                                            out = new FileOutputStream(f);
                                            // PNG is lossless, so the quality value 100 has no
                                            // effect on the output.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                            // Flush and close run inside the try, so a failed
                                            // write is only printed and the entry is still stored
                                            // below with this file name.
                                            out.flush();
                                            out.close();
                                        }catch (FileNotFoundException e){
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Stores the entry with an empty caption; setButton then
                                    // repaints the grid and clears the cache flag.
                                    setButton(finalId,"bellen","bellen", filename, "");

                                    dialogBuilder.dismiss();

                                }
                            });

                            // Phone-side copy of the label editor that tablets show on the first
                            // page.
                            label.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    buttonclicked = finalId;
                                    String labeltag = "label"+buttonclicked;

                                    int resID = getResources().getIdentifier(labeltag, "id", getPackageName());
                                    TextView labeltext = findViewById(resID);

                                    // Named dialog rather than dialogBuilder, so the confirm
                                    // listener can close both this editor and the page beneath it.
                                    final AlertDialog dialog = new AlertDialog.Builder(EditButtons.this).create();
                                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                                    final EditText text = dialogView.findViewById(R.id.text);
                                    text.setText(labeltext.getText());
                                    TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                                    TextView annuleren = dialogView.findViewById(R.id.annuleren);

                                    //Actie per button
                                    toevoegen.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            String label = text.getText().toString();
                                            setLabel(buttonclicked, label);
                                            dialog.dismiss();
                                            // Also closes the second page, which ends the whole
                                            // edit.
                                            dialogBuilder.dismiss();
                                        }
                                    });

                                    annuleren.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.setView(dialogView);
                                    dialog.show();
                                }
                            });
                        }




                        // Video-call entry: asks for a country code and a number, then offers an
                        // optional caption before saving.
                        duoCall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //Opzetten per button
                                final AlertDialog dialog = new AlertDialog.Builder(EditButtons.this).create();
                                View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_videocall, null);

                                final EditText landcode = dialogView.findViewById(R.id.landcode);
                                final EditText telefoonnummer = dialogView.findViewById(R.id.telefoonnummer);

                                telefoonnummer.setHint("Mobielnummer");
                                // The country code field starts filled in and can be edited; both
                                // parts are later joined unchanged.
                                landcode.setText("+31");
                                landcode.setHint("Landcode");

                                TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                                TextView annuleren = dialogView.findViewById(R.id.annuleren);

                                //Actie per button
                                toevoegen.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //Duogesprek toevoegen
                                        if (!telefoonnummer.getText().toString().matches("")) {

                                            // The guard above uses String.matches with an empty
                                            // pattern, which is true only for an empty string, so
                                            // any input of one character or more, even a space,
                                            // passes. The join has no separator: code "+1" and
                                            // number "5550100" give the action "+15550100".
                                            String telefoon = landcode.getText()+telefoonnummer.getText().toString();
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.beeldbellen2_zondertekst);
                                            String filename = UUID.randomUUID().toString()+".png";
                                            File f = new File(getApplicationContext().getFilesDir(), filename);

                                            //Opslaan als bestand wanneer nog niet eerder gebruikt
                                            if(!f.exists()){
                                                FileOutputStream out = null;

                                                try {
                                                    out = new FileOutputStream(f);
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                    out.flush();
                                                    out.close();
                                                }catch (FileNotFoundException e){
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }


                                            // The second page is closed before the caption
                                            // question appears; the number dialog itself closes at
                                            // the end of this listener.
                                            dialogBuilder.dismiss();

                                            // Caption question: "ja" opens an editor prefilled
                                            // with the number, "nee" saves at once with an empty
                                            // caption.
                                            final AlertDialog dialog1 = new AlertDialog.Builder(EditButtons.this).create();
                                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

                                            TextView confirmtext = dialogView.findViewById(R.id.text);
                                            confirmtext.setText("Wilt u een naam label toevoegen aan deze knop?");
                                            TextView ja = dialogView.findViewById(R.id.ja);
                                            TextView nee = dialogView.findViewById(R.id.nee);


                                            ja.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    final AlertDialog dialog2 = new AlertDialog.Builder(EditButtons.this).create();
                                                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                                                    final EditText text = dialogView.findViewById(R.id.text);
                                                    // The joined number is offered as the default
                                                    // caption.
                                                    text.setText(telefoon);
                                                    TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                                                    TextView annuleren = dialogView.findViewById(R.id.annuleren);

                                                    //Actie per button
                                                    toevoegen.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            String label = text.getText().toString();
                                                            // Saved as type "duogesprek" with the number as
                                                            // action and the icon file prepared above.
                                                            setButton(finalId,"duogesprek", telefoon, filename, label);
                                                            dialog1.dismiss();
                                                            dialog2.dismiss();
                                                        }
                                                    });

                                                    annuleren.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Cancelling the editor leaves the yes/no question
                                                            // open, so the user can still save without a
                                                            // caption.
                                                            dialog2.dismiss();

                                                        }
                                                    });

                                                    dialog2.setView(dialogView);
                                                    dialog2.show();
                                                }
                                            });

                                            nee.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // Declining a caption still saves the entry, with an
                                                    // empty label.
                                                    setButton(finalId,"duogesprek", telefoon, filename, "");
                                                    dialog1.dismiss();

                                                }
                                            });

                                            dialog1.setView(dialogView);
                                            dialog1.show();
                                        }




                                        // Closes the number dialog whether or not a number was
                                        // entered; with an empty field the flow ends here without
                                        // saving anything.
                                        dialog.dismiss();
                                    }
                                });

                                annuleren.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.setView(dialogView);
                                dialog.show();

                            }
                        });

                        // E-mail address entry. Any text, including an empty one, is accepted and
                        // carried on to the caption step.
                        mail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //Opzetten per button
                                final AlertDialog dialog = new AlertDialog.Builder(EditButtons.this).create();
                                View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                                final EditText text = dialogView.findViewById(R.id.text);
                                text.setHint("helpdesk@company.example");
                                // TYPE_CLASS_TEXT gives the field a plain text keyboard.
                                text.setInputType(InputType.TYPE_CLASS_TEXT);

                                TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                                TextView annuleren = dialogView.findViewById(R.id.annuleren);

                                //Actie per button
                                toevoegen.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //mail toevoegen
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.mail);
                                        // Icon name prepared the same way as for the fixed
                                        // entries; the file is written before the caption
                                        // question, so it exists whichever answer follows.
                                        String filename = UUID.randomUUID().toString()+".png";
                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                        if(!f.exists()){
                                            FileOutputStream out = null;

                                            try {
                                                out = new FileOutputStream(f);
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                out.flush();
                                                out.close();
                                            }catch (FileNotFoundException e){
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }



                                        dialogBuilder.dismiss();
                                        // Kept in an effectively final local so that the nested
                                        // caption listeners can still use it after this listener
                                        // returns.
                                        String email = text.getText().toString();

                                        // Unlike the video-call flow, the address dialog is not
                                        // closed here; it stays open behind the caption question
                                        // until a save path closes it.
                                        final AlertDialog dialog1 = new AlertDialog.Builder(EditButtons.this).create();
                                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

                                        TextView confirmtext = dialogView.findViewById(R.id.text);
                                        confirmtext.setText("Wilt u een label toevoegen aan deze knop?");
                                        TextView ja = dialogView.findViewById(R.id.ja);
                                        TextView nee = dialogView.findViewById(R.id.nee);


                                        ja.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {



                                                final AlertDialog dialog2 = new AlertDialog.Builder(EditButtons.this).create();
                                                View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                                                final EditText text = dialogView.findViewById(R.id.text);
                                                // The typed address is offered as the default
                                                // caption.
                                                text.setText(email);
                                                TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                                                TextView annuleren = dialogView.findViewById(R.id.annuleren);

                                                //Actie per button
                                                toevoegen.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        String label = text.getText().toString();
                                                        // Stored as type "emailintent" with the typed
                                                        // address as action.
                                                        setButton(finalId, "emailintent", email, filename, label);
                                                        dialog2.dismiss();
                                                        dialog1.dismiss();
                                                        // Three dialogs are open at this point: the caption
                                                        // editor, the yes/no question and the address entry,
                                                        // and all of them are closed on save.
                                                        dialog.dismiss();
                                                    }
                                                });

                                                annuleren.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Cancelling the editor returns to the yes/no
                                                        // question, with the address entry still behind it.
                                                        dialog2.dismiss();
                                                    }
                                                });

                                                dialog2.setView(dialogView);
                                                dialog2.show();
                                            }
                                        });

                                        nee.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                setButton(finalId, "emailintent", email, filename, "");
                                                dialog1.dismiss();
                                                // Saving without a caption also closes the address
                                                // entry left open beneath the question.
                                                dialog.dismiss();

                                            }
                                        });

                                        dialog1.setView(dialogView);
                                        dialog1.show();
                                    }
                                });

                                annuleren.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.setView(dialogView);
                                dialog.show();

                            }
                        });

                        // Fixed entry: no input needed; type and action are both "email", distinct
                        // from the "emailintent" entry that carries an address.
                        email.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.email);
                                String filename = UUID.randomUUID().toString()+".png";
                                File f = new File(getApplicationContext().getFilesDir(), filename);

                                //Opslaan als bestand wanneer nog niet eerder gebruikt
                                if(!f.exists()){
                                    FileOutputStream out = null;

                                    try {
                                        out = new FileOutputStream(f);
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                        out.flush();
                                        out.close();
                                    }catch (FileNotFoundException e){
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                setButton(finalId, "email","email", filename, "");

                                dialogBuilder.dismiss();


                            }
                        });

                        // Fixed entry stored with type and action "adresboek", built like the
                        // other fixed entries.
                        adresboek.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.adresboek);
                                String filename = UUID.randomUUID().toString()+".png";
                                File f = new File(getApplicationContext().getFilesDir(), filename);

                                //Opslaan als bestand wanneer nog niet eerder gebruikt
                                if(!f.exists()){
                                    FileOutputStream out = null;

                                    try {
                                        out = new FileOutputStream(f);
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                        out.flush();
                                        out.close();
                                    }catch (FileNotFoundException e){
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                setButton(finalId, "adresboek","adresboek", filename, "");

                                dialogBuilder.dismiss();


                            }
                        });


                        // Website entry: the typed text becomes the action of a "websitelink"
                        // entry exactly as entered, with no scheme added.
                        link.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //Opzetten per button
                                final AlertDialog dialog = new AlertDialog.Builder(EditButtons.this).create();
                                View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                                final EditText text = dialogView.findViewById(R.id.text);
                                text.setHint("www.company.example");
                                text.setInputType(InputType.TYPE_CLASS_TEXT);

                                TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                                TextView annuleren = dialogView.findViewById(R.id.annuleren);

                                //Actie per button
                                toevoegen.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //Websitelink toevoegen
                                        if (!text.getText().toString().matches("")) {

                                            // Reached only for non-empty text, as the
                                            // empty-pattern guard above allows; the entry dialog
                                            // still closes at the end of the listener either way.
                                            String link = text.getText().toString();
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.websitelink);
                                            String filename = UUID.randomUUID().toString()+".png";
                                            File f = new File(getApplicationContext().getFilesDir(), filename);

                                            //Opslaan als bestand wanneer nog niet eerder gebruikt
                                            if(!f.exists()){
                                                FileOutputStream out = null;

                                                try {
                                                    out = new FileOutputStream(f);
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                    out.flush();
                                                    out.close();
                                                }catch (FileNotFoundException e){
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }



                                            dialogBuilder.dismiss();


                                            final AlertDialog dialog1 = new AlertDialog.Builder(EditButtons.this).create();
                                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

                                            TextView confirmtext = dialogView.findViewById(R.id.text);
                                            confirmtext.setText("Wilt u een label toevoegen aan deze knop?");
                                            TextView ja = dialogView.findViewById(R.id.ja);
                                            TextView nee = dialogView.findViewById(R.id.nee);


                                            ja.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {



                                                    final AlertDialog dialog2 = new AlertDialog.Builder(EditButtons.this).create();
                                                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                                                    final EditText text = dialogView.findViewById(R.id.text);
                                                    // The link itself is the default caption.
                                                    text.setText(link);
                                                    TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                                                    TextView annuleren = dialogView.findViewById(R.id.annuleren);

                                                    //Actie per button
                                                    toevoegen.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            String label = text.getText().toString();
                                                            // Same entry shape as the fixed manual and
                                                            // knowledge-base links on the third page.
                                                            setButton(finalId, "websitelink", link, filename, label);
                                                            dialog1.dismiss();
                                                            dialog2.dismiss();
                                                        }
                                                    });

                                                    annuleren.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog2.dismiss();
                                                        }
                                                    });

                                                    dialog2.setView(dialogView);
                                                    dialog2.show();
                                                }
                                            });

                                            nee.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    setButton(finalId, "websitelink", link, filename, "");
                                                    dialog1.dismiss();

                                                }
                                            });

                                            dialog1.setView(dialogView);
                                            dialog1.show();
                                        }

                                        // Closes the link entry dialog right after the caption
                                        // question is shown, or straight away for empty input.
                                        dialog.dismiss();
                                    }
                                });

                                annuleren.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.setView(dialogView);
                                dialog.show();

                            }
                        });

                        // Third page. Apart from the phone-only SMS entry, every choice here
                        // stores a fixed action without asking for input.
                        meer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buttonclicked = finalId;

                                dialogBuilder.dismiss();
                                // Shadows the second page's dialog; inside this block
                                // dialogBuilder means the third page.
                                final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
                                View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_buttons3, null);

                                final TextView message = dialogView.findViewById(R.id.sms);
                                TextView facebook = dialogView.findViewById(R.id.facebook);
                                TextView skype = dialogView.findViewById(R.id.skype);
                                TextView internet = dialogView.findViewById(R.id.internet);
                                TextView handleiding = dialogView.findViewById(R.id.handleiding);
                                TextView kennisbank = dialogView.findViewById(R.id.kennisbank);
                                TextView hulp = dialogView.findViewById(R.id.hulp);
                                TextView meer = dialogView.findViewById(R.id.meerbuttons);
                                TextView annuleren = dialogView.findViewById(R.id.annuleren);


                                // SMS entry appears on phones only; on tablets the SMS view gets
                                // no listener.
                                if(!getResources().getBoolean(R.bool.isTab)){
                                    //Smartphone settings
                                    message.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            //SMS toevoegen
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sms);
                                            // Random icon name, so this button's copy of the
                                            // drawable is independent of every other button.
                                            String filename = UUID.randomUUID().toString()+".png";
                                            File f = new File(getApplicationContext().getFilesDir(), filename);

                                            //Opslaan als bestand wanneer nog niet eerder gebruikt
                                            if(!f.exists()){
                                                FileOutputStream out = null;

                                                try {
                                                    out = new FileOutputStream(f);
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                    out.flush();
                                                    out.close();
                                                }catch (FileNotFoundException e){
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Fixed SMS entry; type and action are both "sms",
                                            // unlike the "directsmsintent" entry that carries a
                                            // number.
                                            setButton(finalId, "sms","sms", filename, "");

                                            dialogBuilder.dismiss();

                                        }
                                    });
                                }

                                // App shortcut with a hard-coded package name; "appintent" is the
                                // same type the app picker result produces, so both give entries
                                // of the same shape.
                                facebook.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //facebook toevoegen
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.facebook);
                                        String filename = UUID.randomUUID().toString()+".png";
                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                        if(!f.exists()){
                                            FileOutputStream out = null;

                                            try {
                                                out = new FileOutputStream(f);
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                out.flush();
                                                out.close();
                                            }catch (FileNotFoundException e){
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                       setButton(finalId, "appintent","com.facebook.katana", filename, "");

                                        dialogBuilder.dismiss();

                                    }
                                });

                                // Another fixed package shortcut, built exactly like the previous
                                // one with a different drawable and package name.
                                skype.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //Skype toevoegen
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.skype);
                                        String filename = UUID.randomUUID().toString()+".png";
                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                        if(!f.exists()){
                                            FileOutputStream out = null;

                                            try {
                                                out = new FileOutputStream(f);
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                out.flush();
                                                out.close();
                                            }catch (FileNotFoundException e){
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        setButton(finalId, "appintent","com.skype.raider", filename, "");

                                        dialogBuilder.dismiss();

                                    }
                                });


                                // Generic web entry; type and action are both "internetintent",
                                // with no address stored.
                                internet.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //Internet toevoegen
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.internet);
                                        String filename = UUID.randomUUID().toString()+".png";
                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                        if(!f.exists()){
                                            FileOutputStream out = null;

                                            try {
                                                out = new FileOutputStream(f);
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                out.flush();
                                                out.close();
                                            }catch (FileNotFoundException e){
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        setButton(finalId, "internetintent","internetintent", filename, "");

                                        dialogBuilder.dismiss();

                                    }
                                });


                                // Stored as "websitelink" with a fixed address, the same shape the
                                // website dialog produces from user input.
                                handleiding.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //Handleiding toevoegen
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.handleiding);
                                        String filename = UUID.randomUUID().toString()+".png";
                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                        if(!f.exists()){
                                            FileOutputStream out = null;

                                            try {
                                                out = new FileOutputStream(f);
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                out.flush();
                                                out.close();
                                            }catch (FileNotFoundException e){
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        setButton(finalId, "websitelink","https://www.company.example/faq/handleidingen/", filename, "");

                                        dialogBuilder.dismiss();

                                    }
                                });

                                // Second fixed "websitelink" entry, differing only in drawable and
                                // address.
                                kennisbank.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //Kennisbank toevoegen
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.kennisbank);
                                        String filename = UUID.randomUUID().toString()+".png";
                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                        if(!f.exists()){
                                            FileOutputStream out = null;

                                            try {
                                                out = new FileOutputStream(f);
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                out.flush();
                                                out.close();
                                            }catch (FileNotFoundException e){
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        setButton(finalId, "websitelink","https://portal.company.example", filename, "");

                                        dialogBuilder.dismiss();

                                    }
                                });

                                // Fixed "appintent" shortcut, same shape as the other package
                                // shortcuts on this page.
                                hulp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //Teamviewer toevoegen
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.teamviewer);
                                        String filename = UUID.randomUUID().toString()+".png";
                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                        if(!f.exists()){
                                            FileOutputStream out = null;

                                            try {
                                                out = new FileOutputStream(f);
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                out.flush();
                                                out.close();
                                            }catch (FileNotFoundException e){
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        setButton(finalId, "appintent","com.teamviewer.quicksupport.market", filename, "");

                                        dialogBuilder.dismiss();

                                    }
                                });

                                // Fourth page. Tablets get one extra fixed app shortcut; phones
                                // get the SOS and back entries instead.
                                meer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        buttonclicked = finalId;

                                        dialogBuilder.dismiss();
                                        // Shadows the third page's dialog; the listeners below
                                        // close the fourth page.
                                        final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
                                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_buttons4, null);

                                        TextView gallerij = dialogView.findViewById(R.id.gallerij);
                                        TextView camera = dialogView.findViewById(R.id.camera);
                                        TextView agenda = dialogView.findViewById(R.id.agenda);
                                        TextView calculator = dialogView.findViewById(R.id.calculator);
                                        TextView bestandsbeheer = dialogView.findViewById(R.id.bestandsbeheer);
                                        TextView meer = dialogView.findViewById(R.id.meerbuttons);
                                        TextView annuleren = dialogView.findViewById(R.id.annuleren);


                                        // Only the tablet version of this page has the video-call
                                        // shortcut, and only the phone version has SOS and back.
                                        if(getResources().getBoolean(R.bool.isTab)){
                                            //Tablet settings
                                            TextView beeldbellen = dialogView.findViewById(R.id.beeldbellen);

                                            beeldbellen.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    //Beeldbellen toevoegen
                                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.beeldbellen2);
                                                    String filename = UUID.randomUUID().toString()+".png";
                                                    File f = new File(getApplicationContext().getFilesDir(), filename);

                                                    //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                    if(!f.exists()){
                                                        FileOutputStream out = null;

                                                        try {
                                                            out = new FileOutputStream(f);
                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                            out.flush();
                                                            out.close();
                                                        }catch (FileNotFoundException e){
                                                            e.printStackTrace();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // Fixed package shortcut stored as "appintent" with
                                                    // no caption.
                                                    setButton(finalId, "appintent","com.google.android.apps.tachyon", filename, "");

                                                    dialogBuilder.dismiss();

                                                }
                                            });

                                        }else{
                                            // Phone-only views of the fourth page.
                                            TextView sos = dialogView.findViewById(R.id.sos);
                                            TextView vorige = dialogView.findViewById(R.id.vorige);


                                            //SOS toevoegen
                                            sos.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    //SOS toevoegen
                                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sos);
                                                    String filename = UUID.randomUUID().toString()+".png";
                                                    File f = new File(getApplicationContext().getFilesDir(), filename);

                                                    //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                    if(!f.exists()){
                                                        FileOutputStream out = null;

                                                        try {
                                                            out = new FileOutputStream(f);
                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                            out.flush();
                                                            out.close();
                                                        }catch (FileNotFoundException e){
                                                            e.printStackTrace();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // SOS is stored as an ordinary "appintent" shortcut
                                                    // to a fixed package.
                                                    setButton(finalId, "appintent","com.zenbelia.android.simsos", filename, "");

                                                    dialogBuilder.dismiss();

                                                }
                                            });

                                            //Vorige toevoegen
                                            vorige.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    //Vorige toevoegen
                                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.vorige);
                                                    String filename = UUID.randomUUID().toString()+".png";
                                                    File f = new File(getApplicationContext().getFilesDir(), filename);

                                                    //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                    if(!f.exists()){
                                                        FileOutputStream out = null;

                                                        try {
                                                            out = new FileOutputStream(f);
                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                            out.flush();
                                                            out.close();
                                                        }catch (FileNotFoundException e){
                                                            e.printStackTrace();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // Stored with type and action "vorige" and no
                                                    // caption.
                                                    setButton(finalId, "vorige","vorige", filename, "");

                                                    dialogBuilder.dismiss();
                                                }
                                            });



                                        }

                                        // Gallery, camera, agenda, calculator and file entries
                                        // below all share one shape: a bundled icon copied to a
                                        // new file, and a type equal to its action.
                                        gallerij.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                //Gallerij toevoegen
                                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.foto);
                                                String filename = UUID.randomUUID().toString()+".png";
                                                File f = new File(getApplicationContext().getFilesDir(), filename);

                                                //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                if(!f.exists()){
                                                    FileOutputStream out = null;

                                                    try {
                                                        out = new FileOutputStream(f);
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                        out.flush();
                                                        out.close();
                                                    }catch (FileNotFoundException e){
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Type and action "galleryintent".
                                                setButton(finalId, "galleryintent","galleryintent", filename, "");

                                                dialogBuilder.dismiss();
                                            }
                                        });

                                        camera.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                                //Camera toevoegen
                                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.camera);
                                                String filename = UUID.randomUUID().toString()+".png";
                                                File f = new File(getApplicationContext().getFilesDir(), filename);

                                                //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                if(!f.exists()){
                                                    FileOutputStream out = null;

                                                    try {
                                                        out = new FileOutputStream(f);
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                        out.flush();
                                                        out.close();
                                                    }catch (FileNotFoundException e){
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Type and action "cameraintent"; this is a button
                                                // that opens the camera, unrelated to the camera
                                                // option of the icon submenu.
                                                setButton(finalId, "cameraintent","cameraintent", filename, "");

                                                dialogBuilder.dismiss();
                                            }
                                        });

                                        agenda.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                                //Agenda toevoegen
                                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.agenda);
                                                String filename = UUID.randomUUID().toString()+".png";
                                                File f = new File(getApplicationContext().getFilesDir(), filename);

                                                //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                if(!f.exists()){
                                                    FileOutputStream out = null;

                                                    try {
                                                        out = new FileOutputStream(f);
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                        out.flush();
                                                        out.close();
                                                    }catch (FileNotFoundException e){
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Type and action "agenda".
                                                setButton(finalId, "agenda","agenda", filename, "");

                                                dialogBuilder.dismiss();
                                            }
                                        });

                                        calculator.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                                //Calculator toevoegen
                                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.calculator);
                                                String filename = UUID.randomUUID().toString()+".png";
                                                File f = new File(getApplicationContext().getFilesDir(), filename);

                                                //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                if(!f.exists()){
                                                    FileOutputStream out = null;

                                                    try {
                                                        out = new FileOutputStream(f);
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                        out.flush();
                                                        out.close();
                                                    }catch (FileNotFoundException e){
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Type and action "calculator".
                                                setButton(finalId, "calculator","calculator", filename, "");

                                                dialogBuilder.dismiss();
                                            }
                                        });

                                        bestandsbeheer.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                                //Bestanden toevoegen
                                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bestanden);
                                                String filename = UUID.randomUUID().toString()+".png";
                                                File f = new File(getApplicationContext().getFilesDir(), filename);

                                                //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                if(!f.exists()){
                                                    FileOutputStream out = null;

                                                    try {
                                                        out = new FileOutputStream(f);
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                        out.flush();
                                                        out.close();
                                                    }catch (FileNotFoundException e){
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Type and action "bestanden".
                                                setButton(finalId, "bestanden","bestanden", filename, "");

                                                dialogBuilder.dismiss();
                                            }
                                        });

                                        // Fifth page. On tablets it holds the back entry and a
                                        // link to a sixth page with the WiFi and speaker entries;
                                        // on phones those two entries sit directly on this page.
                                        meer.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                buttonclicked = finalId;

                                                dialogBuilder.dismiss();
                                                // Shadows the fourth page's dialog.
                                                final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
                                                View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_buttons5, null);

                                                TextView youtube = dialogView.findViewById(R.id.youtube);
                                                TextView googlemaps = dialogView.findViewById(R.id.googlemaps);
                                                TextView whatsapp = dialogView.findViewById(R.id.whatsapp);
                                                TextView settings = dialogView.findViewById(R.id.settings);
                                                TextView appslijst = dialogView.findViewById(R.id.appslist);
                                                TextView annuleren = dialogView.findViewById(R.id.annuleren);


                                                // Tablet layout of the fifth page: back entry plus a
                                                // further "meer" link.
                                                if(getResources().getBoolean(R.bool.isTab)){
                                                    //Tablet settings
                                                    TextView vorige = dialogView.findViewById(R.id.vorige);
                                                    TextView meer = dialogView.findViewById(R.id.meerbuttons);

                                                    meer.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            buttonclicked = finalId;

                                                            dialogBuilder.dismiss();
                                                            // Sixth and last page, tablets only; it has no
                                                            // further "meer" link.
                                                            final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
                                                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_buttons6, null);

                                                            TextView wifi = dialogView.findViewById(R.id.wifi);
                                                            TextView speaker = dialogView.findViewById(R.id.speaker);
                                                            TextView annuleren = (TextView)  dialogView.findViewById(R.id.annuleren);

                                                            annuleren.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialogBuilder.dismiss();
                                                                }
                                                            });

                                                            wifi.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {


                                                                    //WiFi toevoegen
                                                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.wifioff);
                                                                    String filename = UUID.randomUUID().toString()+".png";
                                                                    File f = new File(getApplicationContext().getFilesDir(), filename);

                                                                    //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                                    if(!f.exists()){
                                                                        FileOutputStream out = null;

                                                                        try {
                                                                            out = new FileOutputStream(f);
                                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                            out.flush();
                                                                            out.close();
                                                                        }catch (FileNotFoundException e){
                                                                            e.printStackTrace();
                                                                        } catch (IOException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    // Stored with an empty action; the type alone says
                                                                    // what the button does.
                                                                    setButton(finalId, "wifi","", filename, "");

                                                                    dialogBuilder.dismiss();
                                                                }
                                                            });

                                                            speaker.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {


                                                                    //Speaker toevoegen
                                                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.speakeroff);
                                                                    String filename = UUID.randomUUID().toString()+".png";
                                                                    File f = new File(getApplicationContext().getFilesDir(), filename);

                                                                    //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                                    if(!f.exists()){
                                                                        FileOutputStream out = null;

                                                                        try {
                                                                            out = new FileOutputStream(f);
                                                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                            out.flush();
                                                                            out.close();
                                                                        }catch (FileNotFoundException e){
                                                                            e.printStackTrace();
                                                                        } catch (IOException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    // Same shape as the WiFi entry: empty action, type
                                                                    // "speaker".
                                                                    setButton(finalId, "speaker","", filename, "");

                                                                    dialogBuilder.dismiss();
                                                                }
                                                            });

                                                            dialogBuilder.setView(dialogView);
                                                            dialogBuilder.show();
                                                        }
                                                    });

                                                    // Back entry on the tablet's fifth page, identical
                                                    // in shape to the phone's back entry on the fourth
                                                    // page.
                                                    vorige.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {


                                                            //Vorige toevoegen
                                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.vorige);
                                                            String filename = UUID.randomUUID().toString()+".png";
                                                            File f = new File(getApplicationContext().getFilesDir(), filename);

                                                            //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                            if(!f.exists()){
                                                                FileOutputStream out = null;

                                                                try {
                                                                    out = new FileOutputStream(f);
                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                    out.flush();
                                                                    out.close();
                                                                }catch (FileNotFoundException e){
                                                                    e.printStackTrace();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            setButton(finalId, "vorige","vorige", filename, "");

                                                            dialogBuilder.dismiss();
                                                        }
                                                    });

                                                }else{
                                                    // On phones the WiFi and speaker entries live on
                                                    // this page, with the same stored values as on the
                                                    // tablet's sixth page.
                                                    TextView wifi = dialogView.findViewById(R.id.wifi);
                                                    TextView speaker = dialogView.findViewById(R.id.speaker);

                                                    wifi.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {


                                                            //WiFi toevoegen
                                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.wifioff);
                                                            String filename = UUID.randomUUID().toString()+".png";
                                                            File f = new File(getApplicationContext().getFilesDir(), filename);

                                                            //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                            if(!f.exists()){
                                                                FileOutputStream out = null;

                                                                try {
                                                                    out = new FileOutputStream(f);
                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                    out.flush();
                                                                    out.close();
                                                                }catch (FileNotFoundException e){
                                                                    e.printStackTrace();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            // Empty action, type "wifi", as on tablets.
                                                            setButton(finalId, "wifi","", filename, "");

                                                            dialogBuilder.dismiss();
                                                        }
                                                    });

                                                    speaker.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {


                                                            //Speaker toevoegen
                                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.speakeroff);
                                                            String filename = UUID.randomUUID().toString()+".png";
                                                            File f = new File(getApplicationContext().getFilesDir(), filename);

                                                            //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                            if(!f.exists()){
                                                                FileOutputStream out = null;

                                                                try {
                                                                    out = new FileOutputStream(f);
                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                    out.flush();
                                                                    out.close();
                                                                }catch (FileNotFoundException e){
                                                                    e.printStackTrace();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            // Empty action, type "speaker", as on tablets.
                                                            setButton(finalId, "speaker","", filename, "");

                                                            dialogBuilder.dismiss();
                                                        }
                                                    });
                                                }

                                                // App-list entry with type and action "applijst".
                                                appslijst.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {


                                                        //App lijst toevoegen
                                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.apps);
                                                        String filename = UUID.randomUUID().toString()+".png";
                                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                        if(!f.exists()){
                                                            FileOutputStream out = null;

                                                            try {
                                                                out = new FileOutputStream(f);
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                out.flush();
                                                                out.close();
                                                            }catch (FileNotFoundException e){
                                                                e.printStackTrace();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        setButton(finalId, "applijst","applijst", filename, "");

                                                        dialogBuilder.dismiss();
                                                    }
                                                });

                                                whatsapp.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {


                                                        //whatsapp toevoegen
                                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.whatsapp);
                                                        String filename = UUID.randomUUID().toString()+".png";
                                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                        if(!f.exists()){
                                                            FileOutputStream out = null;

                                                            try {
                                                                out = new FileOutputStream(f);
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                out.flush();
                                                                out.close();
                                                            }catch (FileNotFoundException e){
                                                                e.printStackTrace();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // Fixed package shortcut stored as "appintent".
                                                        setButton(finalId, "appintent","com.whatsapp", filename, "");

                                                        dialogBuilder.dismiss();
                                                    }
                                                });

                                                settings.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {


                                                        //Settings toevoegen
                                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.systeem);
                                                        String filename = UUID.randomUUID().toString()+".png";
                                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                        if(!f.exists()){
                                                            FileOutputStream out = null;

                                                            try {
                                                                out = new FileOutputStream(f);
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                out.flush();
                                                                out.close();
                                                            }catch (FileNotFoundException e){
                                                                e.printStackTrace();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // Type and action "settings".
                                                        setButton(finalId, "settings","settings", filename, "");

                                                        dialogBuilder.dismiss();
                                                    }
                                                });

                                                youtube.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {


                                                        //youtube toevoegen
                                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.youtube);
                                                        String filename = UUID.randomUUID().toString()+".png";
                                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                        if(!f.exists()){
                                                            FileOutputStream out = null;

                                                            try {
                                                                out = new FileOutputStream(f);
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                out.flush();
                                                                out.close();
                                                            }catch (FileNotFoundException e){
                                                                e.printStackTrace();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // Fixed package shortcut stored as "appintent".
                                                        setButton(finalId, "appintent","com.google.android.youtube", filename, "");

                                                        dialogBuilder.dismiss();
                                                    }
                                                });

                                                googlemaps.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {


                                                        //google maps toevoegen
                                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.googlemaps);
                                                        String filename = UUID.randomUUID().toString()+".png";
                                                        File f = new File(getApplicationContext().getFilesDir(), filename);

                                                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                                                        if(!f.exists()){
                                                            FileOutputStream out = null;

                                                            try {
                                                                out = new FileOutputStream(f);
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                                                out.flush();
                                                                out.close();
                                                            }catch (FileNotFoundException e){
                                                                e.printStackTrace();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // Fixed package shortcut stored as "appintent".
                                                        setButton(finalId, "appintent","com.google.android.apps.maps", filename, "");

                                                        dialogBuilder.dismiss();
                                                    }
                                                });

                                                // Cancelling any page only closes it; nothing is
                                                // written to buttons.json.
                                                annuleren.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogBuilder.dismiss();
                                                    }
                                                });

                                                // Fifth page shown after all its listeners are
                                                // attached.
                                                dialogBuilder.setView(dialogView);
                                                dialogBuilder.show();
                                            }
                                        });

                                        annuleren.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogBuilder.dismiss();
                                            }
                                        });

                                        // Fourth page shown after all its listeners are attached.
                                        dialogBuilder.setView(dialogView);
                                        dialogBuilder.show();
                                    }
                                });

                                annuleren.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                });

                                // Third page shown after all its listeners are attached.
                                dialogBuilder.setView(dialogView);
                                dialogBuilder.show();
                            }
                        });

                        annuleren.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        });

                            // Second page shown after all its listeners are attached.
                            dialogBuilder.setView(dialogView);
                            dialogBuilder.show();

                        }


                });



                // Cancelling the first page closes it without touching buttons.json.
                annuleren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                });

                // The dialog and its listeners are rebuilt on every tap, so nothing from an
                // earlier tap is reused.
                dialogBuilder.setView(dialogView);
                dialogBuilder.show();
            }
        }
    }


    /**
     * Inserts or replaces the entry for position i on this screen with the given type, action,
     * icon file name and caption. It reads buttons.json whole, accepts the older object form
     * holding a "buttons" array or the newer bare array, updates the array in memory and writes it
     * back as a bare array, so the first save converts an old file. When buttons.json does not
     * exist nothing is written, but the grid is still reloaded and the cache flag cleared.
     */
    public void setButton(int i, String type, String action, String icon,String label){
        System.out.println("Position:"+i);
        JSONArray buttons_json = null;
        File file = new File(getApplicationContext().getFilesDir(),"buttons.json");
        if(file.exists()) {

            try {
                BufferedReader br = null;
                br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder("");

                String line;
                // readLine drops line breaks and the lines are joined without a separator; JSON
                // stays intact because a raw line break can only sit between tokens, never inside
                // a string.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                // nextValue reads just the first value to learn whether the file holds an object
                // or an array; the text is then parsed a second time as that type.
                Object json = new JSONTokener(sb.toString()).nextValue();


                if (json instanceof JSONObject) {
                    //you have an object
                    JSONObject buttonlist = new JSONObject(sb.toString());
                    //Wanneer JSON nieuwe structuur nog niet bestaat
                    buttons_json = buttonlist.getJSONArray("buttons");
                    boolean foundID = false;
                    for (int j = 0; j < buttons_json.length(); j++) {
                        JSONObject buttonobject = (JSONObject) buttons_json.get(j);
                        // A match needs both the position and the screen: id 2 on screen 1 and id
                        // 2 on screen 3 are separate entries. getInt throws when an entry lacks
                        // either key, which aborts the whole update.
                        if (buttonobject.getInt("id") == i && buttonobject.getInt("schermid") == this.schermid) {
                            foundID = true;
                            // A new object replaces the old one instead of editing it, so only
                            // these six keys remain on the entry.
                            JSONObject button = new JSONObject();
                            button.put("id", i);
                            button.put("schermid", this.schermid);
                            button.put("icon", icon);
                            button.put("type", type);
                            button.put("action", action);
                            button.put("label", label);
                            // put with an index replaces the element in place, keeping the entry's
                            // position in the array.
                            buttons_json.put(j, button);
                            // Stops at the first match, so if duplicates existed only the earliest
                            // one is updated.
                            break;
                        }
                    }

                    // No entry yet for this position and screen: a new one is appended at the end.
                    if (!foundID) {
                        JSONObject button = new JSONObject();
                        button.put("id", i);
                        button.put("schermid", this.schermid);
                        button.put("icon", icon);
                        button.put("type", type);
                        button.put("action", action);
                        button.put("label", label);

                        buttons_json.put(button);
                    }


                    //Instellingen opslaan
                    try (FileWriter fileWriter = new FileWriter(file);
                         BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                        // FileWriter opens the file truncated, and try-with-resources closes both
                        // writers even when write throws; the array goes out as compact JSON on
                        // one line.
                        bufferedWriter.write(buttons_json.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(json instanceof JSONArray){
                    //Wanneer nieuwe structuur al bestaat
                    buttons_json = new JSONArray(sb.toString());
                    // Same search, replace-or-append and write as the object branch; only the
                    // parse step differs.
                    boolean foundID = false;
                    for (int j = 0; j < buttons_json.length(); j++) {
                        JSONObject buttonobject = (JSONObject) buttons_json.get(j);
                        if (buttonobject.getInt("id") == i && buttonobject.getInt("schermid") == this.schermid) {
                            foundID = true;
                            JSONObject button = new JSONObject();
                            button.put("id", i);
                            button.put("schermid", this.schermid);
                            button.put("icon", icon);
                            button.put("type", type);
                            button.put("action", action);
                            button.put("label", label);
                            buttons_json.put(j, button);
                            break;
                        }
                    }

                    if (!foundID) {
                        JSONObject button = new JSONObject();
                        button.put("id", i);
                        button.put("schermid", this.schermid);
                        button.put("icon", icon);
                        button.put("type", type);
                        button.put("action", action);
                        button.put("label", label);

                        buttons_json.put(button);
                    }


                    //Instellingen opslaan
                    try (FileWriter fileWriter = new FileWriter(file);
                         BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                        bufferedWriter.write(buttons_json.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } catch (Exception e) {
                // Any read, parse or key error lands here, before the write, so the file keeps its
                // previous contents.
                e.printStackTrace();
            }


        }


        // Runs even when nothing was saved, so the grid shows the file's current contents
        // afterwards.
        loadButtons();

        // Clears the loaded flag on the shared ButtonsCache instance, so code that consults it
        // treats its copy of the buttons as outdated.
        ButtonsCache.getInstance().setCacheisloaded(false);
    }

    /**
     * Removes the entries for position i on this screen and deletes each removed entry's icon
     * file, then rewrites the file as a bare array and repaints. Like setButton it writes nothing
     * when buttons.json is absent but still reloads and clears the cache flag.
     */
    public void deleteButton(int i){
        JSONArray buttons_json = null;
        File file = new File(getApplicationContext().getFilesDir(),"buttons.json");
        if(file.exists()) {

            try {
                BufferedReader br = null;
                br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder("");

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                Object json = new JSONTokener(sb.toString()).nextValue();

                if (json instanceof JSONObject) {
                    //you have an object
                    JSONObject buttonlist = new JSONObject(sb.toString());
                    // Older object form: the entries live under "buttons"; after removal they are
                    // written back as a bare array.
                    buttons_json = buttonlist.getJSONArray("buttons");
                    for (int x = 0; x < buttons_json.length(); x++) {
                        JSONObject button = buttons_json.getJSONObject(x);
                        // Matches on both position and screen, as setButton does.
                        if (button.getInt("id") == i && button.getInt("schermid") == this.schermid) {
                            try{
                                // The icon name is resolved in the files directory, where the
                                // dialogs and pickers store icons; File.delete reports failure by
                                // returning false, so a missing file does not reach the catch.
                                File oldimage = new File(getApplicationContext().getFilesDir(), button.getString("icon"));
                                oldimage.delete();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // JSONArray.remove shifts every later element one index down.
                            buttons_json.remove(x);

                        }
                    }


                    //Instellingen opslaan
                    try (FileWriter fileWriter = new FileWriter(file);
                         BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                        bufferedWriter.write(buttons_json.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(json instanceof JSONArray){
                    //you have an array
                    JSONArray buttonlist = new JSONArray(sb.toString());
                    // Newer bare-array form, handled the same way as the object branch.
                    buttons_json = buttonlist;
                    for (int x = 0; x < buttons_json.length(); x++) {
                        JSONObject button = buttons_json.getJSONObject(x);
                        if (button.getInt("id") == i && button.getInt("schermid") == this.schermid) {
                            try{
                                File oldimage = new File(getApplicationContext().getFilesDir(), button.getString("icon"));
                                oldimage.delete();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            buttons_json.remove(x);

                        }
                    }


                    //Instellingen opslaan
                    try (FileWriter fileWriter = new FileWriter(file);
                         BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                        bufferedWriter.write(buttons_json.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } catch (Exception e) {
                // A parse or key error here leaves buttons.json unwritten.
                e.printStackTrace();
            }


        }


        // Repaint after deletion; the cleared view for this position stays blank because no entry
        // refers to it any more.
        loadButtons();

        ButtonsCache.getInstance().setCacheisloaded(false);
    }

    /**
     * Repaints the grid from buttons.json: clears every button image and hides every label, then
     * for each entry of this screen decodes its icon from the files directory and shows it with
     * its caption at position id-1. Entries whose id exceeds the grid size are skipped. Nothing is
     * cleared or painted when the file does not exist.
     */
    public void loadButtons(){

        File file = new File(getApplicationContext().getFilesDir(),"buttons.json");
        if(file.exists()) {
            //Reset all buttons
            for (int i = 0; i < buttons.length; i++) {
                // Clearing first means positions with no entry, for example after deleteButton,
                // end up blank.
                buttons[i].setImageBitmap(null);
                buttonslabels[i].setText("");
                // GONE, unlike INVISIBLE, also takes the label out of the layout pass.
                buttonslabels[i].setVisibility(View.GONE);

            }

            //Knoppen inrichten

            try {
                BufferedReader br = null;
                br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder("");

                String line;
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                // Same object-or-array detection as in setButton.
                Object json = new JSONTokener(sb.toString()).nextValue();

                if (json instanceof JSONObject) {
                    //you have an object

                    JSONObject buttonlist = new JSONObject(sb.toString());
                    JSONArray buttons_json = buttonlist.getJSONArray("buttons");

                    for(int x=0;x<buttons_json.length();x++) {
                        JSONObject button = (JSONObject) buttons_json.get(x);


                        // Entries of other screens share this file and are skipped here.
                        if (button.getInt("schermid") == this.schermid) {

                            int buttonID = button.getInt("id");
                            // getString throws when a key is missing, which ends the pass through
                            // the outer catch.
                            String mypicto = button.getString("icon");
                            String mylabel = button.getString("label");

                            Bitmap myfile = null;
                            // An empty icon name leaves the bitmap null, and setImageBitmap(null)
                            // shows no image.
                            if (!mypicto.equals("")) {
                                try {
                                    File pictofile = new File(getApplicationContext().getFilesDir(), mypicto);
                                    // decodeFile returns null for a missing or unreadable file,
                                    // giving the same blank button as an empty name.
                                    myfile = BitmapFactory.decodeFile(pictofile.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Each grid size accepts ids from its own range only: with
                            // layoutbuttons 4 an entry with id 7, left from a larger layout, fails
                            // the id < 5 test and is skipped rather than indexing past the end of
                            // buttons.
                            if (layoutbuttons == 1 && buttonID < 2) {

                                // Screen 1 and other screens run identical code here; the split
                                // only mirrors the separate layout families chosen in onCreate.
                                if (schermid == 1) {
                                    if (!mylabel.equals("")) {
                                        // The single-button grid goes straight to R.id.button1 and
                                        // R.id.label1, the same views as buttons[0] and
                                        // buttonslabels[0].
                                        ImageButton mybutton = findViewById(R.id.button1);
                                        TextView mylabelfield = findViewById(R.id.label1);

                                        mylabelfield.setVisibility(View.VISIBLE);
                                        mybutton.setImageBitmap(myfile);
                                        mylabelfield.setText(mylabel);

                                        // setTextSize with a bare float uses scaled pixels, so
                                        // tablets show captions at 30sp.
                                        if(getResources().getBoolean(R.bool.isTab)){
                                            mylabelfield.setTextSize(30);
                                        }

                                    } else {
                                        ImageButton mybutton = findViewById(R.id.button1);
                                        TextView mylabelfield = findViewById(R.id.label1);

                                        mylabelfield.setVisibility(View.GONE);
                                        mybutton.setImageBitmap(myfile);
                                    }

                                } else {
                                    if (!mylabel.equals("")) {
                                        ImageButton mybutton = findViewById(R.id.button1);
                                        TextView mylabelfield = findViewById(R.id.label1);

                                        mylabelfield.setVisibility(View.VISIBLE);
                                        mybutton.setImageBitmap(myfile);
                                        mylabelfield.setText(mylabel);

                                        if(getResources().getBoolean(R.bool.isTab)){
                                            mylabelfield.setTextSize(30);
                                        }

                                    } else {
                                        ImageButton mybutton = findViewById(R.id.button1);
                                        TextView mylabelfield = findViewById(R.id.label1);

                                        mylabelfield.setVisibility(View.GONE);
                                        mybutton.setImageBitmap(myfile);
                                    }

                                }

                                //Enkele knop ingericht, de rest van de lijst wordt niet meer bekeken
                                break;

                            } else if (layoutbuttons == 4 && buttonID < 5) {
                                // Both screen branches again do the same thing: set the icon, then
                                // show or hide the caption by whether the label is empty.
                                if (schermid == 1) {
                                    if (!mylabel.equals("")) {
                                        // Ids are 1-based, so id 1 lands in buttons[0].
                                        buttons[buttonID - 1].setImageBitmap(myfile);
                                        buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                        buttonslabels[buttonID - 1].setText(mylabel);

                                        if(getResources().getBoolean(R.bool.isTab)){
                                            buttonslabels[buttonID - 1].setTextSize(30);
                                        }

                                    } else {
                                        buttons[buttonID - 1].setImageBitmap(myfile);
                                        buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                    }

                                } else {
                                    if (!mylabel.equals("")) {
                                        buttons[buttonID - 1].setImageBitmap(myfile);
                                        buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                        buttonslabels[buttonID - 1].setText(mylabel);

                                        if(getResources().getBoolean(R.bool.isTab)){
                                            buttonslabels[buttonID - 1].setTextSize(30);
                                        }

                                    } else {
                                        buttons[buttonID - 1].setImageBitmap(myfile);
                                        buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                    }

                                }
                            } else if (layoutbuttons == 6 && buttonID < 7) {

                                // The 6-button grid exists only on screen 1, so there is no screen
                                // split here.
                                if (!mylabel.equals("")) {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                    buttonslabels[buttonID - 1].setText(mylabel);

                                    if(getResources().getBoolean(R.bool.isTab)){
                                        buttonslabels[buttonID - 1].setTextSize(30);
                                    }

                                } else {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                }

                            } else if (layoutbuttons == 8 && buttonID < 9) {

                                // The 8-button grid exists only on other screens.
                                if (!mylabel.equals("")) {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                    buttonslabels[buttonID - 1].setText(mylabel);

                                    if(getResources().getBoolean(R.bool.isTab)){
                                        buttonslabels[buttonID - 1].setTextSize(30);
                                    }

                                } else {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                }

                            } else if (layoutbuttons == 9 && buttonID < 10) {

                                // The 9-button grid exists only on screen 1.
                                if (!mylabel.equals("")) {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                    buttonslabels[buttonID - 1].setText(mylabel);

                                    if(getResources().getBoolean(R.bool.isTab)){
                                        buttonslabels[buttonID - 1].setTextSize(30);
                                    }

                                } else {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                }

                            } else if (layoutbuttons == 12 && buttonID < 13) {

                                // The 12-button grid exists only on other screens.
                                if (!mylabel.equals("")) {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                    buttonslabels[buttonID - 1].setText(mylabel);

                                    if(getResources().getBoolean(R.bool.isTab)){
                                        buttonslabels[buttonID - 1].setTextSize(30);
                                    }

                                } else {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                }

                            }
                        }
                    }

                    // The object-format pass ends here; the array branch below repeats the same
                    // painting logic for the newer file format.
                    return;
                }else if(json instanceof JSONArray) {
                    //you have an array
                    JSONArray buttons_json = new JSONArray(sb.toString());

                    for (int x = 0; x < buttons_json.length(); x++) {
                        JSONObject button = (JSONObject) buttons_json.get(x);


                        // Same per-screen filter as the object branch.
                        if (button.getInt("schermid") == this.schermid) {

                            int buttonID = button.getInt("id");
                            String mypicto = button.getString("icon");
                            String mylabel = button.getString("label");


                            Bitmap myfile = null;
                            if (!mypicto.equals("")) {
                                try {
                                    File pictofile = new File(getApplicationContext().getFilesDir(), mypicto);
                                    myfile = BitmapFactory.decodeFile(pictofile.getPath());

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                            // Same size and range checks as the object branch, mapped onto the
                            // same views.
                            if (layoutbuttons == 1 && buttonID < 2) {

                                if (schermid == 1) {
                                    if (!mylabel.equals("")) {
                                        ImageButton mybutton = findViewById(R.id.button1);
                                        TextView mylabelfield = findViewById(R.id.label1);

                                        mylabelfield.setVisibility(View.VISIBLE);
                                        mybutton.setImageBitmap(myfile);
                                        mylabelfield.setText(mylabel);

                                        if(getResources().getBoolean(R.bool.isTab)){
                                            mylabelfield.setTextSize(30);
                                        }
                                    } else {
                                        ImageButton mybutton = findViewById(R.id.button1);
                                        TextView mylabelfield = findViewById(R.id.label1);

                                        mylabelfield.setVisibility(View.GONE);
                                        mybutton.setImageBitmap(myfile);
                                    }

                                } else {
                                    if (!mylabel.equals("")) {
                                        ImageButton mybutton = findViewById(R.id.button1);
                                        TextView mylabelfield = findViewById(R.id.label1);

                                        mylabelfield.setVisibility(View.VISIBLE);
                                        mybutton.setImageBitmap(myfile);
                                        mylabelfield.setText(mylabel);

                                        if(getResources().getBoolean(R.bool.isTab)){
                                            mylabelfield.setTextSize(30);
                                        }

                                    } else {
                                        ImageButton mybutton = findViewById(R.id.button1);
                                        TextView mylabelfield = findViewById(R.id.label1);

                                        mylabelfield.setVisibility(View.GONE);
                                        mybutton.setImageBitmap(myfile);
                                    }

                                }

                                //Enkele knop ingericht, de rest van de lijst wordt niet meer bekeken
                                break;

                            } else if (layoutbuttons == 4 && buttonID < 5) {
                                if (schermid == 1) {
                                    if (!mylabel.equals("")) {
                                        buttons[buttonID - 1].setImageBitmap(myfile);
                                        buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                        buttonslabels[buttonID - 1].setText(mylabel);

                                        if(getResources().getBoolean(R.bool.isTab)){
                                            buttonslabels[buttonID - 1].setTextSize(30);
                                        }

                                    } else {
                                        buttons[buttonID - 1].setImageBitmap(myfile);
                                        buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                    }

                                } else {
                                    if (!mylabel.equals("")) {
                                        buttons[buttonID - 1].setImageBitmap(myfile);
                                        buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                        buttonslabels[buttonID - 1].setText(mylabel);

                                        if(getResources().getBoolean(R.bool.isTab)){
                                            buttonslabels[buttonID - 1].setTextSize(30);
                                        }

                                    } else {
                                        buttons[buttonID - 1].setImageBitmap(myfile);
                                        buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                    }

                                }
                            } else if (layoutbuttons == 6 && buttonID < 7) {

                                if (!mylabel.equals("")) {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                    buttonslabels[buttonID - 1].setText(mylabel);

                                    if(getResources().getBoolean(R.bool.isTab)){
                                        buttonslabels[buttonID - 1].setTextSize(30);
                                    }

                                } else {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                }

                            } else if (layoutbuttons == 8 && buttonID < 9) {

                                if (!mylabel.equals("")) {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                    buttonslabels[buttonID - 1].setText(mylabel);

                                    if(getResources().getBoolean(R.bool.isTab)){
                                        buttonslabels[buttonID - 1].setTextSize(30);
                                    }

                                } else {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                }

                            } else if (layoutbuttons == 9 && buttonID < 10) {

                                if (!mylabel.equals("")) {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                    buttonslabels[buttonID - 1].setText(mylabel);

                                    if(getResources().getBoolean(R.bool.isTab)){
                                        buttonslabels[buttonID - 1].setTextSize(30);
                                    }

                                } else {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                }

                            } else if (layoutbuttons == 12 && buttonID < 13) {

                                if (!mylabel.equals("")) {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.VISIBLE);
                                    buttonslabels[buttonID - 1].setText(mylabel);

                                    if(getResources().getBoolean(R.bool.isTab)){
                                        buttonslabels[buttonID - 1].setTextSize(30);
                                    }

                                } else {
                                    buttons[buttonID - 1].setImageBitmap(myfile);
                                    buttonslabels[buttonID - 1].setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An error part-way leaves the entries handled so far painted and the rest blank,
                // since all views were cleared before parsing began.
                e.printStackTrace();
            }



        }

    }

    /**
     * Collects the results of the picker, camera and crop activities. Each branch tests its own
     * request code together with RESULT_OK, so a cancelled picker changes nothing; picker results
     * are saved through setButton or setPictogram for the position in buttonclicked, and photo
     * results go through UCrop before an icon is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //App Instellingen
        if (requestCode == PICK_APP && resultCode == RESULT_OK) {

            // Extras filled in by the app picker: the package to launch, the icon file it prepared
            // and the app's visible name.
            final String packagename = data.getStringExtra("packagename");
            final String filename = data.getStringExtra("filename");
            final String label = data.getStringExtra("label");

            // Asks whether to add a caption; "ja" opens an editor prefilled with the app name,
            // "nee" saves with an empty caption.
            final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

            TextView confirmtext = dialogView.findViewById(R.id.text);
            confirmtext.setText("Wilt u een app label toevoegen aan deze knop?");
            TextView ja = dialogView.findViewById(R.id.ja);
            TextView nee = dialogView.findViewById(R.id.nee);


            ja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    final AlertDialog dialogBuilder2 = new AlertDialog.Builder(EditButtons.this).create();
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                    final EditText text = dialogView.findViewById(R.id.text);
                    text.setText(label);
                    TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                    TextView annuleren = dialogView.findViewById(R.id.annuleren);

                    //Actie per button
                    toevoegen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String label = text.getText().toString();
                            // buttonclicked still holds the position chosen before the picker was
                            // opened.
                            setButton(buttonclicked, "appintent", packagename, filename, label);
                            dialogBuilder.dismiss();
                            // Saving closes both the question and the editor; cancelling the
                            // editor returns to the question.
                            dialogBuilder2.dismiss();
                        }
                    });

                    annuleren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder2.dismiss();

                        }
                    });

                    dialogBuilder2.setView(dialogView);
                    dialogBuilder2.show();
                }
            });

            nee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setButton(buttonclicked, "appintent", packagename, filename, "");
                    dialogBuilder.dismiss();

                }
            });

            dialogBuilder.setView(dialogView);
            dialogBuilder.show();

        }

        //Simicons
        if (requestCode == PICK_SIMICON && resultCode == RESULT_OK) {

            // The icon picker returns the name of a file; setPictogram swaps it in as the icon of
            // the existing entry and deletes the previous icon file.
            final String filename = data.getStringExtra("filename");
            this.setPictogram(buttonclicked,filename);
        }

        //Contact apparaat
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {

            // Contact extras; the contact id becomes the action of a "contactintent" entry and the
            // name the default caption.
            final String id = data.getStringExtra("id");
            final String name = data.getStringExtra("name");
            final String phone = data.getStringExtra("phone");
            final String filename = data.getStringExtra("filename");

            final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

            TextView confirmtext = dialogView.findViewById(R.id.text);
            confirmtext.setText("Wilt u een naam label toevoegen aan deze knop?");
            TextView ja = dialogView.findViewById(R.id.ja);
            TextView nee = dialogView.findViewById(R.id.nee);


            ja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    final AlertDialog dialogBuilder2 = new AlertDialog.Builder(EditButtons.this).create();
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                    final EditText text = dialogView.findViewById(R.id.text);
                    text.setText(name);
                    TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                    TextView annuleren = dialogView.findViewById(R.id.annuleren);

                    //Actie per button
                    toevoegen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String label = text.getText().toString();
                            // Stored as "contactintent" with the contact id as action.
                            setButton(buttonclicked, "contactintent", id, filename, label);
                            dialogBuilder.dismiss();
                            dialogBuilder2.dismiss();
                        }
                    });

                    annuleren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder2.dismiss();

                        }
                    });

                    dialogBuilder2.setView(dialogView);
                    dialogBuilder2.show();
                }
            });

            nee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Declining a caption still saves the entry, with an empty label.
                    setButton(buttonclicked, "contactintent", id, filename, "");
                    dialogBuilder.dismiss();

                }
            });

            dialogBuilder.setView(dialogView);
            dialogBuilder.show();
        }

        //Direct Bellen apparaat
        if (requestCode == PICK_DIRECTCALL && resultCode == RESULT_OK) {

            // For a direct call the phone number, not the contact id, becomes the stored action.
            final String id = data.getStringExtra("id");
            final String name = data.getStringExtra("name");
            final String phone = data.getStringExtra("phone");
            final String filename = data.getStringExtra("filename");

            final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

            TextView confirmtext = dialogView.findViewById(R.id.text);
            confirmtext.setText("Wilt u een naam label toevoegen aan deze knop?");
            TextView ja = dialogView.findViewById(R.id.ja);
            TextView nee = dialogView.findViewById(R.id.nee);


            ja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    final AlertDialog dialogBuilder2 = new AlertDialog.Builder(EditButtons.this).create();
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                    final EditText text = dialogView.findViewById(R.id.text);
                    // The caption is prefilled with a call prefix before the contact's name and
                    // can be edited before saving.
                    text.setText("Bel " + name);
                    TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                    TextView annuleren = dialogView.findViewById(R.id.annuleren);

                    //Actie per button
                    toevoegen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String label = text.getText().toString();
                            // Stored as "directcallintent" with the number as action.
                            setButton(buttonclicked, "directcallintent", phone, filename, label);
                            dialogBuilder.dismiss();
                            dialogBuilder2.dismiss();
                        }
                    });

                    annuleren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder2.dismiss();

                        }
                    });

                    dialogBuilder2.setView(dialogView);
                    dialogBuilder2.show();
                }
            });

            nee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saved without caption on "nee".
                    setButton(buttonclicked, "directcallintent", phone, filename, "");
                    dialogBuilder.dismiss();

                }
            });

            dialogBuilder.setView(dialogView);
            dialogBuilder.show();
        }

        //Direct sms apparaat
        if (requestCode == PICK_DIRECTSMS && resultCode == RESULT_OK) {

            final String id = data.getStringExtra("id");
            final String name = data.getStringExtra("name");
            final String phone = data.getStringExtra("phone");
            // Same extras as the other contact results; here too the number becomes the action.
            final String filename = data.getStringExtra("filename");

            final AlertDialog dialogBuilder = new AlertDialog.Builder(EditButtons.this).create();
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

            TextView confirmtext = dialogView.findViewById(R.id.text);
            confirmtext.setText("Wilt u een naam label toevoegen aan deze knop?");
            TextView ja = dialogView.findViewById(R.id.ja);
            TextView nee = dialogView.findViewById(R.id.nee);


            ja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    final AlertDialog dialogBuilder2 = new AlertDialog.Builder(EditButtons.this).create();
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null);

                    final EditText text = dialogView.findViewById(R.id.text);
                    // Same idea for SMS entries, with an SMS prefix before the name.
                    text.setText("SMS " + name );
                    TextView toevoegen = dialogView.findViewById(R.id.toevoegen);
                    TextView annuleren = dialogView.findViewById(R.id.annuleren);

                    //Actie per button
                    toevoegen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String label = text.getText().toString();
                            // Stored as "directsmsintent" with the number as action.
                            setButton(buttonclicked, "directsmsintent", phone, filename, label);
                            dialogBuilder.dismiss();
                            dialogBuilder2.dismiss();
                        }
                    });

                    annuleren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder2.dismiss();

                        }
                    });

                    dialogBuilder2.setView(dialogView);
                    dialogBuilder2.show();
                }
            });

            nee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setButton(buttonclicked, "directsmsintent", phone, filename, "");
                    dialogBuilder.dismiss();

                }
            });

            dialogBuilder.setView(dialogView);
            dialogBuilder.show();
        }

        //Naar scherm
        if (requestCode == PICK_SCREEN && resultCode == RESULT_OK) {

            // The screen picker returns the target screen id and an icon file; the entry is saved
            // at once, with no caption question.
            final String id = data.getStringExtra("id");
            final String filename = data.getStringExtra("filename");

            this.setButton(buttonclicked,"screenintent",id,filename,"");

        }

        //Foto apparaat
        if (resultCode == RESULT_OK && requestCode == RESULT_LOAD_IMG_PICTOGRAM) { //Als activiteit succesvol is gelukt
            // Gallery photo: the picked content Uri is handed to UCrop with a fresh output file,
            // and the finished crop arrives in the REQUEST_CROP branch below.
            try {
                //Fotogalerij gekozen foto
                Uri picture = data.getData();


                // The millisecond timestamp keeps crop output names distinct within the cache
                // directory.
                Uri outputUri = Uri.fromFile(new File(getApplicationContext().getCacheDir(), "IMG_" + System.currentTimeMillis()));
                // Aspect 3:3 is the same as 1:1, a square crop, and the result is limited to at
                // most 200 by 200 pixels.
                UCrop.of(picture,outputUri)
                        .withAspectRatio(3,3)
                        .withMaxResultSize(200,200)
                        .start(this);



            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Foto apparaat
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) { //Als activiteit succesvol is gelukt

                // The camera app writes its photo to the file made by createImageFile; if that
                // file does not exist, nothing further happens.
                File file = new File(currentPhotoPath);
                if (file.exists()) {
                    // This full-size decode stays in photo only until the crop result replaces it.
                    photo= BitmapFactory.decodeFile(file.getAbsolutePath());

                    // Crop the image
                    Uri sourceUri = Uri.fromFile(file);
                    // Same crop settings as the gallery path, so both sources give square icons of
                    // at most 200 pixels.
                    Uri destinationUri = Uri.fromFile(new File(getApplicationContext().getCacheDir(), "IMG_" + System.currentTimeMillis()));
                    UCrop.of(sourceUri, destinationUri)
                            .withAspectRatio(3,3)
                            .withMaxResultSize(200,200)
                            .start(EditButtons.this);

                }



        }

        // Cropped image ready: decode it into photo, then ask whether to frame it; currentRequest
        // tells the listeners which source started the flow.
        if(resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Croppen was succesvol
            try {
                // UCrop.getOutput reads the destination Uri back from the result Intent.
                final Uri resultUri = UCrop.getOutput(data);
                InputStream cropped = getContentResolver().openInputStream(resultUri);
                // Reads the file UCrop wrote into the cache directory.
                photo = BitmapFactory.decodeStream(cropped);
                cropped.close();
            }catch (Exception e){

            }
            // A failed decode is swallowed by the empty catch above, leaving photo with whatever
            // it held before; the question is shown either way.
            final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);

            TextView confirmtext = dialogView.findViewById(R.id.text);
            // Border or not: yes uses getBorderedBitmap, which adds a coloured frame; no
            // uses getRoundedCornerBitmap, which only rounds the corners.
            confirmtext.setText("Wilt u een rand om de foto toevoegen?");
            TextView ja = dialogView.findViewById(R.id.ja);
            TextView nee = dialogView.findViewById(R.id.nee);

            ja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Gallery source: scale, frame, save under a new random name, then attach to
                    // the button.
                    if(currentRequest.equals("imgicon")) {
                        try {
                            // createScaledBitmap forces exactly 200 by 200 even when UCrop
                            // returned a smaller image; false turns off filtering.
                            photo = Bitmap.createScaledBitmap(photo, 200, 200, false);
                            // getBorderedBitmap recycles its input, so photo must be
                            // reassigned to the result and the old bitmap not used again.
                            photo = getBorderedBitmap(photo, 15);
                            // With a 15-pixel frame the saved image is 200 + 2 × 15 = 230 pixels
                            // square.
                            String filename = UUID.randomUUID().toString() + ".png";
                            File f = new File(getApplicationContext().getFilesDir(), filename);

                            //Opslaan als bestand wanneer nog niet eerder gebruikt
                            if (!f.exists()) {
                                FileOutputStream out = null;

                                try {
                                    out = new FileOutputStream(f);
                                    photo.compress(Bitmap.CompressFormat.PNG, 100, out);

                                    out.flush();
                                    out.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // setPictogram replaces only the icon of an existing entry and deletes
                            // its old icon file.
                            setPictogram(buttonclicked, filename);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Camera source: the same scale, frame and save steps as the gallery branch.
                    if(currentRequest.equals("cameraicon")){

                        photo = Bitmap.createScaledBitmap(photo, 200, 200, false);
                        photo = getBorderedBitmap(photo,15);
                        String filename = UUID.randomUUID().toString() + ".png";
                        File f = new File(getApplicationContext().getFilesDir(), filename);

                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                        if (!f.exists()) {
                            FileOutputStream out = null;

                            try {
                                out = new FileOutputStream(f);
                                photo.compress(Bitmap.CompressFormat.PNG, 100, out);

                                out.flush();
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        setPictogram(buttonclicked, filename);

                    }
                    // Closes the question after saving; if currentRequest matches neither source,
                    // the dialog just closes.
                    dialogBuilder.dismiss();
                }
            });

            // The "nee" path rounds the corners instead of framing, so the icon keeps its 200 by
            // 200 size.
            nee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(currentRequest.equals("imgicon")) {
                        try {
                            photo = Bitmap.createScaledBitmap(photo, 200, 200, false);
                            // Corner radius 15 on a 200-pixel square; the pixels outside each
                            // rounded corner become transparent in the saved PNG.
                            photo = getRoundedCornerBitmap(photo, 15);
                            String filename = UUID.randomUUID().toString() + ".png";
                            File f = new File(getApplicationContext().getFilesDir(), filename);

                            //Opslaan als bestand wanneer nog niet eerder gebruikt
                            if (!f.exists()) {
                                FileOutputStream out = null;

                                try {
                                    out = new FileOutputStream(f);
                                    photo.compress(Bitmap.CompressFormat.PNG, 100, out);

                                    out.flush();
                                    out.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Attaches the rounded icon to the existing entry, as in the framed
                            // path.
                            setPictogram(buttonclicked, filename);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(currentRequest.equals("cameraicon")){

                        photo = Bitmap.createScaledBitmap(photo, 200, 200, false);
                        photo = getRoundedCornerBitmap(photo,15);
                        String filename = UUID.randomUUID().toString() + ".png";
                        File f = new File(getApplicationContext().getFilesDir(), filename);

                        //Opslaan als bestand wanneer nog niet eerder gebruikt
                        if (!f.exists()) {
                            FileOutputStream out = null;

                            try {
                                out = new FileOutputStream(f);
                                photo.compress(Bitmap.CompressFormat.PNG, 100, out);

                                out.flush();
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        setPictogram(buttonclicked, filename);

                    }
                    // Closes the question whichever branch ran.
                    dialogBuilder.dismiss();
                }
            });

            dialogBuilder.setView(dialogView);
            dialogBuilder.show();

        }else if(resultCode==UCrop.RESULT_ERROR){
            // Reached for any request whose result code is UCrop.RESULT_ERROR; UCrop.getError
            // pulls the Throwable out of the result Intent.
            final Throwable cropError = UCrop.getError(data);
        }
    }



    /**
     * Sets the "label" of the existing entry for position i on this screen and rewrites
     * buttons.json as a bare array. Unlike setButton it edits the matched object in place, keeping
     * its other keys, and it never adds an entry. The grid is reloaded only when the file exists,
     * while the cache flag is cleared in either case.
     */
    public void setLabel(int i, String label){

        File file = new File(getApplicationContext().getFilesDir(),"buttons.json");
        if(file.exists()) {

            try {
                BufferedReader br = null;
                JSONArray buttons_json = null;
                br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder("");

                String line;
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                // Same object-or-array detection as setButton.
                Object json = new JSONTokener(sb.toString()).nextValue();

                if(json instanceof JSONObject){
                    //Wanneer JSON nieuwe structuur nog niet bestaat
                    JSONObject buttonlist = new JSONObject(sb.toString());
                    buttons_json = buttonlist.getJSONArray("buttons");
                    for(int j=0;j<buttons_json.length();j++){
                        JSONObject buttonobject = buttons_json.getJSONObject(j);
                        // First match by position and screen; any later duplicates keep their old
                        // label.
                        if(buttonobject.getInt("id") == i && buttonobject.getInt("schermid") == this.schermid){
                            buttonobject.put("label",label);
                            // Writes the same object back at its index; the put above already
                            // changed it inside the array.
                            buttons_json.put(j,buttonobject);
                            break;
                        }
                    }

                    //Instellingen opslaan
                    try (FileWriter fileWriter = new FileWriter(file);
                         BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                        // Written as a bare array even when the file was read in the object form.
                        bufferedWriter.write(buttons_json.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(json instanceof JSONArray){
                    //Wanneer nieuwe structuur al bestaat
                    buttons_json = new JSONArray(sb.toString());

                    for(int j=0;j<buttons_json.length();j++){
                        JSONObject buttonobject = buttons_json.getJSONObject(j);
                        if(buttonobject.getInt("id") == i && buttonobject.getInt("schermid") == this.schermid){
                            buttonobject.put("label",label);
                            buttons_json.put(j,buttonobject);
                            break;
                        }
                    }

                    //Instellingen opslaan
                    try (FileWriter fileWriter = new FileWriter(file);
                         BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                        bufferedWriter.write(buttons_json.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            // Repaints so the grid caption shows the new text.
            loadButtons();

        }

        ButtonsCache.getInstance().setCacheisloaded(false);
    }


    /**
     * Replaces the "icon" of the existing entry for position i on this screen: deletes the old
     * icon file, stores the new name, rewrites the file and repaints. A position with no entry is
     * left without one.
     */
    public void setPictogram(int i, String filename){
        File file = new File(getApplicationContext().getFilesDir(),"buttons.json");
        if(file.exists()) {

            try {
                BufferedReader br = null;
                JSONArray buttons_json = null;
                br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder("");

                String line;
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

               Object json = new JSONTokener(sb.toString()).nextValue();

               if(json instanceof JSONObject){
                   //Wanneer JSON nieuwe structuur nog niet bestaat
                   JSONObject buttonlist = new JSONObject(sb.toString());
                   buttons_json = buttonlist.getJSONArray("buttons");
                   for(int j=0;j<buttons_json.length();j++){
                       JSONObject buttonobject = buttons_json.getJSONObject(j);
                       if(buttonobject.getInt("id") == i && buttonobject.getInt("schermid") == this.schermid){
                           try{
                               // The old file is deleted before the new name is stored, so the
                               // replaced image does not stay behind in the files directory.
                               File oldfile = new File(getApplicationContext().getFilesDir(),buttonobject.getString("icon"));
                               oldfile.delete();
                           }catch(Exception e){
                               e.printStackTrace();
                           }
                           // Only the icon key changes; type, action and caption stay as they
                           // were.
                           buttonobject.put("icon",filename);
                           buttons_json.put(j,buttonobject);
                           break;
                       }
                   }

                   //Instellingen opslaan
                   try (FileWriter fileWriter = new FileWriter(file);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                       bufferedWriter.write(buttons_json.toString());
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }else if(json instanceof JSONArray){
                   //Wanneer nieuwe structuur al bestaat
                   buttons_json = new JSONArray(sb.toString());

                   for(int j=0;j<buttons_json.length();j++){
                       JSONObject buttonobject = buttons_json.getJSONObject(j);
                       if(buttonobject.getInt("id") == i && buttonobject.getInt("schermid") == this.schermid){
                           try{
                               // Same delete-then-replace steps for the bare-array form.
                               File oldfile = new File(getApplicationContext().getFilesDir(),buttonobject.getString("icon"));
                               oldfile.delete();
                           }catch(Exception e){
                               e.printStackTrace();
                           }
                           buttonobject.put("icon",filename);
                           buttons_json.put(j,buttonobject);
                           break;
                       }
                   }

                   //Instellingen opslaan
                   try (FileWriter fileWriter = new FileWriter(file);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                       bufferedWriter.write(buttons_json.toString());
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }


            } catch (Exception e) {
                e.printStackTrace();
            }


            // Repaint picks up the new icon file.
            loadButtons();

        }
        ButtonsCache.getInstance().setCacheisloaded(false);
    }



    /**
     * Starts the system camera with an output Uri for a new temporary file, so the full-size photo
     * is written there instead of coming back as a thumbnail in the result Intent. If no camera
     * app can handle the Intent, or the file cannot be created, the method returns without
     * starting anything.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File fotoFile = null;
            try {
                // createImageFile also stores the file's path in currentPhotoPath, which the
                // camera result branch needs.
                fotoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (fotoFile != null) {
                // FileProvider turns the file path into a content Uri that the camera app may
                // write to; the authority has to match a provider declared in the app manifest
                // whose paths cover this directory, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.example.android.fileprovider",
                        fotoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result returns under REQUEST_TAKE_PHOTO, where currentPhotoPath locates the
                // file.
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Creates an empty, uniquely named JPEG file in the app's external pictures directory and
     * remembers its absolute path in currentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name starts with "JPEG_", then a timestamp down to the second, then an underscore;
        // createTempFile appends its own random part before ".jpg", so two photos in the same
        // second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir may return null when shared storage is unavailable, and
        // createTempFile then falls back to the system temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Throws IOException when the file cannot be created; dispatchTakePictureIntent catches it
        // and skips the camera. The path recorded after this call is what the REQUEST_TAKE_PHOTO
        // branch reads.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Continues the gallery or camera flow after the user answers a permission request; the codes
     * 111 and 112 are the ones passed to requestPermissions in the icon submenu.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Gallery permission answered: on grant the picker opens, just as the direct path in
            // the submenu does.
            case 111: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Maak een intent aan voor het openen van de fotogalerij
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType("image/*");
                    // Same request code as the direct path, so the result lands in the same
                    // onActivityResult branch.
                    startActivityForResult(i, RESULT_LOAD_IMG_PICTOGRAM);
                }
                return;
            }
            // Camera permission answered: only the first result is checked, since the request
            // asked for a single permission.
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Maak een foto met de camera
                    dispatchTakePictureIntent();
                }
                return;
            }
        }
    }

    /**
     * Returns a new bitmap that is pixels larger on every side: a filled rounded rectangle in a
     * fixed colour as background, with the input drawn over its centre. For a 200 by 200 input and
     * pixels 15 the output is 230 by 230, with the photo covering 15 to 215 on both axes and a
     * corner radius of 15.
     */
    public static Bitmap getBorderedBitmap(Bitmap bitmap, int pixels) {
        // Twice the frame width, one for each side.
        int border = pixels * 2;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + border,
                bitmap.getHeight() + border, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // Clears to transparent so the corners outside the rounded rectangle stay see-through in
        // the PNG.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());
        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        // With Paint.Style.FILL the stroke width has no effect on the drawn rectangle.
        paint1.setStrokeWidth(pixels);
        paint1.setColor(0xff33b5e5);
        paint1.setStyle(Paint.Style.FILL);
        // The frame width doubles as the corner radius.
        canvas.drawRoundRect(rectF, pixels, pixels, paint1);

        // Drawn at offset pixels with no paint, so the photo itself keeps square corners inside
        // the rounded frame.
        canvas.drawBitmap(bitmap, pixels, pixels, null);
        bitmap.recycle();
        return output;
    }

    /**
     * Returns a same-size copy of the input with its corners cut to the given radius. It paints an
     * opaque rounded rectangle as a mask, then draws the bitmap with SRC_IN so only pixels over
     * the mask remain; the input bitmap is left as it was.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // Under SRC_IN only the mask's alpha counts, so this colour never shows in the result.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = radius;

        paint.setAntiAlias(true);
        // A fresh ARGB_8888 bitmap already starts transparent; this draws fully transparent black
        // over it.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Anti-aliasing gives the rounded edges partial alpha, which SRC_IN carries over to the
        // photo as soft edges.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps each source pixel scaled by the destination alpha: inside the mask the
        // photo shows, outside it becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rectangles are equal, so the bitmap is drawn one to one without
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

}
