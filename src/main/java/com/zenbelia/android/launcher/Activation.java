/*
 * Decides whether the app is activated on this device. The expected code is derived from the
 * device's ANDROID_ID with HMAC-SHA256 and written as 25 base-36 characters in dotted groups of
 * five. Activate compares user input with that code and stores a match. checkActivation derives
 * the code again and compares it with the stored value. A single shared instance caches the
 * outcome in isactivated for the life of the process, so once either method succeeds, later checks
 * skip the work.
 */
package com.zenbelia.android.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Activation {
    //master_key is een generieke activatiecode die altijd werkt
    //default_key_version is de versie van de encryptie methode
    //isactivated is de status van de activatie

    String default_key_version = "v1";
    String master_key = "MASTER_KEY_PLACEHOLDER";
    /**
     * Held in memory only; it starts false in every new process until Activate or checkActivation
     * sets it.
     */
    boolean isactivated = false;

    //singleton
    private final static Activation holder = new Activation();
    /**
     * The instance is created when the class loads, and every caller shares its isactivated cache.
     */
    public static Activation getInstance() {return holder;}

    //Activatiecode invoeren.
    public boolean Activate(String activationcode, Context context) {
        String track = null;
        try {
            track = getActivationCode(context, default_key_version); //encrypted-key berekenen.
        } catch (NoSuchProviderException e) {
            isactivated = false; //bij een fout wordt er false geretourneerd
            return false;
        } catch (NoSuchAlgorithmException e) {
            isactivated = false; //bij een fout wordt er false geretourneerd
            return false;
        } catch (InvalidKeyException e) {
            isactivated = false; //bij een fout wordt er false geretourneerd
            return false;
        }

        // The comparison is exact and case-sensitive, dots included, so input must match the form
        // XXXXX.XXXXX.XXXXX.XXXXX.XXXXX in upper case.
        if(track.equals(activationcode)){ //check if $track equals the $key
            //als $track en $key identiek zijn, sla de activatiecode op en de versie van encryptie.
            SharedPreferences sharedPref = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Storing the derived code lets checkActivation compare it with a freshly derived one
            // later; if ANDROID_ID changes, the stored code stops matching.
            editor.putString("activatiecode", track);
            editor.putString("keyversion", default_key_version);
            editor.commit();
            isactivated = true;
            return true;
        }else{
            //Een master-activatiecode activeert ook, maar wordt niet opgeslagen.
            if(master_key.equals(activationcode)){
                isactivated = true;
                return true;
            }

            isactivated = false; //als de activatiecode onjuist is wordt er false geretourneerd
            return false;
        }
    }

    //Activatie controleren (lezen uit SharedPreferences)
    public boolean checkActivation(Context context) {
        String savedcode = null;
        String track_code = null;

        if (!isactivated) { //Als isactivated al true is, is de controle niet meer nodig.
            SharedPreferences sharedPref = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            // This is null when Activate never stored a code; equals(null) is false, so the method
            // then returns false.
            savedcode = sharedPref.getString("activatiecode", null); //activatiecode opgeslagen (na activeren)
            String keyversion = sharedPref.getString("keyversion", default_key_version); //methode van encryptie opgeslagen (versie)

            try {
                track_code = getActivationCode(context, keyversion); //encrypted-key berekenen.
            } catch (NoSuchProviderException e) {
                isactivated = false;
                return false; //bij een fout wordt er false geretourneerd
            } catch (NoSuchAlgorithmException e) {
                isactivated = false;
                return false; //bij een fout wordt er false geretourneerd
            } catch (InvalidKeyException e) {
                isactivated = false;
                return false; //bij een fout wordt er false geretourneerd
            }

            if(track_code.equals(savedcode)){ //check if $track equals the activation_code
                isactivated = true;

                return true;
            }else{
                // A mismatch leaves isactivated false, so the preferences are read and the code
                // derived again on the next call.
                return false;
            }
        }else{
            return true;
        }
    }

    private String getActivationCode(Context context, String version) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeyException {
        String activationcode = "";

        //de versie heeft geen invloed op de berekening
        switch (version) {
            case "v1":
                break;
        }

        // A null ANDROID_ID would make getBytes below throw NullPointerException, which is not
        // among the exceptions the callers catch.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String androidID = android_id;

        SecretKeySpec keySpec = new SecretKeySpec("HMAC_KEY_PLACEHOLDER".getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(keySpec);
        // Signum 1 reads the 32-byte MAC as a non-negative number, so every remainder below falls
        // in 0 to 35.
        BigInteger hash = new BigInteger(1, mac.doFinal(androidID.getBytes()));

        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int length = 25; //length
        int interval = 5;

        int charPosition;
        BigInteger bigChars = BigInteger.valueOf(chars.length());

        int i = 0;
        // Emits the 25 lowest base-36 digits, least significant first. For example, a hash of 37
        // gives remainder 1 with quotient 1, then remainder 1 with quotient 0, so the code is
        // 11000.00000.00000.00000.00000. Higher digits of the 256-bit value are dropped.
        for (i = 1; i <= length; i++) {

            BigInteger[] result = hash.divideAndRemainder(bigChars);

            charPosition = result[1].intValue();

            hash = result[0];

            //append the character to our CDK string
            activationcode = activationcode + chars.charAt(charPosition);

            //should we add a dot yet?
            if (i % interval == 0 && i < length) {
                // A dot follows characters 5, 10, 15 and 20 but not 25, so the code is 29
                // characters long.
                activationcode = activationcode + ".";
            }
        }

        return activationcode;
    }

    /**
     * Each byte is masked to 0 to 255 and 0x100 is added to force three hex digits, then the
     * leading 1 is dropped. For example, byte 0x0A gives 266, then "10a", then "0a", which keeps
     * the leading zero.
     */
    public static String byteArrayToHexString(byte[] b) {
        String result = "";
        for (int i=0; i < b.length; i++) {
            result +=
                    Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return result;
    }

}
