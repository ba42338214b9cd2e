/*
 * Edit text that passes keys to a listener before the input method sees them. The back key goes to
 * onBackKey and is consumed; any other key goes to onOtherKeyPreIme and continues.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {

    public interface BackKeyListener {

        void onBackKey(TextView textView);

        void onOtherKeyPreIme(TextView textView);
    }

    private BackKeyListener backKeyListener;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With no listener, returns false without calling the base class, so the key goes on to
        // the input method.
        if (this.backKeyListener == null) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.backKeyListener.onBackKey(this);
            return true;
        }
        this.backKeyListener.onOtherKeyPreIme(this);
        return false;
    }

    public void setBackKeyListener(BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }
}
