/*
 * Lets callers share one boolean by reference and change it in place.
 */
package unnamed;

/**
 * 容器 用来存放boolean的开关状态
 */
public class FlagHolder2 {
    public boolean enabled;

    public FlagHolder2(boolean enabled) {
        this.enabled = enabled;
    }
}
