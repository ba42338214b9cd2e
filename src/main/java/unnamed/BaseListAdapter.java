package unnamed;

public abstract class BaseListAdapter<T> {
    public static class ViewHolder {
    }

}
