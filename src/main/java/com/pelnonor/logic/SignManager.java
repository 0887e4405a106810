/*
 * Loads sign texts per language for one level from tab-separated lists and looks them up by the
 * sign's level and position. The default language is always loaded, so a missing translation falls
 * back to the default text.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.util.IOUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

public class SignManager {

    /**
     * Maps each loaded language to its sign texts, keyed by level name, x and y joined with dots.
     */
    private HashMap<Locale, HashMap<String, String>> signs = new HashMap<>();
    private GameContext ctx;

    public SignManager(GameContext ctx, String levelName) {
        this.ctx = ctx;

        for (int i = 0; i < LogicGS.SUPPORTED_LANGUAGES.size(); i++) {
            Locale lang = LogicGS.SUPPORTED_LANGUAGES.get(i);

            signs.put(lang, loadSigns(ctx, levelName, lang));
        }
    }

    /**
     * Loads only the given language plus the default, which getSignContent needs for its fallback.
     */
    public SignManager(GameContext ctx, String levelName, Locale lang) {
        this.ctx = ctx;

        if (!lang.equals(LogicGS.DEFAULT_LANG)) {
            signs.put(LogicGS.DEFAULT_LANG, loadSigns(ctx, levelName, LogicGS.DEFAULT_LANG));
        }

        signs.put(lang, loadSigns(ctx, levelName, lang));
    }

    private HashMap<String, String> loadSigns(GameContext ctx, String levelName, Locale lang) {
        HashMap<String, String> m = new HashMap<>();
        BufferedReader reader = null;
        try {
            String fileName;

            // The default language reads the main signs list; any other language reads signs.list
            // from its own translations folder.
            if (!lang.equals(LogicGS.DEFAULT_LANG)) {
                fileName = LogicGS.TRANSLATIONS_DIR + LogicGS.getLanguageFile(lang) + "/signs.list";
            } else {
                fileName = LogicGS.SIGNS_LIST_FILE;
            }

            reader = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream(fileName), "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {

                String[] data = line.split("\t");
                String key = data[0];
                String[] ids = key.split("\\.");

                // The level name must equal the first two dot-separated parts of the key, so a key
                // "a.b.3.4" belongs to level "a.b". Lines without a tab or without a dot in the
                // key are skipped.
                if (data.length > 1 && ids.length > 1 && levelName.equals(ids[0] + "." + ids[1])) {
                    m.put(key, data[1]);
                }
            }
        } catch (Exception e) {
        } finally {
            IOUtil.closeQuietly(reader);
        }
        return m;
    }

    public String getSignContent(Entity entity, Locale lang) {
        String key = ctx.getGameController().getCurrentLevelName() + "." + entity.getPosition().getX() + "." + entity.getPosition().getY();

        // lang must be one of the loaded languages, because the lookup goes straight into its map.
        String s = signs.get(lang).get(key);

        return (s == null) ? signs.get(LogicGS.DEFAULT_LANG).get(key) : s;
    }

    /**
     * position is expected as "x.y". The text goes into the default language only, so other
     * languages show it through the fallback.
     */
    public void addSign(String position, String value) {
        String key = ctx.getGameController().getCurrentLevelName() + "." + position;

        signs.get(LogicGS.DEFAULT_LANG).put(key, value);
    }
}
