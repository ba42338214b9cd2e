/*
 * Describes one media source: its path, display size and rotation, crop edges, start timestamp,
 * duration, enabled audio and video streams, codec details and track indices. The same 23 fields
 * travel three ways: JSON through Gson under short VFI_n keys, Android Parcel through
 * writeToParcel and CREATOR, and clone, which copies field by field. Helper getters derive the
 * size after rotation, a non-negative start time, a display name and whether anything is playable.
 */
package com.milelia.screenrecorder.ijkplayer.videoengine;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;


public class VideoFileInfo
  implements Parcelable
{
  /**
   * Reads the 23 values in exactly the order writeToParcel writes them; adding, removing or
   * reordering a field in one method without the other shifts every later read.
   */
  public static final Creator<VideoFileInfo> CREATOR = new Creator<VideoFileInfo>()
  {
    public VideoFileInfo createFromParcel(Parcel parcel)
    {
      VideoFileInfo info = new VideoFileInfo();
      info.width = parcel.readInt();
      info.height = parcel.readInt();
      info.timestamp = parcel.readDouble();
      info.path = parcel.readString();
      info.cropLeft = parcel.readDouble();
      info.cropRight = parcel.readDouble();
      info.cropTop = parcel.readDouble();
      info.cropBottom = parcel.readDouble();
      info.duration = parcel.readDouble();
      info.rotation = parcel.readInt();
      boolean flag;
      // A byte of 1 means true and any other value means false, matching the 1/0 that
      // writeToParcel writes.
      if (parcel.readByte() == 1) {
        flag = true;
      } else {
        flag = false;
      }
      info.audioEnabled = flag;
      boolean videoFlag;
      if (parcel.readByte() == 1) {
        videoFlag = true;
      } else {
        videoFlag = false;
      }
      info.videoEnabled = videoFlag;
      info.displayName = parcel.readString();
      info.codecName = parcel.readString();
      info.frameRate = parcel.readFloat();
      info.trackCount = parcel.readInt();
      info.bitrate = parcel.readInt();
      info.channelCount = parcel.readInt();
      info.label = parcel.readString();
      // The flag variable from the audio read is reused here for looping; it is reassigned before
      // use, so no earlier value leaks through.
      if (parcel.readByte() == 1) {
        flag = true;
      } else {
        flag = false;
      }
      info.looping = flag;
      info.fileSize = parcel.readLong();
      info.trackIndex = parcel.readInt();
      info.audioTrackIndex = parcel.readInt();
      return info;
    }
    
    public VideoFileInfo[] newArray(int size)
    {
      return new VideoFileInfo[size];
    }
  };
  /**
   * Gson uses these VFI_n keys and not the Java names, so a field can be renamed safely, but
   * changing a key string changes the JSON format.
   */
  @SerializedName("VFI_17")
  private int bitrate;
  @SerializedName("VFI_18")
  private int channelCount;
  @SerializedName("VFI_15")
  private String codecName;
  @SerializedName("VFI_9")
  private double cropBottom = 0.0D;
  @SerializedName("VFI_8")
  private double cropRight = 0.0D;
  @SerializedName("VFI_7")
  private double cropTop = 0.0D;
  @SerializedName("VFI_14")
  private String displayName;
  @SerializedName("VFI_5")
  private double duration = 0.0D;
  @SerializedName("VFI_21")
  private long fileSize = 0L;
  @SerializedName("VFI_16")
  private float frameRate = 0.0F;
  @SerializedName("VFI_3")
  private int height = 0;
  @SerializedName("VFI_19")
  private String label;
  /**
   * Track indices default to -1; timestamp also defaults to -1, which getStartSeconds reports as
   * 0.
   */
  @SerializedName("VFI_23")
  private int audioTrackIndex = -1;
  @SerializedName("VFI_20")
  private boolean looping = false;
  @SerializedName("VFI_1")
  private String path;
  @SerializedName("VFI_10")
  private int rotation = 0;
  @SerializedName("VFI_4")
  private double timestamp = -1.0D;
  @SerializedName("VFI_22")
  private int trackIndex = -1;
  /**
   * trackCount starts at 1, unlike the other counters, which start at 0.
   */
  @SerializedName("VFI_13")
  private int trackCount = 1;
  @SerializedName("VFI_6")
  private double cropLeft = 0.0D;
  @SerializedName("VFI_2")
  private int width = 0;
  @SerializedName("VFI_12")
  private boolean videoEnabled = false;
  @SerializedName("VFI_11")
  private boolean audioEnabled = false;
  
  public int getBitrate()
  {
    return this.bitrate;
  }
  
  public int getChannelCount()
  {
    return this.channelCount;
  }
  
  public double getCropBottom()
  {
    return this.cropBottom;
  }
  
  public double getCropLeft()
  {
    return this.cropLeft;
  }
  
  public double getCropRight()
  {
    return this.cropRight;
  }
  
  public double getCropTop()
  {
    return this.cropTop;
  }
  
  public double getDuration()
  {
    return this.duration;
  }
  
  public int getHeight()
  {
    return this.height;
  }
  
  public int getRotation()
  {
    return this.rotation;
  }
  
  public int getWidth()
  {
    return this.width;
  }
  
  public boolean isAudioEnabled()
  {
    return this.audioEnabled;
  }
  
  public boolean isLooping()
  {
    return this.looping;
  }
  
  public boolean isVideoEnabled()
  {
    return this.videoEnabled;
  }
  
  public void setAudioTrackIndex(int audioTrackIndex)
  {
    this.audioTrackIndex = audioTrackIndex;
  }
  
  public void setChannelCount(int channelCount)
  {
    this.channelCount = channelCount;
  }
  
  public void setCodecName(String codecName)
  {
    this.codecName = codecName;
  }
  
  public void setCropBottom(double cropBottom)
  {
    this.cropBottom = cropBottom;
  }
  
  public void setCropLeft(double cropLeft)
  {
    this.cropLeft = cropLeft;
  }
  
  public void setCropRight(double cropRight)
  {
    this.cropRight = cropRight;
  }
  
  public void setCropTop(double cropTop)
  {
    this.cropTop = cropTop;
  }
  
  public void setHeight(int height)
  {
    this.height = height;
  }
  
  public void setTrackIndex(int trackIndex)
  {
    this.trackIndex = trackIndex;
  }
  
  public void setWidth(int width)
  {
    this.width = width;
  }
  
  /**
   * Builds a fresh instance and copies all 23 fields without calling super.clone; String fields
   * are shared references, which is harmless because strings are immutable.
   */
  public Object clone()
  {
    VideoFileInfo info = new VideoFileInfo();
    info.width = this.width;
    info.height = this.height;
    info.timestamp = this.timestamp;
    info.path = this.path;
    info.cropLeft = this.cropLeft;
    info.cropRight = this.cropRight;
    info.cropTop = this.cropTop;
    info.cropBottom = this.cropBottom;
    info.duration = this.duration;
    info.rotation = this.rotation;
    info.audioEnabled = this.audioEnabled;
    info.videoEnabled = this.videoEnabled;
    info.displayName = this.displayName;
    info.codecName = this.codecName;
    info.frameRate = this.frameRate;
    info.trackCount = this.trackCount;
    info.label = this.label;
    info.bitrate = this.bitrate;
    info.channelCount = this.channelCount;
    info.looping = this.looping;
    info.fileSize = this.fileSize;
    info.trackIndex = this.trackIndex;
    info.audioTrackIndex = this.audioTrackIndex;
    return info;
  }
  
  /**
   * Returns 0 because writeToParcel writes only plain values and strings, with no file
   * descriptors.
   */
  public int describeContents()
  {
    return 0;
  }
  
  // Width and height swap when the video is rotated by 90 or 270 degrees
  public int getDisplayHeight()
  {
    // With rotation 90, width 1920 and height 1080, 90 % 180 is 90, so this returns 1920; 270 and
    // -90 also swap, while 0 and 180 do not.
    if (this.rotation % 180 == 0) {
      return this.height;
    }
    return this.width;
  }
  
  public int getDisplayWidth()
  {
    if (this.rotation % 180 == 0) {
      return this.width;
    }
    return this.height;
  }
  
  public float getFrameRate()
  {
    return this.frameRate;
  }
  
  public String getPath()
  {
    return this.path;
  }
  
  public double getTimestamp()
  {
    return this.timestamp;
  }
  
  public void setAudioEnabled(boolean audioEnabled)
  {
    this.audioEnabled = audioEnabled;
  }
  
  public void setBitrate(int bitrate)
  {
    this.bitrate = bitrate;
  }
  
  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }
  
  public void setDuration(double duration)
  {
    // Negative input is clamped, so -3.0 becomes 0.0; NaN passes through Math.max as NaN.
    this.duration = Math.max(0.0D, duration);
  }
  
  public void setFileSize(long fileSize)
  {
    this.fileSize = fileSize;
  }
  
  public void setFrameRate(float frameRate)
  {
    this.frameRate = frameRate;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public void setLooping(boolean looping)
  {
    this.looping = looping;
  }
  
  public void setPath(String path)
  {
    this.path = path;
  }
  
  public void setRotation(int rotation)
  {
    this.rotation = rotation;
  }
  
  public void setTimestamp(double timestamp)
  {
    this.timestamp = timestamp;
  }
  
  public void setTrackCount(int trackCount)
  {
    this.trackCount = trackCount;
  }
  
  public void setVideoEnabled(boolean videoEnabled)
  {
    this.videoEnabled = videoEnabled;
  }
  
  /**
   * The flags argument is ignored; booleans go out as a single byte of 1 or 0, and the order here
   * is the contract that createFromParcel follows.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.width);
    parcel.writeInt(this.height);
    parcel.writeDouble(this.timestamp);
    parcel.writeString(this.path);
    parcel.writeDouble(this.cropLeft);
    parcel.writeDouble(this.cropRight);
    parcel.writeDouble(this.cropTop);
    parcel.writeDouble(this.cropBottom);
    parcel.writeDouble(this.duration);
    parcel.writeInt(this.rotation);
    parcel.writeByte((byte) (this.audioEnabled ? 1 : 0));
    parcel.writeByte((byte) (this.videoEnabled ? 1 : 0));
    parcel.writeString(this.displayName);
    parcel.writeString(this.codecName);
    parcel.writeFloat(this.frameRate);
    parcel.writeInt(this.trackCount);
    parcel.writeInt(this.bitrate);
    parcel.writeInt(this.channelCount);
    parcel.writeString(this.label);
    parcel.writeByte((byte) (this.looping ? 1 : 0));
    parcel.writeLong(this.fileSize);
    parcel.writeInt(this.trackIndex);
    parcel.writeInt(this.audioTrackIndex);
  }

  /**
   * Returns the same path field as getPath.
   */
  public String getFilePath()
  {
    return this.path;
  }

  /** The name to show: the display name, else the file's name. */
  public String getName()
  {
    if (this.displayName != null)
      return this.displayName;
    // A non-null displayName wins even when it is empty; otherwise a path such as "/a/b/clip.mp4"
    // yields "clip.mp4", and a null path yields null.
    return this.path == null ? null : new java.io.File(this.path).getName();
  }

  public double getDurationSeconds()
  {
    // Returns the same value as getDuration, which setDuration keeps at 0 or above.
    return this.duration;
  }

  /** Where the streams start in the file (seconds). */
  public double getStartSeconds()
  {
    // Any negative timestamp, including the default -1, reads as 0; 2.5 stays 2.5.
    return this.timestamp < 0 ? 0 : this.timestamp;
  }

  /** Whether the file has something to play. */
  public boolean isAvailable()
  {
    // Both stream flags default to false, so a new instance is unavailable until a path is set and
    // at least one stream is enabled.
    return this.path != null && (this.videoEnabled || this.audioEnabled);
  }
}
