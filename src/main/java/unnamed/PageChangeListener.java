/*
 * Callbacks for page scrolling, selection and scroll-state changes, plus start and end
 * notifications.
 */
package unnamed;

public interface PageChangeListener {

    void onPageScrolled(int arg1, float arg2, int arg3);

    void onPageSelected(int arg1);

    void onPageScrollStateChanged(int arg1);
    void onPageStart();

    void onPageEnd();
}
