/*
 * Progress description nested in HyperActionRef. It holds an integer progress value, start and end
 * colour strings, and picture keys for the forward, middle and end positions, where middle and end
 * also have unselected variants. Every field is pinned to a JSON key by @SerializedName, so Gson
 * keeps the same names even if fields are renamed. The no-arg constructor serves Gson and the full
 * constructor serves hand-built instances.
 */
package com.meltalio.todonote.model.hyperland;

import com.google.gson.annotations.SerializedName;

public class ProgressInfo {
    /**
     * Stored as given, and nothing here limits it to a range. As a primitive it is written as 0
     * when unset.
     */
    @SerializedName("progress")
    private int progress;

    @SerializedName("colorProgress")
    private String colorProgress;

    @SerializedName("colorProgressEnd")
    private String colorProgressEnd;

    @SerializedName("picForward")
    private String picForward;

    @SerializedName("picMiddle")
    private String picMiddle;

    @SerializedName("picMiddleUnselected")
    private String picMiddleUnselected;

    @SerializedName("picEnd")
    private String picEnd;

    @SerializedName("picEndUnselected")
    private String picEndUnselected;

    /**
     * Gson uses this constructor when reading JSON, leaving missing keys at 0 or null.
     */
    public ProgressInfo() {
    }

    /**
     * The argument order must match the parameter list exactly. The seven colour and picture
     * parameters are all Strings, so a swapped pair compiles without error and silently lands in
     * the wrong key.
     */
    public ProgressInfo(int progress, String colorProgress, String colorProgressEnd, String picForward,
                        String picMiddle, String picMiddleUnselected, String picEnd, String picEndUnselected) {
        this.progress = progress;
        this.colorProgress = colorProgress;
        this.colorProgressEnd = colorProgressEnd;
        this.picForward = picForward;
        this.picMiddle = picMiddle;
        this.picMiddleUnselected = picMiddleUnselected;
        this.picEnd = picEnd;
        this.picEndUnselected = picEndUnselected;
    }

    public String getColorProgress() {
        return this.colorProgress;
    }

    public String getColorProgressEnd() {
        return this.colorProgressEnd;
    }

    public String getPicEnd() {
        return this.picEnd;
    }

    public String getPicEndUnselected() {
        return this.picEndUnselected;
    }

    public String getPicForward() {
        return this.picForward;
    }

    public String getPicMiddle() {
        return this.picMiddle;
    }

    public String getPicMiddleUnselected() {
        return this.picMiddleUnselected;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setColorProgress(String colorProgress) {
        this.colorProgress = colorProgress;
    }

    public void setColorProgressEnd(String colorProgressEnd) {
        this.colorProgressEnd = colorProgressEnd;
    }

    public void setPicEnd(String picEnd) {
        this.picEnd = picEnd;
    }

    public void setPicEndUnselected(String picEndUnselected) {
        this.picEndUnselected = picEndUnselected;
    }

    public void setPicForward(String picForward) {
        this.picForward = picForward;
    }

    public void setPicMiddle(String picMiddle) {
        this.picMiddle = picMiddle;
    }

    public void setPicMiddleUnselected(String picMiddleUnselected) {
        this.picMiddleUnselected = picMiddleUnselected;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        // Called by HyperActionRef.toString for its nested output. Null strings print as 'null'
        // inside the quotes.
        return "ProgressInfo{progress=" + this.progress + ", colorProgress='" + this.colorProgress + "', colorProgressEnd='" + this.colorProgressEnd + "', picForward='" + this.picForward + "', picMiddle='" + this.picMiddle + "', picMiddleUnselected='" + this.picMiddleUnselected + "', picEnd='" + this.picEnd + "', picEndUnselected='" + this.picEndUnselected + "'}";
    }
}
