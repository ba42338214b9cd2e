package com.milelia.screenrecorder.gui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BitmapUtils;
import unnamed.ItemState;

/**
 * The crop of an image: the kept rectangle as fractions (left, top, width, height) of the image
 * after the crop matrix (its turn and flips) is applied, and the rotation it was made at.
 */
public class ISCropFilter implements Parcelable, Cloneable {

    private float leftRatio;
    private float topRatio;
    private float widthRatio = 1f;
    private float heightRatio = 1f;
    private int rotation;
    private Matrix cropMatrix = new Matrix();
    private boolean matrixSet;

    public ISCropFilter() {
    }

    public ISCropFilter(float left, float top, float width, float height, int rotation) {
        this.leftRatio = left;
        this.topRatio = top;
        this.widthRatio = width;
        this.heightRatio = height;
        this.rotation = rotation;
    }

    protected ISCropFilter(Parcel in) {
        leftRatio = in.readFloat();
        topRatio = in.readFloat();
        widthRatio = in.readFloat();
        heightRatio = in.readFloat();
        rotation = in.readInt();
        float[] values = new float[9];
        in.readFloatArray(values);
        cropMatrix.setValues(values);
        matrixSet = in.readInt() != 0;
    }

    public static final Creator<ISCropFilter> CREATOR = new Creator<ISCropFilter>() {
        @Override
        public ISCropFilter createFromParcel(Parcel in) {
            return new ISCropFilter(in);
        }

        @Override
        public ISCropFilter[] newArray(int size) {
            return new ISCropFilter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(leftRatio);
        dest.writeFloat(topRatio);
        dest.writeFloat(widthRatio);
        dest.writeFloat(heightRatio);
        dest.writeInt(rotation);
        float[] values = new float[9];
        cropMatrix.getValues(values);
        dest.writeFloatArray(values);
        dest.writeInt(matrixSet ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getLeftRatio() {
        return leftRatio;
    }

    public float getTopRatio() {
        return topRatio;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    /** The height fraction in the frame of the rotation the crop was made at. */
    public float getHeightRatio2() {
        return rotation % 180 != 0 ? widthRatio : heightRatio;
    }

    public Matrix getCropMatrix() {
        return new Matrix(cropMatrix);
    }

    public boolean isMatrixSet() {
        return matrixSet;
    }

    public void setMatrix(Matrix matrix) {
        cropMatrix.set(matrix);
        matrixSet = true;
    }

    public void setTransform(Matrix matrix) {
        setMatrix(matrix);
    }

    /** Adds a transform after the crop matrix (the image was moved on since). */
    public void transform(Matrix matrix) {
        cropMatrix.postConcat(matrix);
        matrixSet = true;
    }

    /** Less than the whole image is kept. */
    public boolean hasCrop() {
        return leftRatio > 0f || topRatio > 0f || widthRatio < 1f || heightRatio < 1f;
    }

    public boolean isCropped() {
        return hasCrop();
    }

    /** Width to height of the kept part, in fractions of the image. */
    public float getAspectRatio() {
        return heightRatio > 0f ? widthRatio / heightRatio : 1f;
    }

    public float getScale() {
        return getAspectRatio();
    }

    /** The kept rectangle on an image of the given size. */
    public RectF computeRect(int width, int height) {
        return new RectF(leftRatio * width, topRatio * height,
                (leftRatio + widthRatio) * width, (topRatio + heightRatio) * height);
    }

    /** A copy to hand to another screen, with the rotation the image has now. */
    public ISCropFilter toParcelable(float imageRotation) {
        ISCropFilter copy = copy();
        copy.rotation = Math.round(imageRotation);
        return copy;
    }

    /** The kept part of the bitmap, after the crop matrix; the bitmap itself when nothing is cropped. */
    public Bitmap apply(Context context, Bitmap bitmap, ItemState state) {
        if (!BitmapUtils.isBitmapValid(bitmap) || (!hasCrop() && cropMatrix.isIdentity())) {
            return bitmap;
        }
        Bitmap transformed = cropMatrix.isIdentity() ? bitmap
                : BitmapUtils.transformBitmapToSize(bitmap, cropMatrix, bitmap.getWidth(), bitmap.getHeight());
        int left = Math.round(transformed.getWidth() * leftRatio);
        int top = Math.round(transformed.getHeight() * topRatio);
        int width = Math.min(transformed.getWidth() - left, Math.round(transformed.getWidth() * widthRatio));
        int height = Math.min(transformed.getHeight() - top, Math.round(transformed.getHeight() * heightRatio));
        if (width <= 0 || height <= 0) {
            return transformed;
        }
        Bitmap cropped = Bitmap.createBitmap(transformed, left, top, width, height);
        if (transformed != bitmap && transformed != cropped) {
            transformed.recycle();
        }
        return cropped;
    }

    public Bitmap cropBitmap(Context context, Bitmap bitmap, ItemState state) {
        return apply(context, bitmap, state);
    }

    private ISCropFilter copy() {
        ISCropFilter copy = new ISCropFilter(leftRatio, topRatio, widthRatio, heightRatio, rotation);
        copy.cropMatrix = new Matrix(cropMatrix);
        copy.matrixSet = matrixSet;
        return copy;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
