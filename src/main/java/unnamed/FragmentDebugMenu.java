/*
 * Shows a debugging dialog that lists the activity's fragment hierarchy as a tree. The dialog
 * opens from a shake picked up by the accelerometer (mode 1) or from a draggable floating button
 * (mode 2). The same mode value is passed to both startShakeDetection and showFloatingButton, and
 * each acts only on its own mode. buildFragmentTree walks the activity's fragments, and
 * addFragmentNode and buildChildNodes call each other to descend into child fragment managers
 * while labelling each node. The dialog field keeps repeated triggers from stacking dialogs, and
 * shake detection stays registered until stopShakeDetection is called.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentDebugMenu implements SensorEventListener {

    /**
     * Provides the fragment manager, the system sensor service, the content view and the resources
     * for every feature here.
     */
    private FragmentActivity activity;

    /**
     * Set only in mode 1 and stays null otherwise, which is what stopShakeDetection checks.
     */
    private SensorManager sensorManager;
    /**
     * The last dialog created, kept so a new trigger can see whether one is still on screen.
     */
    private AlertDialog dialog;

    public FragmentDebugMenu(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Null fragments are skipped. The label gets " *" when no back stack entry of the fragment's
     * manager is named after its tag, and " ☀" when it is a locked SupportFragmentHost. Both marks
     * can appear together.
     */
    private void addFragmentNode(List<FragmentNode> list, Fragment fragment) {
        if(fragment != null) {
            int popStackCount = fragment.getFragmentManager().getBackStackEntryCount();
            CharSequence name = fragment.getClass().getSimpleName();
            if (popStackCount != 0) {
                // mark fragments that have no matching back stack entry
                for (int i = 0; i < popStackCount; i++) {
                    FragmentManager.BackStackEntry backStackEntry = fragment.getFragmentManager().getBackStackEntryAt(i);
                    // && binds tighter than ||, so an entry matches when its name equals the tag
                    // or when both are null. With entries "login" and "home" and tag "home", the
                    // loop breaks at i=1 and adds no mark. With only "login", i=0 is the last
                    // index and " *" is appended.
                    if (backStackEntry.getName() != null && backStackEntry.getName().equals(fragment.getTag()) || backStackEntry.getName() == null && fragment.getTag() == null) {
                        break;
                    } else if (i == popStackCount - 1) {
                        name = appendSuffix(name, " *");
                    }
                }
            } else {
                // An empty back stack has nothing to match, so every fragment of that manager is
                // marked.
                name = appendSuffix(name, " *");
            }

            if (fragment instanceof SupportFragmentHost && ((SupportFragmentHost) fragment).isLocked()) {
                name = appendSuffix(name, " ☀");
            }

            // Children are built recursively before the node is added, so the whole subtree hangs
            // under its parent.
            list.add(new FragmentNode(name, buildChildNodes(fragment)));
        }
    }

    /**
     * Walks child fragments in reverse of getFragments order. Returns null rather than an empty
     * list when there are no children.
     */
    private List<FragmentNode> buildChildNodes(Fragment parent) {
        List<FragmentNode> tree = new ArrayList<>();
        List<Fragment> fragments = parent.getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() >= 1) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment f = fragments.get(i);
                addFragmentNode(tree, f);
            }
        } else {
            return null;
        }
        return tree;
    }

    /**
     * Top-level fragments keep getFragments order, unlike children. When the activity has no
     * fragments this returns null, and that null is handed to setNodes.
     */
    private List<FragmentNode> buildFragmentTree() {
        List<FragmentNode> tree = new ArrayList<>();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() >= 1) {
            for (Fragment f : fragments) {
                addFragmentNode(tree, f);
            }
        } else {
            return null;
        }
        return tree;
    }

    private CharSequence appendSuffix(CharSequence name, String s) {
        // Concatenation calls toString, so the result is a plain String and any styling on name is
        // dropped.
        CharSequence suffix = name + s;

        return suffix;
    }

    /**
     * Only mode 1 registers a listener; any other value does nothing. After registering, case 1
     * falls through into case 2's break.
     */
    public void startShakeDetection(int enableDebugFragmentMenu) {
        switch (enableDebugFragmentMenu) {
            case 1: // shake gesture
                sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
                // Readings arrive in onSensorChanged because this object is the listener.
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

            case 2: // floating button
                break;
        }
    }

    /**
     * Does nothing when detection was never started.
     */
    public void stopShakeDetection() {
        if(sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Only mode 2 adds the button, and only when the content view is a FrameLayout; otherwise
     * nothing is shown.
     */
    public void showFloatingButton(int enableDebugFragmentMenu) {
        switch (enableDebugFragmentMenu) {
            case 1: // shake gesture
                break;

            case 2: // floating button
                final View root = activity.findViewById(android.R.id.content);
                if(root instanceof FrameLayout) {
                    final FrameLayout rootFrame = (FrameLayout) root;
                    final ImageView floatingButton = new ImageView(activity);
                    floatingButton.setImageResource(
                           DrawableIds2.debugMenuIcon
                    );
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.gravity = Gravity.END;
                    // 18 dp in pixels. At density 2.0 this gives 36 px, so the top margin is 252
                    // px, the right margin 36 px and the drag slop 9 px.
                    int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics());
                    params.topMargin = margin * 7;
                    params.rightMargin = margin;
                    floatingButton.setLayoutParams(params);

                    rootFrame.addView(floatingButton);

                    // The touch listener consumes ACTION_DOWN, so clicks reach the click listener
                    // only through its performClick call.
                    floatingButton.setOnTouchListener(new DragTouchListener(floatingButton, margin / 4));
                    floatingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showFragmentDialog();
                        }
                    });
                }
                break;
        }
    }

    public void showFragmentDialog() {
        // Stops a second dialog from opening while one is already on screen, for example on
        // repeated shake readings.
        if (dialog != null && dialog.isShowing()) return;
        FragmentTreeView treeView = new FragmentTreeView(activity);
        List<FragmentNode> nodes = buildFragmentTree();
        treeView.setNodes(nodes);
        treeView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        dialog = new AlertDialog.Builder(activity)
                .setView(treeView)
                .setPositiveButton(android.R.string.cancel, null)
                .setCancelable(true)
                .create();
        dialog.show();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if(sensorType == Sensor.TYPE_ACCELEROMETER) {
            // At rest about 9.8 m/s² of gravity acts along one axis, which stays below the 12 m/s²
            // threshold. A jolt such as x=13 passes it and opens the dialog.
            if ((Math.abs(values[0]) >= 12
                    || Math.abs(values[1]) >= 12
                    || Math.abs(values[2]) >= 12)) {
                showFragmentDialog();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Moves the view with the finger and tells a tap from a drag. dragging starts true on touch
     * down and becomes false once the finger moves touchSlop or more. From then on the view
     * follows the touch.
     */
    private class DragTouchListener implements View.OnTouchListener {
        float downX = 0, downY = 0;
        boolean dragging;
        float offsetX, offsetY = 0;

        private int touchSlop;

        private View view;

        DragTouchListener(View view, int touchSlop) {
            this.view = view;
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            final float downX = motionEvent.getRawX();
            final float downY = motionEvent.getRawY();

            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    this.downX = downX;
                    this.downY = downY;
                    // Stores the distance from the touch point to the view's corner so the view
                    // keeps its grab point. With view x 500 and touch 520, the offset is -20, so a
                    // touch at 600 puts x at 580.
                    offsetX = this.view.getX() - motionEvent.getRawX();
                    offsetY = this.view.getY() - motionEvent.getRawY();
                    return true;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Counts a click only when the signed horizontal move is below the slop and no
                    // drag began. With slop 9, a touch down at 520 and up at 525 moves 5, which
                    // gives a click.
                    final float totalMove = downX - this.downX;
                    if (totalMove < touchSlop && dragging) {
                        this.view.performClick();
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // Once either axis has moved the slop, or a drag is already under way, every
                    // later move repositions the view.
                    if (Math.abs(downX - this.downX) >= touchSlop
                            || Math.abs(downY - this.downY) >= touchSlop
                            || !dragging) {
                        dragging = false;
                        this.view.setX(motionEvent.getRawX() + offsetX);
                        this.view.setY(motionEvent.getRawY() + offsetY);
                    } else {
                        dragging = true;
                    }
                    return true;

                default:
                    // Other actions are left unconsumed.
                    return false;
            }
        }
    }
}
