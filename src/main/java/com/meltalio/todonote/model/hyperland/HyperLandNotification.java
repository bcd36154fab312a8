/*
 * Builds JSON strings for an island-style notification. Each public build method assembles a fresh
 * ParamV2 tree: ticker and aod text, big and small island areas, and a body section. It then wraps
 * the tree in HyperNotificationPayload and serializes it with the one Gson instance.
 * buildBigIslandArea is the helper all three builders call, passing the ticker. The builders
 * differ only in body, share data, hint and actions.
 */
package com.meltalio.todonote.model.hyperland;

import java.util.List;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class HyperLandNotification {
  /**
   * Created once and shared by every build call. Gson instances are thread-safe, so concurrent
   * builds can reuse it.
   */
  private final Gson gson;
  
  private ParamV2 paramV2;
  
  /**
   * The converter is built once with the IDENTITY naming policy and reused by every builder call.
   */
  public HyperLandNotification() {
    this.gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
  }
  
  /**
   * content must be non-null because isEmpty is called on it, and an empty content falls back to
   * title. actionInfos is stored as given, so an empty list serializes as "actions":[] and a null
   * one leaves the key out.
   */
  public String buildActionsInfo(String title, String content, String ticker, List<ActionInfo> actionInfos) {
      HyperNotificationPayload payload = new HyperNotificationPayload();
      ParamV2 paramV2 = new ParamV2();
      paramV2.setProtocol(1);
      // The business string is "chat" here but "business" in the other two builders.
      paramV2.setBusiness("chat");
      paramV2.setEnableFloat(true);
      paramV2.setUpdatable(true);
      paramV2.setTicker(ticker);
      paramV2.setTickerPic("miui.focus.pic_imageText");
      paramV2.setAodTitle(ticker);
      paramV2.setAodPic("miui.focus.pic_imageText");
      ParamIsland paramIsland = new ParamIsland();
      paramIsland.setIslandProperty(1);
      // The big island shows the ticker, not the title, so its narrow-font choice depends on the
      // ticker's length.
      paramIsland.setBigIslandArea(buildBigIslandArea(ticker));
      SmallIslandArea smallIslandArea = new SmallIslandArea();
      PicInfo picInfo1 = new PicInfo();
      picInfo1.setType(1);
      picInfo1.setPic("miui.focus.pic_imageText");
      smallIslandArea.setPicInfo(picInfo1);
      paramIsland.setSmallIslandArea(smallIslandArea);
      paramV2.setParam_island(paramIsland);
      ChatInfo chatInfo = new ChatInfo();
      chatInfo.setPicProfile("miui.focus.pic_imageText");
      chatInfo.setTitle(title);
      chatInfo.setContent(!content.isEmpty() ? content : title);

      paramV2.setChatInfo(chatInfo);
      paramV2.setChatInfo(chatInfo);

      paramV2.setActions(actionInfos);
      payload.setParamV2(paramV2);
      // No baseInfo, hintInfo or shareData is set on this path, so those keys are absent from the
      // result.
      return this.gson.toJson(payload);
  }


  /**
   * Same header and island setup as buildActionsInfo, but with a BaseInfo body, share data and a
   * fixed hint. No actions list is set, so that key is omitted.
   */
  public String buildBaseInfo(String title, String content, String ticker) {
    HyperNotificationPayload payload = new HyperNotificationPayload();
    ParamV2 paramV2 = new ParamV2();
    paramV2.setProtocol(1);
    paramV2.setBusiness("business");
    paramV2.setEnableFloat(true);
    paramV2.setUpdatable(true);
    paramV2.setTicker(ticker);
    paramV2.setTickerPic("miui.focus.pic_imageText");
    paramV2.setAodTitle(ticker);
    paramV2.setAodPic("miui.focus.pic_imageText");
    ParamIsland paramIsland = new ParamIsland();
    paramIsland.setIslandProperty(1);
    paramIsland.setBigIslandArea(buildBigIslandArea(ticker));
    SmallIslandArea smallIslandArea = new SmallIslandArea();
    PicInfo picInfo1 = new PicInfo();
    picInfo1.setType(1);
    picInfo1.setPic("miui.focus.pic_imageText");
    smallIslandArea.setPicInfo(picInfo1);
    paramIsland.setSmallIslandArea(smallIslandArea);
    ShareData shareData = new ShareData();
    shareData.setTitle(title);
    shareData.setContent(ticker);
    // Joins the three inputs with commas. For example, title "Buy milk", content "" and ticker
    // "Today" give "Buy milk,,Today", and a null content would appear as "null".
    shareData.setShareContent(title + "," + content + "," + ticker);
    shareData.setPic("miui.focus.pic_imageText");
    paramIsland.setShareData(shareData);
    paramV2.setParam_island(paramIsland);
    BaseInfo baseInfo = new BaseInfo();
    baseInfo.setTitle(title);
    // With an empty content, the title is used for both fields, so a title-only call still fills
    // content.
    baseInfo.setContent(!content.isEmpty() ? content : title);

    paramV2.setBaseInfo(baseInfo);
    HintInfo hintInfo = new HintInfo();
    hintInfo.setType(1);
    hintInfo.setTitle(ticker);
    // The hint's action carries only the fixed action string. Its int fields are still written as
    // 0, because primitives are never null.
    ActionInfo actionInfo = new ActionInfo();
    actionInfo.setAction("miui.focus.action_test");
    hintInfo.setActionInfo(actionInfo);
    paramV2.setHintInfo(hintInfo);
    payload.setParamV2(paramV2);
    return this.gson.toJson(payload);
  }
  
  /**
   * Returns a big island whose left image-text slot holds the shared picture key and whose text
   * slot is titled with the given string. The right slot and picInfo stay null. title must be
   * non-null.
   */
  public BigIslandArea buildBigIslandArea(String title) {
    BigIslandArea bigIslandArea = new BigIslandArea();
    TextInfo textInfo = new TextInfo();
    textInfo.setTitle(title);

    // Highlight colour is switched off explicitly. With a title such as "Standup" (7 characters)
    // the check below sets narrow font, while "Gym" (3) leaves it untouched.
    textInfo.setShowHighlightColor(false);
    // Longer titles use the narrow font
    if (title.length() > 4)
      textInfo.setNarrowFont(true); 
    ImageTextInfoLeft imageTextInfoLeft = new ImageTextInfoLeft();
    PicInfo picInfo = new PicInfo();
    picInfo.setType(1);
    picInfo.setPic("miui.focus.pic_imageText");
    imageTextInfoLeft.setPicInfo(picInfo);
    bigIslandArea.setImageTextInfoLeft(imageTextInfoLeft);
    bigIslandArea.setTextInfo(textInfo);

    return bigIslandArea;
  }
  
  /**
   * Unlike buildActionsInfo, chat content is used as given with no title fallback, so an empty
   * content stays empty. Content is also joined into the share text.
   */
  public String buildChatInfo(String title, String content, String ticker, List<ActionInfo> actionInfos) {
      HyperNotificationPayload payload = new HyperNotificationPayload();
      ParamV2 paramV2 = new ParamV2();
      paramV2.setProtocol(1);
      paramV2.setBusiness("business");
      paramV2.setEnableFloat(true);
      paramV2.setUpdatable(true);
      paramV2.setTicker(ticker);
      paramV2.setTickerPic("miui.focus.pic_imageText");
      paramV2.setAodTitle(ticker);
      paramV2.setAodPic("miui.focus.pic_imageText");
      ParamIsland paramIsland = new ParamIsland();
      paramIsland.setIslandProperty(1);
      paramIsland.setBigIslandArea(buildBigIslandArea(ticker));
      SmallIslandArea smallIslandArea = new SmallIslandArea();
      PicInfo picInfo1 = new PicInfo();
      picInfo1.setType(1);
      picInfo1.setPic("miui.focus.pic_imageText");
      smallIslandArea.setPicInfo(picInfo1);
      paramIsland.setSmallIslandArea(smallIslandArea);
      ShareData shareData = new ShareData();
      shareData.setTitle(title);
      shareData.setContent(ticker);
      shareData.setShareContent(title + "," + content + "," + ticker);
      shareData.setPic("miui.focus.pic_imageText");
      paramIsland.setShareData(shareData);
      paramV2.setParam_island(paramIsland);
      ChatInfo chatInfo = new ChatInfo();
      chatInfo.setPicProfile("miui.focus.pic_imageText");
      chatInfo.setTitle(title);
      chatInfo.setContent(content);
      paramV2.setChatInfo(chatInfo);

      HintInfo hintInfo = new HintInfo();
      hintInfo.setType(1);
      hintInfo.setTitle(ticker);
      ActionInfo actionInfo = new ActionInfo();
      actionInfo.setAction("miui.focus.action_test");
      hintInfo.setActionInfo(actionInfo);
      paramV2.setHintInfo(hintInfo);
      payload.setParamV2(paramV2);
      // Actions are attached only for a non-empty list, so the key is absent when there are none.
      // A null list throws NullPointerException here.
      if (!actionInfos.isEmpty())
        paramV2.setActions(actionInfos);
      return this.gson.toJson(payload);
  }
}
