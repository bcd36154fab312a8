/*
 * Holds app settings read from config.json in the app's external files directory, as one instance
 * built when the class loads, starting with an empty map. loadConfig replaces configData with the
 * file's "data" object turned into a Map; a missing file or a missing "data" key keeps the
 * previous map, and read, parse or cast errors are printed and ignored.
 */
package com.meltalio.todonote.data;

import android.content.Context;

import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class ConfigManager {
    public static final ConfigManager INSTANCE;

    public Map configData;
    public Gson gson;

    static {
        ConfigManager manager = new ConfigManager();
        manager.configData = new HashMap<>();
        manager.gson = new Gson();
        INSTANCE = manager;
    }

    public final void loadConfig(Context context) {
        try {
            File configFile = new File(context.getExternalFilesDir(""), "config.json");
            if (configFile.exists()) {
                JsonObject root;
                try (BufferedReader reader = new BufferedReader(new FileReader(configFile))) {
                    root = gson.fromJson(reader, TypeToken.get(JsonObject.class));
                }

                JsonObject dataJson = (JsonObject) root.get("data");
                if (dataJson != null) {
                    Type mapType = new TypeToken<Map<String, Object>>() {}.getType();

                    // 将 data 节点作为读取源再解析为 Map
                    JsonTreeReader jsonReader = new JsonTreeReader(dataJson);
                    // Gson turns JSON numbers in Object-typed values into Double, so an integer
                    // setting comes back as, for example, 3.0.
                    this.configData = (Map) gson.fromJson(
                            jsonReader,
                            TypeToken.get(mapType));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
