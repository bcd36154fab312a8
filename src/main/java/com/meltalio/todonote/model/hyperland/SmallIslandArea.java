/*
 * Holds the three parts of one small island area: a left image-text block, a right image-text
 * block and a picture block. Each part is null until its setter runs, and the setters store the
 * given object as is, without checks.
 */
package com.meltalio.todonote.model.hyperland;

public class SmallIslandArea {
    private ImageTextInfoLeft imageTextInfoLeft;
    private ImageTextInfoRight imageTextInfoRight;
    private PicInfo picInfo;
    public SmallIslandArea(){}
    public ImageTextInfoLeft getImageTextInfoLeft() {
        return imageTextInfoLeft;
    }

    public ImageTextInfoRight getImageTextInfoRight() {
        return imageTextInfoRight;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public void setImageTextInfoLeft(ImageTextInfoLeft imageTextInfoLeft) {
        this.imageTextInfoLeft = imageTextInfoLeft;
    }

    public void setImageTextInfoRight(ImageTextInfoRight imageTextInfoRight) {
        this.imageTextInfoRight = imageTextInfoRight;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }
}
