package unnamed

import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** Base of the main screen's presenters: a weak hold on the view and a scope ended with it. */
abstract class BasePresenter2<V : BaseView> : Presenter<V> {
    private var viewRef: WeakReference<V>? = null
    private val presenterScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    override fun onDestroy() {
        viewRef?.clear()
        viewRef = null
        presenterScope.cancel()
    }

    fun view(): V? = viewRef?.get()

    fun getView(): V? = view()

    fun scope(): CoroutineScope = presenterScope

    fun getScope(): CoroutineScope = presenterScope
}
