package com.meltalio.todonote.model.hyperland;

/**
 * What the island shares: title, content, the joined share text and a picture key.
 */
public class ShareData {
  private String title;
  
  private String content;
  
  private String shareContent;
  
  private String pic;
  
  public String getTitle() {
    return title;
  }
  
  public String getContent() {
    return content;
  }
  
  public String getShareContent() {
    return shareContent;
  }
  
  public String getPic() {
    return pic;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  public void setContent(String content) {
    this.content = content;
  }
  
  public void setShareContent(String shareContent) {
    this.shareContent = shareContent;
  }
  
  public void setPic(String pic) {
    this.pic = pic;
  }
}
