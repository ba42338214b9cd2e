/*
 * Forwards recording actions to CaptureNotifier while a RecordService is bound, and buffers them
 * while it is not. dispatch queues the event and starts a bind. onServiceConnected stores the
 * service, sets bound and replays the queue in order. A disconnect or binder death clears that
 * state, so the next dispatch binds again. All state sits in the companion, so every instance
 * shares it.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.milelia.screenrecorder.home.service.RecordService

/**
 * 录制 Service 代理（单例 + 微队列缓冲）。
 *
 * 功能要点：
 * 1. 公共 API：send / sendWithCode / dispatch
 * 2. 事件去重：同一个 action 仅保留最新
 * 3. 绑定成功后批量重放待处理队列
 * 4. 简单死亡监听清理引用
 */
class RecordServiceManager {

  /**
   * Both parts are needed: onServiceConnected sets bound only after it has a non-null service.
   */
  private fun isConnected(): Boolean = bound && service != null

  fun send(context: Context, action: String) { dispatch(context, action) }
  fun sendWithCode(context: Context, action: String, errorCode: Int) { dispatch(context, action, errorCode) }

  /**
   * The event is queued before binding so it can be replayed on connect. If bindService returns
   * false, the connection is released and the whole queue is dropped, not just this event.
   */
  fun dispatch(context: Context, action: String, errorCode: Int = 0, pushAddressForLive: String = "") {
    if (!isConnected()) {
      queueEventOf(action, errorCode, pushAddressForLive)
      val intent = createIntent(context, action, errorCode, pushAddressForLive)
      if (!AppContext.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
        AppContext.context.unbindService(connection)
        bound = false
        clearQueueOf()
      }
    } else {
      CaptureNotifier.instance.notify(action, errorCode, pushAddressForLive)
    }
  }

  /**
   * Only bound is reset here. The service reference stays until a disconnect or death callback
   * clears it, but isConnected already reports false.
   */
  fun stop(context: Context) {
    if (bound) {
      bound = false
      AppContext.context.unbindService(connection)
    }
  }

  companion object {
    private const val MAX_PENDING_EVENTS = 8
    @JvmField
    val TAG = StringDecoder2.decode("", "")
    private var bound = false
    private var service: RecordService? = null

    @Volatile
    private var instance: RecordServiceManager? = null
    private val pendingEvents = ArrayDeque<BooleanTriple<String, Int, String>>()

    /**
     * The volatile read skips the lock once set. The second check inside the lock stops two
     * threads each creating an instance.
     */
    fun obtain(): RecordServiceManager {
      return instance ?: synchronized(this) {
        instance ?: RecordServiceManager().also { instance = it }
      }
    }

    private val connection = object : ServiceConnection {
      override fun onServiceConnected(className: ComponentName, binder: IBinder) {
        val recordBinder = binder as RecordService.LocalBinder
        boundService = recordBinder.service
        if (boundService != null) {
          // If the binder dies, the state is reset the same way a disconnect resets it.
          recordBinder.linkToDeath(deathRecipient, 0)
          bound = true
          flushQueueOf()
        }
      }

      override fun onServiceDisconnected(className: ComponentName) {
        bound = false
        boundService = null
      }
    }

    private val deathRecipient = IBinder.DeathRecipient {
      bound = false
      boundService = null
    }

    private fun queueEventOf(action: String, errorCode: Int, pushAddressForLive: String) {
      synchronized(pendingEvents) {
        // For example, queue [A,B] plus a new A becomes [B,A]. With 8 distinct entries, the oldest
        // is removed before a ninth is added.
        pendingEvents.removeAll { it.first == action }
        while (pendingEvents.size >= MAX_PENDING_EVENTS) pendingEvents.removeFirst()
        pendingEvents.addLast(BooleanTriple(action, errorCode, pushAddressForLive))
      }
    }

    private fun clearQueueOf() { synchronized(pendingEvents) { pendingEvents.clear() } }

    /**
     * The queue is copied and cleared under the lock, and notify runs outside it.
     */
    private fun flushQueueOf() {
      val out: List<BooleanTriple<String, Int, String>>
      synchronized(pendingEvents) {
        if (pendingEvents.isEmpty()) return
        out = pendingEvents.toList()
        pendingEvents.clear()
      }
      for (e in out) CaptureNotifier.instance.notify(e.first, e.second, e.third)
    }

    fun createIntent(context: Context, action: String, errorCode: Int, pushAddressForLive: String): Intent {
      return Intent().apply {
        setClass(context, RecordService::class.java)
        setAction(action)
        putExtra(StringDecoder2.decode("", ""), errorCode)
      }
    }

    var boundService: RecordService?
      get() = RecordServiceManager.service
      set(value) {
        RecordServiceManager.service = value
      }
  }
}
