/*
 * Tracks activities in a static stack of weak references in push order, newest at the end, and
 * lets callers query or finish them by exact runtime class. pushActivity creates the stack on
 * first use; until then every query returns false or null and every finish call does nothing. The
 * finish methods drop collected entries as they walk, remove each match before calling finish on
 * it, and swallow any exception thrown during the walk.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * Activity 堆栈管理类
 */
public class ActivityStackManager {

    private static ActivityStackManager instance = null;

    /**
     * Index 0 is the oldest push. A collected activity leaves a cleared entry until a finish
     * method walks past it and removes it.
     */
    @SuppressWarnings("rawtypes")
    private static Stack<WeakReference<Activity>> activityStack;

    private ActivityStackManager() {

    }

    /**
     * Double-checked creation: the outer check skips the lock once an instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Matches by exact class with ==, so a subclass of cls does not count; cleared entries are
     * skipped but not removed here.
     */
    public boolean hasActivity(final Class<?> cls) {
        try {
            if (activityStack == null) {
                return false;
            }
            final ListIterator<WeakReference<Activity>> iterator = activityStack.listIterator();
            while (iterator.hasNext()) {
                final Activity activity = iterator.next().get();
                if (activity != null && activity.getClass() == cls) {
                    return true;
                }
            }
        } catch (final Exception e) {
        }
        return false;
    }

    public Class getTopActivityClass() {
        if (activityStack == null) {
            return null;
        }
        // The result is null for an empty stack and also when the newest entry was collected, even
        // if older live activities remain.
        final Activity topActivity = !activityStack.isEmpty() ? activityStack.lastElement().get() : null;
        return topActivity != null ? topActivity.getClass() : null;
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(final Class<?> cls) {
        try {
            if (activityStack == null) {
                return;
            }
            final ListIterator<WeakReference<Activity>> iterator = activityStack.listIterator();
            while (iterator.hasNext()) {
                final Activity activity = iterator.next().get();
                if (activity == null) {
                    iterator.remove();
                    continue;
                }
                // The break means only the first live instance of cls from the bottom is finished;
                // later instances and any cleared entries after it stay.
                if (activity.getClass() == cls) {
                    iterator.remove();
                    activity.finish();
                    break;
                }
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Finishes only the first live activity, from the bottom, whose class is in classList, then
     * empties the caller's list; if the stack is still null it returns before the clear, leaving
     * the list intact.
     */
    public void finishActivities(final List<Class<?>> classList) {
        try {
            if (activityStack == null || classList == null) {
                return;
            }
            final ListIterator<WeakReference<Activity>> iterator = activityStack.listIterator();
            while (iterator.hasNext()) {
                final Activity activity = iterator.next().get();
                if (activity == null) {
                    iterator.remove();
                    continue;
                }
                if (classList.contains(activity.getClass())) {
                    iterator.remove();
                    activity.finish();
                    break;
                }
            }
        } catch (final Exception e) {
        }
        classList.clear();
    }

    /**
     * Never breaks, so every live activity of another class is finished, e.g. stack [A, B, A, C]
     * with cls A leaves [A, A].
     */
    public void finishOtherActivities(final Class<?> cls) {
        try {
            if (activityStack == null) {
                return;
            }
            final ListIterator<WeakReference<Activity>> iterator = activityStack.listIterator();
            while (iterator.hasNext()) {
                final Activity activity = iterator.next().get();
                if (activity == null) {
                    iterator.remove();
                    continue;
                }
                if (activity.getClass() != cls) {
                    iterator.remove();
                    activity.finish();
                }
            }
        } catch (final Exception e) {
        }
    }

    /**
     * No duplicate check: pushing one activity twice gives two entries.
     */
    @SuppressWarnings({"unchecked"})
    public void pushActivity(final Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(new WeakReference<>(activity));
    }
}
