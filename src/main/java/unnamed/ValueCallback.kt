package unnamed

import androidx.lifecycle.Observer

/** Takes a value; also a LiveData observer, as the screens pass it to observe(owner, ...). */
public interface ValueCallback<T> : Observer<T> {

  public fun accept(value: T)

  override fun onChanged(value: T) {
    accept(value)
  }

}
