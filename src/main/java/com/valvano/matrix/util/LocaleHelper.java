/*
 * Switches the app's display language and remembers the chosen language code in the default MMKV
 * store under the key "language". The one-argument setLocale reads that stored code back and
 * re-applies it, but only while the static enable flag is true. switchLocale flips between "en"
 * and "zh". The static context field must be assigned by other code before getString returns
 * anything.
 */
package com.valvano.matrix.util;

import android.content.Context;
import android.content.res.Configuration;

import com.tencent.mmkv.MMKV;

import java.util.Locale;

public class LocaleHelper {

    /**
     * While this stays false, setLocale(Context) hands back its argument unchanged, so the stored
     * language is never applied on that path.
     */
    private static boolean enable = false;
    public static Context context;
    /**
     * Sets the JVM default locale, then builds a context whose configuration carries the locale.
     * It also stores the code so that setLocale(Context) and switchLocale read it on later calls.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        Context newContext = context.createConfigurationContext(config);
        MMKV.defaultMMKV().putString("language", language);
        return newContext;
    }

    public static Context setLocale(Context context) {
        if(!enable){
            return context;
        }
        // Falls back to "en" when nothing is stored, while a stored empty string leaves the
        // context untouched.
        String language = MMKV.defaultMMKV().getString("language", "en");
        if(language.isEmpty()){
            return context;
        }
        return setLocale(context, language);
    }

    // Method to check and toggle language
    public static void switchLocale(Context context) {
        String currentLanguage = MMKV.defaultMMKV().getString("language", "en");
        // Only "en" moves to "zh"; any other stored value, such as "zh" or "fr", moves to "en".
        // The context that setLocale returns is dropped here, so only the default locale and the
        // stored value change.
        String newLanguage = currentLanguage.equals("en") ? "zh" : "en";
        setLocale(context, newLanguage); // Set the new language
    }

    public static String getString(int resId){
        // Returns "" until some other code sets the static context.
        if(context == null){
            return "";
        }
        return context.getString(resId);
    }
}
