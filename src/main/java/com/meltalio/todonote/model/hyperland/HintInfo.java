package com.meltalio.todonote.model.hyperland;

/**
 * Hint line of the payload: type, title and the action it triggers.
 */
public class HintInfo {
  private int type;
  
  private String title;
  
  private ActionInfo actionInfo;
  
  public int getType() {
    return type;
  }
  
  public String getTitle() {
    return title;
  }
  
  public ActionInfo getActionInfo() {
    return actionInfo;
  }
  
  public void setType(int type) {
    this.type = type;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  public void setActionInfo(ActionInfo actionInfo) {
    this.actionInfo = actionInfo;
  }
}
