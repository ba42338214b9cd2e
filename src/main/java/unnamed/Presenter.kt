/*
 * Presenter contract; the contravariant View lets a BaseView presenter serve narrower views.
 */
package unnamed

interface Presenter<in View : BaseView> {
    fun attachView(view: View)

    fun onDestroy()
}
