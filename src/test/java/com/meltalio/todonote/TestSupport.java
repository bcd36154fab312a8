package com.meltalio.todonote;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** What the host does for the tests: the app's fixed files folder, the server stand-in, a log-in. */
public final class TestSupport {
    public static final String FILES = "/sdcard/android/data/com.meltalio.todonote/files";
    private static HttpServer server;

    /** Starts the server stand-in once and points the JVM's HTTP proxy at it. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Creates the app's fixed files folder and empties it. */
    public static void cleanFiles() {
        File dir = new File(FILES);
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    /** Each test has its own external files folder; FileProvider keeps the first one it saw, as one process would. */
    public static void resetFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Idles the main looper until done holds or the seconds pass; the app's requests run on their own threads. */
    public static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void logIn(Context context, String userId) {
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .edit().putString("flutter.user_id", userId).commit();
    }
}
