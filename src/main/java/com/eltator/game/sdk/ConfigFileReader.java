/*
 * Loads a properties file from the app's assets into a map of strings.
 */
package com.eltator.game.sdk;

import android.content.Context;

import com.eltator.gamesdk.utils.LogUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取assets中的配置文件
 */
public class ConfigFileReader {

    /**
     * @return 配置文件的各项，文件不存在时为空
     */
    public static Map<String, String> readProperties(Context context, String fileName) {
        Map<String, String> configs = new HashMap<>();
        // Read through a UTF-8 Reader, so non-ASCII values load as written; the reader is closed
        // either way.
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            properties.load(reader);
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            // Any failure, a missing file included, is logged and the map comes back empty, never
            // null, since entries are copied only after a full load.
            LogUtil.e("读取配置文件失败: " + fileName + ", " + e.getMessage());
        }
        return configs;
    }
}
