/*
 * Base for dialogs whose content comes from the nested Builder: onCreateView hands a fresh Builder
 * to the subclass's buildContent and inflates whatever that returns with create(). Lifecycle hooks
 * share state through the fields: onAttach stores the host activity, onActivityCreated picks the
 * request code, and onCreate and onDestroy register and unregister with the event registry. On
 * cancel, the target fragment and the activity are each notified with that request code if they
 * implement DialogListener. Once the view exists, the dialog is bound to the tracker unless the
 * host is exempt.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseDialogFragment extends DialogFragment
        implements DialogInterface.OnShowListener, NotchSupport.NotchResultListener {
    /**
     * Set in onAttach by casting the attaching context, so attaching to a context that is not a
     * HostActivity throws ClassCastException.
     */
    protected HostActivity host;
    /**
     * Stays 0 until onActivityCreated fills it, and is passed to listener callbacks so they can
     * tell one dialog from another.
     */
    protected int requestCode;
    protected EventBus4 tracker = EventBus4.getInstance();
    protected EventBusManager registry = EventBusManager.getInstance();
    /**
     * Application context run through the locale wrapper once, when the instance is constructed.
     */
    protected Context appContext = LocaleContextWrapper.wrapContext(AppContextHolder.getAppContext(), null);

    /**
     * Collects texts, listeners and an optional custom view, then create() inflates the shared
     * dialog layout and fills it; any text left null hides its view instead of showing it empty.
     */
    public static class Builder {
        private final Context context;
        private final ViewGroup container;
        private CharSequence titleText = null;
        private CharSequence messageText;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;
        private final LayoutInflater inflater;
        private View customView;

        public Builder(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
            this.context = context;
            this.container = viewGroup;
            this.inflater = layoutInflater;
        }

        /**
         * Text and typeface go through bindText, so a null text hides the button even when a
         * listener is given; a null listener leaves the button with no click handler.
         */
        private void bindButton(Button button, CharSequence charSequence, Typeface typeface, View.OnClickListener listener) {
            bindText(button, charSequence, typeface);
            if (listener != null) {
                button.setOnClickListener(listener);
            }
        }

        private void bindText(TextView textView, CharSequence text, Typeface typeface) {
            if (text != null) {
                textView.setText(text);
                textView.setTypeface(typeface);
            } else {
                // 8 is View.GONE, so a missing title or message takes no space in the layout.
                textView.setVisibility(8);
            }
        }

        public View create() {
            // The container supplies layout params, but attachToRoot is false because the caller
            // of onCreateView attaches the returned view itself.
            View root = (LinearLayout) this.inflater.inflate(LayoutIds.baseDialog, this.container, false);
            TextView titleView = (TextView) root.findViewById(ViewIds.dialogTitle);
            TextView messageView = (TextView) root.findViewById(ViewIds.dialogMessage);
            FrameLayout frameLayout = (FrameLayout) root.findViewById(ViewIds.dialogContainer);
            Button positiveButton = (Button) root.findViewById(ViewIds.dialogPositive);
            Button negativeButton = (Button) root.findViewById(ViewIds.dialogNegative);
            Typeface messageTypeface = FontCache.getTypeface(this.context, StringDecoder2.decode("", ""));
            Typeface titleTypeface = FontCache.getTypeface(this.context, StringDecoder2.decode("", ""));
            // The custom view goes into the frame only when one was set; otherwise the frame stays
            // empty.
            if (customView != null) {
                frameLayout.addView(customView);
            }
            bindText(titleView, titleText, titleTypeface);
            bindText(messageView, messageText, messageTypeface);
            // Both buttons reuse the title typeface rather than the message typeface.
            bindButton(positiveButton, positiveText, titleTypeface, positiveListener);
            bindButton(negativeButton, negativeText, titleTypeface, negativeListener);
            return root;
        }


        public Builder setMessage(CharSequence message) {
            messageText = message;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            titleText = title;
            return this;
        }


    }

    /**
     * Binds this dialog to the tracker for the host activity; nothing happens when state is false
     * or when the host is of the exempt activity type.
     */
    private void trackFragment(boolean state) {
        HostActivity mActivity = this.host;
        boolean isExempt = mActivity instanceof com.milelia.screenrecorder.video.NotchExemptActivity;

        if (isExempt) return;

        if (state) {
            this.tracker.bind(mActivity, this);
        }

    }


    protected List<DialogListener> getDialogListeners() {
        return findListeners(DialogListener.class);
    }

    /**
     * Checks the target fragment first and then the activity, so the result holds zero, one or two
     * entries in that order, and both are notified when both match; the returned list is
     * read-only.
     */
    protected <T> List<T> findListeners(Class<T> type) {
        Fragment targetFragment = getTargetFragment();
        List<T> list = new ArrayList<>(2);
        if (targetFragment != null && type.isAssignableFrom(targetFragment.getClass())) {
            list.add((T) targetFragment);
        }
        if (getActivity() != null && type.isAssignableFrom(getActivity().getClass())) {
            list.add((T) getActivity());
        }
        return Collections.unmodifiableList(list);
    }

    protected List<FirstListener> getFirstListeners() {
        return findListeners(FirstListener.class);
    }

    protected List<SecondListener> getSecondListeners() {
        return findListeners(SecondListener.class);
    }

    @Override
    public int getTheme() {
        return Constants2.dialogTheme;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A target fragment wins: its request code is used and any argument value is ignored.
        // Otherwise the code comes from the arguments, defaulting to 0 when the key is missing,
        // and stays 0 when there are no arguments.
        if (getTargetFragment() != null) {
            requestCode = getTargetRequestCode();
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                requestCode = arguments.getInt(StringDecoder2.decode("", ""), 0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (HostActivity) context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel covers the back key and an outside touch, but not a plain dismiss; every listener
        // found gets the same request code.
        for (DialogListener listener : getDialogListeners()) {
            listener.onDialogCancelled(requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so the instance stays registered for its whole
        // lifetime, including while its view is destroyed.
        registry.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses fill the builder in buildContent and must return a non-null Builder, since
        // create() is called on the result.
        return buildContent(new Builder(getActivity(), inflater, container)).create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registry.unregister(this);
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog's teardown during
        // a configuration change from reporting a dismissal of the retained fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(Object obj) {

    }

    @Override
    public void onResult(NotchSupport.NotchInfo notchInfo) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    protected abstract Builder buildContent(Builder builder);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a recreated view binds to the tracker again.
        trackFragment(true);
    }

}
