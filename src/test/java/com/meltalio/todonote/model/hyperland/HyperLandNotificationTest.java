/*
 * Checks the JSON HyperLandNotification builds for focus notifications, read back with Gson from
 * its "param_v2" object. buildBaseInfo, buildChatInfo and buildActionsInfo each produce a
 * different mix of baseInfo, chatInfo, actions, hintInfo and island blocks, and the tests pin
 * which blocks appear for empty and non-empty inputs. AppEnv.mode is static and changes the
 * timeout, so the test that sets it resets it in finally.
 */
package com.meltalio.todonote.model.hyperland;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;

import app.AppEnv;

import org.junit.Test;

public class HyperLandNotificationTest {
    /**
     * Every checked field sits under param_v2 in the builder's string output.
     */
    private static JsonObject param(String json) {
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("param_v2");
    }

    @Test
    public void baseInfoFallsBackToTitleAndAddsShareAndHint() {
        // Content is empty, so baseInfo.content falls back to the title "Buy milk".
        JsonObject p = param(new HyperLandNotification().buildBaseInfo("Buy milk", "", "Today"));
        assertEquals("business", p.get("business").getAsString());
        assertEquals(7200, p.get("timeout").getAsInt());
        assertTrue(p.get("enableFloat").getAsBoolean() && p.get("updatable").getAsBoolean());
        assertEquals("Buy milk", p.getAsJsonObject("baseInfo").get("content").getAsString());
        assertFalse(p.has("chatInfo") || p.has("actions"));
        JsonObject island = p.getAsJsonObject("param_island");
        // shareContent joins the three arguments with commas as given, the empty content leaving
        // ",,".
        assertEquals("Buy milk,,Today", island.getAsJsonObject("shareData").get("shareContent").getAsString());
        assertEquals(43200, island.get("islandTimeout").getAsInt());
        assertEquals("miui.focus.pic_imageText", island.getAsJsonObject("smallIslandArea").getAsJsonObject("picInfo").get("pic").getAsString());
        JsonObject hint = p.getAsJsonObject("hintInfo");
        assertEquals("Today", hint.get("title").getAsString());
        assertEquals("miui.focus.action_test", hint.getAsJsonObject("actionInfo").get("action").getAsString());
    }

    @Test
    public void chatAndActionsPayloadsHandleContentAndActionLists() {
        // Unlike baseInfo, chatInfo keeps an empty content as empty, and an empty action list
        // leaves out the actions key.
        JsonObject chat = param(new HyperLandNotification().buildChatInfo("Gym", "", "G1", new ArrayList<>()));
        assertEquals("", chat.getAsJsonObject("chatInfo").get("content").getAsString());
        assertFalse(chat.has("actions") || chat.has("baseInfo"));
        ActionInfo a = new ActionInfo();
        a.setAction("miui.focus.action_test1");
        // One ActionInfo gives a one-element actions array carrying its action string.
        chat = param(new HyperLandNotification().buildChatInfo("Gym", "Now", "G1", Collections.singletonList(a)));
        assertEquals("miui.focus.action_test1", chat.getAsJsonArray("actions").get(0).getAsJsonObject().get("action").getAsString());

        // buildActionsInfo sets business to "chat", falls back to the title for content, and
        // writes actions even when empty, while leaving out hintInfo and shareData.
        JsonObject acts = param(new HyperLandNotification().buildActionsInfo("Gym", "", "G1", new ArrayList<>()));
        assertEquals("chat", acts.get("business").getAsString());
        assertEquals("Gym", acts.getAsJsonObject("chatInfo").get("content").getAsString());
        assertEquals(0, acts.getAsJsonArray("actions").size());
        assertFalse(acts.has("hintInfo") || acts.getAsJsonObject("param_island").has("shareData"));
    }

    @Test
    public void narrowFontForLongTickersAndShortTimeoutInMode2() {
        HyperLandNotification h = new HyperLandNotification();
        // Four characters keep the normal font and five switch to narrow, so the limit lies
        // between 4 and 5.
        assertFalse(h.buildBigIslandArea("ABCD").getTextInfo().isNarrowFont());
        assertTrue(h.buildBigIslandArea("ABCDE").getTextInfo().isNarrowFont());
        // The serialized form follows the same rule: the six-character "LONGER" gets narrowFont
        // true, with highlight off.
        JsonObject text = param(h.buildBaseInfo("t", "c", "LONGER")).getAsJsonObject("param_island")
                .getAsJsonObject("bigIslandArea").getAsJsonObject("textInfo");
        assertTrue(text.get("narrowFont").getAsBoolean());
        assertFalse(text.get("showHighlightColor").getAsBoolean());
        // Mode 2 cuts the timeout from 7200 to 30; finally sets mode back to 0 even if the check
        // fails.
        AppEnv.mode = 2;
        try {
            assertEquals(30, param(h.buildBaseInfo("t", "c", "x")).get("timeout").getAsInt());
        } finally {
            AppEnv.mode = 0;
        }
    }
}
