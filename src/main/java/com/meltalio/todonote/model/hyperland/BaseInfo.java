package com.meltalio.todonote.model.hyperland;

/**
 * Plain body of the payload: title and content.
 */
public class BaseInfo {
  private String title;
  
  private String content;
  
  public String getTitle() {
    return title;
  }
  
  public String getContent() {
    return content;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  public void setContent(String content) {
    this.content = content;
  }
}
