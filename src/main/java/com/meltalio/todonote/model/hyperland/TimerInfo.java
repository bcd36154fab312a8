/*
 * Timer description mapped by Gson, holding an int type code and three long values. Each field is
 * serialized under a key equal to its field name. The no-arg constructor gives Gson an empty
 * instance to fill, and the four-argument constructor sets every value at once.
 */
package com.meltalio.todonote.model.hyperland;

import com.google.gson.annotations.SerializedName;

public class TimerInfo {

    /**
     * The explicit key pins the JSON name, so renaming this Java field does not change the
     * serialized format.
     */
    @SerializedName("timerType")
    private int timerType;

    @SerializedName("timerWhen")
    private long timerWhen;

    @SerializedName("timerTotal")
    private long timerTotal;

    @SerializedName("timerSystemCurrent")
    private long timerSystemCurrent;

    /**
     * Leaves every field at zero, and Gson uses this constructor when it builds an instance before
     * reading the JSON values into it.
     */
    public TimerInfo() {}

    public TimerInfo(int timerType, long timerWhen, long timerTotal, long timerSystemCurrent) {
        this.timerType = timerType;
        this.timerWhen = timerWhen;
        this.timerTotal = timerTotal;
        this.timerSystemCurrent = timerSystemCurrent;
    }

    // Getter and Setter
    public long getTimerSystemCurrent() {
        return timerSystemCurrent;
    }

    public long getTimerTotal() {
        return timerTotal;
    }

    public int getTimerType() {
        return timerType;
    }

    public long getTimerWhen() {
        return timerWhen;
    }

    public void setTimerSystemCurrent(long timerSystemCurrent) {
        this.timerSystemCurrent = timerSystemCurrent;
    }

    public void setTimerTotal(long timerTotal) {
        this.timerTotal = timerTotal;
    }

    public void setTimerType(int timerType) {
        this.timerType = timerType;
    }

    public void setTimerWhen(long timerWhen) {
        this.timerWhen = timerWhen;
    }

    /**
     * Prints all four fields in declaration order, as in TimerInfo{timerType=1, timerWhen=...,
     * ...}, for logging.
     */
    @Override
    public String toString() {
        return "TimerInfo{" +
                "timerType=" + timerType +
                ", timerWhen=" + timerWhen +
                ", timerTotal=" + timerTotal +
                ", timerSystemCurrent=" + timerSystemCurrent +
                '}';
    }
}
