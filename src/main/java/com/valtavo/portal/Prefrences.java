/*
 * Lazily opens the private basePref preferences through App.appContext and hands out that one
 * instance and one shared editor. getStr decodes a Base64 string as UTF-8.
 */
package com.valtavo.portal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valtavo.master.App;

import java.io.UnsupportedEncodingException;

public class Prefrences {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    /**
     * Requires App.appContext to be set; later calls reuse the first instance.
     */
    public static void init() {
        if (preferences == null) {
            preferences = App.appContext.getSharedPreferences("basePref", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }
    public static SharedPreferences getPreferences() {
        init();
        return preferences;
    }

    public static SharedPreferences.Editor getEditor() {
        init();
        return editor;
    }


    public static String getString(String prefName){
        init();
        // Returns null when the key is absent.
        return preferences.getString(prefName, null);
    }



    public static String getStr(String str){
        try{
            // Input that is not valid Base64 makes decode throw IllegalArgumentException, which
            // reaches the caller. Only the encoding failure returns "".
            byte[] decoded = Base64.decode(str, Base64.DEFAULT);
            return new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            return "";
        }
    }
}
