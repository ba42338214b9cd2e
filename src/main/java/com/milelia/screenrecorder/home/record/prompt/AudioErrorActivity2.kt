/*
 * Shows the audio error prompt and closes it when the close or dismiss view is tapped. Touches
 * outside the prompt do not close it. Each resume calls setReady(true) on the shared
 * RecordingState. A configuration change reloads the layout and rebinds the views and listeners.
 */
package com.milelia.screenrecorder.home.record.prompt

import unnamed.RecordingState
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.interfaces.INotFrontActivity
import unnamed.AppContextHolder
import unnamed.BaseFragmentActivity
import unnamed.DeviceInfo
import unnamed.LayoutRes
import unnamed.ViewIds2

class AudioErrorActivity2 : BaseFragmentActivity(), View.OnClickListener, INotFrontActivity {

    private lateinit var mClose: View
    private lateinit var mRetry: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityAudioError)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not only after creation.
        RecordingState.getInstance().setReady(true)
    }

    fun initViews() {
        mClose = findViewById(ViewIds2.close)
        mRetry = findViewById(ViewIds2.retry)
        findViewById<View>(ViewIds2.dismiss).setOnClickListener(this)
        mClose.setOnClickListener(this)
        mRetry.setOnClickListener(this)
        setFinishOnTouchOutside(false)
        DeviceInfo.setup(this)
    }

    override fun onClick(v: View?) {
        val vid = v?.id
        // Any other id leaves the activity open.
        when {
            vid == ViewIds2.close || vid == ViewIds2.dismiss -> finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // setContentView replaces the whole view tree, so initViews must run again; otherwise the
        // fields and listeners stay on detached views.
        setContentView(LayoutRes.activityAudioError)
        initViews()
    }
}
