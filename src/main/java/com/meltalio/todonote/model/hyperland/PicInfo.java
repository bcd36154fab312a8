package com.meltalio.todonote.model.hyperland;

/**
 * A picture reference: type and the key of the picture in the "miui.focus.pics" bundle.
 */
public class PicInfo {
  private int type;
  
  private String pic;
  
  public int getType() {
    return type;
  }
  
  public String getPic() {
    return pic;
  }
  
  public void setType(int type) {
    this.type = type;
  }
  
  public void setPic(String pic) {
    this.pic = pic;
  }
}
