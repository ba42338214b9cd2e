/*
 * Builds a help screen in which a scrollable TabLayout and one RecyclerView list of MediaEntry
 * rows stay in step. populateItems walks categoryIds and adds one header row per tab, then one row
 * for each question/answer string-array pair. It stores each tab's header position in
 * tabPositionMap. fillItemDetails gives known rows generated text and a row number through
 * setProgress. Picking a tab jumps the list to that header, and scrolling the list selects the
 * matching tab through selectTab, whose suppression flag keeps the two listeners from driving each
 * other. EventBus events rebuild some row texts while the view exists, and on first display the
 * tab strip may be slid left by its overflow and animated back.
 */
package unnamed;

import com.milelia.screenrecorder.engine.RecorderController;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the adapter's action listener, so FaqListAdapter rows can call onActionSelected.
 */
public class HelpTabFragment extends PresenterFragment implements FaqListAdapter.OnActionListener {

    /**
     * Preference key; the shown code never reads or writes it.
     */
    private static final String PREF_KEY_SHOWN = StringDecoder2.a("", "");
    /**
     * Preference key for the one-time tab-strip slide; it reads true until adjustTabStripOffset
     * writes false.
     */
    private static final String PREF_KEY_HINT_SHOWN = StringDecoder2.a("", "");

    /**
     * Bundle key shared by newInstance (writer) and setupViews (reader) for the starting tab.
     */
    private static final String ARG_INITIAL_TAB = StringDecoder2.a("", "");

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private View overlayView;
    /**
     * Created in setupViews with the same items list object that refreshTabs and populateItems
     * later clear and refill.
     */
    private FaqListAdapter adapter;

    /**
     * Starting tab from the arguments; 0 allows the tab-strip slide, 2 selects the second tab in
     * refreshTabs, and any value above 0 stops the slide.
     */
    private int initialTab;
    /**
     * Rows in list order: for each category a header row followed by its content rows, then one
     * trailing row after all categories.
     */
    private List<MediaEntry> items = new ArrayList<>();

    /**
     * Category keys in tab order; set by initCategories and read by populateItems, so it must be
     * filled first.
     */
    private int[] categoryIds;
    // Tab → RecyclerView position 매핑
    private android.util.SparseIntArray tabPositionMap = new android.util.SparseIntArray();

    //스크롤 변경으로 탭 변경을 구별함
    private boolean userScrolling = false;
    //탭 선택으로 변경 -> 개발적 동작
    private boolean programmaticScroll = false;

    /**
     * While true, onTabSelected and onTabReselected only restyle the tab and do not move the list;
     * set only around tab.select() in selectTab.
     */
    private boolean tabSelectionSuppressed = false;

    /**
     * These three hold the current-setting values last built into the device or camera text, and
     * are handed to the adapter as words to highlight.
     */
    private String deviceModel = StringDecoder2.a("", "");
    private String displayInfo = StringDecoder2.a("", "");
    private String memoryInfo = StringDecoder2.a("", "");

    /**
     * True until finishInitialLayout first runs, so only the first transition callback after the
     * slide resets the margin to zero.
     */
    private boolean needsInitialScroll = true;
    /**
     * Sum of the tab views' widths, recomputed each time the slide task runs.
     */
    private int tabsWidth;
    /**
     * Kept in a field so onDestroyView can remove it if the view goes away before the 500 ms delay
     * ends.
     */
    private Runnable pendingScrollTask;
    private boolean transitionRunning = false;
    /**
     * Builds the device-info row text and, as a side effect, refreshes deviceModel, displayInfo
     * and memoryInfo; refreshTabs and onUpdateRecordAvailableTime read those fields right after
     * for highlighting.
     */
    private String buildDeviceInfo() {
        StringBuilder builder = new StringBuilder();

        deviceModel = QualityOptions.currentLabel();
        // The stored preference ints index the option arrays, defaulting to 0, so a stored value
        // outside an array's bounds would throw ArrayIndexOutOfBoundsException here.
        displayInfo = QualityOptions.speedOptions()[PrefsHelper2.getIntWithDefault(StringDecoder2.a("", ""), 0)];
        memoryInfo = QualityOptions.qualityOptions()[PrefsHelper2.getIntWithDefault(StringDecoder2.a("", ""), 0)];

        // Paragraphs are split by blank lines made of "\r\n\r\n", while the setting lines in the
        // block below are split by single "\n".
        builder.append(StringDecoder2.a("", "")).append(getString(ResourceIds4.deviceInfoText1)).append("\r\n\r\n");
        builder.append(StringDecoder2.a("", "")).append(getString(ResourceIds4.deviceInfoText2)).append("\r\n\r\n");
        builder.append(StringDecoder2.a("", "")).append(getString(ResourceIds4.currentSettingsHeader)).append(StringDecoder2.a("", "")).append("\n")
                .append(getString(ResourceIds4.currentSettingLabel)).append(StringDecoder2.a("", "")).append(deviceModel).append("\n")
                .append(getString(ResourceIds4.speedSettingLabel)).append(StringDecoder2.a("", "")).append(displayInfo).append("\n")
                .append(getString(ResourceIds4.qualitySettingLabel)).append(StringDecoder2.a("", "")).append(memoryInfo).append("\r\n\r\n")
                .append(getString(ResourceIds4.settingsFooter))
                .append("\n\n");

        return builder.toString();
    }

    /**
     * License paragraph with the license name formatted into it, followed by a separate note
     * paragraph.
     */
    private String buildLicenseText() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder2.a("", ""));
        builder.append(getString(ResourceIds4.licenseText, getString(ResourceIds4.licenseName)))
                .append("\r\n\r\n");
        builder.append(StringDecoder2.a("", ""));
        builder.append(getString(ResourceIds4.licenseNote));
        return builder.toString();
    }

    private String buildTipsText() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder2.a("", ""));
        builder.append(getString(ResourceIds4.tipsText));
        builder.append("\n\n");

        return builder.toString();
    }

    /**
     * Gives the title string-array resource ids for one category key; getDescResIds returns a
     * matching array, and populateItems pairs the two by index.
     */
    private int[] getTitleResIds(int category) {
        // The category keys compared here must be the same values listed in initCategories, or the
        // category gets no rows.
        if (category == AttributeIds.section1Question1) return new int[]{AttributeIds.section1Question1};
        if (category == AttributeIds.section2Answer1) return new int[]{
                AttributeIds.section2Question1, AttributeIds.section2Question2, AttributeIds.section2Question3,
                AttributeIds.section2Question4, AttributeIds.section2Question5, AttributeIds.section2Question6,
                AttributeIds.section2Question7, AttributeIds.section2Question8
        };
        if (category == AttributeIds.section3Question1) return new int[]{
                AttributeIds.section3Question1, AttributeIds.section3Question2, AttributeIds.section3Question3, AttributeIds.section3Question4,
                AttributeIds.section3Question5, AttributeIds.section3Question6, AttributeIds.section3Question7, AttributeIds.section3Question8
        };
        if (category == AttributeIds.section4Question1) return new int[]{
                AttributeIds.section4Question1, AttributeIds.section4Question2, AttributeIds.section4Question3, AttributeIds.section4Question4, AttributeIds.section4Question5
        };
        if (category == AttributeIds.section5Question1) return new int[]{
                AttributeIds.section5Question1, AttributeIds.section5Question2, AttributeIds.section5Question3
        };
        if (category == AttributeIds.section6Question1) return new int[]{
                AttributeIds.section6Question1,
        };
        if (category == AttributeIds.section7Question1) return new int[]{
                AttributeIds.section7Question1, AttributeIds.section7Question2, AttributeIds.section7Question3, AttributeIds.section7Question4, AttributeIds.section7Question5, AttributeIds.section3Question4, AttributeIds.section7Question7
        };
        // Unknown keys give an empty array, so populateItems adds only the tab and its header row.
        return new int[]{};
    }

    /**
     * Index i here supplies the description for title index i in getTitleResIds; populateItems
     * uses only the first min(length, length) pairs.
     */
    private int[] getDescResIds(int category) {
        if (category == AttributeIds.section1Question1) return new int[]{AttributeIds.section1Answer1};
        if (category == AttributeIds.section2Answer1) return new int[]{
                AttributeIds.section2Answer1, AttributeIds.section2Answer2, AttributeIds.section2Question3,
                AttributeIds.section2Answer4, AttributeIds.section2Answer5, AttributeIds.section2Answer6,
                AttributeIds.section2Answer7, AttributeIds.section2Answer8
        };
        if (category == AttributeIds.section3Question1) return new int[]{
                AttributeIds.section3Answer1, AttributeIds.section3Question2, AttributeIds.section3Answer3, AttributeIds.section3Answer4,
                AttributeIds.section3Answer5, AttributeIds.section3Answer6, AttributeIds.section3Answer7, AttributeIds.section3Answer8
        };
        if (category == AttributeIds.section4Question1) return new int[]{
                AttributeIds.section4Answer1, AttributeIds.section4Answer2, AttributeIds.section4Answer3, AttributeIds.section4Answer4, AttributeIds.section4Answer5
        };
        if (category == AttributeIds.section5Question1) return new int[]{
                AttributeIds.section5Answer1, AttributeIds.section5Answer2, AttributeIds.section5Answer3
        };
        if (category == AttributeIds.section6Question1) return new int[]{
                AttributeIds.section6Answer1,
        };
        if (category == AttributeIds.section7Question1) return new int[]{
               AttributeIds.section7Answer1, AttributeIds.section7Answer2, AttributeIds.section7Answer3, AttributeIds.section7Answer4, AttributeIds.section7Answer5, AttributeIds.section3Answer4, AttributeIds.section7Answer7
        };
        return new int[]{};
    }

    /**
     * Chooses text by the recording audio source: NONE, MICROPHONE, INTERNAL, or any other value,
     * which gets the microphone section followed by the internal-audio section.
     */
    private String buildMicrophoneText() {
        StringBuilder builder = new StringBuilder();
        AudioSource micMode = RecordingState.getInstance().getAudioSource();


        // Enum values are compared by identity, so a null source falls through to the final
        // combined branch.
        if (micMode == AudioSource.NONE) {
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.micNoneText));
        } else if (micMode == AudioSource.MICROPHONE) {
            builder.append(getString(ResourceIds4.micHeader));
            builder.append("\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.micText1));
            builder.append("\n\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.micText2));
            builder.append("\n\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.commonNote));
        } else if (micMode == AudioSource.INTERNAL) {
            builder.append(getString(ResourceIds4.internalAudioHeader));
            builder.append("\n");
            // The internal-audio text depends on the platform level: 33 and up checks the device
            // first, 29 to 32 shows only the Android Q note, and below 29 shows the legacy text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The device name is lowercased before the substring test, so case in the reported
                // name does not matter.
                if (RecordingState.getInstance().getDeviceName().toLowerCase().contains(StringDecoder2.a("", ""))) {
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.internalAudioText));
                    builder.append("\n\n");
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.androidQNote));
                } else if (DeviceInfo4.isSupported()) {
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.internalAudioDeviceText));
                    builder.append("\n\n");
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.androidQNote));
                } else {
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.androidQNote));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
                builder.append(StringDecoder2.a("", ""));
                builder.append(getString(ResourceIds4.androidQNote));
            } else {
                builder.append(StringDecoder2.a("", ""));
                builder.append(getString(ResourceIds4.internalAudioLegacyText));
            }
        } else {
            // Combined case: the same microphone paragraphs as the MICROPHONE branch, then a blank
            // line and the full internal-audio section.
            builder.append(getString(ResourceIds4.micHeader));
            builder.append("\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.micText1));
            builder.append("\n\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.micText2));
            builder.append("\n\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.commonNote));
            builder.append("\n\n");
            builder.append(getString(ResourceIds4.internalAudioHeader));
            builder.append("\n");
            // The same platform-level choice as the INTERNAL branch, repeated so the combined text
            // matches both single-source texts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (RecordingState.getInstance().getDeviceName().toLowerCase().contains(StringDecoder2.a("", ""))) {
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.internalAudioText));
                    builder.append("\n\n");
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.androidQNote));
                } else if (DeviceInfo4.isSupported()) {
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.internalAudioDeviceText));
                    builder.append("\n\n");
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.androidQNote));
                } else {
                    builder.append(StringDecoder2.a("", ""));
                    builder.append(getString(ResourceIds4.androidQNote));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
                builder.append(StringDecoder2.a("", ""));
                builder.append(getString(ResourceIds4.androidQNote));
            } else {
                builder.append(StringDecoder2.a("", ""));
                builder.append(getString(ResourceIds4.internalAudioLegacyText));
            }
        }
        return builder.toString();
    }
    /**
     * Same setting block as buildDeviceInfo under a camera-info paragraph; it refreshes the three
     * highlight fields the same way, and onUpdateRecordAvailableTime calls it again when that
     * event arrives.
     */
    private String buildCameraInfoText() {
        StringBuilder builder = new StringBuilder();
        deviceModel = QualityOptions.currentLabel();
        displayInfo = QualityOptions.speedOptions()[PrefsHelper2.getIntWithDefault(StringDecoder2.a("", ""), 0)];
        memoryInfo = QualityOptions.qualityOptions()[PrefsHelper2.getIntWithDefault(StringDecoder2.a("", ""), 0)];
        builder.append(StringDecoder2.a("", "")).append(getString(ResourceIds4.cameraInfoText)).append("\r\n\r\n");
        builder.append(StringDecoder2.a("", "")).append(getString(ResourceIds4.currentSettingsHeader)).append(StringDecoder2.a("", "")).append("\n")
                .append(getString(ResourceIds4.currentSettingLabel)).append(StringDecoder2.a("", "")).append(deviceModel).append("\n")
                .append(getString(ResourceIds4.speedSettingLabel)).append(StringDecoder2.a("", "")).append(displayInfo).append("\n")
                .append(getString(ResourceIds4.qualitySettingLabel)).append(StringDecoder2.a("", "")).append(memoryInfo).append("\r\n\r\n")
                .append(getString(ResourceIds4.settingsFooter))
                .append("\n\n");

        return builder.toString();
    }

    /**
     * Two paragraphs separated by one blank line, with no trailing newline.
     */
    private String buildPowerText() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder2.a("", ""));
        builder.append(getString(ResourceIds4.powerText1));
        builder.append("\n");
        builder.append("\n");
        builder.append(StringDecoder2.a("", ""));


        builder.append(getString(ResourceIds4.powerText2));

        return builder.toString();
    }

    /**
     * Two paragraphs, each followed by a blank line.
     */
    private String buildStorageNoteText() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder2.a("", ""));

        builder.append(getString(ResourceIds4.storageNoteText1));

        builder.append("\n");
        builder.append("\n");
        builder.append(StringDecoder2.a("", ""));

        builder.append(getString(ResourceIds4.storageNoteText2));

        builder.append("\n").append("\n");

        return builder.toString();
    }

    /**
     * Two headed groups of three paragraphs each, joined by string concatenation and not a
     * StringBuilder.
     */
    private String buildBackupText() {
        return getString(ResourceIds4.backupHeader1) +
                StringDecoder2.a("", "") +
                "\n" +
                StringDecoder2.a("", "") + getString(ResourceIds4.backupText1) +
                "\n\n" +
                StringDecoder2.a("", "") +
                getString(ResourceIds4.backupText2) +
                "\n\n" +
                StringDecoder2.a("", "") +
                getString(ResourceIds4.backupText3) +
                "\n\n" +
                getString(ResourceIds4.backupHeader2) +
                StringDecoder2.a("", "") +
                "\n" +
                StringDecoder2.a("", "") +
                getString(ResourceIds4.backupText4) +
                "\n\n" +
                StringDecoder2.a("", "") +
                getString(ResourceIds4.backupText5) +
                "\n\n" +
                StringDecoder2.a("", "") +
                getString(ResourceIds4.backupText6) +
                "\n\n";
    }
    /**
     * Two paragraphs, each followed by a blank line.
     */
    private String buildRoutineText() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder2.a("", ""));

        builder.append(getString(ResourceIds4.routineText1));

        builder.append("\n").append("\n");
        builder.append(StringDecoder2.a("", ""));

        builder.append(getString(ResourceIds4.routineText2));

        builder.append("\n").append("\n");

        return builder.toString();
    }

    /**
     * Lists the public Movies folder path and, when FileUtils2 accepts the backup path, a second
     * line with that path.
     */
    private String buildFilesLocationText() {
        String videoFolderPath = FileUtils2.getPublicPath(Environment.DIRECTORY_MOVIES);
        String backupFolderPath = FileUtils2.getBackupPath();

        // An invalid backup path becomes an empty string, and the TextUtils.isEmpty check below
        // then leaves out the whole backup line.
        String backupPathDisplay = FileUtils2.isPathValid(backupFolderPath) ? backupFolderPath + StringDecoder2.a("", "") : "";

        StringBuilder fileLocationBuilder = new StringBuilder(StringDecoder2.a("", ""));
        fileLocationBuilder.append(getString(ResourceIds4.filesLocationText1)).append("\r\n\r\n");
        fileLocationBuilder.append(StringDecoder2.a("", "")).append(getString(ResourceIds4.filesLocationText2)).append("\n");
        fileLocationBuilder.append(getString(ResourceIds4.videoFolderLabel)).append(StringDecoder2.a("", "")).append(videoFolderPath);

        if (!TextUtils.isEmpty(backupPathDisplay)) {
            fileLocationBuilder.append("\n")
                    .append(getString(ResourceIds4.backupFolderLabel))
                    .append(StringDecoder2.a("", ""))
                    .append(backupPathDisplay);
        }

        return fileLocationBuilder.toString();
    }

    /**
     * From API 29 up a single note is shown; below it two legacy notes are joined with a space.
     */
    private String buildAppPermissionText() {
        StringBuilder builder = new StringBuilder(StringDecoder2.a("", ""));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.append(getString(ResourceIds4.androidQNote));
        } else {
            builder.append(getString(ResourceIds4.legacyNote1));
            builder.append(" ");
            builder.append(getString(ResourceIds4.legacyNote2));
        }

        return builder.toString();
    }

    /**
     * Formats the version name into the versionFormat resource string.
     */
    private String buildVersionText() {
        StringBuilder versionBuilder = new StringBuilder(StringDecoder2.a("", ""));
        String versionName = StringDecoder2.a("", "");
        versionBuilder.append(getString(ResourceIds4.versionFormat, versionName));
        return versionBuilder.toString();
    }

    /**
     * From API 29 up, a header and two paragraphs split by a blank line; below that, a legacy
     * header and four lines split by single newlines, the last being the common note.
     */
    private String buildNotesText() {

        StringBuilder builder = new StringBuilder();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.append(getString(ResourceIds4.storageHeaderQ));
            builder.append("\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.notesTextQ1));
            builder.append("\n\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.notesTextQ2));
            builder.append(StringDecoder2.a("", ""));
        } else {
            builder.append(getString(ResourceIds4.storageHeaderLegacy));
            builder.append("\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.notesTextLegacy1));
            builder.append("\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.notesTextLegacy2));
            builder.append("\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.notesTextLegacy3));
            builder.append("\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.commonNote));
        }

        return builder.toString();
    }

    /**
     * Plans the one-time slide of the tab strip; the preference is cleared on the first call, so
     * later calls return at once even if the posted task ends up not sliding.
     */
    private void adjustTabStripOffset() {
        if (!PrefsHelper2.getBoolean2(PREF_KEY_HINT_SHOWN, true)) {
            return;

        }

        // 탭 전체 너비가 화면보다 넓으면 넘치는 만큼 왼쪽으로 옮긴 뒤 트랜지션으로 되돌린다
        pendingScrollTask = new Runnable() {
            public void run() {
                // The task runs 500 ms later, so the fragment may have lost its activity or view
                // by then.
                if (activity == null || activity.isFinishing()) return;
                if (tabLayout == null) return;
                // Skips when there are no tabs yet or a starting tab was requested, so the slide
                // never hides a chosen tab.
                if (tabLayout.getTabAt(0) == null || initialTab > 0)
                    return;

                // The TabLayout's first child holds the tab views; their widths are only non-zero
                // once layout has run, which the delay allows for.
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                if (tabStrip == null) return;
                tabsWidth =0;
                int tabCount = tabStrip.getChildCount();
                for (int i = 0; i < tabCount; i++) {
                    View child = tabStrip.getChildAt(i);
                    if (child != null) {
                        tabsWidth += child.getWidth();
                    }
                }


                // Example: tabs summing to 1500 px on a 1080 px screen give 420, so the margin
                // becomes -420 and the rightmost tabs come into view.
                int scrollOffset = tabsWidth - DisplayUtils.getScreenWidth(getContext());
                // Tabs that already fit the screen need no hint.
                if(scrollOffset <=0 ) return;
                // Animates to the negative margin; the transition's end callback then animates
                // back to 0 through finishInitialLayout.
                setTabMargin( -scrollOffset);



            }
        };
        // Delayed so the tab strip has been measured and laid out.
        tabLayout.postDelayed(pendingScrollTask, 500);

        // Cleared at once, not when the task runs.
        PrefsHelper2.putBoolean3(PREF_KEY_HINT_SHOWN, false);
    }

    /**
     * Rebuilds tabs, rows and the tab-to-row map from scratch; the three clear calls must come
     * first or rows and tabs would be added twice.
     */
    private void refreshTabs() {

        if (getContext() == null) {
            return;
        }

        items.clear();
        tabLayout.removeAllTabs();
        tabPositionMap.clear();

        // Must precede populateItems, which iterates categoryIds.
        initCategories();
        populateItems();
        if (adapter != null) {

            // Groups are computed after populateItems so they reflect the refilled list.
            adapter.computeGroups();
        }
        adapter.notifyDataSetChanged();
        // The highlight fields were set during populateItems, by buildDeviceInfo or
        // buildCameraInfoText through fillItemDetails.
        adapter.setHighlightWords(deviceModel, displayInfo, memoryInfo);

        // A starting tab of 2 selects the tab at index 1; the selection listener is already
        // attached and not suppressed, so the list also jumps to that tab's header.
        if(initialTab > 0 && initialTab == 2 && tabLayout.getTabCount() > 1){
            TabLayout.Tab tabAt = tabLayout.getTabAt(1);
            if(tabAt!= null){
                tabAt.select();
            }
        }

    }



    @Override
    protected Presenter createPresenter() {
        return null;
    }

    /**
     * Refuses the action while the recorder reports recording, showing a toast; otherwise asks for
     * permissions from the hosting activity.
     */
    @Override
    public void onActionSelected(int actionMode) {
        if (RecorderController.getInstance().getRecorder().isRecording()) {
            ToastUtil.show(ResourceIds4.actionBlockedMessage);
            return;
        }
        PermissionUtils2.requestPermissions(getActivity());
    }

    /**
     * Stores the starting tab in the arguments, where setupViews reads it back with a default of
     * 0.
     */
    public static HelpTabFragment newInstance(int initialTab) {
        Bundle args = new Bundle();
        HelpTabFragment fragment = new HelpTabFragment();
        args.putInt(ARG_INITIAL_TAB, initialTab);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * setupViews must run before refreshTabs, because refreshTabs uses the tab layout and adapter
     * it creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.helpFragment, container, false);

        setupViews(view);
        refreshTabs();


        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroyView unregisters.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        return view;
    }

    /**
     * Called from every transition callback; only the first call after the slide sets the margin
     * back to 0, which starts a second transition.
     */
    private void finishInitialLayout() {
        if(activity == null || activity.isFinishing()) return ;
        if(needsInitialScroll){
            setTabMargin(0);

        }
        // Set false right after setTabMargin(0) starts that second transition, whose callbacks
        // arrive later, so they find the flag already false and do not start another.
        needsInitialScroll = false;
    }

    /**
     * Unregisters from EventBus so events stop calling methods on a fragment with no view, and
     * removes the pending slide task.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if(tabLayout!= null && pendingScrollTask != null) {
            tabLayout.removeCallbacks(pendingScrollTask);
        }
    }
    /**
     * Needs non-null arguments, which newInstance always sets; it wires the list, both listeners
     * and the overlay before any tabs exist.
     */
    private void setupViews(View view) {

        initialTab = getArguments().getInt(ARG_INITIAL_TAB, 0);
        tabLayout = view.findViewById(ResourceIds9.tabLayout);
        recyclerView = view.findViewById(ResourceIds9.recyclerView);
        overlayView = view.findViewById(ResourceIds9.overlay);

        // TabLayout 기본 설정
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // RecyclerView 설정
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FaqListAdapter(getContext(), items);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // TabLayout 선택 리스너
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // During populateItems, adding the first tab selects it before its header position is
            // stored, so the map lookup below gives -1 and no scroll happens.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Styling runs before the suppression check, so tabs selected by list scrolling
                // still change color.
                styleTab(tab, true);
                if (tabSelectionSuppressed) return;

                // Maps the tab index to the adapter position of that tab's header row, with -1
                // when the tab has no entry.
                int position = tabPositionMap.get(tab.getPosition(), -1);
                if (position != -1) {
                    // Keeps onScrolled from selecting other tabs while the list jumps; reset after
                    // SMOOTH_SCROLL_DURATION ms.
                    programmaticScroll = true;
                    smoothScrollToTabTop(position);

                    // 일정 시간 후 프로그래매틱 스크롤 상태 해제
                    recyclerView.postDelayed(this::resetProgrammaticScrollAfterSelect, SMOOTH_SCROLL_DURATION);
                }
            }
            // Posted after a selection jump to let onScrolled update tabs again.
            private void resetProgrammaticScrollAfterSelect() {
                programmaticScroll = false;
            }
            // Reselecting the current tab jumps back to its header, for example after the user
            // scrolled inside that section.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tabSelectionSuppressed) return;

                int position = tabPositionMap.get(tab.getPosition(), -1);
                if (position != -1) {
                    programmaticScroll = true;
                    smoothScrollToTabTop(position);
                    recyclerView.postDelayed(this::resetProgrammaticScrollAfterReselect, SMOOTH_SCROLL_DURATION);
                }
            }

            private void resetProgrammaticScrollAfterReselect() {
                programmaticScroll = false;
            }

            // Only restyles; the newly selected tab handles scrolling.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(tab, false);
            }

            /**
             * 스크롤 후 programmaticScroll 해제까지의 지연 시간 (ms)
             */
            private static final int SMOOTH_SCROLL_DURATION = 200;

            /**
             * 특정 탭의 시작 위치로 스크롤
             *
             * 동작 방식:
             * 1. scrollToPositionWithOffset(position, paddingTop) 기본 스크롤 실행
             *    -> RecyclerView가 해당 position을 paddingTop 위치에 오도록 스크롤
             * 2. recyclerView.post() 사용 -> 레이아웃 완료 후 alignToOffset으로 위치 보정
             *
             * @param position 스크롤할 아이템의 position (Tab의 시작 position)
             */
            private void smoothScrollToTabTop(int position) {
                // Can be called from a post after the view is gone, so a null list is ignored.
                if (recyclerView == null) return;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) return;

                final LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                final int paddingTop = recyclerView.getPaddingTop();

                // Stops any fling, which would otherwise keep moving the list after the jump.
                recyclerView.stopScroll();

                // 1. 해당 position의 아이템을 paddingTop 위치에 배치
                lm.scrollToPositionWithOffset(position, paddingTop);

                // 2. 레이아웃 완료 후 위치 정렬 보정
                recyclerView.post(() -> alignToOffset(lm, position, paddingTop));
            }

            /**
             * 해당 position의 아이템 상단이 paddingTop 위치에 오도록 보정
             *
             * 아이템 View가 화면에 없으면 아무것도 하지 않음
             * delta = getTop() - paddingTop 이 0이 아니면 delta만큼 scrollBy
             *
             * @param lm LinearLayoutManager (현재 RecyclerView의 레이아웃 매니저)
             * @param position 스크롤할 아이템의 position
             * @param paddingTop RecyclerView의 상단 padding (기준점)
             */
            private void alignToOffset(LinearLayoutManager lm, int position, int paddingTop) {
                // 1. 해당 position의 아이템 View를 직접 찾음
                View view = lm.findViewByPosition(position);

                // The item may not be laid out if the list is too short to bring it to the top.
                if (view == null) {
                    // View를 찾을 수 없는 경우 - 아이템이 화면에 없음
                    return;
                }

                // 2. 현재 위치 확인 및 보정 필요 여부 판단
                // getTop(): RecyclerView 상단으로부터의 거리 (현재 스크롤 위치에 따라 변동)
                int viewTop = view.getTop();
                // Example: padding 24 px and item top 40 px give a delta of 16, and scrollBy(0,
                // 16) moves the content up 16 px so the top lands at 24.
                int delta = viewTop - paddingTop;

                // 3. delta != 0인 경우 미세 보정
                // delta만큼 RecyclerView를 스크롤하여 paddingTop 위치에 정렬
                if (delta != 0) {
                    recyclerView.scrollBy(0, delta);
                }
            }
        });

        // RecyclerView 스크롤 리스너
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Follows the list with the tab strip unless a tab-triggered jump is in progress.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if ( programmaticScroll) return;

                // At the very bottom the last tab is selected, because a short last section may
                // never have its header as the first visible row.
                if (!recyclerView.canScrollVertically(1)) {
                    int last = tabLayout.getTabCount() - 1;
                    // The last >= 0 test covers a layout with no tabs, where last is -1.
                    if (tabLayout.getSelectedTabPosition() != last && last >= 0) {
                        selectTab(last);
                    }
                    return;
                }

                // The cast relies on the LinearLayoutManager set in setupViews.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // 현재 보이는 아이템이 어떤 탭 범위에 속하는지 찾기
                int targetTab = -1;
                // Finds the tab whose range [its header, next header) contains the first visible
                // row.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    int tabStartPosition = tabPositionMap.get(i, -1);
                    // For the last tab no next entry exists, so MAX_VALUE makes its range
                    // open-ended.
                    int nextTabStartPosition = tabPositionMap.get(i + 1, Integer.MAX_VALUE);

                    // Example: headers at 0, 3 and 12 with first visible row 5 give tab 1, since 3
                    // <= 5 < 12.
                    if (firstVisiblePosition >= tabStartPosition && firstVisiblePosition < nextTabStartPosition) {
                        targetTab = i;
                        break;
                    }
                }

                // Rows before the first header, or a missing map entry, leave targetTab at -1 and
                // the tab unchanged.
                if (targetTab != -1 && tabLayout.getSelectedTabPosition() != targetTab) {
                    selectTab(targetTab);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    userScrolling = false;
                }
            }
        });

        // A click listener makes the overlay clickable, so while it is visible during a transition
        // it takes the taps that land on it.
        overlayView.setOnClickListener(v -> {
            onEmptyClick(v);
        });


        // Runs last, after the tab layout it posts to has been found.
        adjustTabStripOffset();
    }

    private static void onEmptyClick(View v) {

    }


    /**
     * Starts a 500 ms AutoTransition on the tab layout; the margin change made right after in
     * setTabMargin is what gets animated.
     */
    private void runTransition() {

        if (activity == null || activity.isFinishing()) return;

        Transition transition = new AutoTransition();
        transition.setDuration(500);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // Shows the overlay for the length of the animation.
                if (activity == null || activity.isFinishing()) return;
                transitionRunning = true;
                overlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // End and cancel both hand off to finishInitialLayout and hide the overlay, so a
                // cancelled slide still returns to margin 0.
                finishInitialLayout();
                transitionRunning = false;
                overlayView.setVisibility(View.GONE);
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                finishInitialLayout();
                transitionRunning = false;
                overlayView.setVisibility(View.GONE);

            }

            // Pause and resume also call finishInitialLayout; after the first call its flag is
            // false, so these change nothing more.
            @Override
            public void onTransitionPause(Transition transition) {
                finishInitialLayout();

            }

            @Override
            public void onTransitionResume(Transition transition) {

                finishInitialLayout();
            }
        });
        androidx.transition.TransitionManager.beginDelayedTransition(tabLayout, transition);
    }
    /**
     * The parameter is the left margin to apply and shadows the field of the same name.
     */
    private void setTabMargin( int tabsWidth) {
        // The transition must begin before the layout params change, or the new margin would be
        // applied without animation.
        try {
            runTransition();

        } catch (Exception e){
            e.printStackTrace();
            // If starting the transition fails, the margin falls back to 0 and the overlay is
            // hidden, so the strip is not left shifted.
            tabsWidth = 0;
            transitionRunning = false;
            overlayView.setVisibility(View.GONE);
        }
        // The cast requires the tab layout's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tabLayout.getLayoutParams();
        params.leftMargin =  tabsWidth;
        tabLayout.setLayoutParams(params);
    }

    /**
     * The order here sets tab order; each value is also the key for getTitleResIds, getDescResIds
     * and the tab-title choice in populateItems.
     */
    private void initCategories() {
        categoryIds = new int[]{
                AttributeIds.section1Question1,
                AttributeIds.section2Answer1,
                AttributeIds.section3Question1,
                AttributeIds.section4Question1,
                AttributeIds.section5Question1,
                AttributeIds.section6Question1,
                AttributeIds.section7Question1
        };
    }

    /**
     * For each category it adds a tab and a header row, then one row per valid title/description
     * pair, and finally one trailing row after all categories.
     */
    private void populateItems() {
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        // Title used for the last category's tab, formatted from two argument strings.
        String modelHeader = getString(ResourceIds4.tabTitleFormat,
                getString(ResourceIds4.tabTitleArg1), getString(ResourceIds4.tabTitleArg2));

        int tabIndex = 0;
        for (int category : categoryIds) {
            String tabTitle = "";
            if (category == AttributeIds.section1Question1) {
                tabTitle = getString(ResourceIds4.tabTitle1);
            } else if (category == AttributeIds.section2Answer1) {
                tabTitle = getString(ResourceIds4.tabTitle2);
            } else if (category == AttributeIds.section3Question1) {
                tabTitle = getString(ResourceIds4.tabTitle3);
            } else if (category == AttributeIds.section4Question1) {
                tabTitle = getString(ResourceIds4.tabTitle4);
            } else if (category == AttributeIds.section5Question1) {
                tabTitle = getString(ResourceIds4.tabTitle5);
            } else if (category == AttributeIds.section6Question1) {
                tabTitle = getString(ResourceIds4.tabTitle6);
            } else if (category == AttributeIds.section7Question1) {
                tabTitle = modelHeader;
            }

            TabLayout.Tab tab = tabLayout.newTab();
            View customView = createTabView(tabTitle);
            tab.setCustomView(customView);
            tabLayout.addTab(tab);
            // Only the first tab starts in the selected color, matching the selection TabLayout
            // gives the first added tab.
            if (tabIndex == 0) {
                styleTab(tab, true);
            } else {
                styleTab(tab, false);
            }

            // Header row; setProgress(5) marks it apart from content rows, which get other numbers
            // in fillItemDetails.
            MediaEntry categoryItem = new MediaEntry(tabTitle, "", false);
            categoryItem.setProgress(5);
            items.add(categoryItem);
            // Records the header's index so the tab and scroll listeners can move between tab and
            // list.
            tabPositionMap.put(tabIndex, items.size() - 1);
            tabIndex++;


            int[] titleIds = getTitleResIds(category);
            int[] descIds = getDescResIds(category);

            // Uses only as many pairs as the shorter of the two id arrays.
            int total = Math.min(titleIds.length, descIds.length);
            for (int i = 0; i < total; i++) {
                String[] titleGroup = resources.getStringArray(titleIds[i]);
                String[] descGroup = resources.getStringArray(descIds[i]);

                // A title array with no entries gives no row; only its first element is used as
                // the title.
                if (titleGroup.length < 1) continue;
                String title = titleGroup[0];


                StringBuilder descBuilder = new StringBuilder();
                for (String desc : descGroup) {
                    // Every description element gets the same prefix, and elements are separated
                    // by blank lines.
                    if (descBuilder.length() > 0) descBuilder.append("\r\n\r\n");
                    descBuilder.append(StringDecoder2.a("", "")).append(desc);
                }

                // Below API 29 the Android Q-only entry is left out; it is checked after its
                // description is built, and header positions are not affected.
                if (Build.VERSION.SDK_INT <Build.VERSION_CODES.Q  && title.equals(getContext().getString(ResourceIds4.androidQOnlyTitle))){
                    continue;
                }
                MediaEntry item = new MediaEntry(title, descBuilder.toString(), false);


                // Details go in first, then the toggle state; both match the row by its localized
                // title text.
                fillItemDetails(item, title);
                applyToggleState(item, title);
                items.add(item);

            }
        }
        // One trailing row with setProgress(13), added once after every category.
        MediaEntry tabTitle = new MediaEntry("", "", false);
        tabTitle.setProgress(13);
        items.add(tabTitle
        );
    }

    /**
     * Inflated without a parent; the tab layout attaches it through setCustomView.
     */
    private View createTabView(String title) {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds2.tabItem, null);
        TextView titleView = view.findViewById(ResourceIds9.tabTitle);
        titleView.setText(title);
        return view;
    }

    /**
     * Tabs without a custom view are skipped; otherwise only the title color changes.
     */
    private void styleTab(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView == null) return;
        TextView titleText = customView.findViewById(ResourceIds9.tabTitle);
        if (isSelected) {
            titleText.setTextColor(getContext().getResources().getColor(ColorIds.tabSelected));
        } else {
            titleText.setTextColor(getContext().getResources().getColor(ColorIds.tabUnselected));
        }
    }

    /**
     * Three specific titles read a stored boolean that defaults to true; every other row is
     * unchecked.
     */
    private void applyToggleState(MediaEntry item, String title) {
        Resources r = getResources();
        if (r == null) {
            return;
        }

        boolean checked = false;
        if (title.equals(r.getString(ResourceIds4.storageNoteTitle))) {
            checked = PrefsHelper2.getBoolean2(StringDecoder2.a("", ""), true);
        } else if (title.equals(r.getString(ResourceIds4.switchItemTitle1))) {
            checked = PrefsHelper2.getBoolean2(StringDecoder2.a("", ""), true);
        } else if (title.equals(r.getString(ResourceIds4.switchItemTitle2))) {
            checked = PrefsHelper2.getBoolean2(StringDecoder2.a("", ""), true);
        }
        item.setChecked(checked);
    }



    /**
     * Matches the row by comparing its title with localized strings, first match wins, and sets a
     * row number and sometimes a generated label; titles not listed keep their joined descriptions
     * and no number.
     */
    private void fillItemDetails(MediaEntry item, String title) {
        Context ctx = getContext();
        if (ctx == null) return;

        if (title.equals(ctx.getString(ResourceIds4.storageSpaceTitle))) {
            item.setLabel(buildStorageSpaceText());
            item.setProgress(3);
        } else if (title.equals(ctx.getString(ResourceIds4.microphoneTitle))) {
            item.setLabel(buildMicrophoneText());
            item.setProgress(3);
        } else if (title.equals(ctx.getString(ResourceIds4.appPermissionTitle))) {
            item.setLabel(buildAppPermissionText());
            item.setProgress(4);
        } else if (title.equals(ctx.getString(ResourceIds4.notesTitle))) {
            item.setLabel(buildNotesText());
            item.setProgress(3);
        } else if (title.equals(ctx.getString(ResourceIds4.plainItemTitle1))) {
            item.setProgress(3);
        } else if (title.equals(ctx.getString(ResourceIds4.plainItemTitle2))) {
            item.setProgress(3);
        } else if (title.equals(ctx.getString(ResourceIds4.plainItemTitle3))) {
            item.setProgress(3);
        }else if (title.equals(ctx.getString(ResourceIds4.androidQOnlyTitle))) {
            item.setProgress(3);
        }  else if (title.equals(ctx.getString(ResourceIds4.actionItemTitle1))) {
            item.setProgress(6);
        } else if (title.equals(ctx.getString(ResourceIds4.actionItemTitle2))) {
            item.setProgress(7);
        } else if (title.equals(ctx.getString(ResourceIds4.actionItemTitle3))) {
            item.setProgress(9);
        } else if (title.equals(ctx.getString(ResourceIds4.cameraInfoTitle))) {
            item.setLabel(buildCameraInfoText());
            item.setProgress(8);
        }  else if (title.equals(ctx.getString(ResourceIds4.powerTitle))) {
            item.setLabel(buildPowerText());
            item.setProgress(10);
        } else if (title.equals(ctx.getString(ResourceIds4.backupTitle))) {
            item.setLabel(buildBackupText());
            item.setProgress(3);
        } else if (title.equals(ctx.getString(ResourceIds4.routineTitle))) {
            item.setLabel(buildRoutineText());
            item.setProgress(10);
        } else if (title.equals(ctx.getString(ResourceIds4.actionItemTitle4))) {
            item.setProgress(9);
        } else if (title.equals(ctx.getString(ResourceIds4.tipsTitle))) {
            item.setLabel(buildTipsText());
            item.setProgress(10);
        } else if (title.equals(ctx.getString(ResourceIds4.storageNoteTitle))){
            item.setLabel(buildStorageNoteText());
            item.setProgress(10);
        }else if (title.equals(ctx.getString(ResourceIds4.deviceInfoTitle))) {
            item.setLabel(buildDeviceInfo());
            item.setProgress(8);
        } else if (title.equals(ctx.getString(ResourceIds4.filesLocationTitle))) {
            item.setProgress(6);
            item.setLabel(buildFilesLocationText());
        }else if (title.equals(ctx.getString(ResourceIds4.licenseTitle))) {
            item.setLabel(buildLicenseText());
            // The license row's number depends on whether the backup path is valid: 12 if it is, 6
            // if not.
            if (FileUtils2.isPathValid(FileUtils2.getBackupPath())) {

                item.setProgress(12);
            } else {

                item.setProgress(6);

            }
        } else if (title.equals(ctx.getString(ResourceIds4.versionTitle))) {
            item.setLabel(buildVersionText());
        }
    }
    /**
     * From API 29 up, a Q header and Q text; below it, the legacy header and text, each split by
     * one newline.
     */
    private String buildStorageSpaceText() {
        StringBuilder builder = new StringBuilder("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.append(getString(ResourceIds4.storageHeaderQ));
            builder.append("\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.storageSpaceTextQ));
        } else {
            builder.append(getString(ResourceIds4.storageHeaderLegacy));
            builder.append("\n");
            builder.append(StringDecoder2.a("", ""));
            builder.append(getString(ResourceIds4.storageSpaceTextLegacy));
        }

        return builder.toString();
    }

    /**
     * 지정된 탭을 선택 (리스트 스크롤은 하지 않음)
     */
    private void selectTab(int tabIndex) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            tabSelectionSuppressed = true;
            tab.select();
            tabSelectionSuppressed = false;
        }
    }

    /**
     * Rebuilds the camera-info and device-info rows on the main thread, then refreshes the
     * highlight words from the fields those builders just set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRecordAvailableTime(RecordAvailableTimeEvent event) {
        for (MediaEntry item : items) {
            // Titles are matched against localized strings, so rows are found only if their titles
            // come from the same resources.
            if (item.getTitle().equals(getString(ResourceIds4.cameraInfoTitle))) {

                item.setLabel(buildCameraInfoText());
                adapter.setHighlightWords(deviceModel, displayInfo, memoryInfo);
            } else if (item.getTitle().equals(getString(ResourceIds4.deviceInfoTitle))) {
                item.setLabel(buildDeviceInfo());
                adapter.setHighlightWords(deviceModel, displayInfo, memoryInfo);
            }
        }
        // A full data refresh, since the changed rows' positions are not tracked.
        adapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds the microphone row's text after a permission-granted event; the loop stops at the
     * first row with that title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMicrophoneSwitch(PermissionGrantedEvent event) {
        for (MediaEntry item : items) {
            if (item.getTitle().equals(getString(ResourceIds4.microphoneTitle))) {
                item.setLabel(buildMicrophoneText());


                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

}
