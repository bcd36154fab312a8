/*
 * Island settings attached to ParamV2: big and small areas, optional share data, and four scalar
 * fields whose initializers give defaults. The builders set only islandProperty (to 1 again) and
 * the object fields. Priority 2, timeout 43200 and dismissIsland false therefore reach the JSON as
 * their defaults.
 */
package com.meltalio.todonote.model.hyperland;

public class ParamIsland {
  private BigIslandArea bigIslandArea;
  
  /**
   * These primitive fields are serialized even when untouched, so their defaults appear in every
   * payload built by HyperLandNotification.
   */
  private boolean dismissIsland = false;
  
  private int islandPriority = 2;
  
  private int islandProperty = 1;
  
  private int islandTimeout = 43200;
  
  private ShareData shareData;
  
  private SmallIslandArea smallIslandArea;
  
  public BigIslandArea getBigIslandArea() {
    return bigIslandArea;
  }
  
  /**
   * Named getDismissIsland rather than isDismissIsland. Gson reads fields directly, so the getter
   * name does not affect the output.
   */
  public boolean getDismissIsland() {
    return dismissIsland;
  }
  
  public int getIslandPriority() {
    return islandPriority;
  }
  
  public int getIslandProperty() {
    return islandProperty;
  }
  
  public int getIslandTimeout() {
    return islandTimeout;
  }
  
  public ShareData getShareData() {
    return shareData;
  }
  
  public SmallIslandArea getSmallIslandArea() {
    return smallIslandArea;
  }
  
  public void setBigIslandArea(BigIslandArea bigIslandArea) {
    this.bigIslandArea = bigIslandArea;
  }
  
  public void setDismissIsland(boolean dismissIsland) {
    this.dismissIsland = dismissIsland;
  }
  
  public void setIslandPriority(int islandPriority) {
    this.islandPriority = islandPriority;
  }
  
  public void setIslandProperty(int islandProperty) {
    this.islandProperty = islandProperty;
  }
  
  public void setIslandTimeout(int islandTimeout) {
    this.islandTimeout = islandTimeout;
  }
  
  public void setShareData(ShareData shareData) {
    this.shareData = shareData;
  }
  
  public void setSmallIslandArea(SmallIslandArea smallIslandArea) {
    this.smallIslandArea = smallIslandArea;
  }
}
