/*
 * Gives two views of the device language: the process default locale as a lower-case tag, and the
 * language of the first locale in the system configuration.
 */
package com.mitanix.tools.runtime;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * 语言工具类
 */
public class LanguageUtils {

    /**
     * @return the default locale as language-country in lower case, e.g. "zh-cn"
     */
    public static String getLocaleDefaultToLowerCase() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // The country is appended only when present: zh_CN gives "zh-cn" and a bare "en" gives
        // "en".
        return (country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country).toLowerCase(Locale.ROOT);
    }

    /**
     * @return the language code of the first system locale, e.g. "zh"
     */
    public static String getFirstSystemLanguageCode() {
        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        // Falls back to the default locale when the system locale list has no first entry.
        return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
    }
}
