/*
 * Describes one action button with an optional progress indicator. It can be filled by Gson or by
 * hand through the full constructor. Each field is pinned to a JSON key through @SerializedName,
 * so renaming a field does not change the wire format. Unlike ActionInfo, it also carries title,
 * intent and progress data.
 */
package com.meltalio.todonote.model.hyperland;

import com.google.gson.annotations.SerializedName;

public class HyperActionRef {

    /**
     * The annotation keys equal the field names, so the names stay stable under any naming policy
     * the Gson instance uses.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("action")
    private String action;

    @SerializedName("progressInfo")
    private ProgressInfo progressInfo;

    @SerializedName("actionTitle")
    private String actionTitle;

    @SerializedName("actionIntent")
    private String actionIntent;

    /**
     * Boxed rather than int, so an absent value stays null instead of 0 and is left out of the
     * JSON.
     */
    @SerializedName("actionIntentType")
    private Integer actionIntentType;

    @SerializedName("actionBgColor")
    private String actionBgColor;

    /**
     * Gson uses this no-arg constructor when reading JSON. Keys missing from the input leave
     * fields at 0 or null.
     */
    public HyperActionRef() {
    }

    public HyperActionRef(int type, String action, ProgressInfo progressInfo, String actionTitle, String actionIntent, Integer actionIntentType, String actionBgColor) {
        this.type = type;
        this.action = action;
        this.progressInfo = progressInfo;
        this.actionTitle = actionTitle;
        this.actionIntent = actionIntent;
        this.actionIntentType = actionIntentType;
        this.actionBgColor = actionBgColor;
    }

    public String getAction() {
        return action;
    }

    public String getActionBgColor() {
        return actionBgColor;
    }

    public String getActionIntent() {
        return actionIntent;
    }

    public Integer getActionIntentType() {
        return actionIntentType;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public ProgressInfo getProgressInfo() {
        return progressInfo;
    }

    public int getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionBgColor(String actionBgColor) {
        this.actionBgColor = actionBgColor;
    }

    public void setActionIntent(String actionIntent) {
        this.actionIntent = actionIntent;
    }

    public void setActionIntentType(Integer actionIntentType) {
        this.actionIntentType = actionIntentType;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public void setProgressInfo(ProgressInfo progressInfo) {
        this.progressInfo = progressInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The nested progressInfo is printed through ProgressInfo.toString. A null one prints as
        // null, and null strings appear as 'null' inside the quotes.
        return "HyperActionRef{type=" + this.type + ", action='" + this.action + "', progressInfo=" + this.progressInfo + ", actionTitle='" + this.actionTitle + "', actionIntent='" + this.actionIntent + "', actionIntentType=" + this.actionIntentType + ", actionBgColor='" + this.actionBgColor + "'}";
    }
}
