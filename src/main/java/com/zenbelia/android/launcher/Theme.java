/*
 * Maps the two stored appearance preferences to a style name that activities resolve with
 * getIdentifier and pass to setTheme.
 */
package com.zenbelia.android.launcher;

import android.content.Context;
import android.content.SharedPreferences;

public class Theme {

    /**
     * Used only to read shared preferences on each call, so a changed setting is seen without
     * creating a new Theme.
     */
    private Context context;

    public Theme(Context context) {
        this.context = context;
    }

    /**
     * Unknown colors fall back to blue, and any theme other than licht or donker gives the blue
     * light style. For example, donker with rood gives Navbar_rood_darktheme, and donker with an
     * unknown color gives Navbar_blauw_darktheme.
     */
    public String getTheme() {
        SharedPreferences sharedPref = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        String navbarcolor = sharedPref.getString("navbarkleur", "blauw");
        String background = sharedPref.getString("thema", "licht");

        if(background.equals("licht")) {
            switch (navbarcolor) {
                case "blauw":   return "Navbar_blauw_lighttheme";
                case "paars":   return "Navbar_paars_lighttheme";
                case "groen":   return "Navbar_groen_lighttheme";
                case "zwart":   return "Navbar_zwart_lighttheme";
                case "rood":    return "Navbar_rood_lighttheme";
                case "oranje":  return "Navbar_oranje_lighttheme";
                default:        return "Navbar_blauw_lighttheme";
            }
        }
        else if(background.equals("donker")){
            switch (navbarcolor) {
                case "blauw":   return "Navbar_blauw_darktheme";
                case "paars":   return "Navbar_paars_darktheme";
                case "groen":   return "Navbar_groen_darktheme";
                case "zwart":   return "Navbar_zwart_darktheme";
                case "rood":    return "Navbar_rood_darktheme";
                case "oranje":  return "Navbar_oranje_darktheme";
                default:        return "Navbar_blauw_darktheme";
            }
        }
        else{
            return "Navbar_blauw_lighttheme";
        }
    }
}
