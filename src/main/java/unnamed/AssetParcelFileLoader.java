/*
 * Supplies AssetLoader with a ParcelFileDescriptor for an asset, opened through
 * AssetManager.openFd, and closes the descriptor in close.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AssetParcelFileLoader extends AssetLoader<ParcelFileDescriptor> {
    public AssetParcelFileLoader(AssetManager asset, String assetPath) {
        super(asset, assetPath);
    }

    @Override
    protected void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        parcelFileDescriptor.close();
    }

    @Override
    protected ParcelFileDescriptor openDescriptor(AssetManager asset, String path) {
        try {
            return asset.openFd(path).getParcelFileDescriptor();
        } catch (Throwable th) {
            // Checked exceptions such as IOException from openFd pass through unchanged, although
            // openDescriptor declares none, because the generic cast below is unchecked.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
