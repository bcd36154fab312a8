package com.meltalio.todonote.data;

import android.content.Context;

import com.google.gson.internal.bind.j_2;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import json.ConfigRoot;
import json.ResultConverter;

/**
 * Process-wide singleton. configData starts as an empty HashMap, so it is never null before
 * loadConfig runs.
 */
public final class ConfigManager {
    public static final ConfigManager INSTANCE;

    public Map configData;
    public ResultConverter gson;

    static {
        ConfigManager manager = new ConfigManager();
        manager.configData = new HashMap<>();
        manager.gson = new ResultConverter();
        INSTANCE = manager;
    }

    public final void loadConfig(Context context) {
        ResultConverter localGson = this.gson;
        try {
            // A missing config.json leaves configData unchanged.
            File configFile = new File(context.getExternalFilesDir(""), "config.json");
            if (configFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(configFile));
                ConfigRoot root = (ConfigRoot) localGson.fromJson(reader, TypeToken.get(ConfigRoot.class));
                reader.close();

                // Only the "data" member is used; without it the previous map stays.
                ConfigRoot dataJson = (ConfigRoot) root.members.get("data");
                if (dataJson != null) {
                    Type mapType = new TypeToken<Map<String, Object>>() {}.getType();

                    // 将 data 节点作为读取源再解析为 Map
                    j_2 jsonReader = new j_2(j_2.e);
                    jsonReader.a = new Object[32];
                    jsonReader.b = 0;
                    jsonReader.c = new String[32];
                    jsonReader.d = new int[32];
                    jsonReader.v(dataJson);
                    // The map is replaced whole, not merged with earlier values.
                    this.configData = (Map) localGson.fromJsonReader(
                            jsonReader,
                            TypeToken.get(mapType));
                }
            }
        } catch (Exception e) {
            // On any error the previous map is kept.
            e.printStackTrace();
        }
    }
}
