/*
 * Immutable caption value that carries either text or a bitmap, never both, plus alignment, line,
 * position, size, window color and shadow settings. Instances come from the Builder, whose build
 * passes every field to the private constructor, where the text/bitmap rule is checked. buildUpon
 * copies a cue back into a Builder. toBundle and fromBundle round-trip a cue through a Bundle
 * using the keys declared below, with the bitmap stored as PNG bytes. equals and hashCode cover
 * the same field set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Objects;

/** Represents a text or bitmap caption with styling and layout information. */
public final class TextCue {

  /** The empty cue. */
  @Deprecated
  public static final TextCue EMPTY = new Builder().setText("").build();

  /** The cue text, or null if this cue contains a bitmap. */
  public final CharSequence text;

  /**
   * The Builder starts it at Integer.MIN_VALUE; setLine and fromBundle only ever set it together
   * with line.
   */
  public final int lineType;

  /**
   * The Builder default is -Float.MAX_VALUE; it is paired with lineType by setLine.
   */
  public final float line;

  /** The cue bitmap, or null if the cue only contains text. */
  public final Bitmap bitmap;

  /**
   * Null unless set. It is written to the bundle as a Serializable enum and restored only when
   * non-null.
   */
  public final Layout.Alignment multiRowAlignment;

  /**
   * Set together with textSize by setTextSize. fromBundle restores the pair only when both keys
   * exist; otherwise it keeps the default Integer.MIN_VALUE.
   */
  public final int textSizeType;

  /**
   * The Builder default is -Float.MAX_VALUE.
   */
  public final float textSize;

  public final Layout.Alignment textAlignment;

  public final float position;

  /**
   * The Builder never initializes it, so an unset anchor type is 0, unlike the other anchors,
   * which start at Integer.MIN_VALUE.
   */
  public final int anchorType;

  public final float sizeFraction;

  public final int positionAnchor;

  /**
   * The Builder never initializes it, so an unset radius is 0.
   */
  public final float shadowRadius;

  public final float size;

  /** Whether {@link #windowColor} is set. */
  public final boolean windowColorSet;

  public final int lineAnchor;

  /**
   * The Builder default is Color.BLACK. The value is kept even when windowColorSet is false.
   */
  public final int windowColor;

  /**
   * The Builder default is Integer.MIN_VALUE.
   */
  public final int shadowColor;

  private TextCue(
      CharSequence text,
      Layout.Alignment textAlignment,
      Layout.Alignment multiRowAlignment,
      Bitmap bitmap,
      float line,
      int lineType,
      int lineAnchor,
      float position,
      int positionAnchor,
      int textSizeType,
      float textSize,
      float size,
      float sizeFraction,
      boolean windowColorSet,
      int windowColor,
      int shadowColor,
      float shadowRadius,
      int anchorType) {
    // A cue holds either text or a bitmap, never both.
    if (text == null) {
      // A cue with no text must carry a bitmap, so building from a fresh Builder with nothing set
      // fails here.
      Checks.checkNotNull(bitmap);
    } else {
      Checks.checkArgument(bitmap == null);
    }
    // Spanned text is turned into a SpannedString so its spans are kept. Other non-null text
    // becomes a String.
    if (text instanceof Spanned) {
      this.text = SpannedString.valueOf(text);
    } else if (text != null) {
      this.text = text.toString();
    } else {
      this.text = null;
    }
    this.textAlignment = textAlignment;
    this.multiRowAlignment = multiRowAlignment;
    this.bitmap = bitmap;
    this.line = line;
    this.lineType = lineType;
    this.position = position;
    this.textSize = textSize;
    this.textSizeType = textSizeType;
    this.positionAnchor = positionAnchor;
    this.size = size;
    this.windowColorSet = windowColorSet;
    this.windowColor = windowColor;
    this.lineAnchor = lineAnchor;
    this.sizeFraction = sizeFraction;
    this.shadowColor = shadowColor;
    this.shadowRadius = shadowRadius;
    this.anchorType = anchorType;
  }

  /**
   * Bundle keys shared by toBaseBundle, toBundle and fromBundle; a field must use the same key on
   * every side to round-trip. The keyFor arguments do not follow declaration order: spans use 17,
   * bitmap bytes 18 and anchor type 19.
   */
  private static final String textKey = BinarySearch.keyFor(0);
  private static final String spansKey = BinarySearch.keyFor(17);
  private static final String textAlignmentKey = BinarySearch.keyFor(1);
  private static final String multiRowAlignmentKey = BinarySearch.keyFor(2);
  /**
   * fromBundle checks this parcelable key before the PNG byte key, which is the only bitmap key
   * toBundle writes.
   */
  private static final String bitmapKey = BinarySearch.keyFor(3);
  private static final String bitmapBytesKey = BinarySearch.keyFor(18);
  private static final String lineKey = BinarySearch.keyFor(4);
  private static final String lineTypeKey = BinarySearch.keyFor(5);
  private static final String lineAnchorKey = BinarySearch.keyFor(6);
  private static final String positionKey = BinarySearch.keyFor(7);
  private static final String positionAnchorKey = BinarySearch.keyFor(8);
  private static final String textSizeTypeKey = BinarySearch.keyFor(9);
  private static final String textSizeKey = BinarySearch.keyFor(10);
  private static final String sizeKey = BinarySearch.keyFor(11);
  private static final String sizeFractionKey = BinarySearch.keyFor(12);
  private static final String windowColorKey = BinarySearch.keyFor(13);
  private static final String windowColorSetKey = BinarySearch.keyFor(14);
  private static final String shadowColorKey = BinarySearch.keyFor(15);
  private static final String shadowRadiusKey = BinarySearch.keyFor(16);
  private static final String anchorTypeKey = BinarySearch.keyFor(19);

  /** Restores a {@link TextCue} from a {@link Bundle} created by {@link #toBundle()}. */
  public static TextCue fromBundle(Bundle bundle) {
    // Starts from the Builder defaults, so any key missing from the bundle leaves that default in
    // place.
    Builder builder = new Builder();
    CharSequence text = bundle.getCharSequence(textKey);
    if (text != null) {
      builder.setText(text);
      // Spans are stored separately from the text. When present, the text is rebuilt as a
      // SpannableString, each bundled span is reapplied by SpanBundler, and the result replaces
      // the plain text.
      ArrayList<Bundle> spanBundles = bundle.getParcelableArrayList(spansKey);
      if (spanBundles != null) {
        SpannableString spannable = SpannableString.valueOf(text);
        for (Bundle spanBundle : spanBundles) {
          SpanBundler.unbundleSpan(spanBundle, spannable);
        }
        builder.setText(spannable);
      }
    }
    Layout.Alignment textAlignment = (Layout.Alignment) bundle.getSerializable(textAlignmentKey);
    if (textAlignment != null) {
      builder.setTextAlignment(textAlignment);
    }
    Layout.Alignment multiRowAlignment =
        (Layout.Alignment) bundle.getSerializable(multiRowAlignmentKey);
    if (multiRowAlignment != null) {
      builder.setMultiRowAlignment(multiRowAlignment);
    }
    // setBitmap clears any text set above, so a bundle carrying both becomes a bitmap cue;
    // toBundle never writes both.
    Bitmap bitmap = bundle.getParcelable(bitmapKey);
    if (bitmap != null) {
      builder.setBitmap(bitmap);
    } else {
      byte[] bitmapBytes = bundle.getByteArray(bitmapBytesKey);
      if (bitmapBytes != null) {
        // decodeByteArray returns null for bytes it cannot decode. With no text, build then fails
        // the constructor's bitmap check.
        builder.setBitmap(BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length));
      }
    }
    // line and lineType are applied only as a pair. A bundle with just one of them keeps both
    // defaults.
    if (bundle.containsKey(lineKey) && bundle.containsKey(lineTypeKey)) {
      builder.setLine(bundle.getFloat(lineKey), bundle.getInt(lineTypeKey));
    }
    if (bundle.containsKey(lineAnchorKey)) {
      builder.setLineAnchor(bundle.getInt(lineAnchorKey));
    }
    if (bundle.containsKey(positionKey)) {
      builder.setPosition(bundle.getFloat(positionKey));
    }
    if (bundle.containsKey(positionAnchorKey)) {
      builder.setPositionAnchor(bundle.getInt(positionAnchorKey));
    }
    if (bundle.containsKey(textSizeKey) && bundle.containsKey(textSizeTypeKey)) {
      builder.setTextSize(bundle.getFloat(textSizeKey), bundle.getInt(textSizeTypeKey));
    }
    if (bundle.containsKey(sizeKey)) {
      builder.setSize(bundle.getFloat(sizeKey));
    }
    if (bundle.containsKey(sizeFractionKey)) {
      builder.setSizeFraction(bundle.getFloat(sizeFractionKey));
    }
    if (bundle.containsKey(windowColorKey)) {
      builder.setWindowColor(bundle.getInt(windowColorKey));
    }
    // Must run after setWindowColor, which forces the flag to true. Clearing here restores a
    // stored false flag but keeps the color. For example, windowColor red with flag false gives a
    // cue with color red and windowColorSet false. A missing flag key also counts as false.
    if (!bundle.getBoolean(windowColorSetKey, false)) {
      builder.clearWindowColor();
    }
    if (bundle.containsKey(shadowColorKey)) {
      builder.setShadowColor(bundle.getInt(shadowColorKey));
    }
    if (bundle.containsKey(shadowRadiusKey)) {
      builder.setShadowRadius(bundle.getFloat(shadowRadiusKey));
    }
    if (bundle.containsKey(anchorTypeKey)) {
      builder.setAnchorType(bundle.getInt(anchorTypeKey));
    }
    return builder.build();
  }

  /** Object that can build {@link TextCue} instances. */
  public static final class Builder {

    /**
     * These fields mirror the TextCue fields one for one, and build passes them in constructor
     * order.
     */
    private CharSequence text;
    private Layout.Alignment textAlignment;
    private Bitmap bitmap;
    private int lineType;
    private float line;
    private int textSizeType;
    private float textSize;
    private float position;
    private int positionAnchor;
    private Layout.Alignment multiRowAlignment;
    private int lineAnchor;
    private float shadowRadius;
    private int anchorType;
    private float sizeFraction;
    private float size;
    private int shadowColor;
    private int windowColor;
    private boolean windowColorSet;

    /**
     * Unset values get sentinels: -Float.MAX_VALUE for the floats and Integer.MIN_VALUE for the
     * types, anchors and shadow color. shadowRadius and anchorType keep 0.
     */
    public Builder() {
      text = null;
      bitmap = null;
      textAlignment = null;
      multiRowAlignment = null;
      line = -Float.MAX_VALUE;
      lineType = Integer.MIN_VALUE;
      lineAnchor = Integer.MIN_VALUE;
      position = -Float.MAX_VALUE;
      positionAnchor = Integer.MIN_VALUE;
      textSizeType = Integer.MIN_VALUE;
      textSize = -Float.MAX_VALUE;
      size = -Float.MAX_VALUE;
      sizeFraction = -Float.MAX_VALUE;
      windowColorSet = false;
      windowColor = Color.BLACK;
      shadowColor = Integer.MIN_VALUE;
    }

    /**
     * Copies every field of an existing cue; within this class it is reached only through
     * buildUpon.
     */
    private Builder(TextCue cue) {
      text = cue.text;
      bitmap = cue.bitmap;
      textAlignment = cue.textAlignment;
      multiRowAlignment = cue.multiRowAlignment;
      line = cue.line;
      lineType = cue.lineType;
      lineAnchor = cue.lineAnchor;
      position = cue.position;
      positionAnchor = cue.positionAnchor;
      textSizeType = cue.textSizeType;
      textSize = cue.textSize;
      size = cue.size;
      sizeFraction = cue.sizeFraction;
      windowColorSet = cue.windowColorSet;
      windowColor = cue.windowColor;
      shadowColor = cue.shadowColor;
      shadowRadius = cue.shadowRadius;
      anchorType = cue.anchorType;
    }

    /**
     * See {@link TextCue#text}. Clears the bitmap.
     */
    public Builder setText(CharSequence text) {
      // Text and bitmap exclude each other here: each setter clears the other, so the last call of
      // setText or setBitmap wins.
      this.text = text;
      this.bitmap = null;
      return this;
    }

    /**
     * Returns the cue text. See {@link #setText(CharSequence)}.
     */
    public CharSequence getText() {
      return text;
    }

    /**
     * See {@link TextCue#bitmap}. Clears the text.
     */
    public Builder setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
      this.text = null;
      return this;
    }

    /**
     * See {@link TextCue#lineType} and {@link TextCue#line}.
     */
    public Builder setLine(float line, int lineType) {
      // Line value and its type are always replaced together.
      this.line = line;
      this.lineType = lineType;
      return this;
    }

    /**
     * See {@link TextCue#position}.
     */
    public Builder setPosition(float position) {
      this.position = position;
      return this;
    }

    /**
     * See {@link TextCue#anchorType}.
     */
    public Builder setAnchorType(int anchorType) {
      this.anchorType = anchorType;
      return this;
    }

    public Builder setMultiRowAlignment(Layout.Alignment multiRowAlignment) {
      this.multiRowAlignment = multiRowAlignment;
      return this;
    }

    /**
     * Size value and its type are always replaced together, as setLine does for the line.
     */
    public Builder setTextSize(float textSize, int textSizeType) {
      this.textSize = textSize;
      this.textSizeType = textSizeType;
      return this;
    }

    public Builder setLineAnchor(int lineAnchor) {
      this.lineAnchor = lineAnchor;
      return this;
    }

    public Builder setTextAlignment(Layout.Alignment textAlignment) {
      this.textAlignment = textAlignment;
      return this;
    }

    /**
     * See {@link TextCue#shadowRadius}.
     */
    public Builder setShadowRadius(float shadowRadius) {
      this.shadowRadius = shadowRadius;
      return this;
    }

    /**
     * See {@link TextCue#size}.
     */
    public Builder setSize(float size) {
      this.size = size;
      return this;
    }

    /**
     * See {@link TextCue#sizeFraction}.
     */
    public Builder setSizeFraction(float sizeFraction) {
      this.sizeFraction = sizeFraction;
      return this;
    }

    /**
     * See {@link TextCue#shadowColor}.
     */
    public Builder setShadowColor(int shadowColor) {
      this.shadowColor = shadowColor;
      return this;
    }

    /** Sets the {@code windowColor}, and sets {@code windowColorSet} to true. */
    public Builder setWindowColor(int windowColor) {
      // Marks the color as set. clearWindowColor unsets only the flag and leaves the stored color
      // unchanged.
      this.windowColor = windowColor;
      this.windowColorSet = true;
      return this;
    }

    /** Sets {@code windowColorSet} to false. */
    public Builder clearWindowColor() {
      this.windowColorSet = false;
      return this;
    }

    /** Returns the line anchor. See {@link #setLineAnchor(int)}. */
    public int getLineAnchor() {
      return lineAnchor;
    }

    /**
     * See {@link TextCue#positionAnchor}.
     */
    public Builder setPositionAnchor(int positionAnchor) {
      this.positionAnchor = positionAnchor;
      return this;
    }

    /** Returns the position anchor. See {@link #setPositionAnchor(int)}. */
    public int getPositionAnchor() {
      return positionAnchor;
    }

    /**
     * Creates a {@link TextCue} instance with the current builder values.
     */
    public TextCue build() {
      // Validation happens in the TextCue constructor, so build throws when neither text nor
      // bitmap is set.
      return new TextCue(
          text,
          textAlignment,
          multiRowAlignment,
          bitmap,
          line,
          lineType,
          lineAnchor,
          position,
          positionAnchor,
          textSizeType,
          textSize,
          size,
          sizeFraction,
          windowColorSet,
          windowColor,
          shadowColor,
          shadowRadius,
          anchorType);
    }
  }

  /**
   * Returns a Builder preloaded with this cue's values. Setting values on it leaves this cue as it
   * is, since the fields are final.
   */
  public Builder buildUpon() {
    return new Builder(this);
  }

  /** Returns a {@link Bundle} with all fields except the bitmap. */
  private Bundle toBaseBundle() {
    // Writes every scalar field, including sentinel defaults. A bundle from toBundle therefore
    // holds all keys, so fromBundle's containsKey checks only matter for bundles built elsewhere.
    Bundle bundle = new Bundle();
    if (text != null) {
      bundle.putCharSequence(textKey, text);
      // Only Spanned text gets a span list, and an empty list is not written; fromBundle then
      // keeps the plain text.
      if (text instanceof Spanned) {
        ArrayList<Bundle> spanBundles = SpanBundler.bundleSpans((Spanned) text);
        if (!spanBundles.isEmpty()) {
          bundle.putParcelableArrayList(spansKey, spanBundles);
        }
      }
    }
    // A null alignment is written as a null value, which fromBundle skips on read.
    bundle.putSerializable(textAlignmentKey, textAlignment);
    bundle.putSerializable(multiRowAlignmentKey, multiRowAlignment);
    bundle.putFloat(lineKey, line);
    bundle.putInt(lineTypeKey, lineType);
    bundle.putInt(lineAnchorKey, lineAnchor);
    bundle.putFloat(positionKey, position);
    bundle.putInt(positionAnchorKey, positionAnchor);
    bundle.putInt(textSizeTypeKey, textSizeType);
    bundle.putFloat(textSizeKey, textSize);
    bundle.putFloat(sizeKey, size);
    bundle.putFloat(sizeFractionKey, sizeFraction);
    bundle.putBoolean(windowColorSetKey, windowColorSet);
    bundle.putInt(windowColorKey, windowColor);
    bundle.putInt(shadowColorKey, shadowColor);
    bundle.putFloat(shadowRadiusKey, shadowRadius);
    bundle.putInt(anchorTypeKey, anchorType);
    return bundle;
  }

  /** Returns a new {@link Bundle} containing the fields of this {@code TextCue}, the bitmap as PNG bytes. */
  public Bundle toBundle() {
    // The bitmap is added as PNG bytes under the byte-array key, never as a parcelable Bitmap.
    Bundle bundle = toBaseBundle();
    if (bitmap != null) {
      ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
      // PNG is lossless, so the quality argument has no effect; checkState fails if compress
      // returns false.
      Checks.checkState(bitmap.compress(Bitmap.CompressFormat.PNG, /* ignored */ 0, bitmapStream));
      bundle.putByteArray(bitmapBytesKey, bitmapStream.toByteArray());
    }
    return bundle;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires an exact class match; since the class is final, this agrees with an instanceof
    // test.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TextCue that = (TextCue) o;
    // Text is compared by content through TextUtils.equals. Bitmaps are compared by pixels through
    // sameAs, with null equal only to null. Floats are compared with ==.
    return TextUtils.equals(this.text, that.text)
        && this.textAlignment == that.textAlignment
        && this.multiRowAlignment == that.multiRowAlignment
        && ((this.bitmap == null)
            ? that.bitmap == null
            : (that.bitmap != null && this.bitmap.sameAs(that.bitmap)))
        && this.line == that.line
        && this.lineType == that.lineType
        && this.position == that.position
        && this.textSize == that.textSize
        && this.textSizeType == that.textSizeType
        && this.positionAnchor == that.positionAnchor
        && this.size == that.size
        && this.windowColorSet == that.windowColorSet
        && this.windowColor == that.windowColor
        && this.lineAnchor == that.lineAnchor
        && this.sizeFraction == that.sizeFraction
        && this.shadowColor == that.shadowColor
        && this.shadowRadius == that.shadowRadius
        && this.anchorType == that.anchorType;
  }

  @Override
  public int hashCode() {
    // Hashes the same eighteen fields that equals compares.
    return Objects.hash(
        text,
        textAlignment,
        multiRowAlignment,
        bitmap,
        line,
        lineType,
        lineAnchor,
        position,
        positionAnchor,
        size,
        sizeFraction,
        windowColorSet,
        windowColor,
        textSizeType,
        textSize,
        shadowColor,
        shadowRadius,
        anchorType);
  }
}
