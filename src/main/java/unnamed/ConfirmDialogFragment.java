/*
 * Shows a confirm dialog whose title, message and two button labels are read from the fragment's
 * argument bundle. Builder collects these texts and writes them into that bundle in
 * buildArguments. When the dialog is built, buildContent adds each part only if its text is
 * non-empty. A positive click notifies every listener from getSecondListeners with the request
 * code and arguments, and a negative click notifies every listener from getFirstListeners with the
 * request code only. Both clicks then dismiss the dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * 确定对话框
 */
public class ConfirmDialogFragment extends BaseDialogFragment {

    protected static final String MESSAGE_KEY = StringDecoder2.decode("","");
    protected static final String TITLE_KEY = StringDecoder2.decode("","");
    protected static final String POSITIVE_KEY = StringDecoder2.decode("","");
    protected static final String NEGATIVE_KEY = StringDecoder2.decode("","");
    protected static final String EXTRA_KEY = StringDecoder2.decode("","");

    /**
     * Ties the builder to this class, so the dialog it shows is a ConfirmDialogFragment;
     * subclasses pass their own class to the protected Builder constructor instead.
     */
    public static Builder newBuilder(Context context, FragmentManager fm){
        return new Builder(context, fm, ConfirmDialogFragment.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected BaseDialogFragment.Builder buildContent(BaseDialogFragment.Builder builder) {

        // TextUtils.isEmpty treats both null and "" as empty, so a text that was never set leaves
        // that part of the dialog out entirely.
        CharSequence title = getTitle();
        if(!TextUtils.isEmpty(title))
            builder.setTitle(title);
        CharSequence message = getMessage();
        if(!TextUtils.isEmpty(message))
            builder.setMessage(message);
        CharSequence positiveText = getPositiveText();
        if(!TextUtils.isEmpty(positiveText))
            builder.setPositiveButton(positiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners run before dismiss(), so they still see the fragment's arguments
                    // and request code while it is showing.
                    for(SecondListener listener : getSecondListeners()) {
                        listener.onPositive(requestCode, ConfirmDialogFragment.this.getArguments());
                    }
                    dismiss();
                }
            });
        CharSequence negativeText = getNegativeText();
        if(!TextUtils.isEmpty(negativeText))
            builder.setNegativeButton(negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(FirstListener listener : getFirstListeners()) {
                        listener.onNegative(requestCode);
                    }
                    dismiss();
                }
            });
        return builder;
    }

    protected CharSequence getMessage() {
        // Bundle.getCharSequence returns null for a missing key, which buildContent treats as
        // "leave out".
        return getArguments().getCharSequence(MESSAGE_KEY);
    }

    protected CharSequence getNegativeText() {
        return getArguments().getCharSequence(NEGATIVE_KEY);
    }

    protected CharSequence getPositiveText() {
        return getArguments().getCharSequence(POSITIVE_KEY);
    }

    protected CharSequence getTitle() {
        return getArguments().getCharSequence(TITLE_KEY);
    }


    /**
     * Each setter only stores a value; nothing reaches the fragment until buildArguments packs the
     * fields into a new Bundle.
     */
    public static class Builder extends DialogBuilder<Builder> {

        private CharSequence message;
        private CharSequence title;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence extraText;

        protected Builder(Context context, FragmentManager fm, Class<? extends ConfirmDialogFragment> clazz) {
            super(context, fm, clazz);
        }

        @Override
        protected Bundle buildArguments() {
            // Fields that were never set are stored as null values, and extraText is written as
            // well even though no setter here assigns it.
            Bundle bundle = new Bundle();
            bundle.putCharSequence(StringDecoder2.decode("",""), message);
            bundle.putCharSequence(StringDecoder2.decode("",""), title);
            bundle.putCharSequence(StringDecoder2.decode("",""), positiveText);
            bundle.putCharSequence(StringDecoder2.decode("",""), negativeText);
            bundle.putCharSequence(StringDecoder2.decode("",""), extraText);
            return bundle;
        }

        @Override
        protected Builder self() {
            // Returns this instance typed as Builder, matching the type parameter passed to
            // DialogBuilder.
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The text of the confirming button (the only one of an error dialog). */
        public Builder setPositiveText(CharSequence positiveText) {
            return setPositiveButton(positiveText);
        }

        /**
         * Same field as setPositiveButton and setPositiveText, so whichever of the three runs last
         * decides the button label.
         */
        public Builder setButtonText(CharSequence buttonText) {
            return setPositiveButton(buttonText);
        }
    }
}
