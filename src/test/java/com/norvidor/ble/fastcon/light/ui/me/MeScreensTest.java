package com.norvidor.ble.fastcon.light.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;
import com.norvidor.ble.fastcon.light.ui.h5.H5Activity;
import com.norvidor.ble.fastcon.light.util.ELangUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's pages: its rows, help, the terms page and update check of About, and the language choice. */
public class MeScreensTest extends AppTestBase {

    @Test
    public void meTabOpensItsPagesAndTheChosenLanguageIsApplied() throws Exception {
        click((View) shows(screen(main), "Me").getParent());
        RecyclerView rows = main.findViewById(R.id.rv_content);
        String[] names = {str(R.string.third_part_service), str(R.string.common_third_party_help), str(R.string.me_share_device),
                str(R.string.me_language), str(R.string.device_title_room_manage), str(R.string.me_family_dev_cnt), str(R.string.me_about)};
        for (int i = 0; i < names.length; i++) {
            shows(row(rows, i), names[i]);
        }
        shows(row(rows, 4), "5");

        click(row(rows, 1));
        Activity help = openNext(main);
        assertTrue(help instanceof MeHelpActivity);
        assertEquals(str(R.string.common_third_party_help), title(help));
        shows(screen(help), str(R.string.me_help_content));

        // About: the terms of use, a page bundled with the app, open under the row's name.
        click(row(rows, 6));
        Activity about = openNext(main);
        click(row(about.findViewById(R.id.rv_content), 0));
        Activity terms = openNext(about);
        assertTrue(terms instanceof H5Activity);
        assertEquals(str(R.string.me_term_of_use), title(terms));
        String url = shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (InputStream page = app.getAssets().open(url.replace("file:///android_asset/", ""))) {
            assertTrue(page.read() > 0);
        }

        // Check for updates: the cloud knows no newer app; once it does, the app offers its download.
        ShadowToast.reset();
        click(row(about.findViewById(R.id.rv_content), 2));
        await(() -> str(R.string.ota_latest_version).equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("cloud.app.version", "9.0.0");
        System.setProperty("cloud.app.url", "https://downloads.example.com/app-9.0.0.apk");
        later();
        click(row(about.findViewById(R.id.rv_content), 2));
        await(() -> dialog() != null && text(dialog(), str(R.string.ota_new_version, "9.0.0")) != null);
        tapOk();
        Intent download = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            download = Intent.ACTION_VIEW.equals(i.getAction()) ? i : download;
        }
        assertEquals("https://downloads.example.com/app-9.0.0.apk", download.getDataString());
        System.clearProperty("cloud.app.version");
        System.clearProperty("cloud.app.url");

        // Language: the current one only closes the page; another is saved, applied and the app starts again.
        click(row(rows, 3));
        Activity lang = openNext(main);
        RecyclerView langs = lang.findViewById(R.id.rv_content);
        click(row(langs, 0));
        assertTrue(lang.isFinishing());
        later();
        click(row(rows, 3));
        lang = openNext(main);
        langs = lang.findViewById(R.id.rv_content);
        Locale chinese = Locale.forLanguageTag("zh-cn");
        shows(row(langs, 1), chinese.getDisplayName(chinese));
        later();
        click(row(langs, 1));
        Intent restart = shadowOf(lang).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("zh-cn", StorageHelper.readLang());
        assertEquals("zh", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The restarted app shows Chinese; choosing English again brings the English texts back.
        Activity zh = restart(restart);
        click((View) shows(screen(zh), "我的").getParent());
        click(row(zh.findViewById(R.id.rv_content), 3));
        lang = openNext(zh);
        shows(screen(lang), "语言");
        click(row(lang.findViewById(R.id.rv_content), 0));
        shows(screen(restart(shadowOf(lang).getNextStartedActivity())), "Me");

        // A code with its region after a dash keeps it: Traditional Chinese is applied as zh-TW.
        Locale tw = ELangUtils.attachBaseContext(app, "zh-rTW").getResources().getConfiguration().getLocales().get(0);
        assertEquals("zh-TW", tw.toLanguageTag());
        assertEquals(tw, Locale.getDefault());
    }

    /** Follows the app's restart: the splash, then the main screen it opens. */
    private Activity restart(Intent intent) throws Exception {
        Activity splash = open(SplashActivity.class, intent);
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return openNext(splash);
    }

    private static String title(Activity act) {
        return ((TextView) act.findViewById(R.id.tv_base_title)).getText().toString();
    }
}
