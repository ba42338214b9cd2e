/*
 * Base for named units of work run through execute. A task can belong to only one queue: setQueue
 * accepts the same queue again but throws IllegalStateException for a different one.
 */
package unnamed

abstract class Task2(private val name: String, val isCancelable: Boolean = true) {
    private var queue: TaskQueue? = null
    var time: Long = -1
        set(value) {
            field = value
        }

    fun getQueue(): TaskQueue? {
        return queue
    }

    fun setQueue(value: TaskQueue) {
        if (queue === value) {
            return
        }
        if (queue != null) {
            throw IllegalStateException("task is in multiple queues")
        }
        queue = value
    }

    fun getName(): String {
        return name
    }

    abstract fun execute(): Long

    override fun toString(): String {
        return name
    }
}
