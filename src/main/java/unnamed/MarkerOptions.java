/*
 * Parses a marker parameter string into three integer codes: shape, fill style and position. The
 * string is trimmed, lower-cased in ASCII and split into a token set, then each code is picked
 * from the tokens that fall in a known value set, with a default when none do. An auto or none
 * token fixes the shape and sets fill to 0, and with no fill or shape token the shape is -1.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Set;
import java.util.regex.Pattern;

final class MarkerOptions {
  public final int shape;
  public final int fillStyle;
  public final int position;

  private static final Pattern splitPattern = Pattern.compile("");

  private static final TokenSet<String> arrowValues = TokenSet.of("auto", "none");

  // Known shape, fill and position tokens.
  private static final TokenSet<String> markerShapes = TokenSet.ofOrdered("dot", "sesame", "circle");
  private static final TokenSet<String> fillValues = TokenSet.of("filled", "open");
  private static final TokenSet<String> positionValues = TokenSet.ofOrdered("after", "before", "outside");

  private MarkerOptions(int shape, int fillStyle, int position) {
    this.shape = shape;
    this.fillStyle = fillStyle;
    this.position = position;
  }

  public static MarkerOptions parse(String markerParam) {
    // Null or blank input yields null instead of options.
    if (markerParam == null) { return null; }
    markerParam = AsciiUtils.toLowerCaseAscii(markerParam.trim());
    return markerParam.isEmpty() ? null : fromTokens(TokenSet.copyOf(TextUtils.split(markerParam, splitPattern)));
  }

  private static MarkerOptions fromTokens(TokenSet<String> tokens) {
    int markerPos;
    // Position defaults to outside, coded -2; after is 2 and before is 1.
    switch (IterableUtils.getNextOrDefault(SetUtils.intersect(positionValues, tokens), "outside")) {
      case "after": markerPos = 2; break;
      case "before": markerPos = 1; break;
      case "outside": markerPos = -2; break;
      default: markerPos = 1;
    }

    // An "auto" or "none" token takes precedence over the fill and shape tokens.
    Set<String> arrowStyleTokens = SetUtils.intersect(arrowValues, tokens);
    // Example: tokens none and dot give shape 0, fill 0 and position -2, ignoring dot.
    if (!arrowStyleTokens.isEmpty()) {
      int shape;
      switch ((String) arrowStyleTokens.iterator().next()) {
        case "auto": shape = -1; break;
        case "none": shape = 0; break;
        default: shape = -1;
      }
      return new MarkerOptions(shape, 0, markerPos);
    }

    // If no fill value and no shape value, show no marker regardless of position value.
    Set<String> fillValuesSet = SetUtils.intersect(fillValues, tokens);
    Set<String> markerShapesSet = SetUtils.intersect(markerShapes, tokens);
    // Example: after alone gives shape -1, fill 0 and position 2.
    if (fillValuesSet.isEmpty() && markerShapesSet.isEmpty()) {
      return new MarkerOptions(-1, 0, markerPos);
    }

    // At least one value present.
    int fillStyle;
    // Fill defaults to filled, coded 1, when only a shape token is present; open is 2.
    switch (IterableUtils.getNextOrDefault(fillValuesSet, "filled")) {
      case "filled": fillStyle = 1; break;
      case "open": fillStyle = 2; break;
      default: fillStyle = 1;
    }

    int shape;
    // Shape defaults to circle, coded 1, when only a fill token is present, so open alone gives
    // shape 1, fill 2, position -2.
    switch (IterableUtils.getNextOrDefault(markerShapesSet, "circle")) {
      case "dot": shape = 2; break;
      case "sesame": shape = 3; break;
      case "circle": shape = 1; break;
      default: shape = 1;
    }

    return new MarkerOptions(shape, fillStyle, markerPos);
  }
}
