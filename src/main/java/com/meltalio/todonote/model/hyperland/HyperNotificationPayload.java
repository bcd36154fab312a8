package com.meltalio.todonote.model.hyperland;

import com.google.gson.annotations.SerializedName;

/**
 * Root of the focus notification JSON: the ParamV2 under the key "param_v2".
 */
public class HyperNotificationPayload {
  @SerializedName("param_v2")
  private ParamV2 paramV2;
  
  public ParamV2 getParamV2() {
    return paramV2;
  }
  
  public void setParamV2(ParamV2 paramV2) {
    this.paramV2 = paramV2;
  }
}
