/*
 * Gson-mapped description of one transition entry, filled from JSON keys for the icon strings,
 * colours, name, package id, type and two boolean flags. The three int resource-id fields carry
 * @Expose with both directions off and are set in code through their setters. The converIcon, icon
 * and smallIcon strings have getters but no setters, so only deserialization fills them.
 */
package com.milelia.screenrecorder.ijkplayer.videoengine;

import com.google.gson.annotations.Expose;

import com.google.gson.annotations.SerializedName;


public class TransitionItemInfo {
  @Expose(deserialize = false, serialize = false)
  private int converIconResId;
  @SerializedName("converIcon")
  private String converIcon;
  @SerializedName("defaultColor")
  private String defaultColor;
  @SerializedName("icon")
  private String icon;
  @Expose(deserialize = false, serialize = false)
  private int iconResId;
  /**
   * The JSON key is "isMask", but the accessors are isMask() and setMask().
   */
  @SerializedName("isMask")
  private boolean isMask;
  @SerializedName("maskColor")
  private String maskColor;
  @SerializedName("name")
  private String name;
  @SerializedName("noTrackCross")
  private boolean noTrackCross;
  @SerializedName("packageId")
  private String packageId;
  @SerializedName("smallIcon")
  private String smallIcon;
  /**
   * Pairs with smallIcon in the same way converIconResId and iconResId pair with their string
   * fields.
   */
  @Expose(deserialize = false, serialize = false)
  private int smallIconResId;
  /**
   * Read from "type" as an int; the code here attaches no meaning to its values.
   */
  @SerializedName("type")
  private int type;

  public String getConverIcon() {
    return this.converIcon;
  }

  public int getConverIconResId() {
    return this.converIconResId;
  }

  public String getDefaultColor() {
    return this.defaultColor;
  }

  public String getIcon() {
    return this.icon;
  }

  public int getIconResId() {
    return this.iconResId;
  }

  public String getMaskColor() {
    return this.maskColor;
  }

  public String getName() {
    return this.name;
  }

  public String getPackageId() {
    return this.packageId;
  }

  public String getSmallIcon() {
    return this.smallIcon;
  }

  public int getSmallIconResId() {
    return this.smallIconResId;
  }

  public int getType() {
    return this.type;
  }

  public boolean isMask() {
    return this.isMask;
  }

  public boolean isNoTrackCross() {
    return this.noTrackCross;
  }

  public void setConverIconResId(int converIconResId) {
    this.converIconResId = converIconResId;
  }

  public void setDefaultColor(String defaultColor) {
    this.defaultColor = defaultColor;
  }

  public void setIconResId(int iconResId) {
    this.iconResId = iconResId;
  }

  /**
   * Gson writes the field directly, so this setter only runs when code calls it.
   */
  public void setMask(boolean isMask) {
    this.isMask = isMask;
  }

  public void setMaskColor(String maskColor) {
    this.maskColor = maskColor;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNoTrackCross(boolean noTrackCross) {
    this.noTrackCross = noTrackCross;
  }

  public void setPackageId(String packageId) {
    this.packageId = packageId;
  }

  public void setSmallIconResId(int smallIconResId) {
    this.smallIconResId = smallIconResId;
  }

  public void setType(int type) {
    this.type = type;
  }
}
