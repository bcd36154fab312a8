/*
 * Holds the chat-style body of a notification: title, content, a profile picture key, optional
 * colour strings for light and dark themes, and an optional timer. buildActionsInfo and
 * buildChatInfo fill only title, content and picProfile, so Gson omits the colour and timer keys.
 */
package com.meltalio.todonote.model.hyperland;

public class ChatInfo {
  private String colorContent;
  
  /**
   * Dark variants are separate strings with no fallback to the light ones in this class. Each one
   * is written only if it is set.
   */
  private String colorContentDark;
  
  private String colorTitle;
  
  private String colorTitleDark;
  
  private String content;
  
  private String picProfile;
  
  /**
   * When set, this is nested as its own JSON object under the key timerInfo.
   */
  private TimerInfo timerInfo;
  
  private String title;
  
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
  
  public String getPicProfile() {
    return picProfile;
  }
  
  public TimerInfo getTimerInfo() {
    return timerInfo;
  }
  
  public String getTitle() {
    return title;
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
  
  public void setPicProfile(String picProfile) {
    this.picProfile = picProfile;
  }
  
  public void setTimerInfo(TimerInfo timerInfo) {
    this.timerInfo = timerInfo;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
}
