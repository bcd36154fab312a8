/*
 * Left image-text slot of the big island. type defaults to 1, and buildBigIslandArea fills only
 * its picture, leaving textInfo null and therefore out of the JSON.
 */
package com.meltalio.todonote.model.hyperland;

public class ImageTextInfoLeft {
  private PicInfo picInfo;
  
  private TextInfo textInfo;
  
  private int type = 1;
  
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
