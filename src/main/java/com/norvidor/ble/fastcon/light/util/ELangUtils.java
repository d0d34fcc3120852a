/*
 * Applies a language string to a Context's resources, and reads single strings from a fixed
 * installed package in a chosen locale. attachBaseContext only changes anything on API 24 and
 * above. There, updateResources builds a Locale from the string, makes it the default LocaleList,
 * updates the existing Resources and returns a context made from the new Configuration.
 * getStringByLocale goes through getApplicationResource and updateResource, and returns an empty
 * string when the package or the string cannot be found.
 */
package com.norvidor.ble.fastcon.light.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class ELangUtils {

    public static Context attachBaseContext(Context context,String lang) {
        // Below API 24 the context is returned unchanged, so the language switch has no effect
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, lang);
        }
        return context;
    }

    private static Context updateResources(Context context, String strLanguage) {
        Locale locale;
        ELogUtils.d("jyq_main", "updateResources-> " + strLanguage);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // Only the text before the first '-' is kept, e.g. "zh-cn" becomes "zh"; "zh-rTW" keeps its
        // region and takes the "rTW" branch (Traditional Chinese).
        if(strLanguage.contains("-")){
            strLanguage = strLanguage.endsWith("-rTW") ? "rTW" : strLanguage.split("-")[0];
        }
        if(strLanguage.equals("rTW")){
            locale = new Locale("zh", "TW");
        }else {
            // Any other tag is used as a bare language, so "en" gives a Locale with no country.
            locale = new Locale(strLanguage);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.forLanguageTags(locale.toLanguageTag());
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
        } else {
            conf.locale = locale;
        }
        // Set again after the branch, so the legacy field and setLocale also carry the locale on
        // API 24 and above.
        conf.locale = locale;
        conf.setLocale(locale);

        context = context.createConfigurationContext(conf);
        // Besides the returned context, the original Resources object is switched too, so code
        // still holding it reads the new locale.
        res.updateConfiguration(conf, dm);

        return context;
    }

    public static String getStringEn(Context context, int stringId) {
        return getStringByLocale(context, stringId, "en", "");
    }

    public static String getStringCn(Context context, int stringId) {
        return getStringByLocale(context, stringId, "zh", "");
    }

    public static String getStringByLocale(Context appContext,int strResId, String lang,String country) {
        String value = "";
        // Unlike updateResources, any region part is dropped here, so "zh-rTW" becomes "zh"; a
        // region must be passed as country, for example lang "zh" and country "TW".
        if(lang.contains("-")){
            lang = lang.split("-")[0];
        }
        Locale locale = TextUtils.isEmpty(country) ? new Locale(lang) : new Locale(lang,country);
        PackageManager packageManager = appContext.getApplicationContext().getPackageManager();
        Resources resources = getApplicationResource(packageManager, "com.mengguang.light.mesh.smart",locale);
        // Null means the package was not found; a missing string id is also swallowed below and
        // yields the empty string.
        if (resources == null) {
            return "";
        }
        try {
            value = resources.getString(strResId);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 读取指定应用在其它语言下的资源
     */
    private static Resources getApplicationResource(PackageManager pm, String packageName,Locale locale) {
        Resources resources = null;
        try {
            resources = pm.getResourcesForApplication(packageName);
            updateResource(resources, locale);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return resources;
    }


    private static void updateResource(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        // Changes the configuration of that package's Resources object in place; metrics are
        // passed as null, so only the configuration is updated.
        configuration.locale = locale;
        resources.updateConfiguration(configuration,null);
    }
}
