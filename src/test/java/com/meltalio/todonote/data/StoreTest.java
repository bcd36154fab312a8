package com.meltalio.todonote.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meltalio.todonote.TestSupport;
import com.meltalio.todonote.array.TodoItem;
import com.meltalio.todonote.array.TodoItemFileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.IconCache;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void loadConfigReadsDataAndKeepsOldMapWithoutIt() throws Exception {
        ConfigManager config = ConfigManager.INSTANCE;
        config.configData = new HashMap<>();
        File file = new File(ctx.getExternalFilesDir(""), "config.json");
        // Numbers in the data object come back as doubles, so n is checked as 2.0.
        Files.write(file.toPath(), "{\"data\":{\"mode\":\"on\",\"n\":2}}".getBytes());
        config.loadConfig(ctx);
        assertEquals("on", config.configData.get("mode"));
        assertEquals(2.0, config.configData.get("n"));
        // A file without a "data" object leaves configData as it was: n stays 2.0 instead of being
        // replaced or cleared.
        Files.write(file.toPath(), "{\"other\":{\"n\":3}}".getBytes());
        config.loadConfig(ctx);
        assertEquals(2.0, config.configData.get("n"));
    }

    @Test
    public void findIconPathTakesLongestContainedIconElseFallback() throws Exception {
        // The icon folder is emptied so only the three files made below can match.
        File dir = new File(TestSupport.FILES + "/icon");
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        new File(dir, "Coffee Corner.png").createNewFile();
        new File(dir, "coffee.png").createNewFile();
        new File(dir, "KFC.PNG").createNewFile();
        // Nulling the cache makes findIconPath read the folder as it now stands; it is nulled
        // again at the end for later tests.
        IconCache.instance = null;
        assertEquals(dir + "/KFC.PNG", ScreenTodoProcessor.findIconPath("KFC Station Road"));
        // Both "Coffee Corner" and "coffee" occur in the query; the longer name wins.
        assertEquals(dir + "/Coffee Corner.png", ScreenTodoProcessor.findIconPath("Coffee Corner Mall"));
        // No icon name occurs in "Tea House", so the result is the name plus ".png" in the icon
        // folder, though that file does not exist.
        assertEquals(dir + "/Tea House.png", ScreenTodoProcessor.findIconPath("Tea House"));
        IconCache.instance = null;
    }

    @Test
    public void todosSaveLoadClearRoundTrip() {
        TestSupport.cleanFiles();
        TodoItemFileManager manager = new TodoItemFileManager();
        TodoItem first = new TodoItem("A-1024", "Coffee Corner", "latte");
        first.crossId = 7;
        first.finished = true;
        // crossId and finished are set after construction, so the round trip shows the file keeps
        // fields the constructor does not take.
        manager.saveTodos(Arrays.asList(first, new TodoItem("B-2048", "Tea House", "")));
        List<TodoItem> loaded = manager.loadTodos();
        assertEquals(2, loaded.size());
        assertEquals("A-1024", loaded.get(0).code);
        assertEquals(7, loaded.get(0).crossId);
        assertTrue(loaded.get(0).finished);
        assertEquals("Tea House", loaded.get(1).summary);
        // After clearTodos the file is gone and loading gives an empty list rather than failing.
        manager.clearTodos();
        assertFalse(new File(TestSupport.FILES + "/todo_data.json").exists());
        assertTrue(manager.loadTodos().isEmpty());
    }
}
