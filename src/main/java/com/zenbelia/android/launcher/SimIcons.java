/*
 * Icon picker activity. It binds 56 image buttons, finds which one was tapped, and saves that
 * button's bitmap as a new file in internal storage. It then returns the file name to the caller
 * in the launching intent. Buttons map by position, so index i from 0 to 55 corresponds to id
 * icon1 to icon56.
 */
package com.zenbelia.android.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class SimIcons extends AppCompatActivity implements View.OnClickListener  {
    ImageButton icons[];
    Theme theme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(getApplicationContext());
        setTheme(getResources().getIdentifier(theme.getTheme(), "style", getPackageName()));
        setContentView(R.layout.activity_sim_icons);

        icons = new ImageButton[56];
        for(int i=0; i<icons.length; i++) {
            // Ids are resolved by name, so the layout must define every id from icon1 to icon56 or
            // this loop fails on a null view.
            int resId = getResources().getIdentifier("icon"+(i+1), "id", getPackageName());
            icons[i] = findViewById(resId);
            icons[i].setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        for(int i=0; i<icons.length; i++) {
            if(icons[i].getId() == v.getId()){
                ImageButton imageBtn = findViewById(getResources().getIdentifier("icon"+(i+1), "id", getPackageName()));
                // The cast requires the button image to be a bitmap drawable. For example, tapping
                // the view with id icon5 matches i = 4 and copies that button's bitmap.
                Bitmap icon = ((BitmapDrawable)imageBtn.getDrawable()).getBitmap();
                // A random UUID name gives each pick its own file, so earlier picks are not
                // overwritten.
                String iconname = UUID.randomUUID().toString() + ".jpg";
                File f = new File(getApplicationContext().getFilesDir(), iconname);
                if(!f.exists()) {
                    try (FileOutputStream out = new FileOutputStream(f)) {
                        // The bitmap is stored as PNG, and the quality argument of 100 does not
                        // change PNG output.
                        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // The launching intent is returned as the result with the new name. A failed write
                // returns nothing, and the picker stays open.
                Intent buttonChooser = getIntent();
                buttonChooser.putExtra("filename",iconname);
                setResult(RESULT_OK, buttonChooser);
                finish();
            }
        }
    }
}
