/*
 * Carries an InputStream together with a ParcelFileDescriptor so both travel as one value; both
 * references are fixed at construction.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class StreamDescriptorPair {
   private final InputStream inputStream;
   private final ParcelFileDescriptor fileDescriptor;

   public StreamDescriptorPair(InputStream inputStream, ParcelFileDescriptor fileDescriptor) {
      this.inputStream = inputStream;
      this.fileDescriptor = fileDescriptor;
   }

   public ParcelFileDescriptor getFileDescriptor() {
      return this.fileDescriptor;
   }

   public InputStream getInputStream() {
      return this.inputStream;
   }
}
