package unnamed;

public final class Dimensions {

    private static final String label = StringDecoder2.a("", "");
    private int width;
    private int height;

    public Dimensions(int width,
                      int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void scale(float ratio) {
        width = (int) (width * ratio);
        height = (int) (height * ratio);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Dimensions) {
            Dimensions other = (Dimensions) obj;
            return width == other.width && height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return height ^ ((width << 16) | (width >>> 16));
    }

    @Override
    public String toString() {
        return width + StringDecoder2.a("", "") + height;
    }
}
