/*
 * Turns the clips held by TrackTimeline into a flat list of thumbnail cells and maps between
 * playhead times and pixel positions on that strip. buildLayout puts a start spacer, each clip's
 * cells from computeCellBounds and buildCells, and an end spacer into one list. It records each
 * clip's first and last cell index in a TreeMap, then numbers the cells. locateCell and
 * createMarker go from a clip time to a cell and pixel offset, and computeCellTime goes back; both
 * directions adjust by half the previous clip's overlap duration, so they must stay in step with
 * computeCellBounds.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.CellLayout;
import unnamed.DensityUtils;
import unnamed.Dimensions;
import unnamed.DrawableIds4;
import unnamed.EditorDimens;
import unnamed.Logger3;
import unnamed.MediaItem;
import unnamed.ResourceCompat;
import unnamed.StringDecoder2;
import unnamed.TextItem3;
import unnamed.TimelineListener;
import unnamed.TrackTimeline;
import unnamed.VideoClip;

public class TimelineLayoutBuilder {
    private final String logTag = StringDecoder2.decode("", "");
    /**
     * Source of the clips, their start times, widths and overlaps; each lookup here reads it at
     * call time, so results follow its current contents.
     */
    private TrackTimeline trackManager;
    /**
     * Only gates the per-cell log in createCell.
     */
    private boolean debugEnabled = false;

    TimelineLayoutBuilder(Context context) {
        trackManager = TrackTimeline.getInstance(context);
    }

    /**
     * Returns {cell index, pixels into that cell, pixels from the strip start} for a time within
     * clip index, or null. It first sums the widths of all cells before the clip's first cell. It
     * then walks the clip's cells, adding each width, until it finds the cell whose start is at or
     * below the time and whose successor starts later.
     */
    private int[] resolveCellOffsets(CellLayout layout, List<MediaItem> items, int index, long timeMicros) {
        // Rejects a missing layout, missing cells or positions, or an index outside the item list.
        if (layout == null || layout.cells == null || layout.positions == null
                || index < 0 || index >= items.size()) {
            Logger3.log(logTag, StringDecoder2.decode("", "") + index + StringDecoder2.decode("", ""));
            return null;
        }

        int result = 0;
        try {
            List<Integer> cellRange = layout.positions.get(index);
            if (cellRange == null || cellRange.size() < 2) {
                return null;
            }

            int offset = 0;
            int i = 0;
            for (TextItem3 cell : layout.cells) {
                // Stops at the clip's first cell index, so offset is the width of everything to
                // its left, including the start spacer.
                if (i++ >= cellRange.get(0)) {
                    break;
                }
                offset += cell.width;
            }

            int matchedIndex = -1;
            for (int j = cellRange.get(0); j <= cellRange.get(1); j++) {
                TextItem3 current = layout.cells.get(j);
                // For a clip's last cell, j + 1 stays in bounds because buildLayout always appends
                // the end spacer after the clips.
                TextItem3 next = layout.cells.get(j + 1);
                // Cells where hasText() is true are passed over without adding their width.
                if (current == null || next == null || current.hasText()) continue;

                long tStart = cellStartUs(current);
                // A cell's time span ends where the next cell's span begins.
                long tEnd = cellStartUs(next);
                if (timeMicros >= tStart && timeMicros < tEnd) {
                    matchedIndex = j;
                    break;
                } else {
                    offset += current.width;
                }
            }

            if (matchedIndex < 0) {
                // A time at or past the last cell's start falls in that cell; the walk's else
                // branch added that cell's width, so it is taken back here to get the cell's left
                // edge.
                TextItem3 edge = layout.cells.get(cellRange.get(1));
                if (edge != null && timeMicros >= cellStartUs(edge)) {
                    matchedIndex = cellRange.get(1);
                    offset -= edge.width;
                }
            }

            // If no cell matched, matchedIndex is still -1, so this get throws and the catch
            // returns null.
            TextItem3 matched = layout.cells.get(matchedIndex);
            if (matched == null) {
                return null;
            }

            // Pixels into the cell are the time past the cell start, in cell units, times the icon
            // size. For example, 0.25 cells at a 60 px icon size gives 15, and with 200 px to the
            // left the array is {j, 15, 215}.
            result = (int) (CellItemHelper.calculateCellCount(timeMicros - cellStartUs(matched)) * EditorDimens.getIconSize());

            int[] posArray = new int[3];
            posArray[0] = matchedIndex;
            posArray[1] = result;
            posArray[2] = result + offset;
            return posArray;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private long cellStartUs(TextItem3 cell) {
        // Divides by scale, which createCell sets to the clip speed; cells where hasText() is true
        // count as starting at 0.
        return (cell == null || cell.hasText()) ? 0 : (long) (cell.startTime / cell.scale);
    }

    private TextItem3 createEndCell(List<MediaItem> items) {
        int count = items.size();
        long lastTime = count > 0 ? items.get(count - 1).getEndTime() : 0;

        TextItem3 marker = new TextItem3();
        // Its start time is the last clip's end time, or 0 with no clips, and its layer is the
        // last clip index, which is -1 when there are no clips.
        marker.width = (int) EditorDimens.getCenterX();
        marker.height = EditorDimens.getDefaultIconSize();
        marker.startTime = lastTime;
        marker.layer = count - 1;
        return marker;
    }

    private TextItem3 createStartCell() {
        TextItem3 marker = new TextItem3();
        // Layer 0 puts the start spacer on the same layer as the first clip's cells.
        marker.width = (int) EditorDimens.getCenterY();
        marker.height = EditorDimens.getDefaultIconSize();
        marker.startTime = 0;
        marker.layer = 0;
        return marker;
    }

    /**
     * Builds one clip's cells from its bounds in cell units: an optional partial cell at a
     * fractional start, then one cell per whole position below the end. For start 2.4 and end 5.3
     * that gives cells at 2.4, 3, 4 and 5; for start 2.0 it gives 2, 3, 4 and 5.
     */
    private List<TextItem3> buildCells(MediaItem mediaItem, int index, int total, int selectedIndex) {
        List<TextItem3> result = new ArrayList<>();
        List<Float> range = computeCellBounds(mediaItem, index, selectedIndex);

        // computeCellBounds returns fewer than four values when it caught an exception, and this
        // yields an empty list.
        if (range == null || range.size() < 4) return result;

        float totalCells = range.get(1) - range.get(0);
        float startCell = range.get(2);
        float endCell = range.get(3);

        if (totalCells <= 0) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            return result;
        }

        // An empty list here leaves the clip with no cells in buildLayout.
        if (index == -1 || total <= 0) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            return result;
        }

        if (startCell - Math.floor(startCell) != 0.0) {
            result.add(createCell(mediaItem, index, startCell, startCell, endCell));
        }

        // pos is a whole number counting up from ceil(startCell), so each step yields one full
        // cell, except that createCell trims the final one to the end's fraction.
        for (float pos = (float) Math.ceil(startCell); pos < endCell; pos += 1.0f) {
            result.add(createCell(mediaItem, index, pos, startCell, endCell));
        }

        // For every clip but the last, the trailing cells get offsetX values that add up to the
        // minimum crop size.
        if (total > 1 && index < total - 1) {
            int sz = result.size();
            float threshold = EditorDimens.getMinCropSize();
            TextItem3 last = null, prev = null;

            if (sz > 0) last = result.get(sz - 1);
            if (sz > 1) prev = result.get(sz - 2);

            if (last != null) {
                if (prev == null || last.width >= threshold) {
                    last.offsetX = threshold;
                }
                // A last cell narrower than the threshold takes its own width and the previous
                // cell takes the rest; with threshold 40 and a 15 px last cell, the last gets 15
                // and the previous 25.
                if (last.width < threshold && prev != null) {
                    last.offsetX = last.width;
                    prev.offsetX = threshold - last.width;
                }
            }
        }

        return result;
    }

    private void reindexCells(List<TextItem3> cells) {
        int idx = 0;
        for (TextItem3 cell : cells) {
            // alignOffset becomes the cell's index in the whole layout, which createMarker reports
            // as itemIndex.
            cell.alignOffset = idx++;
        }
    }

    /**
     * Moves a time back by half the previous clip's overlap duration, matching the half overlap
     * that computeCellBounds adds to a clip's start. When no previous clip is returned, the time
     * comes back unchanged.
     */
    private long offsetTimeByCell(int i, long timeMicros) {
        VideoClip clip = trackManager.getItem(i - 1);
        return clip != null 
            ? (long) (timeMicros - clip.getOverlapInfo().getDuration() / 2.0)
            : timeMicros;
    }

    /**
     * Finds which of clip index's cells holds the time. totalWidth is the pixel distance for the
     * adjusted time, and the walk adds cell widths until what remains fits within the current
     * cell, give or take 1 px. With totalWidth 250 and 100 px cells, the third cell is chosen with
     * 50 px remaining. If no cell fits, cell stays null and isValid() is false.
     */
    TimelineMarker createMarker(List<TextItem3> cells, int index, long timeMicros) {
        TimelineMarker marker = new TimelineMarker();
        marker.baseWidth = (int) EditorDimens.getCenterY();
        marker.cellIndex = index;
        marker.timeMicros = timeMicros;
        marker.totalWidth = CellItemHelper.calculateCellWidth(offsetTimeByCell(index, timeMicros));
        
        // Only cells on this clip's layer count toward accumulatedWidth.
        for (TextItem3 cell : cells) {
            if (cell.hasText() || cell.layer != index) continue;

            float leftover = marker.getRemainingWidth();
            if (leftover - cell.width <= 1.0) {
                marker.itemIndex = cell.alignOffset;
                marker.cell = cell;
                break;
            }
            marker.accumulatedWidth += cell.width;
        }
        return marker;
    }

    /**
     * Applies the same half-overlap shift as createMarker before resolving the cell, so the two
     * agree on a time.
     */
    int[] locateCell(CellLayout layout, int i, long timeMicros) {
        long adjusted = offsetTimeByCell(i, timeMicros);
        return resolveCellOffsets(layout, trackManager.getItems(), i, adjusted);
    }

    long addCellOffset(int i, long timeMicros) {
        // getStartTime is called even for -1, but then its value is ignored and the time is
        // returned unchanged.
        long base = trackManager.getStartTime(i);
        return i != -1 ? timeMicros + base : timeMicros;
    }

    public TextItem3 createCell(MediaItem mediaItem, int index, float current, float first, float last) {
        // Both times are the per-bitmap time multiplied by speed: the first uses the whole
        // position, the second the distance from the clip's first position.
        long startTime = (long) (CellItemHelper.getPerBitmapWidthConvertTimestamp() * Math.floor(current) * mediaItem.getSpeed());
        long endTime = (long) (CellItemHelper.getPerBitmapWidthConvertTimestamp() * (current - first) * mediaItem.getSpeed());
        
        TextItem3 cell = new TextItem3();
        cell.text = mediaItem.getVideoInfo().getPath();
        cell.style = mediaItem;
        cell.layer = index;
        // The whole-position time goes into endTime and the distance from the first position into
        // startTime; cellStartUs and resolveCellOffsets read startTime.
        cell.endTime = startTime;
        cell.startTime = endTime;
        cell.color = mediaItem.getColor();
        cell.outlineWidth = (float) mediaItem.getVideoInfo().getWidth() / mediaItem.getVideoInfo().getHeight();
        cell.scale = mediaItem.getSpeed();
        cell.height = EditorDimens.getSmallIconSize();
        // Only the clip's first cell carries the rotation; the others get -1.
        cell.rotation = (current == first ? mediaItem.getRotation() : -1.0f);
        cell.bold = mediaItem.isImage();
        // leftMargin is the fraction of a cell that the first cell starts into, 0.4 for a start of
        // 2.4; all other cells start at 0.
        cell.leftMargin = (current == first ? (float) (current - Math.floor(current)) : 0.0f);

        // Cells before the one holding the end run to a full 1.0, and the final cell runs to the
        // end's fraction, 0.3 for an end of 5.3.
        if (Math.floor(last) > Math.floor(current)) {
            cell.rightMargin = 1.0f;
        } else {
            cell.rightMargin = (float) (last - Math.floor(last));
        }

        cell.width = Math.round(CellItemHelper.calculateCellWidthByRatio(cell.leftMargin, cell.rightMargin));

        if (debugEnabled) {
            Logger3.log(logTag, StringDecoder2.decode("", "") + index + StringDecoder2.decode("", "") + cell.endTime
                    + StringDecoder2.decode("", "") + cell.startTime + StringDecoder2.decode("", "")
                    + cell.width + StringDecoder2.decode("", "") + cell.leftMargin
                    + StringDecoder2.decode("", "") + cell.rightMargin);
        }

        return cell;
    }

    /**
     * Returns {0, total cells, start, end} in cell units, where one cell covers
     * getPerBitmapWidthConvertTimestamp of speed-adjusted time; on an exception it returns what
     * was added so far, which is empty. By default the start moves right by half the previous
     * clip's overlap and the end moves left by half this clip's overlap, so neighbours split each
     * transition. With 1,000,000 per cell, a 0 to 5,000,000 clip and a 1,000,000 overlap, the end
     * is 4.5.
     */
    public List<Float> computeCellBounds(MediaItem mediaItem, int index, int focusIndex) {
        List<Float> bounds = new ArrayList<>();
        try {
            float total = CellItemHelper.calculateCellCount((long) (mediaItem.getTotalDuration() / mediaItem.getSpeed()));
            VideoClip prevItem = trackManager.getItem(index - 1);

            long tStart = (long) (mediaItem.getStartTime() / mediaItem.getSpeed());
            long tEnd = (long) (mediaItem.getEndTime() / mediaItem.getSpeed());
            
            float startPos = tStart * 1.0f / CellItemHelper.getPerBitmapWidthConvertTimestamp();
            if (prevItem != null) {
                startPos += prevItem.getOverlapInfo().getDuration() / 2.0f / CellItemHelper.getPerBitmapWidthConvertTimestamp();
            }
            
            float endPos = (tEnd - mediaItem.getOverlapInfo().getDuration() / 2.0f) / CellItemHelper.getPerBitmapWidthConvertTimestamp();

            // With a focused clip that TrackTimeline returns, the focused clip shows its full
            // range, and the clip before it gives up its whole overlap (end 4.0 in the example
            // above). The clip after it starts past the whole previous overlap.
            if (focusIndex >= 0 && trackManager.getItem(focusIndex) != null) {
                if (index == focusIndex) {
                    startPos = tStart * 1.0f / CellItemHelper.getPerBitmapWidthConvertTimestamp();
                    endPos = tEnd * 1.0f / CellItemHelper.getPerBitmapWidthConvertTimestamp();
                } else if (index == focusIndex - 1) {
                    endPos = (tEnd - mediaItem.getOverlapInfo().getDuration()) * 1.0f / CellItemHelper.getPerBitmapWidthConvertTimestamp();
                } else if (index == focusIndex + 1) {
                    startPos = (prevItem != null ? tStart + prevItem.getOverlapInfo().getDuration() : tStart)
                            * 1.0f / CellItemHelper.getPerBitmapWidthConvertTimestamp();
                }
            }

            bounds.add(0.0f);
            bounds.add(total);
            bounds.add(startPos);
            bounds.add(endPos);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bounds;
    }

    public CellLayout buildLayout(Context context, int focusIndex) {
        CellLayout layout = new CellLayout();
        // TreeMap keeps the keys sorted: -1 for the start spacer, then each clip index, then
        // videos.size() for the end spacer.
        Map<Integer, List<Integer>> positions = new TreeMap<>();
        List<MediaItem> videos = trackManager.getItems();

        List<TextItem3> allCells = new ArrayList<>();
        allCells.add(createStartCell());
        List<Integer> posList = new ArrayList<>();
        posList.add(0);
        posList.add(0);
        // The start spacer is cell 0, so its range is {0, 0} and the clips' cell indices start at
        // 1.
        positions.put(-1, posList);

        int startCell = 0;
        int rawSize = 0;
        int videoCount = videos.size();
        float accumSize = 0;

        for (int i = 0; i < videoCount; i++) {
            MediaItem video = videos.get(i);
            // accumSize is the exact width the clips should take, while rawSize is the sum of
            // their rounded cell widths.
            accumSize += CellItemHelper.calculateCellCount(trackManager.getItemWidth(i)) * EditorDimens.getIconSize();
            
            List<TextItem3> cells = buildCells(video, i, videoCount, focusIndex);
            if (!cells.isEmpty()) {
                cells.get(0).visible = true;
                cells.get(cells.size() - 1).locked = true;
            }

            for (TextItem3 c : cells) {
                rawSize += c.width;
            }

            float diff = accumSize - rawSize;
            // When rounding has lost more than 1 px, the whole pixels go onto the clip's last cell
            // and only the fraction carries on. For an expected 300.7 against 298, the last cell
            // grows by 2 and 0.7 carries over. A shortfall of 1 px or less, or an excess, keeps
            // accumulating.
            if (diff > 1.0f) {
                if (!cells.isEmpty()) {
                    TextItem3 lastCell = cells.get(cells.size() - 1);
                    lastCell.width += (int) Math.floor(diff);
                }
                rawSize = 0;
                accumSize = (float) (diff - Math.floor(diff));
            }

            allCells.addAll(cells);
            
            List<Integer> bounds = new ArrayList<>();
            // These are the inclusive first and last indices in allCells; a clip with no cells
            // gets a last index one below its first.
            bounds.add(startCell + 1);
            bounds.add(startCell + cells.size());
            positions.put(i, bounds);
            startCell += cells.size();
        }

        allCells.add(createEndCell(videos));
        List<Integer> endPos = new ArrayList<>();
        endPos.add(startCell + 1);
        endPos.add(startCell + 1);
        // The end spacer's range is its own index, given twice.
        positions.put(videos.size(), endPos);

        layout.cells = allCells;
        layout.positions = positions;

        // Numbering runs last so that alignOffset matches each cell's final place in allCells.
        reindexCells(allCells);
        return layout;
    }

    TimelineStyle createStyle(Context context) {
        TimelineStyle style = new TimelineStyle();
        style.setMode(-1);
        style.strokeIndex = -1;
        style.strokeWidth = DensityUtils.dp2px(context, 2.0f);
        style.offsetY = 0f;
        style.indicator = new Dimensions(DensityUtils.dp2px(context, 20.0f), EditorDimens.getSmallIconSize());

        // Index i holds timelineIcon i, so lookups by position depend on this order.
        style.icons = new Drawable[7];
        style.icons[0] = ResourceCompat.getDrawable(context, DrawableIds4.timelineIcon0);
        style.icons[1] = ResourceCompat.getDrawable(context, DrawableIds4.timelineIcon1);
        style.icons[2] = ResourceCompat.getDrawable(context, DrawableIds4.timelineIcon2);
        style.icons[3] = ResourceCompat.getDrawable(context, DrawableIds4.timelineIcon3);
        style.icons[4] = ResourceCompat.getDrawable(context, DrawableIds4.timelineIcon4);
        style.icons[5] = ResourceCompat.getDrawable(context, DrawableIds4.timelineIcon5);
        style.icons[6] = ResourceCompat.getDrawable(context, DrawableIds4.timelineIcon6);

        return style;
    }

    /**
     * Registers the listener as a TrackTimeline observer; removeItem undoes this.
     */
    public void addItem(TimelineListener listener) {
        Logger3.log(logTag, StringDecoder2.decode("", ""));
        trackManager.attachObserver(listener);
    }

    /**
     * Inverse of offsetTimeByCell: it uses the cell's layer as the clip index and adds back to the
     * cell's computed start time the half of the previous clip's overlap that was taken off.
     */
    long computeCellTime(TextItem3 cell, float position, int width) {
        float startMicros = cell.computeStartTime(position, width);

        VideoClip prevClip = trackManager.getItem(cell.layer - 1);
        return (long) (prevClip != null 
            ? (float) (startMicros + prevClip.getOverlapInfo().getDuration() / 2.0)
            : startMicros);
    }

    public void removeItem(TimelineListener listener) {
        Logger3.log(logTag, StringDecoder2.decode("", ""));
        trackManager.removeObserver(listener);
    }
}
