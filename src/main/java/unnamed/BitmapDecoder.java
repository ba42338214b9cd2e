/*
 * Decodes image bytes into a Bitmap, optionally downsampling by a power of two so the longer side
 * fits a target size. It then rotates the result upright using the rotation read from the image's
 * EXIF data, and throws when the bytes cannot be decoded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {
    public static Bitmap decodeBitmapFromBytes(
            byte[] data,
            int length,
            BitmapFactory.Options options,
            int targetSize
    ) throws IOException {
        // A targetSize of -1 decodes at full resolution with the caller's options, which may be
        // null.
        if (targetSize != -1) {
            if (options == null) {
                options = new BitmapFactory.Options();
            }

            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, length, options);
            int maxDimension = Math.max(options.outWidth, options.outHeight);

            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Example: a longest side of 4000 with a target of 1000 halves to 2000 (sample 2),
            // then 1000 (sample 4), and stops because 1000 is not above the target.
            while (maxDimension > targetSize) {
                options.inSampleSize *= 2;
                maxDimension /= 2;
            }
        }

        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(data, 0, length, options);

        if (options != null) {
            // Resets the sample size so that an Options object the caller reuses does not keep
            // downsampling later decodes.
            options.inSampleSize = 1;
        }

        if (decodedBitmap != null) {
            try (
                InputStream inputStream = new ByteArrayInputStream(data)
            ) {
                ExifReader exifReader = new ExifReader(inputStream);
                int rotation = exifReader.getRotationDegrees();
                if (rotation != 0) {
                    // Rotate the image upright (if needed).
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);

                    // Rotation makes a new bitmap through the matrix; for 90 or 270 degrees, width
                    // and height swap in the result.
                    decodedBitmap = Bitmap.createBitmap(
                        decodedBitmap,
                        /* x=*/ 0,
                        /* y=*/ 0,
                        decodedBitmap.getWidth(),
                        decodedBitmap.getHeight(),
                        matrix,
                        /* filter= */ false
                    );
                }
            }

            return decodedBitmap;
        }

        // Reached only when decodeByteArray returned null.
        throw DecodeException.create("Could not decode image data", new IllegalStateException());
    }
}
