/*
 * Computes a track's animated property values at a given time from its keyframes. Every keyframe
 * time is relative, and getKeyframeTime converts it to an absolute time by adding the track's
 * start time. getValuesAt finds the adjacent keyframe pair around the time, getProgress turns the
 * position between them into an eased fraction, and interpolateValues blends the two keyframes'
 * value maps. When no pair brackets the time, the nearest keyframe's values are returned as they
 * are.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KeyframeInterpolator
{

    /**
     * Walks adjacent entries in the map's iteration order and returns the first pair whose
     * absolute times bracket the time, ends included. It returns null when there are fewer than
     * two keyframes or when no pair brackets the time.
     */
    private static List<Keyframe2> findKeyframePair(long time, TrackSettings animationLayer)
    {
        Map<Long, Keyframe2> keyframes = animationLayer.keyframes;
        List<Long> keys = new ArrayList<>(keyframes.keySet());
        List<Keyframe2> keyframePair = new ArrayList<>();

        // 遍历所有关键帧
        for (int i = 0; i < keys.size() - 1; i++)
        {
            Keyframe2 kf1 = keyframes.get(keys.get(i));
            Keyframe2 kf2 = keyframes.get(keys.get(i + 1));

            if (kf1 != null && kf2 != null)
            {
                long kf1Time = getKeyframeTime(animationLayer, kf1);
                long kf2Time = getKeyframeTime(animationLayer, kf2);

                if (time >= kf1Time && time <= kf2Time)
                {
                    keyframePair.add(keyframes.get(keys.get(i)));
                    keyframePair.add(keyframes.get(keys.get(i + 1)));
                    return keyframePair;
                }
            }
        }
        return null;
    }

    private static double lerpDouble(float fraction, double start, double stop)
    {
        return start + fraction * (stop - start);
    }

    private static float lerpFloat(float fraction, float start, float stop)
    {
        return start + fraction * (stop - start);
    }

    /**
     * The cast truncates toward zero. For example, a fraction of 0.5 from 0 to 3 gives 1.5, which
     * becomes 1.
     */
    private static int lerpInt(float fraction, int start, int stop)
    {
        return (int) (start + fraction * (stop - start));
    }

    /**
     * Absolute time is the track start plus the keyframe's own time. For example, a start of 1000
     * and a keyframe at 250 give 1250. A null argument gives 0.
     */
    public static long getKeyframeTime(TrackSettings animationLayer, Keyframe2 current)
    {
        if (animationLayer == null || current == null) return 0;
        return animationLayer.startTime + current.getTime();
    }

    /**
     * Returns the first keyframe in iteration order whose absolute time is at or after the given
     * time, or null if there is none or the map is empty.
     */
    public static Keyframe2 findFirstAfter(TrackSettings item, long after)
    {
        if(item == null) return null;
        Map<Long, Keyframe2> keyframes = item.keyframes;
        if (keyframes.isEmpty())
        {
            return null;
        }

        for (Map.Entry<Long, Keyframe2> entry : keyframes.entrySet())
        {
            if (getKeyframeTime(item, entry.getValue()) >= after)
            {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * Scans the keys from last to first, so it returns the last keyframe in iteration order whose
     * absolute time is at or before the given time.
     */
    public static Keyframe2 findLastBefore(TrackSettings track, long before)
    {
        if(track == null) return null;
        Map<Long, Keyframe2> keyframes = track.keyframes;
        if (keyframes.isEmpty())
        {
            return null;
        }

        List<Long> keys = new ArrayList<>(keyframes.keySet());

        for (int i = keys.size() - 1; i >= 0; i--)
        {
            Keyframe2 keyframe = keyframes.get(keys.get(i));
            if (keyframe != null && getKeyframeTime(track, keyframe) <= before)
            {
                return keyframe;
            }
        }

        return null;
    }

    /**
     * Clamps to 0 before the start and to 1 after the end. Otherwise the linear fraction goes
     * through the start keyframe's easing. For example, a start at 1000, an end at 2000 and a time
     * of 1500 give 0.5 before easing.
     */
    public static float getProgress(TrackSettings track, Keyframe2 start, Keyframe2 stop, long time)
    {
        if(track == null || start == null || stop == null) return 0;

        long startTime = getKeyframeTime(track, start);
        long endTime = getKeyframeTime(track, stop);

        if (time < startTime)
        {
            return 0f;
        }

        else if (time > endTime)
        {
            return 1f;
        }

        // 根据缓动类型计算插值因子
        float fraction = (time - startTime) * 1.0f / (endTime - startTime);

        Interpolation ease = start.getEasing();
        return Interpolator2.interpolate(ease, fraction);
    }

    /**
     * Only keys of the start keyframe are visited. Keys missing from the end keyframe are dropped,
     * and the end value is cast to the start value's type. The result is a TreeMap, so its keys
     * come out sorted. For example, a ratio of 0.25 on 10f and 20f gives 12.5f.
     */
    public static Map<String, Object> interpolateValues(TrackSettings track, Keyframe2 kf1, Keyframe2 kf2, float ratio)
    {
        Map<String, Object> newValues = new TreeMap<>();
        if(track == null || kf1 == null || kf2 == null) return newValues;

        Map<String, Object> startValues = kf1.getValues();
        Map<String, Object> endValues = kf2.getValues();

        // 对每个属性进行插值
        for (Map.Entry<String, Object> entry : startValues.entrySet())
        {
            Object oldValue = endValues.get(entry.getKey());
            if (oldValue == null) continue; // 跳过空值

            Object startValue = entry.getValue();

            if (startValue instanceof Float)
            {
                float startF = (float) entry.getValue();
                float endF = (float) oldValue;
                float interpolated = lerpFloat(ratio, startF, endF);

                newValues.put(entry.getKey(), interpolated);
            }
            else if (startValue instanceof Double)
            {
                double startD = (double) entry.getValue();
                double endD = (double) oldValue;
                double interpolated = lerpDouble(ratio, startD, endD);

                newValues.put(entry.getKey(), interpolated);
            }
            else if (startValue instanceof Integer)
            {
                int startI = (int) entry.getValue();
                int endI = (int) oldValue;
                int interpolated = lerpInt(ratio, startI, endI);

                newValues.put(entry.getKey(), interpolated);
            }
            else if(startValue instanceof List)
            {
                // Lists are blended element by element up to the shorter length. An element that
                // is not a Float, Double or Integer is left out, so the result can be shorter than
                // both inputs.
                List list = new ArrayList();
                ArrayList<?> start = (ArrayList<?>) startValue;
                List<?> end = (ArrayList<?>) endValues.get(entry.getKey());
                if(end == null) continue;

                for(int i = 0; i < Math.min(start.size(), end.size()); i++)
                {
                    Object startV = start.get(i);
                    Object endV = end.get(i);

                    if(startV instanceof Float)
                    {
                        list.add(lerpFloat(ratio, (float) startV, (float) endV));
                    }
                    else if(startV instanceof Double)
                    {
                        list.add(lerpDouble(ratio, (double) startV, (double) endV));
                    }
                    else if(startV instanceof Integer)
                    {
                        list.add(lerpInt(ratio, (int) startV, (int) endV));
                    }
                }

                newValues.put(entry.getKey(), list);
            }
            else
            {
                // 非数值类型直接取开始关键帧的值
                newValues.put(entry.getKey(), startValue);
            }
        }

        return newValues;
    }

    /**
     * A bracketing pair is interpolated. Otherwise the first keyframe after the time wins over the
     * last one before it: a time before the first keyframe gets the first keyframe's values, and a
     * time past the last keyframe gets the last keyframe's values. The result is null only when
     * neither exists.
     */
    public static Map<String, Object> getValuesAt(long time, TrackSettings track)
    {
        List<Keyframe2> keyframePair = findKeyframePair(time, track);

        // 如果找到了关键帧对，进行插值
        if (keyframePair != null && keyframePair.size() >= 2)
        {
            Keyframe2 keyframe1 = keyframePair.get(0);
            Keyframe2 keyframe2 = keyframePair.get(1);
            if(track.keyframes.isEmpty())
            {
                return null;
            }

            float progress = getProgress(track, keyframe1, keyframe2, time);
            return interpolateValues(track, keyframe1, keyframe2, progress);
        }

        Keyframe2 before = findLastBefore(track, time);
        Keyframe2 next = findFirstAfter(track, time);

        if(next != null)
        {
            return next.getValues();
        }

        if(before != null)
        {
            return before.getValues();
        }

        return null;
    }
}
