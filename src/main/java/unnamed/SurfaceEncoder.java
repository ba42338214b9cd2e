/*
 * Sets up a video MediaCodec encoder that takes its frames through an input Surface, choosing a
 * size, frame rate and bit-rate that a device encoder accepts. prepareSurface resets per-session
 * flags and calls obtainSurface, which either reuses the stored output config through
 * createSurfaceWithRetry or computes a target size and bit-rate, picks an encoder with
 * selectConfig and records it with applyConfig and logConfig. configureCodec then builds a
 * MediaFormat from the fields, creates and configures the codec and returns its input surface. A
 * retryable failure makes the caller try again with its size argument halved, for at most four
 * attempts. Chosen sizes and labels are pushed into shared singletons such as RecorderSettings,
 * RecordingState and ResolutionTracker, and frameRate is static, so every instance shares it.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Range;
import android.view.Surface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SurfaceEncoder extends MediaCodecWorker
{
	private static final boolean DEBUG2 = false; 
	private static final String LOG_TAG = StringDecoder2.decode("","");
	/**
	 * Upper bound on the width steps findSupportedSize tries, so the search ends even when no
	 * supported height ever turns up.
	 */
	private static final int MAX_SEARCH_STEPS = 100;
	private static final int FALLBACK_HEIGHT = 1080;

	/**
	 * Orientation modes returned by getOrientationMode; computeTargetSize turns them into portrait
	 * or landscape output, and MODE_AUTO follows the source aspect ratio.
	 */
	public static final int MODE_AUTO = 0;
	public static final int MODE_PORTRAIT = 1;
	public static final int MODE_LANDSCAPE = 2;
	/**
	 * Overwritten from EncoderSettings.getDefaultSize() each time logConfig runs, and read only
	 * for the subtitle text.
	 */
	private int sizeOption = 720;

	/**
	 * Bits per pixel per frame used by computeBitrate; 30 fps at 1280x720 gives 30 * 0.25 * 921600
	 * = 6912000 bits per second.
	 */
	public static final float BITS_PER_PIXEL = 0.25f;
	public static final int MAX_BUFFER_SIZE = 10 * 1024 * 1024;
	/**
	 * Multiplier for the megabyte number parsed from a bit-rate label in computeBitrate, so a
	 * label number of 8 becomes 8388608.
	 */
	private final int bytesPerUnit = 1 * 1024 * 1024;

	/**
	 * Static, so a value set by applyConfig, loadCurrentConfig or applyExistingCodec is seen by
	 * every instance and by later sessions.
	 */
	protected static int frameRate = 30;
	/**
	 * Retry loops run from 0 to MAX_RETRIES inclusive, which gives at most four configure
	 * attempts.
	 */
	private static final int MAX_RETRIES = 3;

	/**
	 * Encoder frame size. configureCodec may enlarge it when a crop is active, while the size
	 * handed to MediaFormat is kept in locals.
	 */
	protected int videoWidth;
	protected int videoHeight;
	private int frameBudget;
	private int sampleCounter;

	/**
	 * Copy of frameRate taken when a format is built or an existing codec is adopted.
	 */
	private int savedFrameRate = frameRate;

	/**
	 * Starts as FrameCallback.NONE, and setCallback keeps it non-null.
	 */
	private FrameCallback callback = FrameCallback.NONE;
	/**
	 * Bit-rate for the next buildVideoFormat call, set by applyConfig, loadCurrentConfig or
	 * applyExistingCodec.
	 */
	private int bitrate;
	/**
	 * Per-codec configurations from the latest selectConfig call; the list is cleared when that
	 * call starts and holds at most two entries.
	 */
	private List<EncoderConfig> candidates = new ArrayList<EncoderConfig>();

	/**
	 * Color formats accepted by selectColorFormat; it holds the same constant that
	 * buildVideoFormat writes into every format.
	 */
	protected static int[] SUPPORTED_COLOR_FORMATS = { 2130708361 };
	protected long timeOffset;
	protected boolean isEos;
	protected boolean muxerStarted;

	/**
	 * Linear search over SUPPORTED_COLOR_FORMATS. A null array counts as empty, so the result is
	 * then false.
	 */
	protected static final boolean isSupportedColorFormat(int colorFormat)
	{
		int[] colorFormats = SUPPORTED_COLOR_FORMATS;
		int i = 0;
		if (colorFormats != null)
			i = SUPPORTED_COLOR_FORMATS.length;
		for (int i2 = 0; i2 < i; ++i2)
			if (SUPPORTED_COLOR_FORMATS[i2] == colorFormat)
				return true;
		return false;
	}

	/**
	 * Name of the chosen codec. createCodec tries it first and falls back to any encoder for the
	 * MIME type when it is empty or creation fails.
	 */
	String codecName = "";
	/**
	 * Source size from the constructor. It builds the SizeRequest and appears in the subtitle, and
	 * is never changed afterwards.
	 */
	private int sourceWidth;
	private int sourceHeight;

	/**
	 * Stores only the source size; the encoder size, rate and bit-rate are filled in later by
	 * applyConfig or loadCurrentConfig.
	 */
	public SurfaceEncoder(EncoderContext recorder, MediaCodecWorker.Callback callback, int videoWidth, int videoHeight)
	{
		super(recorder, callback);
		this.sourceWidth = videoWidth;
		this.sourceHeight = videoHeight;
	}

	/**
	 * Creates and configures the codec for the current fields and returns its input surface
	 * wrapped in an EncodeResult. size appears only in log messages and is passed to createCodec,
	 * which does not read it. A failed configure gives a retryable failure; a null codec or a
	 * failed createInputSurface does not.
	 */
	private EncodeResult configureCodec(String mime, int size, int retry)
	{
		// Locals hold the size given to MediaFormat. With a crop they receive the aligned cropped
		// size, while the fields receive the enlarged full-frame size.
		int videoWidth = this.videoWidth;
		int videoHeight = this.videoHeight;
		CropManager.CropRect crop = CropManager.getInstance().getCrop();
		// With an active crop the encoder runs at a larger size so that the cropped part keeps its resolution.
		if (RecordingState.getInstance().getFrameRate() != 10 && crop != null) {
			int videoWidth2 = this.videoWidth;
			int videoHeight2 = this.videoHeight;
			RectF cropRect = crop.rect;
			Point point = DisplayUtils.getDisplaySize(AppContext.getContext());
			int maxValue = ResolutionTracker.getInstance().getMaxValue();
			// Portrait display. Here val = H * H * cw / (ch * W). For W=720, H=1280 and a 2:1
			// crop, val = 4551, so the fields become 4551x8091. With a tracker maximum of 4096 the
			// cropped height becomes sqrt(720 * 4096 * 0.5) = 1214, which aligns to 4096x1216.
			if (point.x < point.y) {
				if (crop.scale > 1.0f) {
					float height2 = videoHeight2;
					float width2 = videoWidth2;
					int val = Math.round(height2 / (cropRect.height() * width2) * (cropRect.width() * height2));
					// When the derived side does not exceed the current width, the fields are
					// simply doubled and the derived value is used directly as the encoded width.
					if (val > videoWidth2) {
						this.videoWidth = val;
						this.videoHeight = Math.round(height2 * 1.0f / width2 * val);
						if (val > maxValue) {
							videoHeight2 = (int)Math.sqrt(videoWidth2 * maxValue * cropRect.height() / cropRect.width());
						} else {
							maxValue = val;
						}
					} else {
						this.videoHeight = videoHeight2 * 2;
						this.videoWidth = videoWidth2 * 2;
						maxValue = val;
					}
					videoWidth = alignUp16(maxValue);
					videoHeight = alignUp16(videoHeight2);
				} else {
					// Crop no wider than 1:1 on a portrait display: the encoded height is ch * H /
					// cw. When that passes the tracker maximum, the width is scaled down so the
					// crop aspect holds at the maximum height.
					float cropHeight = cropRect.height();
					float height2 = videoHeight2;
					int val = Math.round(cropHeight * height2 / cropRect.width());
					if (val > videoHeight2) {
						this.videoHeight = val;
						float width2 = videoWidth2;
						this.videoWidth = Math.round(val / (1.0f * height2 / width2));
						if (val > maxValue) {
							videoWidth2 = Math.round(maxValue * cropRect.width() * width2 / (cropRect.height() * height2));
						} else {
							maxValue = val;
						}
					} else {
						this.videoHeight = videoHeight2 * 2;
						this.videoWidth = videoWidth2 * 2;
						maxValue = val;
					}
					videoWidth = alignUp16(videoWidth2);
					videoHeight = alignUp16(maxValue);
				}
			} else if (crop.scale < 1.0f) {
				float width2 = videoWidth2;
				float height2 = videoHeight2;
				int val = Math.round(width2 / (cropRect.width() * height2) * (cropRect.height() * width2));
				if (val > videoHeight2) {
					this.videoHeight = val;
					this.videoWidth = Math.round(val * videoWidth2 * 1.0f / height2);
					if (val > maxValue) {
						videoWidth2 = (int)Math.sqrt(videoHeight2 * maxValue * cropRect.width() / cropRect.height());
					} else {
						maxValue = val;
					}
				} else {
					this.videoHeight = videoHeight2 * 2;
					this.videoWidth = videoWidth2 * 2;
					maxValue = val;
				}
				videoWidth = alignUp16(videoWidth2);
				videoHeight = alignUp16(maxValue);
			} else {
				float width2 = videoWidth2;
				int val = Math.round(cropRect.width() * width2 / cropRect.height());
				if (val > videoWidth2) {
					this.videoWidth = val;
					this.videoHeight = Math.round(val * videoHeight2 * 1.0f / width2);
					if (val > maxValue) {
						videoHeight2 = Math.round(maxValue * cropRect.height() * videoHeight2 / (cropRect.width() * width2));
					} else {
						maxValue = val;
					}
				} else {
					this.videoHeight = videoHeight2 * 2;
					this.videoWidth = videoWidth2 * 2;
					maxValue = val;
				}
				videoWidth = alignUp16(maxValue);
				videoHeight = alignUp16(videoHeight2);
			}

			// Writes the enlarged frame size back to the stored output config, so a later
			// loadCurrentConfig sees it.
			Sizable settings = RecorderSettings.getInstance().getOutputConfig();
			settings.setWidth(this.videoWidth);
			settings.setHeight(this.videoHeight);
			RecorderSettings.getInstance().setOutputConfig(settings);
		}

		// setSize gets the full, possibly enlarged, frame, while setWidth and setHeight get the
		// size actually encoded.
		ResolutionTracker.getInstance().setSize(this.videoWidth, this.videoHeight);
		ResolutionTracker.getInstance().setWidth(videoWidth);
		ResolutionTracker.getInstance().setHeight(videoHeight);
		// The format uses the local encoded size, while createCodec receives the field size.
		MediaFormat format = buildVideoFormat(mime, videoWidth, videoHeight, frameRate, bitrate);
		savedFrameRate = frameRate;
		MediaCodec codec = createCodec(mime, size, this.videoWidth, this.videoHeight, bitrate);
		this.codec = codec;

		// A codec that cannot be created at all is not worth retrying at a smaller value.
		if (codec == null) {
			Logger6.warn(StringDecoder2.decode("","") + codecName);
			return EncodeResult.ofFailure(false);
		}

		try
		{
			// Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE. No output surface or crypto is attached,
			// because input arrives through the surface created below.
			this.codec.configure(format, null, null, 1);
		}
		catch (MediaCodec.CodecException e)
		{
			// Configure errors release the codec and report a retryable failure, so the caller
			// lowers its value and tries again.
			Logger6.error(StringDecoder2.decode("","") + retry + StringDecoder2.decode("","") + size + StringDecoder2.decode("","") + (size/2));
			LogUtils.logException(e);
			releaseCodec2();
			return EncodeResult.ofFailure(true);
		}
		catch (IllegalArgumentException e)
		{
			Logger6.error(StringDecoder2.decode("","") + retry + StringDecoder2.decode("","") + size);
			releaseCodec2();
			LogUtils.logException(e);
			return EncodeResult.ofFailure(true);
		}

		RecordingState.getInstance().setVideoSize(this.videoWidth, this.videoHeight);
		RecordingState.getInstance().setRotationDegrees(frameRate);

		try
		{
			// createInputSurface must come after configure and before start; a failure here
			// releases the codec and is not retried.
			Surface surface = this.codec.createInputSurface();
			return EncodeResult.ofSuccess(surface);
		}

		catch (Exception e)
		{
			Logger6.error(StringDecoder2.decode("",""));
			LogUtils.logException(e);
			releaseCodec2();
			return EncodeResult.ofFailure(false);
		}
	}

	/**
	 * Releases and clears codec so that a retry starts from a fresh instance. codec is cleared
	 * only after release returns, and any exception is swallowed.
	 */
	private void releaseCodec2()
	{
		try {
			MediaCodec current = codec;
			if (current != null) {
				current.release();
				codec = null;
			}
		} catch (Exception ignore) { }
	}

	/**
	 * Sets four integer entries whose values are the fixed color format constant, bitrate,
	 * frameRate and 1, with keys from StringDecoder2.
	 */
	static MediaFormat buildVideoFormat(String mimeType, int width, int height, int frameRate, int bitrate)
	{
		MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
		format.setInteger(StringDecoder2.decode("",""), 2130708361);
		format.setInteger(StringDecoder2.decode("",""), bitrate);
		format.setInteger(StringDecoder2.decode("",""), frameRate);
		format.setInteger(StringDecoder2.decode("",""), 1);
		return format;
	}

	/**
	 * Builds up to two candidates from the codec list in RecorderSettings. Each one gets a frame
	 * rate clamped to the codec's range, a supported size and a bit-rate within the codec's
	 * limits. Returns the candidate with the largest area, or null when no codec qualifies. It may
	 * also update ResolutionTracker's max and min from each codec's size limits.
	 */
	private EncoderConfig selectConfig(int width, int height, int desiredFrameRate, int desiredBitrate, int profileLevel, int sizeIndex)
	{
		this.candidates.clear();
		MediaCodecInfo[] infos = RecorderSettings.getInstance().getCodecInfos();

		if (infos == null) {
			Logger6.warn( StringDecoder2.decode("","") );
			return null;
		}

		for (MediaCodecInfo info : infos)
		{
			if (info == null) {
				continue;
			}

			String codecName = info.getName();
			// One candidate configuration per codec, with frame rate, size and bit-rate adjusted to its capabilities.
			EncoderConfig candidate = new EncoderConfig(codecName, desiredFrameRate, width, height, desiredBitrate);
			MediaCodecInfo.VideoCapabilities videoCapabilities = info.getCapabilitiesForType(StringDecoder2.decode("","")).getVideoCapabilities();
			Range<Integer> frameRateRange = videoCapabilities.getSupportedFrameRates();

			int rate;
			boolean rateSupported;
			// A rate above the range takes the upper bound and any other unsupported rate takes
			// the lower bound; with a range of 15..60, 120 becomes 60 and 10 becomes 15.
			if (!frameRateRange.contains(Integer.valueOf(desiredFrameRate)))
			{
				/******** Requested frame-rate not supported, clamp it to the supported range *******/
				Integer lower = frameRateRange.getLower();
				Integer upper = frameRateRange.getUpper();

				// A range that is empty or has a non-positive top makes the codec unusable, and it
				// is skipped below.
				if (upper.intValue() <= 0 || upper.intValue() - lower.intValue() < 0) {
					rate = desiredFrameRate;
					rateSupported = false;
				} else {
					if (desiredFrameRate > upper.intValue()) {
						lower = upper;
					}
					rate = lower;
					candidate.setFrameRate(rate);
					rateSupported = true;
				}
			}
			else
			{
				rate = desiredFrameRate;
				rateSupported = true;
			}

			if (!rateSupported)
			{
				Logger6.error(StringDecoder2.decode("","") + codecName + StringDecoder2.decode("",""));
				continue;
			}

			Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();

			int maxValue = supportedHeights.getUpper().intValue();
			int minValue = supportedHeights.getLower().intValue();
			// Read once per codec, so the width comparison below uses the value from before any
			// height update in the same pass.
			int resolutionsMax = ResolutionTracker.getInstance().getMaxValue();

			if (maxValue > resolutionsMax)
			{
				ResolutionTracker.getInstance().setMaxValue(maxValue);
				ResolutionTracker.getInstance().setMinValue(minValue);
			}

			Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();

			int max_width = supportedWidths.getUpper().intValue();
			int min_width = supportedWidths.getLower().intValue();

			if (max_width > resolutionsMax )
			{
				ResolutionTracker.getInstance().setMaxValue(max_width);
				ResolutionTracker.getInstance().setMinValue(min_width);
			}

			/******** Pick a supported size, adjusting for codec limitations *******/

			Point point = getScreenSize();
			int alignedWidth;
			int alignedHeight;
			int foundWidth;
			int foundHeight;

			// Sizes are adjusted only on screens smaller than 1440x2560 and only when the codec
			// rejects the exact size at this rate; otherwise the request is used as is.
			if (!isHighResolution(point.x, point.y)
				&& !videoCapabilities.areSizeAndRateSupported(width, height, rate))
			{
				// The first adjustment rounds both sides up to multiples of 16.
				alignedWidth = alignUp16(width);
				alignedHeight = alignUp16(height);

				// If aligning changed nothing or the aligned size is still rejected, the code
				// first moves the frame rate and then searches for another size.
				if ((alignedWidth == width && alignedHeight == height)
					|| !videoCapabilities.areSizeAndRateSupported(alignedWidth, alignedHeight, rate))
				{
					try
					{
						// The rate moves to the codec's bounds for this size, with the top taken
						// when it is exceeded; bounds of 24.5..30.0 become 25..30. An unsupported
						// size throws, and the rate then stays as it was.
						Range<Double> rateRange = videoCapabilities.getSupportedFrameRatesFor(width, height);
						int lowerRate = ceilToInt(rateRange.getLower().doubleValue());
						int upperRate = truncateToInt(rateRange.getUpper().doubleValue());
						if (upperRate > 0 && upperRate - lowerRate >= 0) {
							rate = rate > upperRate ? upperRate : lowerRate;
							candidate.setFrameRate(rate);
						}
					}
					catch (Exception ignored) { }

					if (!videoCapabilities.areSizeAndRateSupported(width, height, rate))
					{
						Point screenSize = getScreenSize();
						Point supportedSize = findSupportedSize(videoCapabilities, width, height, codecName, rate, screenSize.x, screenSize.y);
						if (supportedSize == null)
						{
							Logger6.error( StringDecoder2.decode("","") + codecName + StringDecoder2.decode("","") + width + StringDecoder2.decode("","") + height + StringDecoder2.decode("",""));
							continue;
						}
						foundWidth = supportedSize.x;
						foundHeight = supportedSize.y;
						// Keeping aligned at the requested size means the bit-rate is recomputed
						// below whenever the found size differs from it.
						alignedWidth = width;
						alignedHeight = height;
					}
					else
					{
						alignedWidth = width;
						foundWidth = width;
						foundHeight = height;
						alignedHeight = height;
					}
				}
				else
				{
					// The aligned size is accepted, so aligned equals found and the desired
					// bit-rate is kept.
					candidate.setWidth(alignedWidth);
					candidate.setHeight(alignedHeight);
					foundWidth = alignedWidth;
					foundHeight = alignedHeight;
				}
			}
			else
			{
				alignedWidth = width;
				foundWidth = width;
				foundHeight = height;
				alignedHeight = height;
			}

			candidate.setWidth(foundWidth);
			candidate.setHeight(foundHeight);

			int candidateBitrate;
			// The caller's bit-rate is kept only when the size was not replaced; otherwise it is
			// recomputed for the new area and rate.
			if (alignedWidth == foundWidth && alignedHeight == foundHeight)
			{
				candidateBitrate = desiredBitrate;
			}
			else
			{
				candidateBitrate = computeBitrate(rate, foundWidth, foundHeight, profileLevel, sizeIndex);
			}

			/******** Adjust desired bit-rate to within the allowable limits *******/
			Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
			int minBitrate = bitrateRange.getLower().intValue();
			int maxBitrate = bitrateRange.getUpper().intValue();

			if (!bitrateRange.contains(Integer.valueOf(candidateBitrate)))
			{
				// Clamps into the codec's range; with limits of 64000..20000000, a value of
				// 40000000 becomes 20000000.
				candidateBitrate = Math.min(Math.max(candidateBitrate, minBitrate), maxBitrate);
			}

			candidate.setBitrate(candidateBitrate);
			this.candidates.add(candidate);

			// Stops after two usable candidates, so later codecs in the list are not examined.
			if (candidates.size() >= 2) {
				break;
			}
		}

		int size = candidates.size();
		if (size < 1)
		{
			Logger6.warn(StringDecoder2.decode("","") + infos.length);
			return null;
		}

		EncoderConfig candidate = candidates.get(0);

		// Pick the candidate with the largest area.

		for (int i = 1; i < size; ++i)
		{
			EncoderConfig tmp = candidates.get(i);
			if (tmp.getWidth() * tmp.getHeight() > candidate.getWidth() * candidate.getHeight())
			{
				candidate = tmp;
			}
		}

		return candidate;
	}

	/**
	 * Publishes config as the stored output config together with a subtitle text and records the
	 * smaller side in ScaleTracker. It then logs the subtitle extended with audio details and the
	 * config itself.
	 */
	private void logConfig(EncoderConfig config)
	{
		sizeOption = EncoderSettings.getDefaultSize();
		ScaleTracker.setMinDimension(Math.min(config.getWidth(), config.getHeight()));
		StringBuilder builder = new StringBuilder();
		builder.append(StringDecoder2.decode("","")).append(sourceWidth).append(StringDecoder2.decode("","")).append(sourceHeight).append(StringDecoder2.decode("","")).append(StringDecoder2.decode("","")).append(config.getWidth()).append(StringDecoder2.decode("","")).append(config.getHeight()).append(StringDecoder2.decode("","")).append(StringDecoder2.decode("","")).append(sizeOption);
		RecorderSettings.getInstance().setSubtitle(builder.toString());
		RecorderSettings.getInstance().setOutputConfig(config);

		String audioLabel = RecordingState.getInstance().getAudioLabel();
		String audioFormat = RecorderSettings.getInstance().getAudioFormat();
		builder.append("\n").append(StringDecoder2.decode("","")).append(audioFormat).append("\n").append(StringDecoder2.decode("","")).append(audioLabel).append("\n").append(config);
		Logger6.info(builder.toString());
	}

	/**
	 * Returns a size the codec accepts near the requested aspect ratio, or null. A fallback with
	 * the screen's aspect and a short side of at most 720 is prepared first. It is cleared to 0x0
	 * on screens of at least 1440x2560 unless recording is paused. A downward width search
	 * follows, and the found size wins when its area is at least the fallback's.
	 */
	private Point findSupportedSize(MediaCodecInfo.VideoCapabilities videoCapabilities, int desiredWidth, int desiredHeight, String codecName, int frameRate, int screenShort, int screenLong)
	{
		boolean found = false;
		boolean landscape = desiredWidth > desiredHeight;
		boolean paused = RecorderSettings.getInstance().isPaused();
		int fallbackWidth;
		int fallbackHeight;

		// Fallback size: at most 720 on the short side, with the screen's aspect ratio.
		if (screenShort < 1440 || screenLong < 2560 || paused) {
			int shortSide = 720;
			if (screenShort < 720) {
				shortSide = screenShort;
			}

			// A 1080x2340 screen gives (int)(2340 / 1080 * 720) = 1560, which is already even.
			int longSide = (int)(screenLong * 1.0f / screenShort * shortSide);
			if ((longSide & 1) == 1) {
				longSide--;
			}

			fallbackWidth = landscape ? longSide : shortSide;
			fallbackHeight = landscape ? shortSide : longSide;

			double rate = frameRate;
			// Tries the exact fallback size, then its 16-aligned version; if both are rejected,
			// the fallback is dropped as 0x0.
			if (!videoCapabilities.areSizeAndRateSupported(fallbackWidth, fallbackHeight, rate)) {
				fallbackWidth = alignUp16(fallbackWidth);
				fallbackHeight = alignUp16(fallbackHeight);

				if (!videoCapabilities.areSizeAndRateSupported(fallbackWidth, fallbackHeight, rate)) {
					fallbackWidth = 0;
					fallbackHeight = 0;
				}
			}
		} else {
			fallbackWidth = 0;
			fallbackHeight = 0;
		}

		float ratio = desiredWidth * 1.0f / desiredHeight;
		// maxStep is the last digit of the ratio in hundredths: 1280/720 = 1.7778 gives 177 % 10 =
		// 7. The inner loop then tries ratios lowered by 0.007 down to 0 in steps of 0.001.
		int maxStep = (int)(100.0f * ratio) % 10;
		Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();
		int minWidth = alignUp16(supportedWidths.getLower().intValue());
		int maxWidth = alignDown16(supportedWidths.getUpper().intValue());
		// The search starts from the codec's 16-aligned maximum width unless the request already
		// fits or the range is unusable, in which case it starts from the requested width.
		if (desiredWidth <= maxWidth || maxWidth <= 0 || maxWidth - minWidth < 0) {
			maxWidth = desiredWidth;
		}

		// Step the width down by 16 and look for a height with nearly the same aspect ratio.
		int step = 1;
		int searchCount = 0;
		int foundWidth = 0;
		int foundHeight = 0;
		while (!found && searchCount < MAX_SEARCH_STEPS) {
			searchCount++;
			// The first candidate is one step below the start width, and each step removes 16.
			int candidateWidth = maxWidth - step * 16;
			if (candidateWidth < minWidth) {
				break;
			}
			step++;

			for (int j = maxStep; j >= 0; j--) {
				int candidateHeight = alignUp16((int)(candidateWidth / (ratio - j * 1.0f / 1000.0f)));
				Range<Integer> heightRange;
				try {
					// A width the codec rejects throws IllegalArgumentException, and that ratio is
					// skipped.
					heightRange = videoCapabilities.getSupportedHeightsFor(candidateWidth);
				} catch (IllegalArgumentException e) {
					continue;
				}
				int minHeight = alignUp16(heightRange.getLower().intValue());
				int maxHeight = alignDown16(heightRange.getUpper().intValue());
				if (minHeight <= candidateHeight && candidateHeight <= maxHeight) {
					foundWidth = candidateWidth;
					foundHeight = candidateHeight;
					found = true;
					break;
				}
			}
		}

		// Logged only when the step cap is reached, not when the width falls below the minimum.
		if (!found && searchCount >= MAX_SEARCH_STEPS) {
			Logger6.error(StringDecoder2.decode("","") + codecName + " " + desiredWidth + StringDecoder2.decode("","") + desiredHeight);
		}

		if (found) {
			if (foundWidth * foundHeight >= fallbackWidth * fallbackHeight) {
				fallbackWidth = foundWidth;
				fallbackHeight = foundHeight;
			}

			Logger6.info(StringDecoder2.decode("","") + codecName + " " + desiredWidth + StringDecoder2.decode("","") + desiredHeight + StringDecoder2.decode("","") + fallbackWidth + StringDecoder2.decode("","") + fallbackHeight);
			return new Point(fallbackWidth, fallbackHeight);
		}

		if (fallbackWidth > 0 && fallbackHeight > 0) {
			Logger6.info(StringDecoder2.decode("","") + codecName + " " + desiredWidth + StringDecoder2.decode("","") + desiredHeight + StringDecoder2.decode("","") + fallbackWidth + StringDecoder2.decode("","") + fallbackHeight);
			return new Point(fallbackWidth, fallbackHeight);
		}

		Logger6.error(StringDecoder2.decode("","") + codecName + " " + desiredWidth + StringDecoder2.decode("","") + desiredHeight);

		return null;
	}

	/**
	 * Copies the chosen config into the fields, including the static frameRate used by every
	 * instance.
	 */
	private void applyConfig(EncoderConfig config) {
		videoWidth = config.getWidth();
		videoHeight = config.getHeight();
		frameRate = config.getFrameRate();
		bitrate = config.getBitrate();
		codecName = config.getCodecName();
	}

	public static int truncateToInt(double a)
	{
		// ROUND_DOWN rounds toward zero, so 29.97 gives 29 and -1.5 gives -1.
		BigDecimal bigDecimal = new BigDecimal(a);
		bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN);
        return bigDecimal.intValue();
	}

	public static int ceilToInt(double a)
	{
		// ROUND_UP rounds away from zero, so 24.1 gives 25 and -1.5 gives -2; whole values stay
		// unchanged.
		BigDecimal bigDecimal = new BigDecimal(a);
		bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_UP);
        return bigDecimal.intValue();
	}

	/**
	 * Reuses the stored output config. size starts as the bit-rate given to obtainSurface and is
	 * halved after each retryable failure, but configureCodec uses it only for logging.
	 */
	private Surface createSurfaceWithRetry(String mimeType, int size) {
		for (int retry = 0; retry <= MAX_RETRIES; retry++) {
			if (size <= 0) {
				return null;
			}
			// Reloading on each pass restores the fields, including any size that configureCodec
			// wrote back to the output config on the previous attempt.
			loadCurrentConfig();

			EncodeResult result = configureCodec(mimeType, size, retry);
			if (result.surface != null) {
				return result.surface;
			}

			if (!result.retryable) {
				return null;
			}
			size /= 2;
		}

		Logger6.warn(StringDecoder2.decode("",""));
		
		return null;
	}

	private void loadCurrentConfig() {
		Sizable settings = RecorderSettings.getInstance().getOutputConfig();
		videoWidth = settings.getWidth();
		videoHeight = settings.getHeight();
		frameRate = settings.getFrameRate();
		bitrate = settings.getBitrate();
		codecName = settings.getCodecName();
	}

	/**
	 * Tries the named codec first; any failure, including an empty name, falls through to the
	 * default encoder for the MIME type. Returns null only when both fail, and size, width, height
	 * and bitrate are not read.
	 */
	private MediaCodec createCodec(String mimeType, int size, int width, int height, int bitrate) {

		try
		{
			if (!TextUtils.isEmpty(codecName)) {
				return MediaCodec.createByCodecName(codecName);
			}
		} catch (Exception e) { }

		try
		{
			return MediaCodec.createEncoderByType(mimeType);
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}

	/**
	 * Returns the first encoder in MediaCodecList order that lists the MIME type, ignoring case,
	 * and offers a color format from SUPPORTED_COLOR_FORMATS; otherwise null.
	 */
	protected static final MediaCodecInfo findEncoderFor(String mimeType)
	{
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (codecInfo.isEncoder()) {
				String[] types = codecInfo.getSupportedTypes();
				for (int j = 0; j < types.length; ++j) {
					if (types[j].equalsIgnoreCase(mimeType) && selectColorFormat(codecInfo, mimeType) > 0) {
						return codecInfo;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first of the codec's color formats that isSupportedColorFormat accepts, or 0
	 * when none does. Priority is raised only around the capabilities query and set back to
	 * NORM_PRIORITY in finally, even when the query throws.
	 */
	protected static final int selectColorFormat(MediaCodecInfo codecInfo, String mimeType)
	{
		MediaCodecInfo.CodecCapabilities caps;
		try
		{
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			caps = codecInfo.getCapabilitiesForType(mimeType);
		}
		finally
		{
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
		}
		int result = 0;
		for (int i = 0; i < caps.colorFormats.length; ++i) {
			int colorFormat = caps.colorFormats[i];
			if (isSupportedColorFormat(colorFormat)) {
				result = colorFormat;
				break;
			}
		}
		if (result == 0) {
			// message for a codec without a supported color format; it is not logged
			new StringBuilder().append(StringDecoder2.decode("","")).append(codecInfo.getName()).append(StringDecoder2.decode("","")).append(mimeType);
		}
		return result;
	}

	/**
	 * The bit-rate must be positive. In portrait, a valid stored config is reused. Otherwise a
	 * SizeRequest is built from the source size. When its kind is 10 and its short side is at
	 * least 1440, SurfaceFactory is tried first with a fallback to a 1080 target; other requests
	 * target their own short side.
	 */
	private Surface obtainSurface(String mimeType, int desiredBitrate)
	{
		if (desiredBitrate <= 0) {
			Logger6.warn(StringDecoder2.decode("","") + desiredBitrate);
			return null;
		}

		if (RecorderSettings.getInstance().isPortrait()
			&& RecorderSettings.getInstance().getOutputConfig() != null
			&& RecorderSettings.getInstance().getOutputConfig().isValid()) {
			return createSurfaceWithRetry(mimeType, desiredBitrate);
		}

		SizeRequest request = SizeRequest.create(sourceWidth, sourceHeight, desiredBitrate);

		if (request.kind == 10 && request.shortSide >= 1440) {
			Surface highSurface = new SurfaceFactory(this, request, callback).createSurface(mimeType);
			if (highSurface != null) {
				return highSurface;
			}
			return createSurfaceForConfig(mimeType, request, 1080);
		}

		return createSurfaceForConfig(mimeType, request, request.shortSide);
	}

	/**
	 * Expects the short side first, as getScreenSize returns it.
	 */
	private boolean isHighResolution(int w, int h) {
		return w >= 1440 && h >= 2560;
	}

	/**
	 * Each attempt computes a target size, a bit-rate and a codec config, then configures the
	 * codec. The target moves one entry further through the resolution table per retry.
	 * desiredFrameRate starts at request.size and is halved after each retryable failure. A null
	 * or invalid config ends the attempts.
	 */
	Surface createSurfaceForConfig(String mimeType, SizeRequest request, int targetResolution) {
		int desiredFrameRate = request.size;

		for (int retry = 0; retry <= MAX_RETRIES; retry++) {
			if (desiredFrameRate <= 0) {
				Logger6.warn(StringDecoder2.decode("","") + desiredFrameRate + StringDecoder2.decode("","") + retry);
				return null;
			}

			Point sizePoint = computeTargetSize(request.width, request.height, targetResolution, retry);
			int bitrate = computeBitrate(desiredFrameRate, sizePoint.x, sizePoint.y, targetResolution, request.sizeIndex);
			EncoderConfig config = selectConfig(sizePoint.x, sizePoint.y, desiredFrameRate, bitrate, targetResolution, request.sizeIndex);
			if (config == null || !config.isValid()) {
				Logger6.warn(StringDecoder2.decode("","") + sizePoint.x + StringDecoder2.decode("","") + sizePoint.y + StringDecoder2.decode("","") + desiredFrameRate);
				return null;
			}

			applyConfig(config);
			logConfig(config);

			EncodeResult result = configureCodec(mimeType, desiredFrameRate, retry);
			if (result.surface != null) {
				return result.surface;
			}

			if (!result.retryable) {
				return null;
			}
			desiredFrameRate /= 2;
		}

		Logger6.warn(StringDecoder2.decode("",""));
		
		return null;
	}

	/**
	 * Starts from frameRate * 0.25 * width * height and caps it at the profile's maximum when that
	 * limit is at least 1500000. Float-to-int conversion saturates, so very large sizes give
	 * Integer.MAX_VALUE rather than wrapping.
	 */
	private int computeBitrate(int frameRate, int width, int height, int profileLevel, int sizeOption) {
		int bitrate = (int)(frameRate * BITS_PER_PIXEL * width * height);
		ProfileLimits limits = ProfileLimits.LIMITS.lookup(profileLevel);
		int maxSupported = bitrate;

		if (limits != null && limits.getMaxBitrate() >= 1500000) {
			maxSupported = limits.getMaxBitrate();
		}

		if (bitrate > maxSupported) {
			bitrate = maxSupported;
		}

		String codecName = StringDecoder2.decode("","");
		try {
			// A positive sizeOption replaces the result with the label's number, the label minus
			// its last four characters, times bytesPerUnit. A parse failure keeps the computed
			// value and the default label.
			if (sizeOption > 0) {
				String label = EncoderSettings.getBitrateLabels()[sizeOption];
				String mbPart = label.substring(0, label.length() - 4);
				int userMb = Integer.parseInt(mbPart);
				bitrate = userMb * this.bytesPerUnit;
				codecName = EncoderSettings.getBitrateLabels()[sizeOption];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RecordingState.getInstance().setCodecLabel(codecName);
		RecorderSettings.getInstance().setVideoFormat(String.format(Locale.ENGLISH, StringDecoder2.decode("",""), bitrate / 1024f / 1024f));
		return bitrate;
	}

	/**
	 * Takes the target short side from the resolution table at targetResolution's index plus
	 * retry, clamped to the last entry. It then scales the long side by the source aspect. A
	 * 1080x2400 source at 720 gives (int)(2400 / 1080 * 720) = 1600, so portrait output is
	 * 720x1600.
	 */
	private Point computeTargetSize(int originalWidth, int originalHeight, int targetResolution, int retry) {
		int[] resolutionOptions = EncoderSettings.getResolutions();
		int count = resolutionOptions.length;
		int baseIndex = ResolutionHelper.indexOfResolution(resolutionOptions, targetResolution);
		int targetIndex = baseIndex + retry;
		if (targetIndex >= count) {
			targetIndex = count - 1;
		}

		int desiredHeight;
		try {
			// The quality label follows the base index, so it does not change when a retry moves
			// to another entry.
			RecordingState.getInstance().setQualityLabel(EncoderSettings.getResolutionLabels()[baseIndex]);
			desiredHeight = EncoderSettings.getResolutions()[targetIndex];
		} catch (Exception e) {
			e.printStackTrace();
			desiredHeight = 720;
		}

		int orientation = getOrientationMode();
		boolean landscape;
		if (orientation == MODE_PORTRAIT) {
			landscape = false;
		} else if (orientation == MODE_LANDSCAPE) {
			landscape = true;
		} else {
			landscape = originalWidth > originalHeight;
		}

		int minDim = Math.min(originalWidth, originalHeight);
		int maxDim = Math.max(originalWidth, originalHeight);

		RecorderSettings.getInstance().setOutputFormat(desiredHeight + StringDecoder2.decode("",""));

		// An odd long side is lowered by one so that both dimensions stay even.
		int scaledDim = (int)(maxDim * 1.0f / minDim * desiredHeight);
		if ((scaledDim & 1) == 1) {
			scaledDim--;
		}

		int width = landscape ? scaledDim : desiredHeight;
		int height = landscape ? desiredHeight : scaledDim;
		RecorderSettings.getInstance().setAudioFormat(describeMode(orientation));
		// Marks the output as swapped whenever it is portrait.
		RecordingState.getInstance().setSwapped(!landscape);
		return new Point(width, height);
	}

	/**
	 * When the frame-rate check passes and a crop exists, the crop's scale decides: above 1 gives
	 * landscape, below 1 portrait, and exactly 1 auto. The saved preference is ignored in that
	 * case and decides only otherwise.
	 */
	public static int getOrientationMode() {
		int savedMode = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("",""), 0);
		if (RecordingState.getInstance().getFrameRate() != 10) {
			CropManager.CropRect crop = CropManager.getInstance().getCrop();
			if (crop != null) {
				float ratio = crop.scale;
				if (ratio > 1.0f) {
					return MODE_LANDSCAPE;
				}
				if (ratio < 1.0f) {
					return MODE_PORTRAIT;
				}
				return MODE_AUTO;
			}
		}
		// the saved value uses the opposite numbering
		if (savedMode == 2) {
			return MODE_PORTRAIT;
		}
		if (savedMode == 1) {
			return MODE_LANDSCAPE;
		}
		return MODE_AUTO;
	}

	/**
	 * Returns one of three fixed labels; any value other than the two explicit modes gets the auto
	 * label.
	 */
	public static String describeMode(int mode) {
		if (mode == MODE_PORTRAIT) {
			return StringDecoder2.decode("","");
		} else if (mode == MODE_LANDSCAPE) {
			return StringDecoder2.decode("","");
		} else {
			return StringDecoder2.decode("","");
		}
	}


	/**
	 * Signals end of input on the surface-fed codec; isEos is set even when signalling throws.
	 */
	@Override
	protected void sendEos()
	{
		try {
			codec.signalEndOfInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.isEos = true;
	}

	/**
	 * Goes through buildVideoFormat so this path and configureCodec produce the same keys.
	 */
	MediaFormat buildFormat(String mimeType, EncodeParams params) {
		return buildVideoFormat(mimeType, params.width, params.height, params.frameRate, params.bitrate);
	}

	/**
	 * Adopts an already created codec and its parameters instead of configuring a new one. It sets
	 * the fields, including the static frameRate, and publishes the same labels as computeBitrate
	 * and logConfig. Only a ResolutionTracker failure returns false, before any field changes;
	 * later failures are swallowed and true is returned.
	 */
	boolean applyExistingCodec(MediaCodec codec, Surface surface, EncodeParams params, SessionInfo2 sessionInfo) {
		try {
			ResolutionTracker.getInstance().setSize(params.width, params.height);
			ResolutionTracker.getInstance().setWidth(params.width);
			ResolutionTracker.getInstance().setHeight(params.height);
		} catch (Throwable t) {
			Logger6.warn(StringDecoder2.decode("","") + t);
			return false;
		}

		this.videoWidth = params.width;
		this.videoHeight = params.height;
		frameRate = params.frameRate;
		this.bitrate = params.bitrate;
		this.codecName = params.codecName;
		this.savedFrameRate = frameRate;

		this.codec = codec;

		try {
			RecordingState.getInstance().setVideoSize(this.videoWidth, this.videoHeight);
			RecordingState.getInstance().setRotationDegrees(frameRate);
		} catch (Throwable ignored) { }

		try {
			String defaultLabel = StringDecoder2.decode("","");
			// The label comes from sizeIndex when it is positive, as in computeBitrate, but
			// without parsing a number out of it.
			String codecLabel = params.sizeIndex > 0
				? EncoderSettings.getBitrateLabels()[params.sizeIndex]
				: defaultLabel;

			RecordingState.getInstance().setCodecLabel(codecLabel);
			RecorderSettings.getInstance().setVideoFormat(
				String.format(Locale.ENGLISH, StringDecoder2.decode("",""), this.bitrate / 1024f / 1024f)
			);
		} catch (Throwable ignored) { }

		try {
			EncoderConfig config = new EncoderConfig(params.codecName, params.frameRate, params.width, params.height, params.bitrate);
			logConfig(config);
		} catch (Throwable ignored) { }

		try {
			Logger6.info(StringDecoder2.decode("","") + params + StringDecoder2.decode("","") + sessionInfo.sessionId + StringDecoder2.decode("","") + sessionInfo.info.isValid() + StringDecoder2.decode("","") + sessionInfo.source.frameCount + StringDecoder2.decode("","") + params.tag + StringDecoder2.decode("","") + params.orientation + StringDecoder2.decode("","") + (surface != null));
		} catch (Throwable ignored) { }

		return true;
	}

	/**
	 * Outcome of configureCodec: a surface on success, or null plus whether the caller may retry
	 * with a smaller value. Success always carries retryable false.
	 */
	private static final class EncodeResult {
		final Surface surface;
		final boolean retryable;
		private EncodeResult(Surface surface, boolean retryable) {
			this.surface = surface;
			this.retryable = retryable;
		}
		static EncodeResult ofFailure(boolean retryable) {
			return new EncodeResult(null, retryable);
		}
		static EncodeResult ofSuccess(Surface surface) {
			return new EncodeResult(surface, false);
		}
	}

	/**
	 * Rounds up to a multiple of 16, so 721 gives 736 and 720 stays 720.
	 */
	public static int alignUp16(int value) {
		int remainder = value % 16;
		if (remainder == 0) {
			return value;
		}
		return value + 16 - remainder;
	}

	/**
	 * Rounds down to a multiple of 16, so 1928 gives 1920.
	 */
	public static int alignDown16(int value) {
		return value - (value % 16);
	}

	/**
	 * Resets the track index and the end-of-stream and muxer flags before choosing a surface; size
	 * is passed on as the desired bit-rate.
	 */
	protected Surface prepareSurface(final String mimeType, final int size) {
		this.trackIndex = -1;
		this.isEos = false;
		this.muxerStarted = false;
		return obtainSurface(mimeType, size);
	}

	public final void setCallback(FrameCallback callback)
	{
		// A null callback becomes FrameCallback.NONE so the field is never null.
		if (callback == null)
			callback = FrameCallback.NONE;
		this.callback = callback;
	}

	/**
	 * Returns x as the shorter and y as the longer display side, whatever the current rotation.
	 */
	private Point getScreenSize() {
		Point screenSize = DisplayUtils.getDisplaySize(AppContext.getContext());
		int screenWidth = Math.min(screenSize.x, screenSize.y);
		int screenHeight = Math.max(screenSize.x, screenSize.y);
		return new Point(screenWidth, screenHeight);
	}

}
