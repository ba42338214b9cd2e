package unnamed;

import java.util.Queue;

/**
 * 以来源和宽高为键的缓存
 */
public class SizeKeyedCache<A, B> {
    private final EvictingCache<SizeKey<A>, B> cache;

    /**
     * 获取大小
     *
     * @param size the size.
     */
    public SizeKeyedCache(int size) {
        this.cache = new EvictingCache<SizeKey<A>, B>(size) {
            @Override
            protected void onEntryEvicted(SizeKey<A> entry, B value) {
                entry.recycle();
            }
        };
    }

    /**
     * 按来源和宽高获取缓存值
     *
     * @param sourceId source id.
     * @param width    width.
     * @param height   height.
     * @return B value.
     */
    public B get(A sourceId, int width, int height) {
        SizeKey<A> key = SizeKey.obtain(sourceId, width, height);
        B result = cache.get(key);
        key.recycle();
        return result;
    }


    /**
     * 按来源和宽高设置缓存值
     *
     * @param sourceId    source id.
     * @param width       width.
     * @param height      height.
     * @param transformed 缓存值
     */
    public void put(A sourceId, int width, int height, B transformed) {
        SizeKey<A> key = SizeKey.obtain(sourceId, width, height);
        cache.put(key, transformed);
    }

    /**
     * 缓存实体，大小和高宽
     *
     * @param <A> 泛型， means source id.
     */
    static final class SizeKey<A> {
        private static final Queue<SizeKey<?>> KEY_POOL = CommonUtils.newQueue(0);
        private int width;
        private int height;
        private A key;

        private SizeKey() {
        }

        /**
         * 从对象池中获取实体并设置
         *
         * @param key    source id.
         * @param width  width.
         * @param height height
         * @param <A>    source id type.
         * @return sizeKey
         */
        static <A> SizeKey<A> obtain(A key, int width, int height) {
            @SuppressWarnings("unchecked")
            SizeKey<A> result = (SizeKey<A>) KEY_POOL.poll(); //类型转换
            if (result == null) {
                result = new SizeKey<A>();
            }
            result.set(key, width, height);
            return result;
        }

        /**
         * 实体 width height 设置
         *
         * @param key    source id.
         * @param width  width.
         * @param height height
         */
        private void set(A key, int width, int height) {
            this.key = key;
            this.width = width;
            this.height = height;
        }


        /**
         * key 回收
         */
        public void recycle() {
            KEY_POOL.offer(this);
        }

        /**
         * 内存缓存，判断是否相同对象
         *
         * @param other other obj.
         * @return boolean
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof SizeKey) {
                SizeKey<?> otherKey = (SizeKey<?>) other;
                return width == otherKey.width
                        && height == otherKey.height
                        && key.equals(otherKey.key);
            }
            return false;
        }


        /**
         * 内存缓存，对象唯一码
         *
         * @return unique code
         */
        @Override
        public int hashCode() {
            int result = height;
            result = 31 * result + width;
            result = 31 * result + key.hashCode();
            return result;
        }
    }
}
