/*
 * Adds four edge getters, top, left, bottom and right, to ScrollListener2.
 */
package unnamed;

public interface Insets2 extends ScrollListener2 {
	int getBottom();

    int getRight();

    int getLeft();

    int getTop();
}
