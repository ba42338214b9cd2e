/*
 * Turns objects into bytes using encoders chosen by the object's class. The Builder collects
 * class-to-encoder entries and a fallback that throws ExtractionException naming the unhandled
 * type. build copies both maps into new HashMaps, so later builder changes do not reach an encoder
 * already built. Each encode call creates a fresh StreamEncoder over the given stream with the
 * shared maps and fallback.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ObjectEncoder {
    private final Map<Class<?>, Predicate<?>> objectEncoders;
    private final Map<Class<?>, IoBiConsumer<?>> valueEncoders;
    private final Predicate<Object> fallbackEncoder;

    public static final class Builder implements TypedEventSource<Builder> {
        private static final Predicate<Object> throwingEncoder = (obj, context) -> throwUnsupported(obj, context);
        private final Map<Class<?>, Predicate<?>> objectEncoders = new HashMap<>();
        private final Map<Class<?>, IoBiConsumer<?>> valueEncoders = new HashMap<>();
        private Predicate<Object> fallbackEncoder = throwingEncoder;

        /**
         * Removes any value encoder for the same class, so each class maps to one kind of encoder
         * and the last registration wins.
         */
        @Override
        public <U> Builder listen(Class<U> cls, Predicate<? super U> predicate) {
            this.objectEncoders.put(cls, predicate);
            this.valueEncoders.remove(cls);
            return this;
        }

        /**
         * Lets a configurator register a batch of encoders on this builder, then returns it for
         * chaining.
         */
        public Builder configure(EncoderConfigurator configurator) {
            configurator.configure(this);
            return this;
        }

        public ObjectEncoder build() {
            return new ObjectEncoder(new HashMap(this.objectEncoders), new HashMap(this.valueEncoders), this.fallbackEncoder);
        }

        private static void throwUnsupported(Object obj, EncoderContext context) {
            throw new ExtractionException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }

    ObjectEncoder(Map<Class<?>, Predicate<?>> map, Map<Class<?>, IoBiConsumer<?>> map2, Predicate<Object> predicate) {
        this.objectEncoders = map;
        this.valueEncoders = map2;
        this.fallbackEncoder = predicate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void encode(Object obj, OutputStream outputStream) throws IOException {
        new StreamEncoder(outputStream, this.objectEncoders, this.valueEncoders, this.fallbackEncoder).encode(obj);
    }

    /**
     * An IOException is swallowed, so the result holds whatever was written before the failure.
     */
    public byte[] encodeToBytes(Object obj) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            encode(obj, byteArrayOutputStream);
        } catch (IOException unused) {
        }
        return byteArrayOutputStream.toByteArray();
    }
}
