package unnamed;

/** Bit flag utilities. */
public final class BitFlags2 {

  /**
   * 检查标志位的低三位是否与关键帧属性匹配
   *
   * @param flags The bit flags.
   * @param isKeyFrame The key-frame property.
   * @return 低三位为 4 时总是匹配，否则仅在关键帧且低三位为 3 时匹配
   */
  public static boolean matchesFrameType(int flags, boolean isKeyFrame) {
    int keyFrameFlags = flags & 7;
    if (keyFrameFlags == 4) {
      return true;
    }
    return isKeyFrame && keyFrameFlags == 3;
  }
}
