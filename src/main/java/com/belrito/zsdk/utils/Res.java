/*
 * Looks up string resources in the language the game config names rather than the device locale.
 * string maps the config's lang through locale; with no config, or a code that is not one of the
 * known ones, the context's own locale is used.
 */
package com.belrito.zsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.model.Game;

import java.util.Locale;

/** String resources in the language of the game config. */
public final class Res {
    private Res() {
    }

    public static String string(Context ctx, int id) {
        Context context = Preference.context(ctx);
        Game game = GameConfigManager.getInstance().getGameConfig();
        Locale locale = game == null ? null : locale(game.getLang());
        if (locale == null) {
            return context.getString(id);
        }
        // A copy of the current configuration, so only the locale changes and the shared resources
        // keep theirs; lang equal to LANG_ES gives es-ES strings.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config).getString(id);
    }

    private static Locale locale(String lang) {
        if (ConstantsSDK.LANG_VI.equals(lang)) return Locale.forLanguageTag("vi");
        if (ConstantsSDK.LANG_EN.equals(lang)) return Locale.forLanguageTag("en");
        if (ConstantsSDK.LANG_ES.equals(lang)) return Locale.forLanguageTag("es-ES");
        if (ConstantsSDK.LANG_CN.equals(lang)) return Locale.forLanguageTag("zh-CN");
        if (ConstantsSDK.LANG_TH.equals(lang)) return Locale.forLanguageTag("th");
        if (ConstantsSDK.LANG_ID.equals(lang)) return Locale.forLanguageTag("id");
        // A null or unknown lang leads string to use the context's own locale.
        return null;
    }
}
