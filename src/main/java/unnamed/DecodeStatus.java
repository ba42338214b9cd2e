package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** The error code of the last failed image decode (768 not found, 770/771 bad input, 772 no size, 777 out of memory). */
public final class DecodeStatus {

    public static final AtomicInteger status = new AtomicInteger(0);

    private DecodeStatus() {
    }
}
