/*
 * Holds one process-wide crop rectangle behind a lazily created singleton, and defines CropRect,
 * the serializable value it stores. The nested holder class builds the instance on the first
 * getInstance call without explicit locking. The crop field itself is read and written without
 * synchronization.
 */
package unnamed;

import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CropManager {

    private CropRect crop;

    public static CropManager getInstance() {
        return InstanceHolder.get();
    }

    public CropRect getCrop() {
        return crop;
    }

    public void setCrop(CropRect crop) {
        this.crop = crop;
    }

    private CropManager() {}

    private static class InstanceHolder {
        private static final CropManager INSTANCE = new CropManager();
        static CropManager get(){
            return InstanceHolder.INSTANCE;
        }
    }

    public static class CropRect implements Serializable {
        public float left, right;
        public transient RectF rect; // RectF is no Serializable: written and read as its four sides
        public float scale;
        public float minCornerDistance;
        public float maxCornerDistance;

        public CropRect(float l, float t, float r, float b, float scale) {
            this.rect = new RectF(l, t, r, b);
            left = l;
            right = r;
            this.scale = scale;
            // Each corner distance is how far the top or bottom edge lies from 1: t=0.2 and b=1.5
            // give c1=0.8 and c2=0.5, so min is 0.5 and max is 0.8.
            float c1 = Math.abs(t - 1), c2 = Math.abs(b - 1);
            if (c1 <= c2) {
                minCornerDistance = c1;
                maxCornerDistance = c2;
            } else {
                minCornerDistance = c2;
                maxCornerDistance = c1;
            }
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeFloat(rect.left);
            out.writeFloat(rect.top);
            out.writeFloat(rect.right);
            out.writeFloat(rect.bottom);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            // Java evaluates these reads left to right, so they match the left, top, right, bottom
            // order that writeObject wrote.
            rect = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        }
    }
}
