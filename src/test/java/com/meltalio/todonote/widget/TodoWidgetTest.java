package com.meltalio.todonote.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltalio.todonote.R;
import com.meltalio.todonote.TestSupport;
import com.meltalio.todonote.array.TodoItemFileManager;
import com.meltalio.todonote.service.TodoWidgetReceiver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.WidgetItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class TodoWidgetTest {
    /**
     * The widget item log, which the cases write by hand and the receiver appends to.
     */
    private static final String CACHE = TestSupport.FILES + "/todo_widget_cache.txt";
    private static final String TODOS = TestSupport.FILES + "/todo_cache.txt";
    private Context ctx;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.cleanFiles();
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
    }

    private static void write(String text) throws Exception {
        Files.write(Paths.get(CACHE), text.getBytes());
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)));
    }

    /**
     * The rendered list container inside the widget's views.
     */
    private ViewGroup list(int id) {
        return widgets.getViewFor(id).findViewById(R.id.widget_list);
    }

    /** Each row as "title|code", with "~" before a struck-through title. */
    private List<String> rows(int id) {
        List<String> out = new ArrayList<>();
        ViewGroup list = list(id);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.widget_title);
            TextView code = list.getChildAt(i).findViewById(R.id.widget_code);
            // A finished item is recognised by the strike-through paint flag on its title.
            boolean struck = (title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
            out.add((struck ? "~" : "") + title.getText() + "|" + code.getText());
        }
        return out;
    }

    /**
     * Sends an action straight to a new receiver, with the item's crossId in the "crossId" extra.
     */
    private void receive(String action, int crossId) {
        new TodoWidgetReceiver().onReceive(ctx, new Intent(action).putExtra("crossId", crossId));
    }

    @Test
    public void widgetShowsCacheAndRowTapTogglesItem() throws Exception {
        // Three items with crossIds 1, 3 (finished) and 2 show unfinished rows first, higher
        // crossId first, then the finished one: Call Bob (2), Buy milk (1), Pay rent (3).
        write("false,Buy milk,A1,1\ntrue,Pay rent,B2,3\nfalse,Call Bob,C3,2\n");
        int id = widgets.createWidgets(TodoWidget.class, R.layout.todo_widget, 1)[0];
        assertEquals(Arrays.asList("Call Bob|C3", "Buy milk|A1", "~Pay rent|B2"), rows(id));

        // Tapping the first row sends a broadcast; the looper is drained so the broadcast is
        // recorded before the list is read.
        list(id).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is the tap, and it is delivered to a fresh receiver by hand.
        Intent tap = sent.get(sent.size() - 1);
        assertEquals(TodoWidgetReceiver.class.getName(), tap.getComponent().getClassName());
        new TodoWidgetReceiver().onReceive(ctx, tap);

        // The toggle appends Call Bob's new finished state with a trailing "false" field, and a
        // modify record for crossId 2 marked finished.
        assertTrue(read(CACHE).endsWith("\ntrue,Call Bob,C3,2,false"));
        assertTrue(read(TODOS).endsWith("\nmodify,,,,0,0,2,0,true,"));
        // Call Bob now sorts among the finished rows, after Pay rent, whose crossId 3 is higher.
        assertEquals(Arrays.asList("Buy milk|A1", "~Pay rent|B2", "~Call Bob|C3"), rows(id));
    }

    @Test
    public void unknownIdChangesNothingAndUpdateRedraws() throws Exception {
        write("false,Buy milk,A1,1\n");
        int id = widgets.createWidgets(TodoWidget.class, R.layout.todo_widget, 1)[0];
        receive(TodoWidgetReceiver.toggleTodo, 99);
        assertEquals("false,Buy milk,A1,1\n", read(CACHE));
        assertTrue(!new File(TODOS).exists());
        assertEquals(Arrays.asList("Buy milk|A1"), rows(id));

        // The update action rereads the cache and redraws, so Walk dog (crossId 4) now heads the
        // list.
        write("false,Buy milk,A1,1\nfalse,Walk dog,D4,4\n");
        receive(TodoWidgetReceiver.updateTodo, 0);
        assertEquals(Arrays.asList("Walk dog|D4", "Buy milk|A1"), rows(id));

        // With the cache file gone, an update draws an empty list.
        new File(CACHE).delete();
        receive(TodoWidgetReceiver.updateTodo, 0);
        assertEquals(0, list(id).getChildCount());
    }

    @Test
    public void cacheReplayReplacesDeletesAndSkipsBadLines() throws Exception {
        // Shows the replay rules in one log. A later line with the same crossId replaces an
        // earlier one (A2 replaces A), and a fifth field of "true" removes the item (B). The empty
        // line, a line with too few fields (C) and a non-numeric crossId (E) are skipped.
        write("false,A,a,1\nfalse,B,b,2\n\ntrue,A2,a2,1\nfalse,B,b,2,true\nfalse,C,c\n"
                + "false,D,d,3\nfalse,E,e,x\nfalse,F,f,5\nfalse,Bakery, Station Rd,g,6,false\n");
        // Each item is flattened back to "finished,title,code,crossId" for comparison.
        List<String> items = new ArrayList<>();
        for (WidgetItem it : new TodoItemFileManager().readTodoWidgetItems()) {
            items.add(it.finished + "," + it.title + "," + it.code + "," + it.crossId);
        }
        // "Bakery, Station Rd" keeps its comma. With six fields, the last three are read as code,
        // crossId and the removal flag, and what lies between the first field and those three
        // forms the title. Here the result comes out in crossId order 6, 5, 3, 1.
        assertEquals(Arrays.asList("false,Bakery, Station Rd,g,6", "false,F,f,5", "false,D,d,3", "true,A2,a2,1"), items);
    }
}
