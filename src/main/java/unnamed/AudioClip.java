/*
 * Holds one audio clip's file, timeline placement, volume, speed and fades on top of the trim data
 * kept in ClipInfo. fromJson and toString turn it to and from JSON under the short SerializedName
 * keys. copyFrom and the copy constructor copy it field by field. toAudioData hands the trim
 * window, timeline start, fades, volume and speed to the player. getTrimmedDuration is adjusted
 * for speed, and so are getHalfDuration and getTrackEnd, which build on it.
 */
package unnamed;

import com.google.gson.InstanceCreator;
import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import com.milelia.screenrecorder.player.AudioData;
import com.milelia.screenrecorder.player.LibUtils;

import java.io.File;
import java.lang.reflect.Type;

public class AudioClip extends ClipInfo {

  /**
   * The SerializedName labels are the JSON keys, so a field can be renamed freely, but changing a
   * label stops saved JSON from filling that field.
   */
  @SerializedName("ACI_1")
  protected String fileName;
  @SerializedName("ACI_2")
  protected long trackStart;
  @SerializedName("ACI_3")
  protected float volume = 1;
  @SerializedName("ACI_4")
  protected float speed = 1;
  /**
   * A fade of -1 means none; hasFadeIn checks for exactly -1, so a fade of 0 still counts as
   * present.
   */
  @SerializedName("ACI_5")
  protected long fadeOutDuration = -1;
  @SerializedName("ACI_6")
  protected long fadeInDuration = -1;
  @SerializedName("ACI_7")
  protected String filePath;
  @SerializedName("ACI_8")
  protected long position = -1;
  @SerializedName("ACI_9")
  protected long originalDuration;

  /**
   * A null argument skips copyFrom and leaves each field at its initializer: volume and speed 1,
   * both fades and position -1.
   */
  public AudioClip(AudioClip audioClip) {
    if (audioClip != null) {
      copyFrom(audioClip);
    }
  }

  public static AudioClip fromJson(String json) {

    if (json == null) {
      return null;
    }

    AudioClip audioClip = null;
    try {
      GsonHelper gsonHelper = new GsonHelper();
      audioClip = gsonHelper
          .registerTypeAdapter(AudioClip.class, new InstanceCreator<AudioClip>() {
            @Override
            public AudioClip createInstance(Type type) {
              return new AudioClip(null);
            }
          })
          .create()
          .fromJson(json, AudioClip.class);
    } catch (Throwable e) {
      // A parse or construction failure is printed and logged, and the method returns null, as it
      // does for null input.
      e.printStackTrace();

      Logger.logError(
          StringDecoder2.decode("",
              ""),
          StringDecoder2.decode("",
              ""), e);
    }

    return audioClip;
  }

  public long getOriginalDuration() {
    return originalDuration;
  }

  public long getFadeInDuration() {
    return fadeInDuration;
  }

  public long getFadeOutDuration() {
    return fadeOutDuration;
  }

  /**
   * Integer division of the speed-adjusted duration; for example, 5001 gives 2500.
   */
  public long getHalfDuration() {
    return getTrimmedDuration() / 2;
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * Only the trim window, timeline start, fades, volume and speed reach the player; the file name
   * and path, trackStart, position and originalDuration are not copied.
   */
  public AudioData toAudioData() {
    AudioData audioData = new AudioData();
    audioData.startTime = trimStart;
    audioData.endTime = sourceDuration;
    audioData.startTimeInTrack = timelineStart;
    audioData.fadeInDuration = fadeInDuration;
    audioData.fadeOutDuration = fadeOutDuration;
    audioData.volume = volume;
    audioData.speed = speed;
    return audioData;
  }

  public long getTrackStart() {
    return trackStart;
  }

  public float getVolume() {
    return volume;
  }

  public boolean hasFadeIn() {
    return fadeInDuration != -1;
  }

  /**
   * Writes originalDuration only; the inherited sourceDuration that the parameter is named after
   * is left unchanged.
   */
  public void setOriginalDuration(long sourceDuration) {
    this.originalDuration = sourceDuration;
  }

  public void setFadeInDuration(long fadeInDuration) {
    this.fadeInDuration = fadeInDuration;
  }

  public void setFadeOutDuration(long fadeOutDuration) {
    this.fadeOutDuration = fadeOutDuration;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public void setTrackStart(long trackStart) {
    this.trackStart = trackStart;
  }

  /**
   * item must be an AudioClip; the cast comes after super.copyFrom, so any other ClipInfo throws
   * ClassCastException after the base fields have already been overwritten.
   */
  @Override
  public void copyFrom(ClipInfo item) {
    super.copyFrom(item);
    AudioClip audioClipItem = (AudioClip) item;
    this.filePath = audioClipItem.filePath;
    this.fileName = audioClipItem.fileName;
    this.trackStart = audioClipItem.trackStart;
    this.volume = audioClipItem.volume;
    this.speed = audioClipItem.speed;
    this.fadeOutDuration = audioClipItem.fadeOutDuration;
    this.fadeInDuration = audioClipItem.fadeInDuration;
    this.position = audioClipItem.position;
    this.originalDuration = audioClipItem.originalDuration;
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Passes the base trimmed duration and the speed to LibUtils.calcPlaybackDuration, so callers
   * get the played length rather than the raw trim.
   */
  @Override
  public long getTrimmedDuration() {
    return LibUtils
        .calcPlaybackDuration(super.getTrimmedDuration(), speed);
  }

  @Override
  public String getLabel() {
    // A non-empty filePath wins; otherwise fileName and a decoded suffix are joined with the
    // platform File.separator.
    if (!TextUtils.isEmpty(filePath)) {
      return filePath;
    } else {
      return StringFormatter
          .join(File.separator, fileName,
              StringDecoder2.decode("",
                  ""));
    }
  }

  @Override
  public String toString() {
    // If JSON serialisation throws, the error is logged under the class's simple name and the base
    // toString result is returned instead.
    try {
      JsonParser mPrefJson = new JsonParser();
      return mPrefJson.toJson(this);
    } catch (Throwable e) {
      e.printStackTrace();
      Logger.logError(getClass().getSimpleName(),
          StringDecoder2.decode("",
              ""), e);
    }

    return super.toString();
  }

  @Override
  public float getSpeed() {
    return speed;
  }

  public String getFilePath() {
    return filePath;
  }

  /** The row (audio track) the clip plays in. */
  public int getIndex() {
    return layerIndex;
  }

  /** The clip's place within its row. */
  public int getClipIndex() {
    return trackIndex;
  }

  public long getPosition() {
    return position;
  }

  public void setPosition(long position) {
    this.position = position;
  }

  /**
   * trackStart plus the speed-adjusted duration; for example, trackStart 1000 and a trimmed
   * duration of 3000 give 4000.
   */
  public long getTrackEnd() {
    return trackStart + getTrimmedDuration();
  }

  /** The part of the file the trimmer shows: from the cut start ... */
  public long getStartPosition() {
    return cutStart;
  }

  /** ... to the cut end. */
  public long getEndPosition() {
    return cutEnd;
  }

  /** The kept part starts here ... */
  public long getMinPosition() {
    return trimStart;
  }

  /** ... and ends here. */
  public long getMaxPosition() {
    return sourceDuration;
  }

  /**
   * Moves only the start of the trim, passing the current sourceDuration back as the end.
   */
  public void setStartPosition(long start) {
    setTrim(start, sourceDuration);
  }

  /**
   * Moves only the end of the trim, keeping the current trimStart.
   */
  public void setEndPosition(long end) {
    setTrim(trimStart, end);
  }
}
