/*
 * Runs GL work on one thread that owns an EGL context. Callers enqueue messages or Runnables from
 * any thread, and run() executes them in order with a 1×1 surface current. The constructor queues
 * the first message (what -8), carrying the shared context and flags, which run() consumes to
 * build the EglCore before onInit. Handled messages are reset to what 0 and returned to a pool
 * that obtainMessage reuses. quit2, or a handler returning true, ends the loop; onRelease then
 * runs and the surface and core are released.
 */
package unnamed;

import android.opengl.EGLContext;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 在单个工作线程中按消息队列顺序执行 GL 任务
 */

public abstract class GlRenderThread implements Runnable{
    /**
     * Guards running and the EGL setup hand-off; anyone waiting on it is woken once the core
     * creation has been attempted and again when the thread finishes.
     */
    private final Object lock = new Object();
    private final LinkedBlockingQueue<Message2> messagePool = new LinkedBlockingQueue<>();
    private final LinkedBlockingDeque<Message2> messageQueue = new LinkedBlockingDeque<>();
    private boolean running = true;
    private EglCore eglCore = null;
    private RenderSurface eglSurface;

    public GlRenderThread(EGLContext eglContext, int flags) {
        new StringBuilder().append(StringDecoder2.decode("", "")).append(eglContext);
        // 第一条消息携带共享上下文，在 run() 中用于创建 EGL 环境
        sendMessage(-8, flags, eglContext);
    }

    /**
     * A true result from onException means stop; if onException itself throws, that also counts as
     * stop.
     */
    private boolean handleException(Exception e) {
        try {
            return onException(e);
        } catch (Exception error) {
            return true;
        }
    }

    public EglCore getEglCore() {
        return eglCore;
    }

    protected abstract void onInit();

    protected abstract void onRelease();

    protected abstract boolean handleMessage(int what, int arg, Object obj);

    protected abstract boolean onException(Exception e);

    protected void swapBuffers() {
        eglSurface.swapBuffers();
    }

    /**
     * 从消息池中取出一个Message（消息池为空时创建新实例）
     *
     * @param what 消息类型
     * @param arg  整型参数
     * @param obj  需要携带到处理线程的对象
     * @return 消息实例
     */
    protected Message2 obtainMessage(int what, int arg, Object obj) {
        // The pool is filled only by run() after a message is handled, so until then every call
        // allocates.
        Message2 result = messagePool.poll();
        if (result != null) {
            result.what = what;
            result.arg1 = arg;
            result.obj = obj;
        } else {
            result = new Message2(what, arg, obj);
        }
        return result;
    }

    /**
     * 发送一个消息
     *
     * @param what 消息类型
     * @param arg  整型参数
     * @param obj  需要携带到处理线程的对象
     */
    public void sendMessage(int what, int arg, Object obj) {
        messageQueue.offer(obtainMessage(what, arg, obj));
    }

    public void sendMessageAtFront(int what, int arg, Object obj) {
        // Jumps ahead of everything already queued; quit2 uses it so the -9 quit message is the
        // next one taken.
        messageQueue.offerFirst(obtainMessage(what, arg, obj));
    }

    public void post(Runnable r) {
        if (r != null) {
            messageQueue.offer(obtainMessage(-1, 0, r));
        }
    }

    /**
     * 退出工作线程
     */
    public void quit2() {
        // Pending work is dropped, and the guard on running makes repeated calls enqueue only one
        // -9.
        messageQueue.clear();
        synchronized (lock) {
            if (running) {
                sendMessageAtFront(-9, 0, null);
                running = false;
            }
        }
    }

    @Override
    public void run() {
        Message2 msg = null;
        try {
            msg = messageQueue.take();
        } catch (InterruptedException ignored) {
        }
        synchronized (lock) {
            // Only a null or EGLContext payload builds the core; the flags travel in arg1.
            if (msg.obj == null || msg.obj instanceof EGLContext) {
                eglCore = new EglCore((EGLContext) msg.obj, msg.arg1);
            }

            lock.notifyAll();
            if (eglCore == null) {
                handleException(new RuntimeException(StringDecoder2.decode("", "")));
                return;
            }
        }
        // A 1×1 surface gives the context something to be current on.
        eglSurface = new RenderSurface(eglCore, 1, 1);
        eglSurface.makeCurrent();

        try {
            onInit();
        } catch (Exception error) {
            // If onInit fails and onException asks to stop, the loop is skipped, but onRelease and
            // the releases below still run.
            if (handleException(error)) {
                running = false;
            }
        }
        loop:
        while (running) {
            try {
                msg = messageQueue.take();
                // Restores this thread's surface before each message, in case the previous handler
                // made another surface current.
                eglSurface.makeCurrent();
                switch (msg.what) {
                    case -9:
                        break loop;
                    // After the Runnable, control falls into case 0 and leaves the switch; what 0
                    // marks a recycled, empty message.
                    case -1:
                        if (msg.obj instanceof Runnable) {
                            try {
                                ((Runnable) msg.obj).run();
                            } catch (Exception ex) {
                                if (handleException(ex)) {
                                    break loop;
                                }
                            }
                        }
                    case 0:
                        break;
                    default:
                        boolean quit;
                        try {
                            quit = handleMessage(msg.what, msg.arg1, msg.obj);
                        } catch (Exception exception) {
                            if (handleException(exception)) {
                                break loop;
                            }
                            quit = false;
                        }
                        if (quit) {
                            break loop;
                        }
                        break;
                }
                // Messages that end the loop break out before this point, so they are not returned
                // to the pool.
                msg.what = 0;
                messagePool.offer(msg);
            } catch (InterruptedException error) {
                break;
            }
        }
        eglSurface.makeCurrent();
        try {
            onRelease();
        } catch (Exception ex) {
            handleException(ex);
        }
        eglSurface.release();
        eglCore.release();
        // The final notify tells waiters the thread has finished and its EGL objects are released.
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }
    }

    protected static final class Message2 {
        int what;
        int arg1;
        Object obj;

        public Message2(int what, int arg, Object obj) {
            this.what = what;
            this.arg1 = arg;
            this.obj = obj;
        }

        public boolean equals(Object obj) {
            return obj instanceof Message2
                    ? this.what == ((Message2) obj).what && this.arg1 == ((Message2) obj).arg1 && this.obj == ((Message2) obj).obj
                    : super.equals(obj);
        }
    }
}
