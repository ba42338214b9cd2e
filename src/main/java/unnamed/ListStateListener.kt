package unnamed


/** The recordings list as [RecordPresenter] drives it. */
interface ListStateListener : BaseView {
    fun showProgress()

    fun hideProgress()

    fun showEmptyView()

    fun hideEmptyView()

    /** The list has new data: keep pointing at the item being processed. */
    fun syncSelectedPosition()

    fun getAdapter(): RecordingListAdapter

    fun getListDecoration(): StickyHeaderDecoration
}
