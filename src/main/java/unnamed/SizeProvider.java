/*
 * Declares visibility, rotation and height accessors for an implementing component.
 */
package unnamed;

public interface SizeProvider {
    void setVisible(boolean show);
    void setRotation(int rotate);
    int getHeight();
}
