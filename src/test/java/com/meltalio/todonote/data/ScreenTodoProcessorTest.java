package com.meltalio.todonote.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import app.util.ResultCallback;
import com.meltalio.todonote.TestSupport;
import com.meltalio.todonote.service.ForegroundCaptureService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.AnalysisCounters;

@RunWith(RobolectricTestRunner.class)
public class ScreenTodoProcessorTest {
    ScreenTodoProcessor processor;
    /**
     * Each onSuccess adds its response as given and each onError adds the literal "error", so the
     * two kinds stay apart in one list.
     */
    final List<Object> told = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.cleanFiles();
        processor = new ScreenTodoProcessor(Robolectric.setupService(ForegroundCaptureService.class));
        processor.callback = new ResultCallback() {
            public void onSuccess(Object response) { told.add(response); }
            public void onError(Object response) { told.add("error"); }
        };
    }

    /**
     * Keeps only cache lines starting with "add," and splits them on commas, so field 0 is "add"
     * and the checks read from field 1 on; a missing cache gives an empty list rather than an
     * exception.
     */
    List<String[]> todos() throws Exception {
        List<String[]> todos = new ArrayList<>();
        File cache = new File(TestSupport.FILES + "/todo_cache.txt");
        for (String line : cache.exists() ? Files.readAllLines(cache.toPath()) : new ArrayList<String>())
            if (line.startsWith("add,")) todos.add(line.split(","));
        return todos;
    }

    /**
     * Parses in the JVM's default time zone; field 5 of a cache line must equal these epoch
     * millis.
     */
    static long time(String s) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
    }

    @Test
    public void replyRules() throws Exception {
        int id = processor.crossIdCounter;
        ScreenTodoProcessor.addTodosFromScreen(processor, "```json\n[{\"code\":\"A123\",\"brand\":\"Shop\",\"position\":\"Gate 3\","
                + "\"planDateTime\":\"2026-12-20 18:30:00\",\"type\":0},\n"
                + "{\"description\":\"Dentist\",\"planDateTime\":\"2026-03-05 09:00:00\",\"type\":0}]\n```");
        List<String[]> todos = todos();
        assertEquals(2, todos.size());
        // For an entry with a code, fields 1 to 3 hold code, position and brand.
        assertArrayEquals(new String[]{"A123", "Gate 3", "Shop"}, Arrays.copyOfRange(todos.get(0), 1, 4));
        assertEquals(String.valueOf(time("2026-12-20 18:30:00")), todos.get(0)[5]);
        // Fields 6 and 7 hold the cross id and a flag: with a counter of 10000, the lines end
        // "10000,1" and "10001,0", and the counter ends at 10002.
        assertEquals(id + ",1", todos.get(0)[6] + "," + todos.get(0)[7]);
        // Without a code, the description moves to field 1, field 2 becomes the plan date as month
        // and day, and field 3 stays empty.
        assertArrayEquals(new String[]{"Dentist", "3月5日", ""}, Arrays.copyOfRange(todos.get(1), 1, 4));
        assertEquals(String.valueOf(time("2026-03-05 09:00:00")), todos.get(1)[5]);
        assertEquals((id + 1) + ",0", todos.get(1)[6] + "," + todos.get(1)[7]);
        assertEquals(id + 2, processor.crossIdCounter);
        // Two entries in one reply give a single "finish" report.
        assertEquals(List.of("finish"), told);

        // Text without a fenced block adds nothing and reports nothing.
        ScreenTodoProcessor.addTodosFromScreen(processor, "no todo here");
        assertEquals(2, todos().size());
        assertEquals(List.of("finish"), told);

        ScreenTodoProcessor.addTodosFromScreen(processor, "```json\n```");
        assertEquals(2, todos().size());
        assertEquals(List.of("finish", "finish"), told);
    }

    @Test
    public void callbackAdapterShortReplySkipsParsing() throws Exception {
        // Held as Object so assertEquals and assertNotEquals compare whatever type the counter
        // has.
        Object screens = AnalysisCounters.getInstance().screenCount;
        // With 1 the reply reaches the callback and no screen is counted; with 0 it is not
        // forwarded and the screen count changes.
        new CallbackAdapter(processor, 1).onSuccess("finish");
        assertEquals(List.of("finish"), told);
        assertEquals(screens, AnalysisCounters.getInstance().screenCount);
        new CallbackAdapter(processor, 0).onSuccess("finish");
        assertEquals(List.of("finish"), told);
        assertNotEquals(screens, AnalysisCounters.getInstance().screenCount);

        // The error text reaches told as itself, not as the "error" marker, so the adapter hands
        // it on through onSuccess.
        new CallbackAdapter(processor, 1).onError("HTTP 500");
        // Idling runs anything the adapter posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("finish", "HTTP 500"), told);
        // The failure notification carries a fixed prefix followed by the error message.
        Notification error = shadowOf(processor.service.getSystemService(NotificationManager.class)).getNotification(104);
        assertEquals("识别失败 HTTP 500", error.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, todos().size());
    }
}
