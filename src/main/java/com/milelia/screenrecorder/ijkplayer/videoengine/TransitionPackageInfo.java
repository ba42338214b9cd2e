/*
 * Gson target for a titled group of transitions: "title" fills mTitle and "items" fills the
 * TransitionItemInfo list.
 */
package com.milelia.screenrecorder.ijkplayer.videoengine;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;


public class TransitionPackageInfo {
  @SerializedName("items")
  public List<TransitionItemInfo> mItems = new ArrayList<>();
  @SerializedName("title")
  public String mTitle;
}
