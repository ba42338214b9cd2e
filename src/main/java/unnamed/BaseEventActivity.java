/*
 * Presenter base for a media wall view that registers with the shared MediaLoaderManager and
 * provides helpers for playability, titles and group lookup. onCreateWithIntent fetches the
 * manager and registers this as listener and filter, so it must run before onStart, which
 * dereferences tracker.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public abstract class BaseEventActivity<V extends MediaWallView>  extends BaseLifecyclePresenter<V> implements ViewCallback, ActivityCallback
{
	MediaLoaderManager tracker;

	BaseEventActivity(V view) {
		super(view);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		this.tracker.removeListener(this);
		this.tracker.setFilter(this);
		this.tracker.destroyLoaders();
	}

	@Override
	public void onCreateWithIntent(Intent savedInstanceState, Bundle extras, Bundle intent)
	{
		super.onCreateWithIntent(savedInstanceState, extras, intent);
		this.tracker = MediaLoaderManager.getInstance(FileUtils2.appContext);
		this.tracker.addListener(this);
		this.tracker.addFilter(this);
	}

	public boolean isPlayableItem(MediaItem3 pItem)
	{
		// Playable means a TimedValue, or a FileItem whose size is positive; zero-size files are
		// rejected.
		return pItem instanceof TimedValue
				|| pItem instanceof FileItem && ((FileItem)pItem).getSize() > 0L;
	}

	public String getItemTitle(ItemGroup2 group)
	{
		String result;
		// A subtitle equal to the string from StringDecoder2.decode is replaced by the
		// fallbackTitle resource.
		if (TextUtils.equals(group.getSubtitle(), StringDecoder2.decode("", "")))
			result = this.appContext.getString(StringIds2.fallbackTitle);
		else
			result = group.getSubtitle();
		return result;
	}

	public String getTitleText(String title)
	{
		if (TextUtils.equals(title, StringDecoder2.decode("", "")))
			return this.appContext.getString(StringIds2.fallbackTitle);
		return FileUtils6.orDefault(title, this.appContext.getString(StringIds2.fallbackTitle));
	}

	public ItemGroup2<MediaItem3> findItem(List<ItemGroup2<MediaItem3>> list, String key)
	{
		if ((list != null) && (list.size() > 0))
		{
			// The probe carries only the key, so indexOf finds an entry only when
			// ItemGroup2.equals matches on that key. A null or empty list, or no match, gives
			// null.
			ItemGroup2<MediaItem3> tempItem = new ItemGroup2<>();
			tempItem.setKey(key);
			int index = list.indexOf(tempItem);
			if (index != -1)
				return list.get(index);
		}
		return null;
	}
}
