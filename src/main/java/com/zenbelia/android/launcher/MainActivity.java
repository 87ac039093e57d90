/*
 * Fills the launcher's app-private files directory with default images, a screen list and a button
 * list, sets a lock-screen wallpaper once, then hands off to the first screen or the activation
 * screen. onCreate runs these steps in a fixed order: theme, variant flag, loadImages,
 * loadStandardScreens, loadStandardButtons, wallpaper, routing. Each seeding method writes only
 * when its target file is absent, so stored data is left as is and a deleted file is rebuilt on
 * the next launch. Screens and buttons are linked by number: a button's schermid, and the action
 * of a screenintent button, name a screen id from schermen.json. abnamroLayout is the only state
 * shared between methods: onCreate sets it and loadStandardButtons reads it.
 */
package com.zenbelia.android.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no layout of its own; onCreate always ends in finish(), so this activity only prepares files
 * and routes onward.
 */
public class MainActivity extends Activity {

    /**
     * Built from the application context in onCreate; only its getTheme() name is used here, to
     * pick a style.
     */
    Theme theme;
	/**
	 * Starts false; onCreate may set it from the global setting or an intent extra, and
	 * loadStandardButtons reads it to add three buttons to screen 5. Nothing here sets it back to
	 * false.
	 */
	boolean abnamroLayout = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		this.theme = new Theme(getApplicationContext());
		// The style is looked up by name among this package's style resources at run time, so the
		// string from getTheme() must match a style declared in the app's resources.
		setTheme(getResources().getIdentifier(this.theme.getTheme(), "style", getPackageName()));

		// Only the presence of the standaardlayout extra is tested, not its value; when it is
		// present the global setting is never read.
		if(!getIntent().hasExtra("standaardlayout")){
        	try
    		{
        		// Settings.Global.getString returns null when the setting does not exist; the
        		// resulting exception, like any other here, is caught and ignored, leaving
        		// abnamroLayout false. Only the exact value abn turns the flag on.
        		if (Settings.Global.getString(getContentResolver(), "simlauncher_variant").equals("abn")) 
        		{
        			abnamroLayout = true;
        		}
    		}
    		catch (Exception e)
    		{
    		}
		}
        
        // This extra can only turn the flag on: a true value applies even when standaardlayout was
        // given, and a false value leaves a flag already set by the global setting untouched.
        if(this.getIntent().hasExtra("abnamrolayout")){
    		if(this.getIntent().getExtras().getBoolean("abnamrolayout", false)){
    			abnamroLayout = true;
    		}
		}
    	
    	//Laad images
    	loadImages();
    	// These seeding steps come after the flag logic above because loadStandardButtons reads
    	// abnamroLayout, and all of them finish before the activity routes away below.
    	loadStandardScreens();
    	loadStandardButtons();
    	
    	// A private preferences file holds the one-time lockscreensloaded flag.
    	final SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    	
    	boolean lockscreensLoaded = sharedPreferences.getBoolean("lockscreensloaded", false);
    	// The flag is stored after the attempt whatever its outcome, so an IOException from
    	// setBitmap is not retried on later launches.
    	if(!lockscreensLoaded){
    		// R.bool.isTab chooses between the phone and tablet lock-screen image; the two
    		// branches differ only in the drawable they decode.
    		if(getResources().getBoolean(R.bool.isTab) == false){
    			WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lockscreenphone);
        		try {
    				// FLAG_LOCK changes only the lock-screen wallpaper and leaves the home
    				// wallpaper as it is; the null crop hint uses the whole bitmap.
    				myWallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);
    			} catch (IOException e) {
    			}
    		}else{
    			WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lockscreentablet);
        		try {
    				myWallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);
    			} catch (IOException e) {
    			}
    		}
    		// apply() saves in the background, but the in-memory value changes at once, so later
    		// reads in this process already see true.
    		sharedPreferences.edit().putBoolean("lockscreensloaded", true).apply();
    	}
    	
        // Every launch ends in one of two activities, and finish() removes this one so Back does
        // not return to it.
        if (Activation.getInstance().checkActivation(this.getApplicationContext())){
            Intent intentToElsewhere = new Intent(this, Screen.class);

			// Screen id 1 is the Thuis screen written by loadStandardScreens, so an activated
			// device opens on the home screen.
			intentToElsewhere.putExtra("id", 1);
         
            startActivity(intentToElsewhere);
            finish();
        }else{
            Intent intentToElsewhere = new Intent(this, ActivationScreen.class);
         
            startActivity(intentToElsewhere);
            finish();
        }
    }
    
    /**
     * Copies each default image from the app's drawables into the files directory as a PNG,
     * skipping any file already there, so an image that has been written once is never replaced by
     * this method.
     */
    public void loadImages(){
    	// imagenaam holds the target file names and naam the drawable names, paired by index; both
    	// have 45 entries. Several files come from one drawable: vorige_button.png through
    	// vorige_button4.png all come from vorige, and bellen_button.png comes from telefoon.
    	String[] imagenaam = new String[]{
    			"standaard_schermicon.png",
    			"gradient_background.png",
    			"gradient_background_dark.png",
    			"thuis_icon.png",
    			"berichten_icon.png",
    			"simcoach_icon.png",
    			"media.png",
    			"kantoor.png",
    			"websitelink.png",
    			"bellen_button.png",
    			"bellen_unread.png",
    			"berichten_button.png",
    			"apps_button.png",
    			"kantoor_icon.png",
    			"simcoach_button.png",
    			"email_button.png",
    			"sms_button.png",
    			"whatsapp_button.png",    			
    			"adresboek_button.png",
    			"vorige_button.png",
    			"vorige_button2.png",
    			"vorige_button3.png",
    			"vorige_button4.png",          			
    			"playstore_button.png",
    			"teamviewer_button.png",
    			"facebook_button.png",
    			"youtube_button.png",
    			"handleiding_button.png",
    			"kennisbank_button.png",
    			"foto_button.png",
    			"camera_button.png",
    			"internet_button.png",
    			"media_icon.png",
    			"bestanden.png",
    			"agenda.png",
    			"calculator.png",
    			"skype_button.png",
    			"abnamro.png",
    			"skypebusiness.png",
    			"msteams.png",
    			"wifion.png",
    			"wifioff.png",
    			"speakeron.png",
    			"speakeroff.png",
				"beeldbellen_button.png",
		};
    	
    	// An entry added to or removed from one array must be matched at the same index in the
    	// other; a shorter naam makes the loop throw ArrayIndexOutOfBoundsException, and a shift
    	// pairs every later file with the wrong drawable.
    	String[] naam = new String[]{
    			"scherm_icon",
    			"gradient_background",
    			"gradient_background_dark",
    			"thuis",
    			"berichten",
    			"simcoach",
    			"media_icon",
    			"kantoor",
    			"websitelink",
    			"telefoon",
    			"telefoon_unreadcalls",
    			"berichten",
    			"apps",
    			"kantoor",
    			"simcoach",
    			"email",
    			"sms",
    			"whatsapp",    			
    			"adresboek",
    			"vorige",
    			"vorige",
    			"vorige",
    			"vorige",          			
    			"playstore",
    			"teamviewer",
    			"facebook",
    			"youtube",
    			"handleiding",
    			"kennisbank",
    			"foto",
    			"camera",
    			"internet",
    			"media_icon",
				"bestanden",
				"agenda",
				"calculator",
				"skype",
				"abnamro",
				"skypebusiness",
				"msteams",
				"wifion",
				"wifioff",
				"speakeron",
				"speakeroff",
				"beeldbellen2",
    	};
    	
    	
    	// Example: at i = 9 the loop checks for bellen_button.png; if it is absent, the telefoon
    	// drawable is decoded and written under that file name.
    	for(int i=0; i < imagenaam.length; i++){
    		// getFilesDir() is the same app-private directory that the two JSON files are written
    		// to.
    		File imgFile  = new File(this.getApplicationContext().getFilesDir(), imagenaam[i]);
    		if(!imgFile.exists()){
    			// The drawable is found by name at run time, so a name with no matching drawable
    			// is not caught when the app is built.
    			int id = getResources().getIdentifier(naam[i], "drawable", getPackageName());    		
    			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);    			
    			// try-with-resources closes the stream even when compress or flush throws.
    			try (FileOutputStream out = new FileOutputStream(imgFile))
    		    {
    		        // PNG is lossless, so the quality value 50 does not reduce the stored image.
    		        bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
    		        out.flush();
    		    }
    			catch (FileNotFoundException e)
    			{
    		        // A path that cannot be opened for writing ends up here; the loop goes on with
    		        // the next image, and the same file is tried again on the next launch.
    		        e.printStackTrace();
    		    }
    			catch (IOException e)
    			{
    		        e.printStackTrace();
    		        // A partial file would never be written again, so it goes.
    		        imgFile.delete();
    		    }
    		}
    	}
    }
    
    /**
     * Writes schermen.json with the five default screens, only when the file is missing; a stored
     * file, edited or not, is left alone.
     */
    public void loadStandardScreens(){
		File fileBuffer  = new File(this.getApplicationContext().getFilesDir(), "schermen.json");
    	if(fileBuffer.exists() == false){
    		JSONObject scherm1 = new JSONObject();
			try {
				// Screen ids 1 to 5 are the numbers that buttons name in schermid, that
				// screenintent buttons name in action, and that onCreate passes as the id extra.
				scherm1.put("id", 1);
				scherm1.put("name", "Thuis");
				scherm1.put("icon", "thuis_icon.png");
				scherm1.put("background", "gradient_background.png");
				// layoutbuttons is 6 for the home screen and 8 for the others; the default home
				// screen gets exactly six buttons, ids 1 to 6, on phones and tablets alike.
				scherm1.put("layoutbuttons", 6);
	    		
	    		JSONObject scherm2 = new JSONObject();
	    		scherm2.put("id", 2);
	    		scherm2.put("name", "Communicatie");
	    		scherm2.put("icon", "berichten_icon.png");
	    		scherm2.put("background", "gradient_background.png");
	    		scherm2.put("layoutbuttons", 8);
	    		
	    		JSONObject scherm3 = new JSONObject();
	    		scherm3.put("id", 3);
	    		scherm3.put("name", "Simcoach");
	    		scherm3.put("icon", "simcoach_icon.png");
	    		scherm3.put("background", "gradient_background.png");
	    		scherm3.put("layoutbuttons", 8);
	    		
	    		JSONObject scherm4 = new JSONObject();
	    		scherm4.put("id", 4);
	    		scherm4.put("name", "Media");
	    		scherm4.put("icon", "media.png");
	    		scherm4.put("background", "gradient_background.png");
	    		scherm4.put("layoutbuttons", 8);
	    		
	    		JSONObject scherm5 = new JSONObject();
	    		scherm5.put("id", 5);
	    		scherm5.put("name", "Kantoor");
	    		scherm5.put("icon", "kantoor.png");
	    		scherm5.put("background", "gradient_background.png");
	    		scherm5.put("layoutbuttons", 8);
	    		
	    		// The array order is screen id order, 1 to 5.
	    		JSONArray jArraySchermen = new JSONArray();
	    		jArraySchermen.put(scherm1);
	    		jArraySchermen.put(scherm2);
	    		jArraySchermen.put(scherm3);
	    		jArraySchermen.put(scherm4);
	    		jArraySchermen.put(scherm5);
				
				JSONObject standardScreens = new JSONObject();
				// The array sits under the key schermen in the top-level object.
				standardScreens.put("schermen", jArraySchermen);
    	        try {
                    // The file is rebuilt whole from the objects above. A JSONException skips the
                    // write and a failed write deletes the file, so the next launch tries again.
                    fileBuffer .createNewFile();
                    // FileWriter uses the platform default charset, which on Android is UTF-8.
                    FileWriter writer = new FileWriter(fileBuffer);
                    // Closing the BufferedWriter flushes its buffer and also closes the
                    // FileWriter; without that close the text could stay in the buffer and the
                    // file could stay empty.
                    try (BufferedWriter bWriter = new BufferedWriter(writer)) {
                        bWriter.write(standardScreens.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    fileBuffer.delete();
                }
    		} catch (JSONException e1) {
				e1.printStackTrace();
			}
    	}
    }
    
    /**
     * Writes the default button list only when buttons.json is missing. Each button is tied to a
     * screen by "schermid", and within each device list the pair (schermid, id) never repeats.
     * Each variable is named after its screen and id (com is screen 2, Kantoor screen 5); the
     * buttonTablet ones are in the tablet list only.
     */
    public void loadStandardButtons(){
		// Since the file is written only when missing, the device type and abnamroLayout as they
		// are at that first write decide its content; later changes to either do not alter a
		// stored file.
		File fileBuffer  = new File(this.getApplicationContext().getFilesDir(), "buttons.json");
    	if(fileBuffer .exists() == false){
    		JSONObject button1 = new JSONObject();
			try {
				button1.put("id", 1);
				button1.put("schermid", 1);
				button1.put("icon", "bellen_button.png");
				button1.put("type", "bellen");
				// In the defaults, action holds a screen id for screenintent buttons, a package
				// name for appintent buttons and a link for websitelink buttons, and otherwise
				// repeats the type; label is empty in every default button.
				button1.put("action", "bellen");
				button1.put("label", "");
	    		
				JSONObject button2 = new JSONObject();
				button2.put("id", 2);
				button2.put("schermid", 1);
				button2.put("icon", "berichten_button.png");
				button2.put("type", "screenintent");
				// The screenintent actions point to screen ids: 2 here, 5 for button3, 3 for
				// button5 and 4 for button4.
				button2.put("action", 2);
				button2.put("label", "");
	    		
				JSONObject button3 = new JSONObject();
				button3.put("id", 3);
				button3.put("schermid", 1);
				button3.put("icon", "kantoor_icon.png");
				button3.put("type", "screenintent");
				button3.put("action", 5);
				button3.put("label", "");
	    		
				JSONObject button6 = new JSONObject();
				button6.put("id", 6);
				button6.put("schermid", 1);
				button6.put("icon", "apps_button.png");
				button6.put("type", "applijst");
				button6.put("action", "applijst");
				button6.put("label", "");

				JSONObject button5 = new JSONObject();
				button5.put("id", 5);
				button5.put("schermid", 1);
				button5.put("icon", "simcoach_button.png");
				button5.put("type", "screenintent");
				button5.put("action", 3);
				button5.put("label", "");

				// The objects are created out of id order; only the array insertions below decide
				// which buttons are written and in what order.
				JSONObject buttoncom1 = new JSONObject();
				buttoncom1.put("id", 1);
				buttoncom1.put("schermid", 2);
				buttoncom1.put("icon", "email_button.png");
				buttoncom1.put("type", "email");
				buttoncom1.put("action", "email");
				buttoncom1.put("label", "");

				JSONObject buttoncom2 = new JSONObject();
				buttoncom2.put("id", 2);
				buttoncom2.put("schermid", 2);
				buttoncom2.put("icon", "sms_button.png");
				buttoncom2.put("type", "sms");
				buttoncom2.put("action", "sms");
				buttoncom2.put("label", "");

				JSONObject buttoncom3 = new JSONObject();
				buttoncom3.put("id", 3);
				buttoncom3.put("schermid", 2);
				buttoncom3.put("icon", "whatsapp_button.png");
				buttoncom3.put("type", "appintent");
				buttoncom3.put("action", "com.whatsapp");
				buttoncom3.put("label", "");

				JSONObject buttoncom4 = new JSONObject();
				buttoncom4.put("id", 4);
				buttoncom4.put("schermid", 2);
				buttoncom4.put("icon", "adresboek_button.png");
				buttoncom4.put("type", "adresboek");
				buttoncom4.put("action", "adresboek");
				buttoncom4.put("label", "");

				// Each non-home screen has a vorige button with id 7 and its own icon file, from
				// vorige_button.png on screen 2 up to vorige_button4.png on screen 5; loadImages
				// makes all four from the same drawable.
				JSONObject buttoncom7 = new JSONObject();
				buttoncom7.put("id", 7);
				buttoncom7.put("schermid", 2);
				buttoncom7.put("icon", "vorige_button.png");
				buttoncom7.put("type", "vorige");
				buttoncom7.put("action", "vorige");
				buttoncom7.put("label", "");

				JSONObject buttonSimcoach4 = new JSONObject();
				buttonSimcoach4.put("id", 4);
				buttonSimcoach4.put("schermid", 3);
				buttonSimcoach4.put("icon", "playstore_button.png");
				buttonSimcoach4.put("type", "playstore");
				buttonSimcoach4.put("action", "playstore");
				buttonSimcoach4.put("label", "");

				JSONObject buttonSimcoach3 = new JSONObject();
				buttonSimcoach3.put("id", 3);
				buttonSimcoach3.put("schermid", 3);
				buttonSimcoach3.put("icon", "teamviewer_button.png");
				buttonSimcoach3.put("type", "appintent");
				buttonSimcoach3.put("action", "com.teamviewer.quicksupport.market");
				buttonSimcoach3.put("label", "");

				JSONObject buttonSimcoach7 = new JSONObject();
				buttonSimcoach7.put("id", 7);
				buttonSimcoach7.put("schermid", 3);
				buttonSimcoach7.put("icon", "vorige_button2.png");
				buttonSimcoach7.put("type", "vorige");
				buttonSimcoach7.put("action", "vorige");
				buttonSimcoach7.put("label", "");

				JSONObject buttoncom5 = new JSONObject();
				buttoncom5.put("id", 5);
				buttoncom5.put("schermid", 2);
				buttoncom5.put("icon", "facebook_button.png");
				buttoncom5.put("type", "appintent");
				buttoncom5.put("action", "com.facebook.katana");
				buttoncom5.put("label", "");

				JSONObject buttonMedia4 = new JSONObject();
				buttonMedia4.put("id", 4);
				buttonMedia4.put("schermid", 4);
				buttonMedia4.put("icon", "youtube_button.png");
				buttonMedia4.put("type", "appintent");
				buttonMedia4.put("action", "com.google.android.youtube");
				buttonMedia4.put("label", "");

				JSONObject buttonSimcoach1 = new JSONObject();
				buttonSimcoach1.put("id", 1);
				buttonSimcoach1.put("schermid", 3);
				buttonSimcoach1.put("icon", "handleiding_button.png");
				buttonSimcoach1.put("type", "websitelink");
				buttonSimcoach1.put("action", "https://www.launcher-vendor.example/faq/handleidingen/");
				buttonSimcoach1.put("label", "");

				JSONObject buttonSimcoach2 = new JSONObject();
				buttonSimcoach2.put("id", 2);
				buttonSimcoach2.put("schermid", 3);
				buttonSimcoach2.put("icon", "kennisbank_button.png");
				buttonSimcoach2.put("type", "websitelink");
				buttonSimcoach2.put("action", "https://portal.launcher-vendor.example/kennisbank");
				buttonSimcoach2.put("label", "");
				
				JSONObject buttonMedia2 = new JSONObject();
				buttonMedia2.put("id", 2);
				buttonMedia2.put("schermid", 4);
				buttonMedia2.put("icon", "foto_button.png");
				buttonMedia2.put("type", "galleryintent");
				buttonMedia2.put("action", "galleryintent");
				buttonMedia2.put("label", "");
				
				JSONObject buttonMedia3 = new JSONObject();
				buttonMedia3.put("id", 3);
				buttonMedia3.put("schermid", 4);
				buttonMedia3.put("icon", "camera_button.png");
				buttonMedia3.put("type", "cameraintent");
				buttonMedia3.put("action", "cameraintent");
				buttonMedia3.put("label", "");
				
				JSONObject buttonMedia1 = new JSONObject();
				buttonMedia1.put("id", 1);
				buttonMedia1.put("schermid", 4);
				buttonMedia1.put("icon", "internet_button.png");
				buttonMedia1.put("type", "internetintent");
				buttonMedia1.put("action", "internetintent");
				buttonMedia1.put("label", "");
				
				JSONObject buttonMedia7 = new JSONObject();
				buttonMedia7.put("id", 7);
				buttonMedia7.put("schermid", 4);
				buttonMedia7.put("icon", "vorige_button3.png");
				buttonMedia7.put("type", "vorige");
				buttonMedia7.put("action", "vorige");
				buttonMedia7.put("label", "");

				// buttonTablet1 holds id 1 on screen 1 in the tablet list, where the phone list
				// has button1, so the pair (1, 1) occurs once in each list.
				JSONObject buttonTablet1 = new JSONObject();
				buttonTablet1.put("id", 1);
				buttonTablet1.put("schermid", 1);
				buttonTablet1.put("icon", "internet_button.png");
				buttonTablet1.put("type", "internetintent");
				buttonTablet1.put("action", "internetintent");
				buttonTablet1.put("label", "");
				
				JSONObject button4 = new JSONObject();
				button4.put("id", 4);
				button4.put("schermid", 1);
				button4.put("icon", "media_icon.png");
				button4.put("type", "screenintent");
				// This action is the string "4" while the other screenintent actions are numbers,
				// so the written file holds both forms and a reader of buttons.json meets both.
				button4.put("action", "4");
				button4.put("label", "");
				
				JSONObject buttonKantoor7 = new JSONObject();
				buttonKantoor7.put("id", 7);
				buttonKantoor7.put("schermid", 5);
				buttonKantoor7.put("icon", "vorige_button4.png");
				buttonKantoor7.put("type", "vorige");
				buttonKantoor7.put("action", "vorige");
				buttonKantoor7.put("label", "");
				
				JSONObject buttonKantoor2 = new JSONObject();
				buttonKantoor2.put("id", 2);
				buttonKantoor2.put("schermid", 5);
				buttonKantoor2.put("icon", "bestanden.png");
				buttonKantoor2.put("type", "bestanden");
				buttonKantoor2.put("action", "bestanden");
				buttonKantoor2.put("label", "");
				
				JSONObject buttonKantoor1 = new JSONObject();
				buttonKantoor1.put("id", 1);
				buttonKantoor1.put("schermid", 5);
				buttonKantoor1.put("icon", "agenda.png");
				buttonKantoor1.put("type", "agenda");
				buttonKantoor1.put("action", "agenda");
				buttonKantoor1.put("label", "");
				
				JSONObject buttonKantoor3 = new JSONObject();
				buttonKantoor3.put("id", 3);
				buttonKantoor3.put("schermid", 5);
				buttonKantoor3.put("icon", "calculator.png");
				buttonKantoor3.put("type", "calculator");
				buttonKantoor3.put("action", "calculator");
				buttonKantoor3.put("label", "");
				
				// These reuse the icons and actions of buttonMedia2, buttonMedia3 and
				// buttonMedia4, but under ids 1 to 3.
				JSONObject buttonTabletMedia1 = new JSONObject();
				buttonTabletMedia1.put("id", 1);
				buttonTabletMedia1.put("schermid", 4);
				buttonTabletMedia1.put("icon", "foto_button.png");
				buttonTabletMedia1.put("type", "galleryintent");
				buttonTabletMedia1.put("action", "galleryintent");
				buttonTabletMedia1.put("label", "");
				
				JSONObject buttonTabletMedia2 = new JSONObject();
				buttonTabletMedia2.put("id", 2);
				buttonTabletMedia2.put("schermid", 4);
				buttonTabletMedia2.put("icon", "camera_button.png");
				buttonTabletMedia2.put("type", "cameraintent");
				buttonTabletMedia2.put("action", "cameraintent");
				buttonTabletMedia2.put("label", "");
				
				JSONObject buttonTabletMedia3 = new JSONObject();
				buttonTabletMedia3.put("id", 3);
				buttonTabletMedia3.put("schermid", 4);
				buttonTabletMedia3.put("icon", "youtube_button.png");
				buttonTabletMedia3.put("type", "appintent");
				buttonTabletMedia3.put("action", "com.google.android.youtube");
				buttonTabletMedia3.put("label", "");
				
				JSONObject buttonTabletCom1 = new JSONObject();
				buttonTabletCom1.put("id", 1);
				buttonTabletCom1.put("schermid", 2);
				buttonTabletCom1.put("icon", "email_button.png");
				buttonTabletCom1.put("type", "email");
				buttonTabletCom1.put("action", "email");
				buttonTabletCom1.put("label", "");
				
				JSONObject buttonTabletCom2 = new JSONObject();
				buttonTabletCom2.put("id", 2);
				buttonTabletCom2.put("schermid", 2);
				buttonTabletCom2.put("icon", "adresboek_button.png");
				buttonTabletCom2.put("type", "adresboek");
				buttonTabletCom2.put("action", "adresboek");
				buttonTabletCom2.put("label", "");
				
				JSONObject buttonTabletCom3 = new JSONObject();
				buttonTabletCom3.put("id", 3);
				buttonTabletCom3.put("schermid", 2);
				buttonTabletCom3.put("icon", "beeldbellen_button.png");
				buttonTabletCom3.put("type", "appintent");
				buttonTabletCom3.put("action", "com.google.android.apps.tachyon");
				buttonTabletCom3.put("label", "");
				
				JSONObject buttonTabletCom4 = new JSONObject();
				buttonTabletCom4.put("id", 4);
				buttonTabletCom4.put("schermid", 2);
				buttonTabletCom4.put("icon", "skype_button.png");
				buttonTabletCom4.put("type", "appintent");
				buttonTabletCom4.put("action", "com.skype.raider");
				buttonTabletCom4.put("label", "");
				
	    		// creating an array to add buttons later
				JSONArray jArrayButtons = new JSONArray();
	    		
	    		// Both isTab tests read the same resource, so exactly one list is filled: 26
	    		// buttons on phones or 24 on tablets, before any abnamroLayout additions.
	    		if(getResources().getBoolean(R.bool.isTab) == false) {
					jArrayButtons.put(button1);
					jArrayButtons.put(button2);
					jArrayButtons.put(button3);
					jArrayButtons.put(button6);
					jArrayButtons.put(button5);
					jArrayButtons.put(buttoncom1);
					jArrayButtons.put(buttoncom2);
					jArrayButtons.put(buttoncom3);
					jArrayButtons.put(buttoncom4);
					jArrayButtons.put(buttoncom7);
					jArrayButtons.put(buttonSimcoach4);
					jArrayButtons.put(buttonSimcoach3);
		    		jArrayButtons.put(buttonSimcoach7);
		    		jArrayButtons.put(buttoncom5);
		    		jArrayButtons.put(buttonMedia4);
		    		jArrayButtons.put(buttonSimcoach1);
		    		jArrayButtons.put(buttonSimcoach2);
		    		jArrayButtons.put(buttonMedia2);
		    		jArrayButtons.put(buttonMedia3);
		    		jArrayButtons.put(buttonMedia1);
					jArrayButtons.put(buttonMedia7);
					jArrayButtons.put(button4);
					jArrayButtons.put(buttonKantoor7);
					jArrayButtons.put(buttonKantoor2);
					jArrayButtons.put(buttonKantoor1);
					jArrayButtons.put(buttonKantoor3);
	    		}
	    		
	    		// On tablets, screen 2 is filled from the buttonTabletCom objects plus buttoncom7
	    		// as its back button, and screen 4 from buttonTabletMedia1, buttonTabletMedia2,
	    		// buttonTabletMedia3 and buttonMedia7.
	    		if(getResources().getBoolean(R.bool.isTab)){
	    			jArrayButtons.put(button2);
	    			jArrayButtons.put(button3);
	    			jArrayButtons.put(button6);
	    			jArrayButtons.put(button5);
	    			jArrayButtons.put(buttonTablet1);
		    		jArrayButtons.put(button4);	
		    		jArrayButtons.put(buttonSimcoach4);
		    		jArrayButtons.put(buttonSimcoach3);
		    		jArrayButtons.put(buttonSimcoach7);		    		
		    		jArrayButtons.put(buttonSimcoach1);
		    		jArrayButtons.put(buttonSimcoach2);
		    		jArrayButtons.put(buttonKantoor7);
		    		jArrayButtons.put(buttonKantoor2);
		    		jArrayButtons.put(buttonKantoor1);
		    		jArrayButtons.put(buttonKantoor3);
		    		jArrayButtons.put(buttonMedia7);
		    		jArrayButtons.put(buttonTabletMedia1);
		    		jArrayButtons.put(buttonTabletMedia2);
		    		jArrayButtons.put(buttonTabletMedia3);	
		    		jArrayButtons.put(buttoncom7);				
		    		jArrayButtons.put(buttonTabletCom1);
		    		jArrayButtons.put(buttonTabletCom2);
		    		jArrayButtons.put(buttonTabletCom3);
		    		jArrayButtons.put(buttonTabletCom4);	    		
	    		}
	    		
	    		// Adds ids 4, 5 and 6 to screen 5, where the base lists use ids 1, 2, 3 and 7, on
	    		// phones and tablets alike; these three objects exist only on this path.
	    		if(abnamroLayout){
	    			JSONObject buttonKantoor4 = new JSONObject();
					buttonKantoor4.put("id", 4);
					buttonKantoor4.put("schermid", 5);
					buttonKantoor4.put("icon", "abnamro.png");
					buttonKantoor4.put("type", "appintent");
					buttonKantoor4.put("action", "com.abnamro.nl.mobile.payments");
					buttonKantoor4.put("label", "");
					
					JSONObject buttonKantoor5 = new JSONObject();
					buttonKantoor5.put("id", 5);
					buttonKantoor5.put("schermid", 5);
					buttonKantoor5.put("icon", "skypebusiness.png");
					buttonKantoor5.put("type", "appintent");
					buttonKantoor5.put("action", "com.microsoft.office.lync15");
					buttonKantoor5.put("label", "");
					
					JSONObject buttonKantoor6 = new JSONObject();
					buttonKantoor6.put("id", 6);
					buttonKantoor6.put("schermid", 5);
					buttonKantoor6.put("icon", "msteams.png");
					buttonKantoor6.put("type", "appintent");
					buttonKantoor6.put("action", "com.microsoft.teams");
					buttonKantoor6.put("label", "");
	    			
	    			jArrayButtons.put(buttonKantoor4);
	    			jArrayButtons.put(buttonKantoor5);
	    			jArrayButtons.put(buttonKantoor6);
	    		}
				
				JSONObject standardButtons = new JSONObject();
				// The list sits under the key buttons, just as the screens sit under schermen in
				// schermen.json.
				standardButtons.put("buttons", jArrayButtons);
    	        try {
                    // As for schermen.json, a failed write deletes the file for the next launch.
                    fileBuffer .createNewFile();
                    FileWriter writer = new FileWriter(fileBuffer);
                    try (BufferedWriter bWriter = new BufferedWriter(writer)) {
                        // The whole list goes out in one write, and closing the BufferedWriter
                        // flushes it and closes the FileWriter.
                        bWriter.write(standardButtons.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    fileBuffer.delete();
                }
    		} catch (JSONException e1) {
				// On a JSONException no file is created, so the full default list is built again
				// on the next launch.
				e1.printStackTrace();
			}
    	}
    }
}
