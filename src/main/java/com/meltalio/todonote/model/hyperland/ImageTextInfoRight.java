/*
 * Right counterpart of ImageTextInfoLeft with the same fields, but type defaults to 2.
 * HyperLandNotification never creates one.
 */
package com.meltalio.todonote.model.hyperland;

public class ImageTextInfoRight {
  private PicInfo picInfo;
  
  private TextInfo textInfo;
  
  /**
   * This default is written to the JSON even when never set, because the field is a primitive.
   */
  private int type = 2;
  
  public PicInfo getPicInfo() {
    return picInfo;
  }
  
  public TextInfo getTextInfo() {
    return textInfo;
  }
  
  public int getType() {
    return type;
  }
  
  public void setPicInfo(PicInfo picInfo) {
    this.picInfo = picInfo;
  }
  
  public void setTextInfo(TextInfo textInfo) {
    this.textInfo = textInfo;
  }
  
  public void setType(int type) {
    this.type = type;
  }
}
