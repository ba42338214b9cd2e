/*
 * Serves TextItem2 clips from the TrackRepository singleton as a source with a single item type.
 * It lists the items, returns the latest one, finds an item's index, and creates fresh text items
 * with fixed timing.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class ItemProvider extends ContextBoundSource {

   private final Context appContext;
   private final TrackRepository manager;

   public ItemProvider(Context context) {
      super(context);
      // The application context is kept instead of the one passed in, so the provider holds no
      // reference to a shorter-lived context.
      appContext = context.getApplicationContext();
      this.manager = TrackRepository.getInstance(context);
   }

   @Override
   public int getTypeCount() {
      return 1;
   }

   @Override
   public List<? extends ClipInfo> getItems() {
      return this.manager.getItems();
   }

   @Override
   public ClipInfo getLatestItem() {
      return this.manager.getLatestItem();
   }

   @Override
   public ClipInfo createItem(int index) {

      // The index argument is ignored; every new item starts at 0 with no trim and a duration of
      // 100000.
      ClipInfo item = new TextItem2(null);
      item.setTimelineStart(0L);
      item.setTrimStart(0L);
      item.setDuration(100000L);
      return item;
   }

   @Override
   public int indexOfItem(ClipInfo item) {
      // Anything other than a TextItem2 gives -1 without asking the repository.
      return item instanceof TextItem2 ? this.manager.indexOfItem((TextItem2)item) : -1;
   }
}
