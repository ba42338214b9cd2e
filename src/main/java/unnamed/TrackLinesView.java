/*
 * Draws one horizontal line per clip the layout helper reports. A clip's start and end timestamps
 * become x positions, and its layer index picks a row counted up from the bottom. Text clips get a
 * different color from all others. x positions are shifted by the inherited originOffset and by
 * either the playback position or scrollOffset, depending on followPlayback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.milelia.screenrecorder.video.track.layouts.ClipLayoutHelper;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

/**
 * Draw the lines to represent audio/text clips.
 */
public class TrackLinesView extends TimelineBaseView {
  private final String TAG = StringDecoder2.decode("", "");


  private final Paint clipPainter;
  private final RectF clipRect;
  private final ClipLayoutHelper basicLayoutHelper;
  /**
   * Single buffer reused by every computeLine call, so a returned array is valid only until the
   * next call; draw uses it immediately.
   */
  private final float[] coordsList;

  private final float displayWidth;
  private final float displayHeight;
  private final float strokePixelSize;
  private final float spaceSize;

  private final int textLineColor = Color.parseColor(StringDecoder2.decode("", ""));
  private final int audioLineColor = Color.parseColor(StringDecoder2.decode("", ""));

  public TrackLinesView(Context context, ClipLayoutHelper basicLayoutHelper) {
    super(context);

    this.basicLayoutHelper = basicLayoutHelper;
    clipPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
    clipRect = new RectF();
    coordsList = new float[4];

    displayWidth = DeviceInfo3.getMinScreenDimension(context);
    displayHeight = EditorDimens.getSmallIconSize();
    strokePixelSize = TimelineBaseView.dpToPx(context, 1.0F);
    spaceSize = TimelineBaseView.dpToPx(context, 1.0F);

    // Drawing is clipped to x 0 through displayWidth and from 2 dp down to displayHeight.
    clipRect.set(0, MediaFileUtils.dpToPx(context, 2.0F), displayWidth, displayHeight);
    clipPainter.setStrokeWidth(strokePixelSize);
  }

  private float[] computeLine(long start, long end, int layerNumber) {
    float sPx = this.originOffset + CellItemHelper.timestampUsConvertOffset(start);
    float ePx = this.originOffset + CellItemHelper.timestampUsConvertOffset(end);
    float offset = followPlayback ?
      CellItemHelper.timestampUsConvertOffset(PlayerController2.getInstance().getCurrentPosition()) : this.scrollOffset;
    // Convert start/end time to pixels
    coordsList[0] = sPx - offset;
    // Rows stack upward. Example: with a 3 px stroke, 3 px spacing and a 60 px height, layer 0
    // sits at y 54 and layer 2 at y 42.
    coordsList[1] = displayHeight - (layerNumber + 1) * (strokePixelSize + spaceSize);
    coordsList[2] = ePx - offset;
    coordsList[3] = displayHeight - (layerNumber + 1) * (strokePixelSize + spaceSize);

    // A line is skipped when it starts past the right edge or ends at or left of x 0. It is also
    // skipped when a high layer puts its row at y 0 or below, or when layer -1 puts it at
    // displayHeight.
    boolean invisible =
      coordsList[0] >= displayWidth ||
      coordsList[2] <= 0 ||
      coordsList[1] <= 0 ||
      coordsList[3] >= displayHeight;
    // Get visible lines
    return invisible ? null : coordsList;
  }

  private int pickColor(ClipInfo clipInfo) {
    return clipInfo instanceof TextItem ? textLineColor : audioLineColor;
  }

  @Override
  public void draw(Canvas canvas) {
    // save and restore bracket the clip so it does not carry into later drawing on the same
    // canvas.
    canvas.save();
    canvas.clipRect(clipRect);

    for (int i = 0, count = basicLayoutHelper.getItemCount(); i < count; i++) {
      ClipInfo display = basicLayoutHelper.getClipAt(i);
      if (display != null) {
        float[] lineRect = computeLine(
          display.getTimelineStart(), display.getTimelineEnd(), display.getLayerIndex());
        // Draw visible lines to represent clips
        if (lineRect != null) {
          clipPainter.setColor(pickColor(display));
          canvas.drawLine(lineRect[0], lineRect[1], lineRect[2], lineRect[3], clipPainter);
        }
      }
    }


    canvas.restore();
  }
}
