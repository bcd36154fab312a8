/*
 * Groups up to four optional sub-parts of the large island layout. buildBigIslandArea fills only
 * the left image-text part and the text part. Fields left null are dropped from the JSON, because
 * the shared Gson instance does not serialize nulls.
 */
package com.meltalio.todonote.model.hyperland;

public class BigIslandArea {
  private ImageTextInfoLeft imageTextInfoLeft;
  
  /**
   * HyperLandNotification never sets this, so it stays null and is left out of the output.
   */
  private ImageTextInfoRight imageTextInfoRight;
  
  private PicInfo picInfo;
  
  private TextInfo textInfo;
  
  public ImageTextInfoLeft getImageTextInfoLeft() {
    return imageTextInfoLeft;
  }
  
  public ImageTextInfoRight getImageTextInfoRight() {
    return imageTextInfoRight;
  }
  
  public PicInfo getPicInfo() {
    return picInfo;
  }
  
  public TextInfo getTextInfo() {
    return textInfo;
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
  
  public void setTextInfo(TextInfo textInfo) {
    this.textInfo = textInfo;
  }
}
