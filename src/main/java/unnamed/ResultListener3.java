/*
 * Declares registration of a callback for a result type, run through a given executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ResultListener3 {

    public abstract <T> void listen(Class<T> type,
                                    Executor executor,
                                    ResultCallback2<? super T> callback);

}
