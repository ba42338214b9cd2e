package unnamed;

import android.annotation.SuppressLint;

public abstract class ResultHandler<I> {

    // Passes the input on without extra options.
    public void deliver(@SuppressLint("UnknownNullness") I handler) {
          handle(handler, null);
    }

    public abstract void handle(@SuppressLint("UnknownNullness") I deliver, H1 transition);

    public abstract void cancel();
}
