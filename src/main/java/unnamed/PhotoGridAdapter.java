package unnamed;

public class PhotoGridAdapter {
    public interface PhotoGridListener {
    }

}
