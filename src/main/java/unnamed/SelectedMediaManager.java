/*
 * Process-wide singleton that tracks the media a user has selected, as Uri-keyed SelectedMedia
 * entries. The items list holds the active selection in display order. removedItems keeps entries
 * that were deselected while enabled, so reselecting the same Uri brings back the same object and
 * its state. Lookups normalize the Uri first, and accessibility checks go through UriResolver.
 * saveState and restoreState move both lists through app preferences as JSON, and sortItems
 * reorders the selection against an external media list.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SelectedMediaManager
{
    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static SelectedMediaManager instance;

    private final String tag = StringDecoder2.decode("", "");

    private final List<SelectedMedia> items = new ArrayList<>();
    private final List<SelectedMedia> removedItems = new ArrayList<>();

    private final List<ResultCallback4<VideoClip>> listeners = new ArrayList<>();

    /**
     * JSON converter with a Uri type adapter, used only to store and restore the two lists.
     */
    private final JsonParser gson;

    private SelectedMediaManager()
    {
        gson = new GsonHelper()
                .registerTypeAdapter(Uri.class, new UriTypeAdapter())
                .excludeFieldsWithModifiers(16, 128, 8)
                .create();
    }

    public static SelectedMediaManager getInstance()
    {
        if (instance == null)
        {
            synchronized (SelectedMediaManager.class)
            {
                if (instance == null)
                {
                    instance = new SelectedMediaManager();
                }
            }
        }

        return instance;
    }

    /**
     * Selecting an unknown Uri reuses a matching removed entry, which is taken off removedItems,
     * or else creates a new one with the given media type. Deselecting stores the entry in
     * removedItems only if it is enabled: it is merged into an existing removed entry or added as
     * a new one. Either way it leaves items.
     */
    void toggleItem(Uri uri, int mediaType)
    {
        uri = UriResolver.INSTANCE.normalize(uri);

        SelectedMedia selected = findItem(uri);
        if (selected == null)
        {
            selected = findRemovedItem(uri);
            if (selected == null)
            {
                selected = new SelectedMedia();
                selected.uri = uri;
                selected.mode = mediaType;
            }
            else
            {
                removedItems.remove(selected);
            }

            items.add(selected);
        }
        else
        {
            SelectedMedia removed = findRemovedItem(uri);
            if (selected.isEnabled())
            {
                if (removed != null)
                {
                    removed.merge(selected);
                }
                else
                {
                    removedItems.add(selected);
                }
            }

            items.remove(selected);
        }
    }

    public int getCount()
    {
        return items.size();
    }

    /**
     * Out-of-range positions are ignored silently, not reported.
     */
    public void swapItems(int fromPosition, int toPosition)
    {
        if (items != null && !items.isEmpty())
        {
            if (fromPosition >= 0 && toPosition >= 0 && fromPosition < items.size() && toPosition < items.size())
            {
                Collections.swap(items, fromPosition, toPosition);
            }
        }
    }

    /**
     * Also drops every registered listener, not just the media lists.
     */
    public void clearAll()
    {
        items.clear();
        removedItems.clear();
        listeners.clear();
    }

    /**
     * Each enabled non-image item gets its resolved source cleared and moves to removedItems,
     * unless a removed entry for its Uri already exists. Afterwards items is emptied completely,
     * skipped entries included.
     */
    public void restoreRemoved()
    {
        for (SelectedMedia item : items)
        {
            if (item == null || !item.isEnabled() || item.item.isImage()) continue;

            SelectedMedia removed = findRemovedItem(item.uri);
            if (removed == null)
            {
                item.resolved = null;
                removedItems.add(item);
            }
        }

        items.clear();
        Logger3.log(tag, StringDecoder2.decode("", ""));
    }

    void logItems()
    {
        for (int i = 0; i < items.size(); i++)
        {
            SelectedMedia selected = items.get(i);
            Logger3.log(tag, StringDecoder2.decode("", "") + i + StringDecoder2.decode("", "") + selected);
        }
    }

    /**
     * Returns a new list of the enabled entries, so changing it does not change the selection.
     */
    public List<SelectedMedia> getSelectedItems()
    {
        List<SelectedMedia> all = new ArrayList<>();
        for(SelectedMedia oldItem : items)
        {
            if (!oldItem.isEnabled()) continue;

            all.add(oldItem);
        }

        return all;
    }

    /**
     * Stores the resolved source on the first enabled, accessible entry before returning it, so
     * later getPlayableItems calls treat that entry as playable without checking it again.
     */
    public SelectedMedia findFirstPlayable(Context context)
    {
        for(SelectedMedia oldItem : items)
        {
            if (!oldItem.isEnabled()) continue;

            if (UriResolver.INSTANCE.isAccessible(context, oldItem.item))
            {
                MediaItem src = new MediaItem(oldItem.item).toSource();
                oldItem.resolved = src;
                return oldItem;
            }
        }

        return null;
    }

    /**
     * Entries that already have a resolved source are included without any check. Others must pass
     * the accessibility check. Neither kind is filtered by isEnabled.
     */
    public List<SelectedMedia> getPlayableItems(Context context)
    {
        List<SelectedMedia> all = new ArrayList<>();
        for(SelectedMedia item : items)
        {
            if (item.resolved == null)
            {
                if (!UriResolver.INSTANCE.isAccessible(context, item.item)) continue;
            }

            all.add(item);
        }

        return all;
    }

    /**
     * Only external-storage Uris contribute a path. Each is converted to a content Uri before the
     * file path is looked up.
     */
    List<String> getPlayablePaths(Context context)
    {
        List<String> all = new ArrayList<>();
        for(SelectedMedia item : items)
        {
            if (MediaFileUtils.isExternalStorageUri(item.uri.toString()))
            {
                all.add(PathUtils.getFilePath(context, UriResolver.INSTANCE.toContentUri(item.uri)));
            }
        }

        return all;
    }

    public List<SelectedMedia> getExistingItems(Context context)
    {
        List<SelectedMedia> existing = new ArrayList<>();
        for(SelectedMedia item : items)
        {
            if (item.isEnabled())
            {
                if (!UriResolver.INSTANCE.isAccessible(context, item.item)) continue;

                Logger3.log(tag, StringDecoder2.decode("", "") + item.item.getName()
                        + StringDecoder2.decode("", "") + item.item.getPath());
                existing.add(item);
            }
        }

        return existing;
    }

    /**
     * Normalizes the Uri first, so matches always compares normalized forms.
     */
    public SelectedMedia findItem(Uri uri)
    {
        uri = UriResolver.INSTANCE.normalize(uri);

        for(SelectedMedia item : items)
        {
            if (item.matches(uri))
            {
                return item;
            }
        }

        return null;
    }

    int countFlagged()
    {
        int found = 0;
        for(SelectedMedia item : items)
        {
            if (item.isFlagged())
            {
                found++;
            }
        }

        return found;
    }

    int countMarked()
    {
        int found = 0;
        for(SelectedMedia item : items)
        {
            if (item.isMarked())
            {
                found++;
            }
        }

        return found;
    }

    boolean noneMarked()
    {
        for(SelectedMedia item : items)
        {
            if (item.isMarked())
            {
                return false;
            }
        }

        return true;
    }

    public boolean hasItems()
    {
        return items.size() > 0;
    }

    /**
     * The matched entry is touched as a side effect of the lookup.
     */
    private SelectedMedia findRemovedItem(Uri uri)
    {
        uri = UriResolver.INSTANCE.normalize(uri);

        for(SelectedMedia item : removedItems)
        {
            if (item.matches(uri))
            {
                item.touch();
                return item;
            }
        }

        return null;
    }

    boolean containsItem(Uri uri)
    {
        uri = UriResolver.INSTANCE.normalize(uri);

        for(SelectedMedia item : items)
        {
            if (item.matches(uri))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Each list is replaced only when its stored string is non-empty. Parse errors are printed and
     * swallowed. The finally block calls the two preference setters with null whether or not
     * parsing succeeded.
     */
    public void restoreState(Context context, Bundle bundle)
    {
        Logger3.log(tag, StringDecoder2.decode("", ""));

        try
        {
            String oldItems = AppPreferences.getAccountToken(context);
            String newItems = AppPreferences.getSecondaryToken(context);
            if (!TextUtils.isEmpty(oldItems))
            {
                removedItems.clear();
                removedItems.addAll((Collection) gson.fromJson(oldItems, new TypeToken<List<SelectedMedia>>() {}.getType()));
            }
            if (!TextUtils.isEmpty(newItems))
            {
                items.clear();
                items.addAll((Collection) gson.fromJson(newItems, new TypeToken<List<SelectedMedia>>() {}.getType()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            AppPreferences.setAccountName(context, null);
            AppPreferences.setAccountEmail(context, null);
        }

    }

    /**
     * Empty lists are not written, so any earlier stored value for that list is left as it was.
     * Serialization errors are printed and swallowed.
     */
    public void saveState(Context context, Bundle bundle)
    {
        Logger3.log(tag, StringDecoder2.decode("", ""));

        try
        {
            if (removedItems != null && removedItems.size() > 0)
            {
                AppPreferences.setAccountName(context, gson.toJson(removedItems, new TypeToken<List<SelectedMedia>>() {}.getType()));
            }

            if (items != null && items.size() > 0)
            {
                AppPreferences.setAccountEmail(context, gson.toJson(items, new TypeToken<List<SelectedMedia>>() {}.getType()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sorts only when there are at least two items and allMedia has exactly as many entries as the
     * selection.
     */
    public void sortItems(final List<MediaItem3> allMedia)
    {
        Logger3.log(tag, StringDecoder2.decode("", "") + items.size()
                + StringDecoder2.decode("", "") + allMedia.size());

        if (items != null && items.size() > 1 && allMedia.size() == items.size())
        {
            Collections.sort(items, (lhs, rhs) -> SelectedMediaManager.this.compareItems(allMedia, lhs, rhs));
        }
    }

    /**
     * Each index becomes size minus index, so entries earlier in allMedia get larger keys and sort
     * later. With three items, indices 0 and 2 become 3 and 1, so the item at index 2 comes first.
     * A name that is not found counts as index 0.
     */
    private int compareItems(List allMedia, SelectedMedia lhs, SelectedMedia rhs)
    {
        int indexOne = indexOfName(getPathFromUri(lhs.uri), allMedia);
        int indexTwo = indexOfName(getPathFromUri(rhs.uri), allMedia);

        if (indexOne != -1)
        {
            indexOne = items.size() - indexOne;
        }

        if (indexTwo != -1)
        {
            indexTwo = items.size() - indexTwo;
        }

        return indexOne - indexTwo;
    }

    /**
     * Compares each media name with the path string. An empty name and a missing match both return
     * 0.
     */
    private int indexOfName(String name, List allMedia)
    {
        if (TextUtils.isEmpty(name))
        {
            return 0;
        }

        for (int i = 0; i < allMedia.size(); ++i)
        {
            final MediaItem3 item = (MediaItem3) allMedia.get(i);
            if (item.getName().equals(name))
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Falls back to a second lookup when the first gives no path; the result can still be null.
     */
    private String getPathFromUri(Uri uri)
    {
        String path = MediaFileUtils.getFilePathFromUri(AppContext.getContext(), uri);
        if (path == null)
        {
            path = MediaFileUtils.getPathFromUri(AppContext.getContext(), uri);
            Logger3.log(tag, StringDecoder2.decode("", "") + path);
        }

        return path;
    }

    /**
     * Calls callbacks from the last registered to the first and skips null entries.
     */
    public void notifyListeners(VideoClip clip)
    {
        for(int i = listeners.size() - 1; i >= 0; i--)
        {
            ResultCallback4<VideoClip> callback = listeners.get(i);
            if (callback != null)
            {
                callback.accept(clip);
            }
        }
    }

    /**
     * Goes through getExistingItems, so each call logs every accessible enabled entry.
     */
    boolean hasPlayable(Context context)
    {
        return getExistingItems(context).size() > 0;
    }

    /**
     * Unlike toggleItem, the entry is dropped without being kept in removedItems.
     */
    void removeItem(Uri uri)
    {
        SelectedMedia selected = findItem(uri);
        if (selected != null)
        {
            items.remove(selected);
        }
    }
}
