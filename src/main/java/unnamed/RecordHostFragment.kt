package unnamed

/** A parent fragment that holds the recordings list and wants to know once the list's view exists. */
interface RecordHostFragment {
    fun onChildViewCreated()
}
