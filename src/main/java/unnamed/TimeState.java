/*
 * Mutable holder of three long values, start, position and end, on top of TimeBase. The setters
 * apply no checks or ordering between the values.
 */
package unnamed;

public class TimeState extends TimeBase {
    private long start;
    private long position;
    private long end;
    public long getStart() {
        return start;
    }
    public long getPosition() {
        return position;
    }
    public long getEnd() {
        return end;
    }
    public void setStart(long start) {
        this.start = start;
    }
    public void setPosition(long position) {
        this.position = position;
    }
    public void setEnd(long end) {
        this.end = end;
    }

}
