package unnamed;

import androidx.lifecycle.Observer;

/** Takes a value (a LiveData observer under the name the screens use). */
public interface ValueCallback<T> extends Observer<T> {
    void accept(T value);

    @Override
    default void onChanged(T value) {
        accept(value);
    }
}
