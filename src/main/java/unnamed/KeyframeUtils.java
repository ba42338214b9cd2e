package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KeyframeUtils {
	
	private static final String LOG_TAG = StringDecoder2.a("", "");
	
	/**
	 * Find pair of keyframes between which timestamp located. 
	 * Returns null if no pair of keyframes were found 
	 * even when there are keyframe at or before timestamp
	 * and other keyframe at or after timestamp.
	 * @param time timestamp relative to movie start
	 * @param item timeline item to find keyframes for
	 * @return list of found keyframes at first and second index 
	 * of returning list
	 */
	private static List<Keyframe2> findKeyframePair(long time, GraphicItem item) {
		Map<Long, Keyframe2> keyframes = item.getKeyframes();
		List<Long> keys = new ArrayList<>(keyframes.keySet());
		List<Keyframe2> result = new ArrayList<>();
		for (int k=0; k < keys.size() - 1; ++k) {
			Keyframe2 kf1 = keyframes.get(keys.get(k));
			Keyframe2 kf2 = keyframes.get(keys.get(k + 1));
			if (kf1 == null || kf2 == null) continue;
			long kfStart = getKeyframeTime(item, kf1);
			long kfEnd = getKeyframeTime(item, kf2);
			if (time >= kfStart && time <= kfEnd) {
				result.add(keyframes.get(keys.get(k)));
				result.add(keyframes.get(keys.get(k+1)));
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns bounds defined by keyframe.
	 * If keyframe has unset properties, bounds
	 * are not saved or get illegal ones,
	 * returning bounds will be null.
	 * @param item parent item of the keyframe
	 * @param keyframe keyframe to get bounds of
	 * @return keyframe bounds.
	 */
	private static RectF getKeyframeBounds(GraphicItem item,
										  Keyframe2 keyframe) {
		if (item == null || keyframe == null) {
			return null;
		}
		float[] bounds = KeyframeProps.getFloatArray(keyframe, 
				StringDecoder2.a("", ""));
		if (bounds == null) {
			return null;
		}
		if (bounds.length < 4) {
			return null;
		}
		RectF boundsRectF = new RectF();
		boundsRectF.left = bounds[0];
		boundsRectF.top = bounds[1];
		boundsRectF.right = bounds[2];
		boundsRectF.bottom = bounds[3];
		
		return boundsRectF;
	}
	
	private static double lerpDouble(float fraction, double start, double end) {
        return start + fraction * (end - start);
    }
	
	private static float lerpFloat(float fraction, float start, float end) {
        return start + fraction * (end - start);
    }
	
	private static int lerpInt(float fraction, int start, int end) {
        return (int) (start + fraction * (end - start));
    }
	
	private static RectF boundsOfQuad(float[] p) {
		if (p == null) {
			return new RectF();
		} else if (p.length < 10) {
			return new RectF();
		}
		
		float left = Math.min(Math.min(Math.min(p[0], p[2]), p[4]), p[6]);
		float right = Math.max(Math.max(Math.max(p[0], p[2]), p[4]), p[6]);
		float top = Math.min(Math.min(Math.min(p[1], p[3]), p[5]), p[7]);
		float bottom = Math.max(Math.max(Math.max(p[1], p[3]), p[5]), p[7]);
		
		return new RectF(left, top, right, bottom);
	}

	/**
	 * Find keyframes near some timeline time moment.
	 * Keyframe can be found less than 23 frames from given time moment.
	 * @param time time moment
	 * @param item item to find keyframes for
	 * @return keyframes ordered by distance of their
	 * time stamps from given time, one per distance,
	 * maybe empty list
	 */
	public static List<Keyframe2> nearestKeyframes(long time, GraphicItem item) {
		Map<Long, Keyframe2> keyframes = item.getKeyframes();
		if (keyframes.isEmpty()) {
			return new ArrayList<Keyframe2>();
		}
		long maxDistance = framesToMicros(23.0f);
		Map<Long, Keyframe2> byDistance = new TreeMap<Long, Keyframe2>();
		for (Map.Entry<Long, Keyframe2> kf_pair : keyframes.entrySet()) {
			long distance = Math.abs(getKeyframeTime(item, kf_pair.getValue()) - time);
			if (distance < maxDistance) {
				byDistance.put(distance, kf_pair.getValue());
			}
		}
		return new ArrayList<Keyframe2>(byDistance.values());
	}

	/**
	 * Calculates time of keyframe with respect
	 * to timeline position of item this keyframe belongs to
	 * @param item item keyframe belongs to
	 * @param keyframe keyframe to calcutale time of
	 * @return time of keyframe which is some fraction
	 * between item start and end time
	 */
	public static long getKeyframeTime(GraphicItem item, Keyframe2 keyframe) {
		if (item == null || keyframe == null) {
			return 0;
		}
		return item.getTimelineStart() +
				keyframe.getRelativeTime();
	}

	/**
	 * Returns width defined by keyframe
	 * @param item keyframe belongs to
	 * @param keyframe keyframe to get width of
	 * @return width of keyframe
	 */
	private static int getKeyframeWidth(GraphicItem item,
										Keyframe2 keyframe) {
		if (item == null || keyframe == null) {
			return 0;
		}
		return KeyframeProps.getInt(keyframe,
				StringDecoder2.a("", ""));
	}
	
	/**
	 * Returns height defined by keyframe
	 * @param item keyframe belongs to
	 * @param keyframe keyframe to get height of
	 * @return height of keyframe
	 */
	private static int getKeyframeHeight(GraphicItem item,
										 Keyframe2 keyframe) {
		if (item == null || keyframe == null) {
			return 0;
		}
		return KeyframeProps.getInt(keyframe,
				StringDecoder2.a("", ""));
	}
	
	/**
	 * Returns matrix defined by keyframe
	 * @param item timeline element keyframe belongs to
	 * @param keyframe keyframe to get matrix of
	 * @return keyframe matrix
	 */
	private static Matrix getKeyframeMatrix(GraphicItem item,
										   Keyframe2 keyframe) {
		if (item == null || keyframe == null) {
			return null;
		}
		float[] matrixValues = KeyframeProps.getFloatArray(keyframe,
				StringDecoder2.a("", ""));
		if (matrixValues == null
				|| matrixValues.length != 9) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.setValues(matrixValues);
		return matrix;
	}

	/**
	 * Find closest keyframe at or after timestamp
	 * @param item media element to get keaframes
	 * @param timestamp time moment to find keyframe for
	 * @return found keyframe or null when item haven't
	 * keyframe at or after given time moment
	 */
	public static Keyframe2 findKeyframeAtOrAfter(GraphicItem item,
												 long timestamp) {
		if (item == null) {
			return null;
		}
		Map<Long, Keyframe2> keyframes = item
				.getKeyframes();
		if (keyframes.isEmpty()) {
			return null;
		}
		for (Map.Entry<Long, Keyframe2> kf_pair: keyframes.entrySet()) {
			if (getKeyframeTime(item, kf_pair.getValue()) >= timestamp) {
				return kf_pair.getValue();
			}
		}
		return null;
	}
	
	/**
	 * Find closest keyframe at or before timestamp.
	 * @param item media element to get keyframe for
	 * @param timestamp time moment to find keyframe for
	 * @return keyframe found, or null when item do not have keyframes
	 * at should before given time moment
	 */
	public static Keyframe2 findKeyframeAtOrBefore(GraphicItem item,
												  long timestamp) {
		if (item == null) {
			return null;
		}
		Map<Long, Keyframe2> keyframes = item.getKeyframes();
		if (keyframes.isEmpty()) {
			return null;
		}
		List<Long> keys = new ArrayList<Long>(keyframes.keySet());
		for (int k = keys.size() - 1; k >= 0; --k) {
			Keyframe2 kf = keyframes.get(keys.get(k));
			if (kf != null && getKeyframeTime(item, kf) <= timestamp) {
				return kf;
			}
		}
		return null;
	}

	/**
	 * Calculate fraction of interpolation between two keyframes
	 * for given timestamp
	 * @param item item two keyframes belongs to
	 * @param kf1 first keyframe
	 * @param kf2 second keyframe
	 * @param timestamp time moment to interpolate between two keyframes for
	 * @return fraction moved between this keyframes for time timestamp
	 */
	public static float getInterpolationFraction(GraphicItem item, Keyframe2 kf1,
												 Keyframe2 kf2, long timestamp) {
		if (item == null || kf1 == null || kf2 == null) {
			return 0.0f;
		}
		long kf1_time = getKeyframeTime(item, kf1);
		long kf2_time = getKeyframeTime(item, kf2);
		if (timestamp < kf1_time) {
			return 0.0f;
		} else if (timestamp > kf2_time) {
			return 1.0f;
		}
		return Interpolator2.interpolate(kf1.getInterpolator(),
				1.0f * (timestamp - kf1_time) / (kf2_time - kf1_time));
	}
	
	/**
	 * Interpolate properties of keyframes according to given payable 
	 * moment between them.
	 * @param keyframe1 first keyframe
	 * @param keyframe2 second keyframe
	 * @param fraction time moment between keyframes,
	 * payable to interpolation fraction, gets value between 0.0 and 1.0.
	 * @return map of keyframe properties for keyframe
	 * at given fraction between keyframes
	 */
	public static Map<String, Object> interpolateProperties(GraphicItem item, Keyframe2 keyframe1, 
			Keyframe2 keyframe2, float fraction) {
		Map<String, Object> result = new TreeMap<String, Object>();
		if (item == null || keyframe1 == null || keyframe2 == null) {
			return result;
		}
		Map<String, Object> properties1 = keyframe1.getProperties();
		Map<String, Object> properties2 = keyframe2.getProperties();
		for (Map.Entry<String, Object> p : properties1.entrySet()) {
			if (properties2.get(p.getKey()) == null) {
				continue;
			}
			if (p.getValue() instanceof Float) {
				float value1 = (Float) p.getValue();
				float value2 = KeyframeProps.getFloat(keyframe2, p.getKey());
				float interpolated = lerpFloat(fraction, value1, value2);
				result.put(p.getKey(), interpolated);
			} else if (p.getValue() instanceof Double) {
				double value1 = (Double) p.getValue();
				double value2 = KeyframeProps.getDouble(keyframe2, p.getKey());
				double interpolated = lerpDouble(fraction, value1, value2);
				result.put(p.getKey(), interpolated);
			} else if (p.getValue() instanceof Integer) {
				int value1 = (Integer) p.getValue();
				int value2 = KeyframeProps.getInt(keyframe2, p.getKey());
				int interpolated = lerpInt(fraction, value1, value2);
				result.put(p.getKey(), interpolated);
			} else if (p.getValue() instanceof List<?>) {
				List<Object> interpolated = new ArrayList<Object>();
				List<Object> values1 = (ArrayList<Object>) p.getValue();
				List<Object> values2 = (ArrayList<Object>) properties2.get(p.getKey());
				if (values2 == null) {
					continue;
				}
				for (int v = 0; v < Math.min(values1.size(), values2.size()); ++v) {
					Object value1 = values1.get(v);
					Object value2 = values2.get(v);
					if (value1 instanceof Float) {
						interpolated.add(lerpFloat(fraction, (Float) value1, (Float) value2));
					} else if (value1 instanceof Double) {
						interpolated.add(lerpDouble(fraction, (Double) value1, (Double) value2));
					} else if (value1 instanceof Integer) {
						interpolated.add(lerpInt(fraction, (Integer) value1, (Integer) value2));
					}
				}
				result.put(p.getKey(), interpolated);
			} else {
				result.put(p.getKey(), p.getValue());
			}
		}
		
		return result;
	}
	
	/**
	 * Searching for properties at given time.
	 * @param time time moment to find properties for respect to media element
	 * @param item media element to get properties for
	 * @return properties extracted from item's keyframes
	 */
	public static Map<String, Object> getPropertiesAt(long time, GraphicItem item) {
		List<Keyframe2> kf_pair = findKeyframePair(time, item);
		if (kf_pair != null
				&& kf_pair.size() >= 2) {
			if (item.getKeyframes().isEmpty()) {
				return null;
			}
			Keyframe2 kf1 = kf_pair.get(0);
			Keyframe2 kf2 = kf_pair.get(1);
			float keysFraction = getInterpolationFraction(item, kf1, kf2, time);
			Map<String, Object> interpolatedProperties = interpolateProperties(item, kf1, kf2, keysFraction);
			return interpolatedProperties;
		} 
		Keyframe2 kf_previous = findKeyframeAtOrBefore(item, time);
		Keyframe2 kf_next = findKeyframeAtOrAfter(item, time);
		if (kf_next != null) {
			return kf_next.getProperties();
		} else if (kf_previous != null) {
			return kf_previous.getProperties();
		} else {
			return null;
		}
	}
	
	/**
	 * Converts frames number to microseconds using a rate
	 * read by reflection from a static field.
	 * @param frames number of frames
	 * @return duration of frames in microseconds, or 0 when the rate can't be read
	 */
	public static long framesToMicros(float frames) {
		try {
			Class rateClass = Class.forName(
					StringDecoder2.a("", ""));
			Field rateField = rateClass.getDeclaredField(StringDecoder2.a("", ""));
			rateField.setAccessible(true);

			float rateValue = (Float) rateField.get(null);
			return (long) (frames * 1000 * 1000 / rateValue);
		} catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Stores rect bounds to keyframe
	 * @param item timeline item which keyframe belongs to
	 * @param keyframe keyframe to save bounds to
	 * @param bounds bounds to save
	 */
	private static void storeBounds(GraphicItem item, Keyframe2 keyframe,
									RectF bounds) {
		if (item == null || keyframe == null) {
			return;
		}
		float[] boundsArray = new float[] {
				bounds.left, bounds.top, bounds.right, bounds.bottom
		};
		KeyframeProps.putFloatArray(keyframe.getProperties(),
				StringDecoder2.a("", ""),
				boundsArray);
	}

	/**
	 * Scales item so that it can fit inside render screen
	 * honoring timeline item type.
	 * @param item item to fit into screen
	 * @param width screen width
	 * @param height screen height
	 */
	public static void applyFit(GraphicItem item, int width, int height) {
		if (ItemUtils.isPhotoItem(item)) {
			stretchKeyframes(item, width, height);
		} else if (ItemUtils.isTextItem(item)
				|| ItemUtils.isStickerItem(item)) {
			centerKeyframes(item, width, height);
		}
	}

	/**
	 * Scales every keyframe properties of item that they
	 * fit inside of given screen dimensions
	 * @param item item to scale
	 * @param width screen width in pixels
	 * @param height screen height in pixels
	 */
	public static void scaleKeyframes(GraphicItem item, int width,
			int height) {
		if (item == null) {
			return;
		}
		Map<Long, Keyframe2> keyframes = item.getKeyframes();
		if (keyframes.isEmpty()) {
			return;
		}
		float[] oldItemMatrixValues = new float[9];
		item.getMatrix().getValues(oldItemMatrixValues);
		for (Map.Entry<Long, Keyframe2> kf_pair: keyframes.entrySet()) {
			Keyframe2 kf = kf_pair.getValue();
			float keyframeHeight = getKeyframeHeight(item, kf);
			float keyframeWidth = getKeyframeWidth(item, kf);
			Matrix keyframeMatrix = getKeyframeMatrix(item, kf);
			if (keyframeHeight == 0.0f 
					|| keyframeWidth == 0.0f
					|| keyframeMatrix == null) {
				continue;
			}
			
			float keyframeScale = KeyframeProps.getFloat(kf, 
					StringDecoder2.a("", ""));
			float keyframeRotation = KeyframeProps.getFloat(kf, 
					StringDecoder2.a("", ""));
			float[] keyframeSrc = KeyframeProps.getFloatArray(kf, 
					StringDecoder2.a("", ""));
			if (keyframeSrc == null) {
				continue;
			}
			if (keyframeSrc.length < 10) {
				continue;
			}
			float keyframeX = keyframeSrc[8];
			float keyframeY = keyframeSrc[9];
			float keyframeCenterX = keyframeX * width / keyframeWidth;
			float keyframeCenterY = keyframeY * height / keyframeHeight;
			float keyframeCenterXOffset = width / 2.0f;
			float keyframeCenterYOffset = height / 2.0f;
			
			keyframeMatrix.reset();
			keyframeMatrix.postScale(keyframeScale, keyframeScale, keyframeCenterXOffset,
					keyframeCenterYOffset);
			keyframeMatrix.postRotate(keyframeRotation, keyframeCenterXOffset, keyframeCenterYOffset);
			keyframeMatrix.postTranslate(keyframeCenterX - keyframeCenterXOffset, 
					keyframeCenterY - keyframeCenterYOffset);
			float[] keyframeMatrixValues = new float[9];
			keyframeMatrix.getValues(keyframeMatrixValues);
			item.setMatrixValues(keyframeMatrixValues);
			((TransformableItem) item).applyMatrix();
			item.replaceKeyframe(item.getTimelineStart()
					+ kf_pair.getKey());
		}
		item.setMatrixValues(oldItemMatrixValues);
		((TransformableItem) item).applyMatrix();
	}
	
	/**
	 * Copies values of whitelisted keys present in the second map
	 * into the first one, overwriting existing values.
	 * @param to map to copy values into
	 * @param from map to copy values from
	 */
	public static void copyKeyframeProperties(Map<String, Object> to, Map<String, Object> from) {
		List<String> whitelist = new ArrayList<String>();
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		whitelist.add(StringDecoder2.a("", ""));
		
		for (String key : whitelist) {
			if (!from.containsKey(key)) {
				continue;
			}
			to.put(key, from.get(key));
		}
	}

	/**
	 * Placing keyframes in center of the screen.
	 * Inside applyFit() content.
	 * @param item item whose keyframes are placed
	 * @param width screen width in pixels
	 * @param height screen height in pixels
	 */
	private static void centerKeyframes(GraphicItem item, int width, int height) {
		if (item == null) {
			return;
		}
		Map<Long, Keyframe2> keyframes = item.getKeyframes();
		if (keyframes.isEmpty()) {
			return;
		}
		float[] oldItemMatrixValues = new float[9];
		item.getMatrix().getValues(oldItemMatrixValues);
		for (Map.Entry<Long, Keyframe2> kf_pair: keyframes.entrySet()) {
			Keyframe2 kf = kf_pair.getValue();
			RectF bounds = getKeyframeBounds(item, kf);
			float keyframeHeight = getKeyframeHeight(item, kf);
			float keyframeWidth = getKeyframeWidth(item, kf);
			Matrix keyframeMatrix = getKeyframeMatrix(item, kf);
			if (bounds == null
					|| keyframeHeight == 0.0f 
					|| keyframeWidth == 0.0f
					|| keyframeMatrix == null) {
				continue;
			}
			
			float boundsCenterX = bounds.centerX();
			float boundsCenterY = bounds.centerY();
			float newScale = Math.min(width, height) 
					/ Math.min(keyframeHeight, keyframeWidth);
			
			float[] pointsSrc = item.getOriginalPoints();
			float[] pointsTransformed = new float[10];
			float translateX = width * boundsCenterX / keyframeWidth - boundsCenterX;
			float translateY = height * boundsCenterY / keyframeHeight - boundsCenterY;
			keyframeMatrix.postTranslate(translateX, translateY);
			keyframeMatrix.mapPoints(pointsTransformed, pointsSrc);
			bounds = boundsOfQuad(pointsTransformed);
			keyframeMatrix.postScale(newScale, newScale, 
					bounds.centerX(), bounds.centerY());
			
			KeyframeProps.putMatrix(kf.properties,
					StringDecoder2.a("", ""),
					keyframeMatrix);
			storeBounds(item, kf, bounds); 
			KeyframeProps.putInt(kf.getProperties(),
					StringDecoder2.a("", ""), width);
			KeyframeProps.putInt(kf.getProperties(),
					StringDecoder2.a("", ""), height);
			float[] keyframeMatrixValues = new float[9];
			keyframeMatrix.getValues(keyframeMatrixValues);
			item.setMatrixValues(keyframeMatrixValues);
			((TransformableItem) item).applyMatrix();
			item.replaceKeyframe(item.getTimelineStart()
					+ kf_pair.getKey());
		}
		item.setMatrixValues(oldItemMatrixValues);
		((TransformableItem) item).applyMatrix();
	}

	/**
	 * Stretch keyframes on item to around whole screen.
	 * Inside applyFit() content.
	 * @param item item whose keyframes are stretched
	 * @param width screen width in pixels
	 * @param height screen height in pixels
	 */
	private static void stretchKeyframes(GraphicItem item, int width, int height) {
		if (item == null) {
			return;
		}
		Map<Long, Keyframe2> keyframes = item.getKeyframes();
		if (keyframes.isEmpty()) {
			return;
		}
		float[] oldItemMatrixValues = new float[9];
		item.getMatrix().getValues(oldItemMatrixValues);
		for (Map.Entry<Long, Keyframe2> kf_pair: keyframes.entrySet()) {
			Keyframe2 kf = kf_pair.getValue();
			RectF bounds = getKeyframeBounds(item, kf);
			float keyframeHeight = getKeyframeHeight(item, kf);
			float keyframeWidth = getKeyframeWidth(item, kf);
			Matrix keyframeMatrix = getKeyframeMatrix(item, kf);
			if (bounds == null
					|| keyframeHeight == 0.0f 
					|| keyframeWidth == 0.0f
					|| keyframeMatrix == null) {
				continue;
			}
			
			float boundsCenterX = bounds.centerX();
			float boundsCenterY = bounds.centerY();
			float newScale = Math.min(width, height) 
					/ Math.min(keyframeHeight, keyframeWidth);
			keyframeMatrix.postTranslate(boundsCenterX * (width / keyframeWidth - 1.0f), 
					boundsCenterY * (height / keyframeHeight - 1.0f));
			
			float[] pointsSrc = item.getOriginalPoints();
			float[] pointsTransformed = new float[10];
			keyframeMatrix.mapPoints(pointsTransformed, pointsSrc);
			bounds = boundsOfQuad(pointsTransformed);
			keyframeMatrix.postScale(newScale, newScale, 
					bounds.centerX(), bounds.centerY());
			KeyframeProps.putMatrix(kf.properties, 
					StringDecoder2.a("", ""),
					keyframeMatrix);
			storeBounds(item, kf, bounds); 
			KeyframeProps.putInt(kf.getProperties(), 
					StringDecoder2.a("", ""), width);
			KeyframeProps.putInt(kf.getProperties(), 
					StringDecoder2.a("", ""), height);
			float[] keyframeMatrixValues = new float[9];
			keyframeMatrix.getValues(keyframeMatrixValues);
			item.setMatrixValues(keyframeMatrixValues);
			((TransformableItem) item).applyMatrix();
			item.replaceKeyframe(item.getTimelineStart()
					+ kf_pair.getKey());
		}
		item.setMatrixValues(oldItemMatrixValues);
		((TransformableItem) item).applyMatrix();
	}
}
