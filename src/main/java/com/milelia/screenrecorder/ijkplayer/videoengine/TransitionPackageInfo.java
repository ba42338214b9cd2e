package com.milelia.screenrecorder.ijkplayer.videoengine;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigField;

public class TransitionPackageInfo {
  @ConfigField("items")
  public List<TransitionItemInfo> mItems = new ArrayList<>();
  @ConfigField("title")
  public String mTitle;
}
