/*
 * Builds an ordered list of intents that forms a synthetic back stack, with the root first and the
 * target last, and launches them together. The addParentStack and addParentStacksFor methods
 * prepend the ancestor chain, which is read through ParentActivityUtils, before the given parent.
 * startActivitiesWithOptions then launches the whole list as a new task; if that fails, it
 * launches only the last intent.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStackBuilder implements Iterable<Intent> {
    private final ArrayList<Intent> intents = new ArrayList<>();
    private final Context context;

    private TaskStackBuilder(Context context) {
        this.context = context;
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        this.intents.add(nextIntent);
        return this;
    }

    public TaskStackBuilder addParentStack(Activity sourceActivity) {
        Intent parent = null;

        // An activity that supplies its own parent intent takes precedence over the parent read
        // through ParentActivityUtils.
        if (sourceActivity instanceof SupportParentProvider) {
            parent = ((SupportParentProvider) sourceActivity).getSupportParentActivityIntent();
        }
        if (parent == null) {
            parent = ParentActivityUtils.getParentActivityIntent(sourceActivity);
        }

        if (parent != null) {
            ComponentName target = parent.getComponent();
            // If the intent names no explicit component, it is resolved through the package
            // manager so that its ancestors can be looked up.
            if (target == null) {
                target = parent.resolveActivity(context.getPackageManager());
            }
            addParentStacksFor(target);
            addNextIntent(parent);
        }
        return this;
    }

    public TaskStackBuilder addParentStacksFor(ComponentName sourceActivityName) {
        // Each ancestor is inserted at the same index, so later finds land before earlier ones.
        // Example: if C's parent is B and B's parent is A, the list gains [B] and then [A, B],
        // root first.
        final int insertAt = intents.size();
        try {
            Intent parent = ParentActivityUtils.getParentActivityIntent(context, sourceActivityName);
            while (parent != null) {
                intents.add(insertAt, parent);
                parent = ParentActivityUtils.getParentActivityIntent(context, parent.getComponent());
            }
            return this;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown component is reported as an IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    @Deprecated
    public Iterator<Intent> iterator() {
        return intents.iterator();
    }

    public void startActivities() {
        startActivitiesWithOptions(null);
    }

    public void startActivitiesWithOptions(Bundle options) {
        if (intents.isEmpty()) {
            throw new IllegalStateException(
                    "No intents added to TaskStackBuilder; cannot startActivities");
        }

        Intent[] intentArray = intents.toArray(new Intent[0]);
        // The first intent is copied before the flags are added, so the stored list is left
        // unchanged. The flags make it start a fresh task above the home screen.
        intentArray[0] = new Intent(intentArray[0]).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // If the batch launch reports failure, the user is taken to the final destination alone,
        // in a new task.
        if (!ContextUtils.startActivities(context, intentArray, options)) {
            Intent lastIntent = new Intent(intentArray[intentArray.length - 1]);
            lastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lastIntent);
        }
    }

    public interface SupportParentProvider {

        Intent getSupportParentActivityIntent();
    }
}
