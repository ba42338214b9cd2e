/*
 * Fluent builder base for dialog fragments. The setters store the request code, target fragment,
 * tag and cancelable flag, and each returns self() so chained calls keep the subclass type. create
 * merges these with the subclass's buildArguments into a new fragment, and show adds that fragment
 * to the manager.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Builds and shows a dialog fragment of a class: the subclass gives its arguments; the request
 * code, the target fragment (told of the answer) and the tag are common.
 */
public abstract class DialogBuilder<T extends DialogBuilder<T>> {
    /** The argument key of the request code, as BaseDialogFragment reads it. */
    public static final String REQUEST_CODE_KEY = StringDecoder2.decode("", "");

    protected final Context context;
    protected final FragmentManager fragmentManager;
    protected final Class<? extends DialogFragment> fragmentClass;
    /**
     * -42 is the code stored in the arguments when no setter gave one.
     */
    private int requestCode = -42;
    private Fragment targetFragment;
    private String tag;
    private boolean cancelable = true;

    protected DialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends DialogFragment> fragmentClass) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.fragmentClass = fragmentClass;
    }

    protected abstract Bundle buildArguments();

    protected abstract T self();

    public T setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return self();
    }

    /**
     * Sets both the fragment told of the answer and the code under which it receives it.
     */
    public T setListener(Fragment target, int requestCode) {
        this.targetFragment = target;
        this.requestCode = requestCode;
        return self();
    }

    public T setTag(String tag) {
        this.tag = tag;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    public DialogFragment create() {
        Bundle arguments = buildArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Written after buildArguments, so it replaces any value the subclass put under the same
        // key.
        arguments.putInt(REQUEST_CODE_KEY, requestCode);
        // The fragment is created by class name through the manager's FragmentFactory, so the
        // class must be one that factory can instantiate.
        DialogFragment fragment = (DialogFragment) fragmentManager.getFragmentFactory()
                .instantiate(context.getClassLoader(), fragmentClass.getName());
        fragment.setArguments(arguments);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, requestCode);
        }
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public DialogFragment show() {
        DialogFragment fragment = create();
        try {
            // Without a tag, the class name is used. show throws IllegalStateException once the
            // manager has saved its state; the fallback then adds the fragment with
            // commitAllowingStateLoss.
            fragment.show(fragmentManager, tag != null ? tag : fragmentClass.getName());
        } catch (IllegalStateException e) {
            fragmentManager.beginTransaction().add(fragment, tag != null ? tag : fragmentClass.getName())
                    .commitAllowingStateLoss();
        }
        return fragment;
    }
}
