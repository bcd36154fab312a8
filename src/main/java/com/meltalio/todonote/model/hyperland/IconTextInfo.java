/*
 * Text block with title, content and a sub-content line, colour strings for title and content in
 * light and dark themes, and an optional animated icon description. ParamV2 can hold one, but
 * HyperLandNotification never sets it, so it stays null and is left out of the JSON.
 */
package com.meltalio.todonote.model.hyperland;

public class IconTextInfo {
  /**
   * When present, this is serialized as its own nested object.
   */
  private AnimIconInfo animIconInfo;
  
  private String colorContent;
  
  private String colorContentDark;
  
  private String colorTitle;
  
  private String colorTitleDark;
  
  private String content;
  
  /**
   * Unlike title and content, subContent has no colour fields of its own here.
   */
  private String subContent;
  
  private String title;
  
  public AnimIconInfo getAnimIconInfo() {
    return animIconInfo;
  }
  
  public String getColorContent() {
    return colorContent;
  }
  
  public String getColorContentDark() {
    return colorContentDark;
  }
  
  public String getColorTitle() {
    return colorTitle;
  }
  
  public String getColorTitleDark() {
    return colorTitleDark;
  }
  
  public String getContent() {
    return content;
  }
  
  public String getSubContent() {
    return subContent;
  }
  
  public String getTitle() {
    return title;
  }
  
  public void setAnimIconInfo(AnimIconInfo animIconInfo) {
    this.animIconInfo = animIconInfo;
  }
  
  public void setColorContent(String colorContent) {
    this.colorContent = colorContent;
  }
  
  public void setColorContentDark(String colorContentDark) {
    this.colorContentDark = colorContentDark;
  }
  
  public void setColorTitle(String colorTitle) {
    this.colorTitle = colorTitle;
  }
  
  public void setColorTitleDark(String colorTitleDark) {
    this.colorTitleDark = colorTitleDark;
  }
  
  public void setContent(String content) {
    this.content = content;
  }
  
  public void setSubContent(String subContent) {
    this.subContent = subContent;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
}
