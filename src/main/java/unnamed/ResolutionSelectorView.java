/*
 * Shows a panel of resolution choices split into a high-resolution row and a standard row, and
 * reports the chosen height to listeners. refresh reads the tier for the current orientation,
 * loads matching heights and labels plus the saved default, then rebuildItems inflates one item
 * per height with a check icon, badges and a click handler. A request token, bumped by each
 * refresh, lets clicks on items from an earlier build be rejected. Clicks save a new height, move
 * the check and notify listeners; locked high-resolution items go to the blocked listener instead.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResolutionSelectorView extends LinearLayout {

    public interface ResolutionSelectedListener {
        void onResolutionSelected(int shortSide, String tierName);
    }

    public interface HighResBlockedListener {
        void onHighResBlocked(int shortSide);
    }

    private LinearLayout topSection;
    private LinearLayout topRow;
    private LinearLayout bottomRow;
    private TextView sectionTitle;
    private TextView limitText;

    /**
     * Height whose item shows a checked icon; compared against each item's Integer tag.
     */
    private int selectedValue;
    private int[] shortSides;
    private String[] labels;
    /**
     * Tier read at the last refresh. It stays null until refresh first runs, which
     * onConfigurationChanged uses to skip refreshing a panel that was never built.
     */
    private NetworkType2 snapshotTier;
    private ResolutionSelectedListener resolutionListener;
    private HighResBlockedListener highResListener;
    private View.OnClickListener backClickListener;

    /**
     * Generation counter. Each refresh increments it, and every item captures the value current
     * when it was built, so a click from an older item fails the check in onItemClicked.
     */
    private long requestToken = 0;

    public ResolutionSelectorView(Context context) {
        this(context, null);
    }

    public ResolutionSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(DrawableRes.panelBackground);
        setPadding(0, DisplayUtils.dpToPx(context, 8), 0, DisplayUtils.dpToPx(context, 24));

        LayoutInflater.from(context).inflate(ResourceIds.resolutionPanel, this, true);

        topSection = findViewById(ResourceIds8.highResSection);
        topRow = findViewById(ResourceIds8.highResList);
        bottomRow = findViewById(ResourceIds8.standardList);
        sectionTitle = findViewById(ResourceIds8.highResTitle);
        limitText = findViewById(ResourceIds8.limitHint);

        View backButton = findViewById(ResourceIds8.backButton);
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * Must run before the panel is usable: rebuildItems reads shortSides and labels, which stay
     * null until this method sets them.
     */
    public void refresh() {
        requestToken++;
        snapshotTier = DeviceProfileCache.getModeFor(OrientationUtils.getDeviceOrientation());
        shortSides = QualityOptions.heightsFor(snapshotTier);
        labels = QualityOptions.namesFor(snapshotTier);
        // The saved default is applied first; rebuildItems falls back to 720 only if no listed
        // height equals it.
        selectedValue = ResolutionHelper.getDefaultResolution();
        rebuildItems();
    }

    private void rebuildItems() {
        topRow.removeAllViews();
        bottomRow.removeAllViews();

        boolean supported = ResolutionHelper.isSupportedByDevice();
        // Limited only when the device lacks support and the scale tracker is active; otherwise
        // unsupported high-resolution items are marked premium.
        boolean limited = !supported && ScaleTracker.isActive();

        if (limited) {
            limitText.setVisibility(View.VISIBLE);
            int maxHeight = ScaleTracker.getLimit();
            String limitStr = getContext().getString(ResourceIds3.resolutionLimitMessage, maxHeight);
            limitText.setText(limitStr);
        } else {
            limitText.setVisibility(View.GONE);
        }

        // A length mismatch is logged but not fatal. The loop below stops at the shorter array, so
        // with 5 heights and 4 labels only 4 items are built.
        if (shortSides.length != labels.length) {
            DebugLog.log(StringDecoder2.decode("", "") + shortSides.length
                    + StringDecoder2.decode("", "") + labels.length
                    + StringDecoder2.decode("", "") + snapshotTier);
        }

        int highResCount = 0;
        for (int i = 0; i < shortSides.length && i < labels.length; i++) {
            int val = shortSides[i];
            boolean isHighRes = ResolutionHelper.isHighResolution(val);
            // Each item goes to exactly one row, and highResCount tracks the top row's size so its
            // last child can be found below.
            LinearLayout target = isHighRes ? topRow : bottomRow;
            View item = createItemView(target, val, labels[i], isHighRes, supported, limited);
            target.addView(item);
            if (isHighRes) highResCount++;
        }

        topSection.setVisibility(highResCount > 0 ? VISIBLE : GONE);
        sectionTitle.setVisibility((highResCount > 0) ? VISIBLE : GONE);

        if (highResCount > 0) {
            // Only the last high-resolution item gets 16dp of bottom padding, separating that
            // group from the standard row.
            View lastTop = topRow.getChildAt(highResCount - 1);
            int pad16 = DisplayUtils.dpToPx(getContext(), 16);
            lastTop.setPadding(lastTop.getPaddingLeft(),
                    lastTop.getPaddingTop(),
                    lastTop.getPaddingRight(),
                    pad16);
        }

        // If the saved height is not among the items, 720 is selected instead. When 720 is not
        // listed either, no item ends up checked.
        if (!hasAnySelected()) {
            selectedValue = 720;
            updateSelection();
        }
    }

    /**
     * Inflates one item and tags it with its height for updateRowSelection. Its click handler
     * carries the current token and the lock state computed here.
     */
    private View createItemView(ViewGroup parent,
                                final int shortSide,
                                String label,
                                boolean isHighRes,
                                boolean supported,
                                boolean limited) {
        long tokenAtCreation = requestToken;

        LayoutInflater inflater =
                LayoutInflater.from(getContext());
        View item = inflater.inflate(ResourceIds.resolutionItem,
                parent, false);

        TextView nameText = item.findViewById(ResourceIds8.itemName);
        ImageView premiumBadge = item.findViewById(ResourceIds8.itemPremiumBadge);
        TextView limitBadge = item.findViewById(ResourceIds8.itemLimitBadge);
        ImageView checkIcon = item.findViewById(ResourceIds8.itemCheck);

        nameText.setText(label);
        checkIcon.setSelected(shortSide == selectedValue);
        item.setTag(shortSide);

        // The badges exclude each other. With device support neither shows. Without support, a
        // high-resolution item shows the premium badge, or the limit badge when the limit is
        // active. Only the premium case locks the item against selection.
        boolean showPremium = isHighRes && !supported && !limited;
        premiumBadge.setVisibility(showPremium ? View.VISIBLE : View.GONE);
        limitBadge.setVisibility(isHighRes && limited ? View.VISIBLE : View.GONE);

        item.setOnClickListener(v -> {
            onItemClicked(tokenAtCreation, shortSide, showPremium, label, v);
        });

        return item;
    }

    /**
     * Runs its checks in a fixed order: stale token, analytics event, lock, then selection.
     */
    private void onItemClicked(long tokenAtCreation,
                               int shortSide,
                               boolean isPremiumLocked,
                               String label,
                               View clicked) {
        if (tokenAtCreation != requestToken) {
            ToastUtil.showMessage(ResourceIds3.selectionOutdatedMessage);
            return;
        }

        // The event is logged before the lock check, so taps on blocked items are recorded too.
        LogUtils.logTaggedWithBundle(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""),
                        EventBundleBuilder.getLabelForHeight(shortSide))
                .getBundle());

        // Locked items never change selectedValue or the saved resolution; only the blocked
        // listener hears of them.
        if (isPremiumLocked) {
            if (highResListener != null) {
                highResListener.onHighResBlocked(shortSide);
            }
            return;
        }

        // Tapping the current height again skips saving and redrawing, but still notifies the
        // listener with the same height.
        if (shortSide == selectedValue) {
            if (resolutionListener != null)
                resolutionListener.onResolutionSelected(shortSide, label);
            return;
        }

        // The field is set before updateSelection so the check moves to the new item. The value is
        // also persisted before listeners run.
        selectedValue = shortSide;
        ResolutionHelper.saveResolution(shortSide);
        updateSelection();

        if (resolutionListener != null) {
            resolutionListener.onResolutionSelected(shortSide, label);
        }
    }

    private void onBackClicked(View v) {
        if (backClickListener != null) backClickListener.onClick(v);
    }

    private boolean hasAnySelected() {
        return hasSelectedIn(topRow) || hasSelectedIn(bottomRow);
    }

    /**
     * Reads selection from the check icons' selected state, which createItemView and
     * updateRowSelection set from selectedValue.
     */
    private boolean hasSelectedIn(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            ImageView check = item.findViewById(ResourceIds8.itemCheck);
            if (check != null && check.isSelected()) return true;
        }
        return false;
    }

    private void updateSelection() {
        updateRowSelection(topRow);
        updateRowSelection(bottomRow);
    }

    private void updateRowSelection(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            ImageView check = item.findViewById(ResourceIds8.itemCheck);
            // Items without an Integer tag are skipped; createItemView always sets one.
            if (check != null && item.getTag() instanceof Integer) {
                int tagValue = (Integer) item.getTag();
                check.setSelected(tagValue == selectedValue);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes only after a first refresh. The tier depends on device orientation, so it is
        // read again for the new configuration.
        if (snapshotTier != null) {
            refresh();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to exactly the maximum panel width when the parent offers more; smaller
        // widths pass through unchanged.
        int fixedWidth = getResources()
                .getDimensionPixelSize(Dimens.resolutionPanelMaxWidth);
        int actualWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int finalWidthSpec = widthMeasureSpec;
        if (actualWidth > fixedWidth) {
            finalWidthSpec = View.MeasureSpec.makeMeasureSpec(
                    fixedWidth, View.MeasureSpec.EXACTLY);
        }

        // Height is capped at 80% of the display height, as AT_MOST, when the parent gives no
        // limit or a larger one. For example, a 2000px-tall display caps the panel at 1600px.
        int maxHeight = (int) (getResources()
                .getDisplayMetrics().heightPixels * 0.8f);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        boolean needsCap = heightMode == View.MeasureSpec.UNSPECIFIED
                || heightSize > maxHeight;
        int finalHeightSpec = heightMeasureSpec;
        if (needsCap) {
            finalHeightSpec =
                    View.MeasureSpec.makeMeasureSpec(
                            maxHeight,
                            View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(finalWidthSpec, finalHeightSpec);
    }

    /**
     * Scans every loaded height, including any beyond the label count that got no item. Returns 0
     * before refresh or for an empty list.
     */
    public int getMaxShownShortSide() {
        int maxSide = 0;
        if (shortSides != null) {
            for (int side : shortSides) {
                if (side > maxSide) maxSide = side;
            }
        }
        return maxSide;
    }

    public NetworkType2 getSnapshotTier() {
        return snapshotTier;
    }

    public void setOnResolutionSelectedListener(
            ResolutionSelectedListener listener) {
        this.resolutionListener = listener;
    }

    public void setOnHighResBlockedListener(
            HighResBlockedListener listener) {
        this.highResListener = listener;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * Hiding the back button moves the title's start margin from 8dp to 16dp. The title's layout
     * params must be MarginLayoutParams, or the cast fails.
     */
    public void setBackVisible(boolean show) {
        View back = findViewById(ResourceIds8.backButton);
        back.setVisibility(show ? View.VISIBLE : View.GONE);

        View title = findViewById(ResourceIds8.panelTitle);
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        int newStart = DisplayUtils.dpToPx(
                getContext(), show ? 8 : 16);
        lp.setMarginStart(newStart);
        title.setLayoutParams(lp);
    }
}
