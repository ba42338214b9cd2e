/*
 * Builds the main menu view, registers itself as click listener on seven buttons, and routes each
 * click to a RecordingLauncher action or a dialog. Every button is gated by premiumUser; when it
 * is false, ChoiceDialogs.showPopup opens instead. The on_nights and audio buttons add two more
 * checks: FreeAccess first, then the BillingManager subscription, and finally a RewardDialog.
 * onEnterAnimationEnd refreshes premiumUser and shows or hides two panels by subscription state.
 * That method relies on onCreateView having run first, because it sets the lateinit panels.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class MainMenuFragment : PresenterFragment<MainMenuPresenter>(), View.OnClickListener {

    /**
     * Starts false and is assigned only in onEnterAnimationEnd, so any click before the first
     * enter animation ends opens the ChoiceDialogs popup.
     */
    private var premiumUser = false

    private lateinit var rootView: View

    /**
     * Assigned in onCreateView; reading it in onEnterAnimationEnd before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firstPanel: View

    private lateinit var secondPanel: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.main_menu, container, false)

        firstPanel = rootView.findViewById(R.id.first_panel)

        secondPanel = rootView.findViewById(R.id.second_panel)

        // The safe call leaves a button that is absent from the layout without a listener instead
        // of failing.
        rootView.findViewById<View>(R.id.btn_choose_video)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_adjust_video)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_view_videos)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_modes)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_audio)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_on_nights)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_time_tuner)?.setOnClickListener(this)
        // the entries' launcher opens its screens from this tab's activity
        RecordingLauncher.getInstance().setHost(hostActivity)

        return rootView
    }

    override fun createPresenter(): MainMenuPresenter {
        return MainMenuPresenter()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.btn_choose_video -> {
                LogUtils.logInfo(StringDecoder2.a("", ""), StringDecoder2.a("", ""))

                // In each granted branch, ConvertSettings.setSource is called before the launcher
                // method.
                if (premiumUser) {
                    ConvertSettings.setSource(StringDecoder2.a("", ""))
                    // This branch and btn_view_videos differ only in the flag passed to
                    // startVideoEdit (false here, true there) and in what they log.
                    RecordingLauncher.getInstance().startVideoEdit(false)
                } else {
                    ChoiceDialogs.showPopup(hostActivity)
                }
            }
            R.id.btn_adjust_video -> {
                LogUtils.logInfo(StringDecoder2.a("", ""), StringDecoder2.a("", ""))

                if (premiumUser) {
                    ConvertSettings.setSource(StringDecoder2.a("", ""))
                    RecordingLauncher.getInstance().resumeFragment(hostActivity.supportFragmentManager)
                } else {
                    ChoiceDialogs.showPopup(hostActivity)
                }
            }
            R.id.btn_view_videos -> {
                LogUtils.logInfo(StringDecoder2.a("", ""), StringDecoder2.a("", ""))

                if (premiumUser) {
                    ConvertSettings.setSource(StringDecoder2.a("", ""))
                    RecordingLauncher.getInstance().startVideoEdit(true)
                } else {
                    ChoiceDialogs.showPopup(hostActivity)
                }
            }
            R.id.btn_modes -> {
                LogUtils.logInfo(StringDecoder2.a("", ""), StringDecoder2.a("", ""))

                if (premiumUser) {
                    ConvertSettings.setSource(StringDecoder2.a("", ""))
                    RecordingLauncher.getInstance().startVideoEditDefault()
                } else {
                    ChoiceDialogs.showPopup(hostActivity)
                }
            }
            // There are three checks. Without premiumUser, the popup opens. With FreeAccess
            // enabled, startVideoEditWithSound(true) runs. Otherwise a subscriber gets
            // startVideoEditWithSound(false), and anyone else gets a RewardDialog.
            R.id.btn_on_nights -> {
                LogUtils.logInfo(StringDecoder2.a("", ""), StringDecoder2.a("", ""))

                if (premiumUser) {
                    if (FreeAccess.isEnabled()) {
                        ConvertSettings.setSource(StringDecoder2.a("", ""))
                        RecordingLauncher.getInstance().startVideoEditWithSound(true)
                    } else {
                        if (BillingManager.getInstance().state.isSubscribed) {
                            ConvertSettings.setSource(StringDecoder2.a("", ""))
                            RecordingLauncher.getInstance().startVideoEditWithSound(false)
                        } else {
                            // The btn_audio branch builds the same dialog but passes 2 instead of
                            // 3.
                            RewardDialog(
                                hostActivity,
                                3,
                                false
                            ).show()
                        }
                    }
                } else {
                    ChoiceDialogs.showPopup(hostActivity)
                }
            }
            // Same three-level gate as btn_on_nights, but this branch logs nothing and calls
            // startVideoEditWithFlag.
            R.id.btn_audio -> {
                if (premiumUser) {
                    if (FreeAccess.isEnabled()) {
                        ConvertSettings.setSource(StringDecoder2.a("", ""))
                        RecordingLauncher.getInstance().startVideoEditWithFlag(true)
                    } else {
                        if (BillingManager.getInstance().state.isSubscribed) {
                            ConvertSettings.setSource(StringDecoder2.a("", ""))
                            RecordingLauncher.getInstance().startVideoEditWithFlag(false)
                        } else {
                            RewardDialog(
                                hostActivity,
                                2,
                                false
                            ).show()
                        }
                    }
                } else {
                    ChoiceDialogs.showPopup(hostActivity)
                }
            }
            R.id.btn_time_tuner -> {
                LogUtils.logInfo(StringDecoder2.a("", ""), StringDecoder2.a("", ""))

                // Unlike the other granted branches, this one does not call
                // ConvertSettings.setSource first.
                if (premiumUser) {
                    RecordingLauncher.getInstance().openTimeTuner(false)
                } else {
                    ChoiceDialogs.showPopup(hostActivity)
                }
            }
        }
    }

    override fun onEnterAnimationEnd() {
        super.onEnterAnimationEnd()
        LogUtils.logPrefixed(StringDecoder2.a("", ""))

        // Recomputed on every enter animation end, so a permission change takes effect the next
        // time this fragment finishes entering.
        premiumUser = PermissionHelper.hasRequiredPermissions(hostActivity)

        // Both panels switch together. For example, isSubscribed true sets both to GONE, so they
        // take no layout space, and false makes both VISIBLE.
        val user = BillingManager.getInstance().state
        if (user.isSubscribed) {
            firstPanel.visibility = View.GONE
            secondPanel.visibility = View.GONE
        } else {
            firstPanel.visibility = View.VISIBLE
            secondPanel.visibility = View.VISIBLE
        }
    }
}
