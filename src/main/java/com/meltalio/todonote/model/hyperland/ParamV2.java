/*
 * Top-level parameter object placed inside HyperNotificationPayload. It holds header text and
 * pictures, a protocol number, float and update flags, one body section (baseInfo, chatInfo or
 * iconTextInfo), an optional hint, an actions list and the island settings. The constructor sets
 * timeout from AppEnv.mode, and HyperLandNotification's builders set the rest before Gson writes
 * it. Object fields left unset are omitted from the JSON.
 */
package com.meltalio.todonote.model.hyperland;

import app.AppEnv;

import java.util.List;

public class ParamV2 {
    private List<ActionInfo> actions;
    private String aodPic;
    private String aodTitle;
    private BaseInfo baseInfo;
    private String business;
    private ChatInfo chatInfo;
    /**
     * Booleans and ints are primitives, so false and 0 are written even when never set.
     */
    private boolean enableFloat;
    private HintInfo hintInfo;
    private IconTextInfo iconTextInfo;
    /**
     * The underscore name becomes the JSON key as it stands under the IDENTITY policy, so renaming
     * the field changes the output.
     */
    private ParamIsland param_island;
    private int protocol;
    private String ticker;
    private String tickerPic;
    /**
     * Public, unlike the other fields, so callers can change it directly as well as through
     * setTimeout.
     */
    public int timeout;
    private boolean updatable;

    /**
     * timeout is 7200 unless AppEnv.mode equals 2, in which case it is 30. The mode is read once
     * per construction, so a later mode change does not alter existing objects.
     */
    public ParamV2() {
        this.timeout = 7200;
        if (AppEnv.mode == 2) {
            this.timeout = 30;
        }
    }

    public List<ActionInfo> getActions() {
        return this.actions;
    }

    public String getAodPic() {
        return this.aodPic;
    }

    public String getAodTitle() {
        return this.aodTitle;
    }

    public BaseInfo getBaseInfo() {
        return this.baseInfo;
    }

    public String getBusiness() {
        return this.business;
    }

    public ChatInfo getChatInfo() {
        return this.chatInfo;
    }

    public HintInfo getHintInfo() {
        return this.hintInfo;
    }

    public IconTextInfo getIconTextInfo() {
        return this.iconTextInfo;
    }

    public ParamIsland getParam_island() {
        return this.param_island;
    }

    public int getProtocol() {
        return this.protocol;
    }

    public String getTicker() {
        return this.ticker;
    }

    public String getTickerPic() {
        return this.tickerPic;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean isEnableFloat() {
        return this.enableFloat;
    }

    public boolean isUpdatable() {
        return this.updatable;
    }

    public void setActions(List<ActionInfo> actions) {
        this.actions = actions;
    }

    public void setAodPic(String aodPic) {
        this.aodPic = aodPic;
    }

    public void setAodTitle(String aodTitle) {
        this.aodTitle = aodTitle;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public void setEnableFloat(boolean enableFloat) {
        this.enableFloat = enableFloat;
    }

    public void setHintInfo(HintInfo hintInfo) {
        this.hintInfo = hintInfo;
    }

    public void setIconTextInfo(IconTextInfo iconTextInfo) {
        this.iconTextInfo = iconTextInfo;
    }

    public void setParam_island(ParamIsland param_island) {
        this.param_island = param_island;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setTickerPic(String tickerPic) {
        this.tickerPic = tickerPic;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }
}
