/*
 * Keeps the cell list of a clip track's timeline in step with the clip centered on screen, and
 * turns those cells into screen positions and outline shapes. layoutCells rebuilds the cells of
 * the centered clip and of the neighbours joined to it by a transition. It splices them into the
 * caller's allCells list and shifts the caller's allRanges index pairs by the resulting size
 * change. collectVisibleCells then lays cells out from the centered clip's screen bounds and
 * returns them keyed by x position. getCellBounds and computeLeftOffset derive those bounds from
 * the snapped RecyclerView child, and buildCellPath rounds a cell's corners according to its
 * visible and locked flags.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AppContext;
import unnamed.ClipTrackAdapter;
import unnamed.DisplayUtils;
import unnamed.EditorDimens;
import unnamed.MediaItem;
import unnamed.ScreenUtils;
import unnamed.StringDecoder2;
import unnamed.TextItem3;
import unnamed.RecyclerSnapper;
import unnamed.TrackTimeline;
import unnamed.VideoClip;

public class SeekBarCellLayout {
    private static final String logTag = StringDecoder2.decode("", "");
    /**
     * Corner radius in pixels for buildCellPath, converted once from 8dp using the app-wide
     * context.
     */
    private static final float cornerRadius = DisplayUtils.dpToPx(AppContext.getContext(), 8f);

    /**
     * Supplies clips by index; the neighbours used throughout are index - 1 and index + 1 in this
     * timeline.
     */
    private TrackTimeline trackRepository;
    /**
     * Reused result of collectVisibleCells; a TreeMap, so entries come back in ascending x order,
     * and a second cell put at the same x replaces the first.
     */
    private Map<Float, TextItem3> cellsByPosition = new TreeMap<>();

    public SeekBarCellLayout(Context context) {
        trackRepository = TrackTimeline.getInstance(context);
    }

    /**
     * Applies a cell-count change to every range at or after afterIndex, in place on the shared
     * lists; e.g. {1:[4,9], 2:[10,12]} with afterIndex 1 and delta 2 becomes {1:[4,11],
     * 2:[12,14]}, because the edited item only grows at its end while later items move whole.
     */
    private void shiftRanges(Map<Integer, List<Integer>> allRanges, int afterIndex, int delta) {
        if (allRanges == null || afterIndex < 0) return;
        for (int index : allRanges.keySet()) {
            if (index < afterIndex) continue;                               // ranges before are untouched
            List<Integer> range = allRanges.get(index);
            if (range == null || range.size() != 2) continue;
            range.set(1, range.get(1) + delta);                             // endClipIndex shifts by delta
            if (index > afterIndex)                                         // startClipIndex shifts only for ranges after the target
                range.set(0, range.get(0) + delta);
        }
    }

    /**
     * Only dir 0, 1 and 3 change anything here. It rebuilds the previous clip's tail (when the
     * previous clip has a transition), the target's head and tail, and the next clip's head (when
     * the target has a transition). Any failed lookup returns at once, which also skips the final
     * reindexCells.
     */
    private void layoutCells(TimelineLayoutBuilder timeline, Map<Integer, List<Integer>> allRanges, List<TextItem3> allCells, MediaItem scrollItem, RectF center, int itemIndex, int dir) {
        if (allCells == null || scrollItem == null) return;

        int prev = itemIndex - 1;
        int next = itemIndex + 1;

        List<Integer> rangePrev = allRanges.get(prev);
        List<Integer> rangeTarget = allRanges.get(itemIndex);
        List<Integer> rangeNext = allRanges.get(next);

        MediaItem itemPrev = trackRepository.getItem(prev);
        MediaItem itemTarget = trackRepository.getItem(itemIndex);
        MediaItem itemNext = trackRepository.getItem(next);

        List<TextItem3> insertCells = new ArrayList<>();

        // Rebuild the cells of the previous, the target and the next item
        if (dir == 0 || dir == 1 || dir == 3) {

            // Lowest list index a block starts editing at, or -1 while no block has run; later
            // blocks only set it if still unset.
            int minStart = -1;
            //previous one
            if (itemPrev != null &&
                    itemPrev.getTransitionInfo().getDuration() != 0 &&
                    rangePrev != null && rangePrev.size() == 2) {

                // Elements 0 and 1 give the cell width, and elements 2 and 3 give the clip's start
                // and end on the timeline in cell units, possibly fractional.
                List<Float> boundsList = timeline.computeCellBounds(itemPrev, prev, itemIndex);
                if (boundsList == null || boundsList.size() < 4) {
                    return;
                }

                float cellWidth = boundsList.get(1) - boundsList.get(0);
                float timelineStartPosition = boundsList.get(2);
                float timelineEndPosition = boundsList.get(3);
                if (cellWidth <= 0) {
                    return;
                }

                int startIndex = rangePrev.get(1);
                int endIndex = rangePrev.get(0);

                int endPos = (int) Math.ceil(timelineEndPosition);
                int startPos = (int) Math.floor(timelineStartPosition);

                TextItem3 lastCell = allCells.get(rangePrev.get(1));
                if (lastCell == null) {
                    return;
                }

                // Converts the last cell's endTime to a cell position (divided by speed, then by
                // the per-cell time), steps back two cells and clamps to the clip start; e.g.
                // start 3.4, end 10.6 and a converted end of 9.0 give max(3.4, 7) = 7.
                float visibleStartF = (float) Math.max(timelineStartPosition, Math.floor(lastCell.endTime / (itemPrev.getSpeed()) / CellItemHelper.getPerBitmapWidthConvertTimestamp()) - 2.0);

                int wholeStartPos = (int) Math.ceil(visibleStartF);
                // A fractional start gets its own partial cell first; the whole cells then begin
                // at the next integer, so in the example the cells are at 7, 8, 9 and 10.
                if (visibleStartF - Math.floor(visibleStartF) != 0d) {
                    insertCells.add(timeline.createCell(itemPrev, prev, visibleStartF, timelineStartPosition, timelineEndPosition));
                }

                for (float pos = wholeStartPos; pos < timelineEndPosition; pos++) {
                    insertCells.add(timeline.createCell(itemPrev, prev, pos, timelineStartPosition, timelineEndPosition));
                }

                // The first cell is flagged visible only when the rebuilt tail reaches back to the
                // clip start, and the final cell is locked with the minimum crop offset, which
                // buildCellPath draws as the right rounded end.
                if (!insertCells.isEmpty()) {
                    if (visibleStartF == timelineStartPosition) {
                        insertCells.get(0).visible = true;
                    }

                    insertCells.get(insertCells.size() - 1).locked = true;
                    insertCells.get(insertCells.size() - 1).offsetX = EditorDimens.getMinCropSize();
                }

                // Starts two cells before the old last cell's position but never before the
                // previous clip's range start; insertCells itself scans from two further back.
                minStart = Math.max(rangePrev.get(0), lastCell.alignOffset - 2);
                int beforeCount1 = allCells.size();
                insertCells(allCells, minStart, insertCells);
                // Passing prev shifts both ends of every later range, so rangeTarget and
                // rangeNext, being the same list objects, are already corrected when read below.
                shiftRanges(allRanges, prev, allCells.size() - beforeCount1);
            }

            //itemTarget
            if (itemTarget != null && rangeTarget != null && rangeTarget.size() == 2) {

                List<Float> boundsList = timeline.computeCellBounds(itemTarget, itemIndex, itemIndex);
                if (boundsList == null || boundsList.size() < 4) {
                    return;
                }

                float cellWidth = boundsList.get(1) - boundsList.get(0);
                float timelineStartPosition = boundsList.get(2);
                float timelineEndPosition = boundsList.get(3);
                if (cellWidth <= 0) {
                    return;
                }

                // Cell count of the target's range as it stands after the previous clip's shift,
                // e.g. [12, 16] gives 5.
                int itemCellLength = rangeTarget.get(1) - rangeTarget.get(0) + 1;

                int startPos = (int) Math.floor(timelineStartPosition);
                int endPos = (int) Math.ceil(timelineEndPosition);
                int wholeCount = endPos - startPos;   //total number of whole cells (ceil - floor)

                // Both cells are fetched before any splice, so their alignOffset values keep the
                // numbering from before this call until reindexCells runs at the end.
                TextItem3 firstCell = allCells.get(rangeTarget.get(0));
                TextItem3 lastCell = allCells.get(rangeTarget.get(1));
                if (firstCell == null || lastCell == null) {
                    return;
                }

                // The head runs up to two cells past the first cell's converted endTime, clamped
                // inside the clip; e.g. a converted time of 3.0 in a clip spanning 0 to 12 gives
                // 5.
                float visibleEndF = clamp((float) (Math.floor(firstCell.endTime / (itemTarget.getSpeed()) / CellItemHelper.getPerBitmapWidthConvertTimestamp()) + 2.0), timelineStartPosition, timelineEndPosition);

                insertCells.clear();

                // A clip that starts mid-cell gets a partial cell at its exact start, drawn as the
                // rounded left end.
                if (timelineStartPosition - Math.floor(timelineStartPosition) != 0d) {

                    TextItem3 cell = timeline.createCell(itemTarget, itemIndex, timelineStartPosition, timelineStartPosition, timelineEndPosition);
                    cell.visible = true;
                    insertCells.add(cell);
                }

                for (float pos = (float) Math.ceil(timelineStartPosition); pos < visibleEndF; pos++) {

                    insertCells.add(timeline.createCell(itemTarget, itemIndex, pos, timelineStartPosition, timelineEndPosition));
                }

                int insertIndex = rangeTarget.get(0);

                // Only when the head reaches the clip end is it also the clip's last cell and gets
                // locked.
                if (!insertCells.isEmpty()) {
                    insertCells.get(0).visible = true;
                    TextItem3 last = insertCells.get(insertCells.size() - 1);
                    if (visibleEndF == timelineEndPosition) {
                        last.locked = true;
                        last.offsetX = EditorDimens.getMinCropSize();
                    }
                }

                int beforeCount1 = allCells.size();
                // replaceCells swaps out the existing leading cells up to the new head's last
                // endTime, so the size change can be negative.
                replaceCells(allCells, insertIndex, insertCells);
                shiftRanges(allRanges, itemIndex, allCells.size() - beforeCount1);


                if (minStart < 0) {
                    minStart = insertIndex;
                }

                ///itemTarget
                float endState = (float) Math.max(timelineStartPosition, Math.floor(lastCell.endTime / (itemTarget.getSpeed()) / CellItemHelper.getPerBitmapWidthConvertTimestamp()) - 2);
                double visibleStartF1 = endState;

                insertCells.clear();
                if (visibleStartF1 - Math.floor(visibleStartF1) != 0d) {
                    insertCells.add(timeline.createCell(itemTarget, itemIndex, endState, timelineStartPosition, timelineEndPosition));
                }

                int wholeStartPos2 = (int) Math.ceil(visibleStartF1);
                for (float p = wholeStartPos2; p < timelineEndPosition; p++) {
                    insertCells.add(timeline.createCell(itemTarget, itemIndex, p, timelineStartPosition, timelineEndPosition));
                }

                if (!insertCells.isEmpty()) {
                    if (endState == timelineStartPosition) {
                        insertCells.get(0).visible = true;
                    }
                    insertCells.get(insertCells.size() - 1).locked = true;
                    insertCells.get(insertCells.size() - 1).offsetX = EditorDimens.getMinCropSize();
                }

                // Estimates where the old tail now sits from the pre-edit offset plus the change
                // in cell count; e.g. alignOffset 20, wholeCount 8 and itemCellLength 5 give 21,
                // unless the range start is larger.
                int insertAt1 = Math.max(rangeTarget.get(0), lastCell.alignOffset + wholeCount - itemCellLength - 2);
                int beforeCount2 = allCells.size();
                insertCells(allCells, insertAt1, insertCells);
                shiftRanges(allRanges, itemIndex, allCells.size() - beforeCount2);

                if (minStart < 0) {
                    minStart = insertAt1;
                }

            }

            //ItemNext
            if (itemTarget != null && itemTarget.getTransitionInfo().getDuration() != 0 && itemNext != null && rangeNext != null && rangeNext.size() == 2) {

                List<Float> boundsList = timeline.computeCellBounds(itemNext, next, itemIndex);
                if (boundsList == null || boundsList.size() < 4) {
                    return;
                }

                float cellWidth = boundsList.get(1) - boundsList.get(0);
                float timelineStartPosition = boundsList.get(2);
                float timelineEndPosition = boundsList.get(3);
                if (cellWidth <= 0) {
                    return;
                }

                TextItem3 firstCell = allCells.get(rangeNext.get(0));
                if (firstCell == null) {
                    return;
                }

                // Same head rule as the target: the converted first endTime plus two cells,
                // clamped into the next clip's bounds.
                float visibleEndF = clamp((float) (Math.floor(firstCell.endTime / (itemNext.getSpeed()) / CellItemHelper.getPerBitmapWidthConvertTimestamp()) + 2.0), timelineStartPosition, timelineEndPosition);

                insertCells.clear();
                if (timelineStartPosition - Math.floor(timelineStartPosition) != 0d) {
                    TextItem3 c = timeline.createCell(itemNext, next, timelineStartPosition, timelineStartPosition, timelineEndPosition);
                    c.visible = true;
                    insertCells.add(c);
                }
                int wholeStartPos = (int) Math.ceil(timelineStartPosition);
                for (float p = wholeStartPos; p < visibleEndF; p++) {
                    insertCells.add(timeline.createCell(itemNext, next, p, timelineStartPosition, timelineEndPosition));
                }

                // Read after the previous and target shifts, so it points at the next clip's
                // current first cell.
                int insertAt = rangeNext.get(0);

                if (!insertCells.isEmpty()) {
                    insertCells.get(0).visible = true;
                    TextItem3 last = insertCells.get(insertCells.size() - 1);
                    if (visibleEndF == timelineEndPosition) {
                        last.locked = true;
                        last.offsetX = EditorDimens.getMinCropSize();
                    }
                }

                int beforeCount = allCells.size();
                replaceCells(allCells, insertAt, insertCells);
                shiftRanges(allRanges, next, allCells.size() - beforeCount);

                if (minStart < 0) {
                    minStart = insertAt;
                }

            }

            // Must run after every splice, because computeLeftOffset and the next call's insert
            // positions look cells up by alignOffset.
            reindexCells(minStart, allCells);
        }
    }

    /**
     * Bounds value to [min, max]; when min exceeds max the result is max.
     */
    private float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    /**
     * Replaces the leading cells of the insert's layer: from prefixStart it removes same-layer
     * cells whose endTime is not past the last new cell's endTime, then puts the new cells where
     * the first removal was.
     */
    private void replaceCells(List<TextItem3> allCells, int prefixStart, List<TextItem3> insertCells) {
        if (allCells == null || insertCells == null || insertCells.isEmpty()) return;

        int beforeSize = allCells.size();
        TextItem3 lastInsert = insertCells.get(insertCells.size() - 1);

        int removeStart = -1;
        int i = prefixStart;
        while (i < allCells.size()) {
            TextItem3 c = allCells.get(i);
            // Null cells and cells with text are stepped over and never removed.
            if (c == null || c.hasText()) {
                i++;
                continue;
            }
            // Cells on a lower layer are passed over; the scan stops at the first same-layer cell
            // past the new run or at any higher layer.
            if (c.layer == lastInsert.layer) {
                if (c.endTime > lastInsert.endTime) {
                    break;
                }
                if (removeStart < 0) {
                    removeStart = i;
                }
                // Decrementing after removal makes the following increment revisit the same index,
                // which now holds the next cell.
                allCells.remove(i);
                i--;
            } else if (c.layer > lastInsert.layer) {
                break;
            }
            i++;
        }
        // If nothing matched, nothing is inserted, so the new cells are dropped and the size
        // change passed to shiftRanges is zero.
        if (removeStart >= 0) {
            allCells.addAll(removeStart, insertCells);
        }

        int afterSize = allCells.size();
    }

    /**
     * Replaces the trailing cells of the insert's layer: every same-layer cell whose endTime is at
     * least the first new cell's endTime is removed until a higher layer starts, and the new run
     * goes where the first removal was.
     */
    private void insertCells(List<TextItem3> allCells, int prefixStart, List<TextItem3> insertCells) {
        if (allCells == null || insertCells == null || insertCells.isEmpty()) return;

        int beforeSize = allCells.size();
        TextItem3 firstInsert = insertCells.get(0);

        int removeStart = -1;
        // Starts two cells before prefixStart, clamped at 0, so cells just before the estimated
        // position are also checked.
        int i = Math.max(0, prefixStart - 2);
        while (i < allCells.size()) {
            TextItem3 c = allCells.get(i);
            if (c == null || c.hasText()) {
                i++;
                continue;
            }
            if (c.layer == firstInsert.layer) {
                // Same-layer cells ending earlier than the new run are kept, so the old cells
                // before the tail survive.
                if (c.endTime >= firstInsert.endTime) {
                    if (removeStart < 0) {
                        removeStart = i;
                    }
                    allCells.remove(i);
                    i--;
                }
            } else if (c.layer > firstInsert.layer) {
                break;
            }
            i++;
        }
        if (removeStart >= 0) {
            allCells.addAll(removeStart, insertCells);
        }

        int afterSize = allCells.size();
    }

    /**
     * Numbers the whole list from 0 in list order, whatever prefixStart holds; e.g. after three
     * cells are inserted at index 5, every later cell's offset grows by three.
     */
    private void reindexCells(int prefixStart, List<TextItem3> allCells) {

        if (allCells == null || allCells.isEmpty()) return;

        int position = 0;
        for (TextItem3 cell : allCells) {
            cell.alignOffset = position++;
        }

    }

    /**
     * Screen Center Cell
     * Compute cell bounds for the clip currently at the center of the screen.
     */
    RectF getCellBounds(RecyclerSnapper snapHelper, RecyclerView recyclerView, int centerClipIndex) {
        // Returns null whenever the snap helper, layout manager, adapter, clip, snapped view or a
        // two-element range for the clip is missing.
        if (snapHelper == null || recyclerView == null) return null;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        ClipTrackAdapter adapter = (ClipTrackAdapter) recyclerView.getAdapter();
        MediaItem centerMediaItem = trackRepository.getItem(centerClipIndex);
        if (adapter == null || layoutManager == null || centerClipIndex < 0 || centerMediaItem == null)
            return null;

        Map<Integer, List<Integer>> groupMap = adapter.getGroupMap();
        View centerView = snapHelper.findSnapView(layoutManager);   //view in the middle of the screen

        if (groupMap == null || centerView == null) {
            return null;
        }

        // Adapter position of the snapped view; its cell serves as the origin from which the
        // range's edges are measured.
        int centerPosition = layoutManager.getPosition(centerView);

        RectF bounds = new RectF();
        bounds.top = centerView.getTop();
        bounds.bottom = centerView.getBottom();

        List<Integer> range = groupMap.get(centerClipIndex);
        if (range == null || range.size() < 2) {
            return null;
        }

        TextItem3 centerPositionCell = adapter.getClip(centerPosition);     // cell of the snapped view
        TextItem3 rangeLeft = adapter.getClip(range.get(0));           // the leftmost cell of the combined cell
        TextItem3 rangeRight = adapter.getClip(range.get(1));          // rightmost of merged cells

        if (centerPositionCell == null || rangeLeft == null || rangeRight == null) return null;
        // computeLeftOffset yields a cell's right edge, so subtracting the leftmost cell's width
        // gives the group's left edge, while the rightmost cell's result is already the right
        // edge.
        float cellLeftScreen = computeLeftOffset(adapter, centerPositionCell, centerView.getLeft(), rangeLeft) - rangeLeft.width;
        float cellRightScreen = computeLeftOffset(adapter, centerPositionCell, centerView.getLeft(), rangeRight);

        bounds.left = cellLeftScreen;
        bounds.right = cellRightScreen;
        return bounds;
    }

    /**
     * Widens the centered clip's bounds by half of each adjoining transition; e.g. bounds 100 to
     * 400 with offsets of 20 for the previous and 30 for the centered transition give 80 to 430,
     * rounded.
     */
    RectF getCellBoundsWithPadding(RecyclerSnapper snapHelper, RecyclerView recyclerView, int centerClipIndex) {

        if (snapHelper == null || recyclerView == null) return null;

        VideoClip centerMediaItem = trackRepository.getItem(centerClipIndex);
        VideoClip prevMediaItem = trackRepository.getItem(centerClipIndex - 1);
        if (centerClipIndex < 0 || centerMediaItem == null) return null;

        RectF bounds = getCellBounds(snapHelper, recyclerView, centerClipIndex);
        if (bounds == null) return null;

        // With no previous clip the left side gets no extra width; the halving is integer division
        // on the duration.
        float l = prevMediaItem == null ? 0 : CellItemHelper.timestampUsConvertOffset(prevMediaItem.getTransitionInfo().getDuration() / 2);
        float r = CellItemHelper.timestampUsConvertOffset(centerMediaItem.getTransitionInfo().getDuration() / 2);
        float left = Math.round(bounds.left - l);
        float right = Math.round(bounds.right + r);
        bounds.left = left;
        bounds.right = right;

        return bounds;
    }

    /**
     * Returns the screen x of targetCell's right edge, measured from the center cell's left edge
     * by walking the cells between them by alignOffset, with missing entries adding nothing.
     */
    public int computeLeftOffset(ClipTrackAdapter adapter, TextItem3 centerCell, int centerLeft, TextItem3 targetCell) {
        if (targetCell == null) {
            return centerLeft;
        }
        if (adapter == null) {
            return centerLeft;
        }

        int left = centerLeft;
        // From the center cell up to the target, inclusive: with centerLeft 100 and a center cell
        // 50 wide, a target equal to the center gives 150.
        if (targetCell.alignOffset >= centerCell.alignOffset) {
            for (int j = centerCell.alignOffset; j <= targetCell.alignOffset; j++) {
                TextItem3 entry = adapter.getClipAt(j);
                if (entry != null) {
                    left += entry.width;
                }
            }
        } else {
            // Going left, only cells strictly between target and center are subtracted; e.g.
            // centerLeft 100 minus widths 40 and 30 gives 30, the target's right edge.
            for (int j = centerCell.alignOffset - 1; j > targetCell.alignOffset; j--) {
                TextItem3 entry = adapter.getClipAt(j);
                if (entry != null) {
                    left -= entry.width;
                }
            }
        }
        return left;
    }

    /**
     * Outlines one cell. A visible cell has rounded left corners, a locked cell rounded right
     * corners, a cell with both flags is rounded all round, and one with neither is a plain
     * rectangle, so a run flagged by layoutCells reads as one rounded block.
     */
    Path buildCellPath(RectF rectF, TextItem3 cell) {

        float left = rectF.left;
        float right = rectF.right;
        float top = rectF.top;
        float bottom = rectF.bottom;
        Path shapePath = new Path();
        // The radius is capped at half the width so the two ends never overlap; a 10px-wide cell
        // gets at most 5.
        float realCornerRadius = Math.min(rectF.width() / 2, cornerRadius);
        if (cell.visible && cell.locked) {
            shapePath.moveTo(left + realCornerRadius, top);
            shapePath.lineTo(right - realCornerRadius, top);
            // Each corner is a quadratic curve with its control point at the square corner.
            shapePath.quadTo(right, top, right, top + realCornerRadius);
            shapePath.lineTo(right, bottom - realCornerRadius);
            shapePath.quadTo(right, bottom, right - realCornerRadius, bottom);
            shapePath.lineTo(left + realCornerRadius, bottom);
            shapePath.quadTo(left, bottom, left, bottom - realCornerRadius);
            shapePath.lineTo(left, top + realCornerRadius);
            shapePath.quadTo(left, top, left + realCornerRadius, top);

        } else if (cell.visible) {
            shapePath.moveTo(left + realCornerRadius, top);
            shapePath.lineTo(right, top);
            shapePath.lineTo(right, bottom);
            shapePath.lineTo(left + realCornerRadius, bottom);
            shapePath.quadTo(left, bottom, left, bottom - realCornerRadius);
            shapePath.lineTo(left, top + realCornerRadius);
            shapePath.quadTo(left, top, left + realCornerRadius, top);

        } else if (cell.locked) {
            shapePath.moveTo(left, top);
            shapePath.lineTo(right - realCornerRadius, top);
            shapePath.quadTo(right, top, right, top + realCornerRadius);
            shapePath.lineTo(right, bottom - realCornerRadius);
            shapePath.quadTo(right, bottom, right - realCornerRadius, bottom);
            shapePath.lineTo(left, bottom);
            shapePath.lineTo(left, top);
        } else {
            // Counter-clockwise is the direction handed to addRect for a cell with neither flag.
            shapePath.addRect(rectF, Path.Direction.CCW);
        }
        return shapePath;
    }

    /**
     * Returns null on missing inputs or dir -1. Otherwise it optionally rebuilds cells, then
     * places cells outward from the centered clip's screen bounds and returns the shared map keyed
     * by x. dir 0 and 1 step positions by getDuration(), while dir 2 and 3 step by width and
     * filter to the edge band.
     */
    Map<Float, TextItem3> collectVisibleCells(RecyclerView recyclerView, RecyclerSnapper snapHelper, TimelineLayoutBuilder timeline, RectF centerCellBounds, Map<Integer, List<Integer>> allRanges, List<TextItem3> allCells, MediaItem scrollItem, int itemIndex, int dir) {
        if (recyclerView == null || snapHelper == null || allCells == null || scrollItem == null || centerCellBounds == null || dir == -1)
            return null;
        int rightAdj = 0;
        int leftAdj = 0;
        // With a negative itemIndex both range ends stay 0, so placement starts from the list
        // head.
        if (itemIndex >= 0) {
            if (dir != 2) {
                // Dynamically insert cells and hide cells
                layoutCells(timeline, allRanges, allCells, scrollItem, centerCellBounds, itemIndex, dir);
            }
            List<Integer> range = allRanges.get(itemIndex);
            if (range == null || range.size() < 2) {
                return null;
            }
            leftAdj = range.get(0);
            rightAdj = range.get(1);
        }

        cellsByPosition.clear();

        // Margin beyond the screen on both sides; e.g. a 1080px screen and a margin of 200 give
        // minEdge -200 and maxEdge 1280.
        int minEdge = -Math.max(EditorDimens.getIconSize() * 2, (int) CellItemHelper.timestampUsConvertOffset(VideoClip.MAX_STEP_DURATION));
        int maxEdge = ScreenUtils.getScreenWidth(recyclerView.getContext()) - minEdge;

        // dir 2 spans two screen widths to the left and three to the right, e.g. -2160 to 3240 on
        // a 1080px screen.
        if (dir == 2) {
            minEdge = ScreenUtils.getScreenWidth(recyclerView.getContext()) * -2;
            maxEdge = ScreenUtils.getScreenWidth(recyclerView.getContext()) * 3;
        }

        // dir 0 lays the centered group forward from its left edge, and the cells after it from
        // the group's right edge.
        if (dir == 0) {
            float itemScrollOffset = centerCellBounds.right;
            for (int i = rightAdj + 1; i < allCells.size(); i++) {
                TextItem3 cell = allCells.get(i);
                if (cell == null || cell.hasText() || cell.width == 0) continue;
                cellsByPosition.put(itemScrollOffset, cell);
                itemScrollOffset += cell.getDuration();
                // Each loop stops right after placing the cell that crosses the edge, so one cell
                // beyond the margin is still included.
                if (itemScrollOffset > maxEdge) break;
            }

            itemScrollOffset = centerCellBounds.left;
            for (int i = leftAdj; i <= rightAdj; i++) {
                if (i >= allCells.size()) {
                    continue;
                }
                TextItem3 cell = allCells.get(i);
                if (cell == null || cell.hasText() || cell.width == 0) continue;
                cellsByPosition.put(itemScrollOffset, cell);
                itemScrollOffset += cell.getDuration();
                if (itemScrollOffset > maxEdge) break;
            }

            itemScrollOffset = centerCellBounds.left;
            // The backward walk ends at index 1, so the cell at index 0 is never placed.
            for (int i = leftAdj - 1; i >= 1; i--) {
                if (i >= allCells.size()) continue;
                TextItem3 cell = allCells.get(i);
                if (cell == null || cell.hasText() || cell.width == 0) continue;
                itemScrollOffset -= cell.getDuration();
                cellsByPosition.put(itemScrollOffset, cell);
                if (itemScrollOffset < minEdge) break;
            }


        } else if (dir == 1) {
            float itemScrollOffset = centerCellBounds.right;
            for (int i = rightAdj + 1; i < allCells.size(); i++) {
                TextItem3 cell = allCells.get(i);
                if (cell == null || cell.hasText() || cell.width == 0) continue;
                cellsByPosition.put(itemScrollOffset, cell);
                itemScrollOffset += cell.getDuration();
                if (itemScrollOffset > maxEdge) break;
            }

            itemScrollOffset = centerCellBounds.right;
            for (int i = rightAdj; i >= leftAdj; i--) {
                if (i >= allCells.size()) continue;
                TextItem3 cell = allCells.get(i);
                if (cell == null || cell.hasText() || cell.width == 0) continue;
                itemScrollOffset -= cell.getDuration();
                cellsByPosition.put(itemScrollOffset, cell);
                if (itemScrollOffset < minEdge) break;
            }

            itemScrollOffset = centerCellBounds.left;
            for (int i = leftAdj - 1; i >= 1; i--) {
                if (i >= allCells.size()) continue;
                TextItem3 cell = allCells.get(i);
                if (cell == null || cell.hasText() || cell.width == 0) continue;
                itemScrollOffset -= cell.getDuration();
                cellsByPosition.put(itemScrollOffset, cell);
                if (itemScrollOffset < minEdge) break;
            }

        } else if (dir == 3 || dir == 2) {
            float itemScrollOffset = centerCellBounds.left;
            for (int i = leftAdj - 1; i >= 1; i--) {
                if (i >= allCells.size()) continue;
                TextItem3 cell = allCells.get(i);
                if (cell == null || cell.hasText() || cell.width == 0) continue;
                if (itemScrollOffset < minEdge) break;
                // Walking left, the cell's width is subtracted before placing, so the key is that
                // cell's left edge.
                itemScrollOffset -= cell.width;
                if (itemScrollOffset > minEdge && itemScrollOffset < maxEdge) {
                    cellsByPosition.put(itemScrollOffset, cell);
                }
            }

            itemScrollOffset = centerCellBounds.left;
            for (int i = leftAdj; i <= rightAdj; i++) {
                if (i >= allCells.size()) continue;
                TextItem3 cell = allCells.get(i);
                if (cell == null || cell.hasText() || cell.width == 0) continue;
                if (itemScrollOffset > maxEdge) break;
                if (itemScrollOffset > minEdge && itemScrollOffset < maxEdge) {
                    cellsByPosition.put(itemScrollOffset, cell);
                }
                itemScrollOffset += cell.width;
            }

            itemScrollOffset = centerCellBounds.right;
            for (int i = rightAdj + 1; i < allCells.size(); i++) {
                TextItem3 cell = allCells.get(i);
                if (cell == null || cell.hasText() || cell.width == 0) continue;
                if (itemScrollOffset > maxEdge) break;
                if (itemScrollOffset > minEdge && itemScrollOffset < maxEdge) {
                    cellsByPosition.put(itemScrollOffset, cell);
                }
                itemScrollOffset += cell.width;
            }

        }

        // The same map instance is returned each time and is cleared by the next call, so callers
        // must finish with it first.
        return cellsByPosition;
    }

    /**
     * True when the centered clip or the one before it has a non-zero transition duration; a
     * missing clip counts as zero, and a negative index gives false.
     */
    boolean hasNeighborDuration(int centerClipIndex) {
        if (centerClipIndex < 0) {
            return false;
        }

        VideoClip prevClipAttributes = trackRepository.getItem(centerClipIndex - 1);
        VideoClip currentClipAttributes = trackRepository.getItem(centerClipIndex);

        long prevDuration = prevClipAttributes == null ? 0 : prevClipAttributes.getTransitionInfo().getDuration();
        long currentDuration = currentClipAttributes == null ? 0 : currentClipAttributes.getTransitionInfo().getDuration();

        return prevDuration != 0 || currentDuration != 0;
    }
}
