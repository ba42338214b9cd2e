/*
 * Single-method callback that receives a result of type T.
 */
package unnamed;

public interface ResultCallback6<T> {

    void onResult(T t);

}
