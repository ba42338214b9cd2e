/*
 * Drives a video compression settings panel. loadMediaItem derives a short-side size, a bitrate
 * limit and three bitrate buckets from the media item and its file length, retrying with a lower
 * limit until the size estimate fits, then fills the labels and stores the choice in the shared
 * SnapshotHolder. The two buttons show one of two lazily created EncoderTask instances, and their
 * onOptionSelected callback changes quality (type 0) or modeIndex (other types) and animates the
 * shown size. enqueueJob saves the record and posts a Config built from the current choice.
 * loadMediaItem has to run first, since the other paths read the boundSize, speedFactor,
 * aspectRatio and sizeTable it sets.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CaptureSizeController implements View.OnClickListener, EncoderTask.EncoderTaskListener {
    private static final String tag;
    private VideoCompressFragment host;
    private Context context;
    private float aspectRatio;
    /**
     * Smaller of the media's shorter side and the screen width; upper bound for quality.
     */
    private int boundSize;
    /**
     * Three bitrate buckets indexed by modeIndex, highest at 0 and lowest at 2, filled by
     * computeBuckets.
     */
    private int[] sizeTable;
    /**
     * 0, 1 or 2, matching the high, medium and low mode labels.
     */
    private byte modeIndex;
    /**
     * Chosen short-side length; enqueueJob uses it as the smaller output dimension.
     */
    private int quality;
    /**
     * Media duration from getDuration() divided by 1000 twice; it scales both the limit in
     * computeLimit and the estimate in estimateDuration.
     */
    private float speedFactor;
    /**
     * Limit from computeLimit, already divided by the attempt count; computeBuckets derives the
     * buckets from it.
     */
    private int bitrate;
    /**
     * Source file length; every estimate is compared against it.
     */
    private long targetSize;
    private MediaInfo info;

    private TextView originalSize;
    private TextView valueView;
    private TextView sourceSize;
    private TextView widthView;
    private TextView formatView;
    private View decrementButton;
    private View incrementButton;
    private EncoderTask encoderB;
    private EncoderTask encoderA;
    private ValueAnimator sizeAnimator;
    /**
     * Counts animator frames for throttling; reset to 0 when an animation ends or is cancelled.
     */
    private int updateCount;
    private TextView finalLabel;
    private TextView outputLabel;

    static {
        tag = StringDecoder2.decode("", "");
    }

    /**
     * Candidate short-side values that loadMediaItem scans in order, taking the first one that
     * fits under boundSize.
     */
    public static final int[] steps = {};

    /**
     * Views are bound only if the host already has a view; every later method that touches a label
     * assumes they were.
     */
    public CaptureSizeController(VideoCompressFragment host, Context context) {
        sizeTable = new int[3];
        info = new MediaInfo();
        this.host = host;
        this.context = context;
        View contentView = host.getView();
        if (contentView != null) {
            bindViews(contentView);
        }
    }

    /**
     * Static accessors give other code in the package access to the frame counter and two labels.
     */
    static int getUpdateCount(CaptureSizeController controller) {
        return controller.updateCount;
    }

    static TextView getFinalLabel(CaptureSizeController controller) {
        return controller.finalLabel;
    }

    static TextView getValueView(CaptureSizeController controller) {
        return controller.valueView;
    }

    static void setUpdateCount(CaptureSizeController controller, int updateCount) {
        controller.updateCount = updateCount;
    }

    /**
     * With currentSize equal to boundSize the ratio is 1, so bitrate 1000 gives buckets 800, 399
     * and 266: bucket 2 is a third of bucket 0, bucket 1 one and a half times bucket 2.
     */
    private void computeBuckets(int currentSize) {
        float ratio = (float) currentSize / boundSize;
        int base = (int) (bitrate * (ratio * ratio) * 4.0F / 5.0F);
        sizeTable[0] = base;
        base = base / 3;
        sizeTable[2] = base;
        sizeTable[1] = base + base / 2;
        // Keeping each bucket at least 1 lets loadMediaItem's retry loop end once bucket 0 has
        // fallen to 1.
        if (sizeTable[0] < 1) {
            sizeTable[0] = 1;
        }

        if (sizeTable[2] < 1) {
            sizeTable[2] = 1;
        }

        if (sizeTable[1] < 1) {
            sizeTable[1] = 1;
        }

    }

    /**
     * Although named for a duration, the result is shown through formatSize and compared with the
     * file length, so it serves as the output size estimate: speedFactor*1000*(bucket*ratio^2 +
     * 128)/8; e.g. quality equal to boundSize, bucket 800 and speedFactor 10 give 10000*928/8 =
     * 1,160,000.
     */
    private long estimateDuration() {
        float ratio = (float) quality / boundSize;
        int bucket = sizeTable[modeIndex];
        float scaledSpeed = speedFactor * 1000.0F;
        return (long) (scaledSpeed * (bucket * (ratio * ratio) + 128.0F) / 8.0F);
    }

    /**
     * Both step buttons route to onClick on this controller.
     */
    private void bindViews(View root) {
        originalSize = root.findViewById(ViewIds.originalSizeText);
        valueView = root.findViewById(ViewIds.valueText);
        sourceSize = root.findViewById(ViewIds.sourceSizeText);
        widthView = root.findViewById(ViewIds.widthText);
        formatView = root.findViewById(ViewIds.formatText);
        finalLabel = root.findViewById(ViewIds.finalLabel);
        decrementButton = root.findViewById(ViewIds.decrementButton);
        incrementButton = root.findViewById(ViewIds.incrementButton);
        outputLabel = root.findViewById(ViewIds.outputLabel);
        decrementButton.setOnClickListener(this);
        incrementButton.setOnClickListener(this);
    }

    /**
     * loadMediaItem passes the file length as the first argument and the attempt number as the
     * scale factor; the long side follows from aspectRatio with boundSize as the short side.
     */
    private void computeLimit(long durationMs, int scaleFactor) {
        int horizontal;
        int vertical;
        if (aspectRatio > 1.0F) {
            vertical = boundSize;
            horizontal = Math.round(vertical * aspectRatio);
        } else {
            horizontal = boundSize;
            vertical = Math.round(horizontal / aspectRatio);
        }

        int pixels = MathUtils3.forSize(horizontal, vertical);
        float adjusted;
        // Multiplying below 1 and dividing otherwise means adjusted never exceeds the input value.
        if (speedFactor < 1.0F) {
            adjusted = durationMs * speedFactor;
        } else {
            adjusted = durationMs / speedFactor;
        }

        // Example: input 10,000,000 with speedFactor 10 gives 1,000,000/1000*8 - 128 = 7872; a
        // negative result is replaced by 128, and the value is capped at twice forSize's result.
        int limitKbps = (int) (adjusted / 1000.0F * 8.0F - 128.0F);
        limitKbps = Math.min(pixels * 2, limitKbps < 0 ? 128 : limitKbps);
        // Each retry lowers the limit further: the full limit on attempt 1, half on attempt 2, a
        // third on attempt 3.
        bitrate = limitKbps / scaleFactor;
    }

    /**
     * Restores quality and modeIndex from the held snapshot only if the activity is alive, its
     * intent carries a true boolean extra, and both holder and snapshot exist; any missing piece
     * keeps the computed values.
     */
    private void readRequestState() {
        if (host != null) {
            FragmentActivity hostActivity = host.getActivity();
            if (hostActivity != null && !hostActivity.isFinishing()) {
                Intent intent = hostActivity.getIntent();
                if (intent == null) {
                    return;
                }

                boolean requestTrack = intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
                if (!requestTrack) {
                    return;
                }

                SnapshotHolder holder = SnapshotHolder.getInstance();
                if (holder == null) {
                    return;
                }

                MediaInfo snapshot = holder.getSnapshot();
                if (snapshot == null) {
                    return;
                }

                quality = snapshot.getQuality();
                String modeLabel = snapshot.getModeLabel();
                // A label matching neither the high nor the medium string selects mode 2.
                if (hostActivity.getString(StringIds2.modeHigh).equals(modeLabel)) {
                    modeIndex = 0;
                } else if (hostActivity.getString(StringIds2.modeMedium).equals(modeLabel)) {
                    modeIndex = 1;
                } else {
                    modeIndex = 2;
                }

            }
        }
    }

    /**
     * Animates valueView over 500 ms between the old and new numbers, cancelling any animation
     * still running so only one writes the text.
     */
    private void animateText(final float startValue, final float endValue, final String unitLabel) {
        if (host == null) {
            return;
        }

        final FragmentActivity hostActivity = host.getActivity();
        if (sizeAnimator != null && sizeAnimator.isRunning()) {
            sizeAnimator.cancel();
        }

        sizeAnimator = null;
        sizeAnimator = ValueAnimator.ofFloat(new float[]{startValue, endValue});
        sizeAnimator.setDuration(500L);
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    ++updateCount;
                    // Only every second frame refreshes the text.
                    if (updateCount % 2 == 0) {
                        String animValue = animation.getAnimatedValue().toString();
                        DecimalFormat formatter = new DecimalFormat(StringDecoder2.decode("", ""));
                        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                        symbols.setDecimalSeparator('.');
                        formatter.setDecimalFormatSymbols(symbols);
                        String formatted = formatter.format(Float.parseFloat(animValue));
                        if (valueView != null) {
                            valueView.setText(formatted);
                            finalLabel.setText(unitLabel);
                        }
                    }

                    animation.getAnimatedFraction();
                }
            }
        });

        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    if (valueView != null) {
                        // The final text is the raw float end value, so a value like 12.0 keeps
                        // its decimal point.
                        valueView.setText("" + endValue);
                    }

                    updateCount = 0;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    if (valueView != null) {
                        valueView.setText("" + endValue);
                    }

                    updateCount = 0;
                }
            }
        });
        sizeAnimator.start();
    }

    /**
     * Copies quality and the shown mode label into info, hands it to the holder, then stores the
     * host's progress pair as the holder's timestamp and label.
     */
    private void saveRecord() {
        info.setQuality(quality);
        info.setModeLabel(formatView.getText().toString());
        SnapshotHolder holder = SnapshotHolder.getInstance();
        if (holder != null) {
            holder.copySnapshot(info);
            // The snapshot is copied even when host is null; only the progress fields need a live
            // activity.
            if (host == null) {
                return;
            }

            Activity hostActivity = host.getActivity();
            if (hostActivity != null && !hostActivity.isFinishing()) {
                Pair progress = host.getProgressInfo();
                if (progress != null) {
                    holder.setTimestamp((Long) progress.first);
                    holder.setLabel((String) progress.second);
                }
            }
        }
    }

    /**
     * loadMediaItem uses the returned estimate for its retry check as well as for the label.
     */
    private long applyQuality(int qualityIn) {
        quality = qualityIn;
        long duration = estimateDuration();
        valueView.setText(FormatUtils.formatSize(duration));
        return duration;
    }

    /**
     * Creates the type-1 task once, with the boundSize, quality, bucket table and target of that
     * moment, and reuses it; later clicks pass only the current quality and bucket to show.
     * Without a host context nothing is shown.
     */
    private void startSecondEncode() {
        if (encoderB == null) {
            Context ctx = host.getContext();
            if (ctx == null) {
                return;
            }

            encoderB = new EncoderTask(ctx, 1, boundSize, quality, sizeTable[modeIndex], sizeTable, targetSize);
            encoderB.setSpeedFactor(speedFactor);
            encoderB.setListener(this);
        }

        encoderB.show(1, quality, sizeTable[modeIndex]);
    }

    /**
     * Same lazy creation and reuse as the type-1 path, for the type-0 task.
     */
    private void startFirstEncode() {
        if (encoderA == null) {
            Context ctx = host.getContext();
            if (ctx == null) {
                return;
            }

            encoderA = new EncoderTask(ctx, 0, boundSize, quality, sizeTable[modeIndex], sizeTable, targetSize);
            encoderA.setSpeedFactor(speedFactor);
            encoderA.setListener(this);
        }

        encoderA.show(0, quality, sizeTable[modeIndex]);
    }

    @Override
    public void onOptionSelected(MediaInfo source, MediaInfo srcInfo, int encoderType, int nextIndex) {
        if (encoderType == 0) {
            widthView.setText(source.getQualityLabel());
            quality = source.getQuality();
        } else {
            formatView.setText(source.getModeLabel());
            modeIndex = (byte) nextIndex;
        }

        Tuple previousSize = FormatUtils.splitSize(srcInfo.getSizeValue());
        Tuple selectedSize = FormatUtils.splitSize(source.getSizeValue());
        // If either number part is empty, or parsing throws, the new size text is set directly
        // without animation.
        if (!TextUtils.isEmpty((CharSequence) previousSize.first)
                && !TextUtils.isEmpty((CharSequence) selectedSize.first)) {
            try {
                float startValue = Float.parseFloat((String) previousSize.first);
                float endValue = Float.parseFloat((String) selectedSize.first);
                this.animateText(startValue, endValue, (String) selectedSize.second);
            } catch (Exception e) {
                e.printStackTrace();
                valueView.setText(source.getSizeText());
            }
        } else {
            valueView.setText(source.getSizeText());
        }

    }

    /**
     * A null item leaves all state untouched.
     */
    public void loadMediaItem(MediaItem mediaItem) {
        if (mediaItem != null) {
            // Above 1 means wider than tall, so computeLimit and enqueueJob treat the height as
            // the short side.
            aspectRatio = (float) mediaItem.getWidth() / (float) mediaItem.getHeight();
            speedFactor = (float) mediaItem.getDuration() / 1000.0F / 1000.0F;
            int minSide = Math.min(mediaItem.getWidth(), mediaItem.getHeight());
            targetSize = FileUtils3.getFileLength(mediaItem.getSource().getPath());
            int screenWidth = ScreenUtils.getScreenWidth(host.getContext());
            long estimatedSize;
            int attempts = 0;

            // Lower the bitrate step by step until the estimate fits the target size.
            do {
                boundSize = Math.min(minSide, screenWidth);
                ++attempts;
                computeLimit(targetSize, attempts);
                modeIndex = 0;
                int[] steps = CaptureSizeController.steps;
                boolean matched = false;
                for (int step : steps) {
                    // A step fits if boundSize exceeds it, or equals it while the source's short
                    // side is larger; with no fit quality falls back to 240.
                    if (boundSize > step || boundSize == step && minSide > boundSize) {
                        quality = step;
                        matched = true;
                        break;
                    }
                }

                if (!matched) {
                    quality = 240;
                }

                computeBuckets(boundSize);
                // Runs after computeBuckets and before the clamp, so a restored quality still
                // cannot exceed boundSize and a restored mode indexes the fresh buckets.
                readRequestState();
                quality = Math.min(boundSize, quality);
                // The loop repeats while this estimate exceeds the file length and bucket 0 is
                // still above 1, so it ends even if no attempt fits.
                estimatedSize = applyQuality(quality);
            } while (estimatedSize > targetSize && sizeTable[0] > 1);

            // If no attempt fit, the shown value is replaced by the file length itself.
            if (estimatedSize > targetSize) {
                valueView.setText(FormatUtils.formatSize(targetSize));
            }

            outputLabel.setText(context.getString(StringIds2.valueFormat, FormatUtils.formatSize(targetSize)));
            originalSize.setText(FormatUtils.formatSize(targetSize));
            String sizeLabel = minSide + StringDecoder2.decode("", "");
            sourceSize.setText(context.getString(StringIds2.valueFormat, sizeLabel));
            widthView.setText(quality + StringDecoder2.decode("", ""));
            // The mode label follows modeIndex, which readRequestState may have restored.
            if (modeIndex == 0) {
                formatView.setText(StringIds2.modeHigh);
            } else if (modeIndex == 1) {
                formatView.setText(StringIds2.modeMedium);
            } else {
                formatView.setText(StringIds2.modeLow);
            }

            saveRecord();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.decrementButton) {
            LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            startFirstEncode();
        } else if (view.getId() == ViewIds.incrementButton) {
            LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            startSecondEncode();
        }
    }

    /**
     * Saves the record first, then derives dimensions with quality as the short side; e.g. quality
     * 720 with aspect 16/9 gives 1280x720. Config also receives 30 and the selected bucket.
     */
    public void enqueueJob() {
        saveRecord();
        int width;
        int height;
        if (aspectRatio > 1.0F) {
            height = quality;
            width = Math.round(height * aspectRatio);
        } else {
            width = quality;
            height = Math.round(width / aspectRatio);
        }

        Config config = new Config(quality, width, height, 30, sizeTable[modeIndex]);
        EventBusManager.getInstance().post(config);
    }

}
