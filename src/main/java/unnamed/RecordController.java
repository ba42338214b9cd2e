/*
 * Loads a saved record file through a provider supplied by a subclass, then runs the provider's
 * migration step on it. The constructor calls createProvider and throws if it returns null.
 * process reads the file text, has the provider parse it and calls migrate with the parsed version
 * and minVersion, returning a status code. Separate helpers compare a stored version with one
 * derived from GraphicsItemStore, and strip or adjust items in a GraphicsProject.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.util.Iterator;
import java.util.List;

public abstract class RecordController<T extends ConfigSource> {
    private static final String LOG_TAG = StringDecoder2.decode("", "");
    int minVersion;
    JsonParser dataHolder;
    Context context;
    T provider;
    String filePath;
    GraphicsItemStore settings;

    RecordController(final Context context, final String filePath) {
        this.dataHolder = new JsonParser();
        this.context = context;
        this.filePath = filePath;
        this.minVersion = 1285;
        // createProvider runs from this constructor, before any subclass field initializers, so an
        // override must not rely on its own class's fields.
        this.provider = this.createProvider();
        this.settings = GraphicsItemStore.getInstance(context);
        if (this.provider == null) {
            throw new IllegalStateException(StringDecoder2.decode("", ""));
        }
    }

    public abstract T createProvider();

    private int getVersionCode() {
        return this.getCurrentVersion();
    }

    private int getRecorderVersion(final Context context) {
        return AppPreferences.getRetention(context);
    }

    private boolean isRemovableItem(final GraphicItem graphicItem) {
        // An item is removed when any one of the three kind checks matches.
        return ItemTypeUtils.isObsoleteKind(graphicItem) || ItemTypeUtils.isUnsupportedKind(graphicItem)
                || ItemTypeUtils.isInvalidKind(graphicItem);
    }

    private void removeUnsupported(final List<? extends GraphicItem> list) {
        final Iterator<? extends GraphicItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            final GraphicItem graphicItem = iterator.next();
            if (this.isRemovableItem(graphicItem)) {
                // Removal goes through the iterator, so the lists passed in must support it.
                iterator.remove();
                Logger3.log(RecordController.LOG_TAG, StringDecoder2.decode("", "") + graphicItem);
            }
        }
    }

    private void notifyListener(final T t, final int n, final int n2) {
        if (t != null) {
            t.migrate(t, n, n2);
        }
    }

    public void deleteFile() {
        FileUtils5.deleteFile(this.filePath);
        Logger3.log(RecordController.LOG_TAG, StringDecoder2.decode("", "") + this.filePath);
    }

    public boolean hasVersionChanged(final Context context) {
        final int recorderVersion = this.getRecorderVersion(context);
        // A stored -1 means no version was saved, and it counts as unchanged, as does an exact
        // match. Any other value reports a change.
        if (recorderVersion == -1) {
            Logger3.log(RecordController.LOG_TAG, StringDecoder2.decode("", "") + recorderVersion);
            return false;
        }
        final int versionCode = this.getVersionCode();
        if (recorderVersion == versionCode) {
            Logger3.log(RecordController.LOG_TAG, StringDecoder2.decode("", "") + recorderVersion + StringDecoder2.decode("", "") + versionCode);
            return false;
        }
        Logger3.log(RecordController.LOG_TAG, StringDecoder2.decode("", ""));
        return true;
    }

    // Drops unsupported items for the version range 249..253 only.
    void cleanupItems(final GraphicsProject project, final int n, final int n2) {
        // n2 takes no part in the decision and only appears in the log.
        if (n <= 248 || n >= 254) {
            return;
        }
        final List<TextItem> d = project.textItems;
        if (d != null) {
            this.removeUnsupported(d);
        }
        final List<ImageLayer> e = project.imageLayers;
        if (e != null) {
            this.removeUnsupported(e);
        }
        final List<ImageSticker> f = project.stickers;
        if (f != null) {
            this.removeUnsupported(f);
        }
        Logger3.log(RecordController.LOG_TAG, StringDecoder2.decode("", "") + n + StringDecoder2.decode("", "") + n2);
    }

    int getCurrentVersion() {
        return this.settings.getBaseVersion() + this.settings.getVersionOffset();
    }

    boolean isProviderReady() {
        // The check is strictly greater, so a provider at exactly 1285, the same value as
        // minVersion, is not ready.
        return this.provider != null && this.provider.version > 1285;
    }

    public int process() {
        final String readFileText = FileUtils5.readFileText(this.filePath);
        if (TextUtils.isEmpty(readFileText)) {
            Logger3.log(RecordController.LOG_TAG, StringDecoder2.decode("", ""));
            // -2000 marks a missing or empty text, since TextUtils.isEmpty also accepts null.
            // -2001 marks a parse failure, and 1 means the file was parsed and migrated.
            return -2000;
        }
        if (this.provider.parse(this.context, readFileText)) {
            this.notifyListener(this.provider, this.provider.version, this.minVersion);
            return 1;
        }
        Logger3.log(RecordController.LOG_TAG, StringDecoder2.decode("", ""));
        return -2001;
    }

    void unselectItems(final GraphicsProject project) {
        final List<ImageSticker> f = project.stickers;
        if (f == null) {
            return;
        }
        // Only clears the aspect lock on each sticker; text items and image layers are left alone.
        final Iterator<ImageSticker> iterator = f.iterator();
        while (iterator.hasNext()) {
            iterator.next().setAspectLocked(false);
        }
    }
}
