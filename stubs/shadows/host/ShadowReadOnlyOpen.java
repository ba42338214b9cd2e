package host;

import android.system.ErrnoException;
import android.system.OsConstants;
import java.io.File;
import java.io.FileDescriptor;
import libcore.io.Linux;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Stand-in for the host, not app code: Robolectric's open (ShadowLinux) picks read or read-write
 * from the permission bits instead of the open flags, so a read-only open (IoBridge's, with bits
 * 0666, as BitmapFactory.decodeFile in the native graphics mode) is done read-write and makes a
 * missing file anew, empty. On a device a read-only open of a missing file fails with ENOENT, and
 * here it does too. All else is Robolectric's shadow.
 */
@Implements(value = Linux.class, isInAndroidSdk = false, minSdk = 26)
public class ShadowReadOnlyOpen extends ShadowLinux {

    @Implementation
    @Override
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        if ((flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY && !new File(path).exists()) {
            throw new ErrnoException("open", OsConstants.ENOENT);
        }
        return super.open(path, flags, mode);
    }
}
