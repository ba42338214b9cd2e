/*
 * Implements every GraphicItemListener callback as a method that does nothing and ignores its
 * arguments. An instance can therefore stand in wherever a listener is required but no reaction is
 * wanted. Because the class is not final, a subclass can override only the callbacks it cares
 * about and leave the rest as no-ops. No callback keeps any state or touches the views or items it
 * is given, so calling any callback any number of times, in any order, is harmless.
 */
package unnamed;

import android.view.View;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

// Empty graphic item listener

public class EmptyItemListener implements GraphicItemListener {

  @Override
  public void onItemLongPressed(final View v, final GraphicItem gi) {}

  @Override
  public void onItemTouched(final View v, final GraphicItem gi) {}

  @Override
  public void onItemSelected(final GraphicItem gi) {}

  @Override
  public void onItemReplaced(final GraphicItem removed,final GraphicItem added) {}

  @Override
  public void onItemDoubleTapped(final View v, final GraphicItem gi) {}

  @Override
  public void onItemScaled(final View v, final GraphicItem gi) {}

  @Override
  public void onItemRotated(final View v, final GraphicItem gi) {}

  @Override
  public void onItemMoveStarted(final View v, final GraphicItem gi) {}

  @Override
  public void onItemMoveEnded(final View v, final GraphicItem gi) {}

  @Override
  public void onItemDeleted(final View v, final GraphicItem gi) {}

  @Override
  public void onItemsGrouped(final View v,final GraphicItem from,final GraphicItem to) {}

  @Override
  public void onItemFlipped(final View v, final GraphicItem gi) {}

  @Override
  public void onCanvasCleared() {}

  @Override
  public void onItemCopied(final View v, final GraphicItem gi) {}

  @Override
  public void onItemsAligned(final View v, final GraphicItem from, final GraphicItem src) {}

  @Override
  public void onItemLocked(View v, GraphicItem gi) {}

  @Override
  public void onItemsSwapped(final View v, final GraphicItem from, final GraphicItem to) {}
}
