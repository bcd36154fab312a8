/*
 * Mutable holder for one action entry. HyperLandNotification passes lists of these into the
 * actions field and builds one as the hint action. Gson writes each field under its own Java name,
 * since the class has no annotations and the converter uses the IDENTITY policy.
 */
package com.meltalio.todonote.model.hyperland;

public class ActionInfo {
  private String action;
  private String actionBgColor;
  private String actionIcon;
  /**
   * Integer codes are copied into the JSON as they are, and nothing here checks their range. As
   * primitives they are written as 0 even when never set.
   */
  private int actionIntentType;
  private int type;
  
  public String getAction() {
    return action;
  }
  
  public String getActionBgColor() {
    return actionBgColor;
  }
  
  public String getActionIcon() {
    return actionIcon;
  }
  
  public int getActionIntentType() {
    return actionIntentType;
  }
  
  public int getType() {
    return type;
  }
  
  public void setAction(String action) {
    this.action = action;
  }
  
  public void setActionBgColor(String actionBgColor) {
    this.actionBgColor = actionBgColor;
  }
  
  public void setActionIcon(String actionIcon) {
    this.actionIcon = actionIcon;
  }
  
  public void setActionIntentType(int actionIntentType) {
    this.actionIntentType = actionIntentType;
  }
  
  public void setType(int type) {
    this.type = type;
  }
}
