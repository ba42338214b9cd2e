/*
 * Keeps selected photo paths in the inherited itemLabels list, which callers can replace or
 * reorder, and sizes itself for a four-column grid of square cells. setSelectedFilePaths replaces
 * the list and refreshes the adapter when one is set, and getSelectedPhotoCount counts a copy of
 * the list. Clicks on the inherited clickTarget are routed to onPickerClick, an empty hook for
 * subclasses.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.milelia.screenrecorder.ps.adapter.GalleryMultiSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 图片列表选择控件
 */
public class CollagePhotoGrid extends ClickableLinearLayout{

    private static final String TAG17 = StringDecoder2.decode("", "");
    private int photoCount;
    private GalleryMultiSelectAdapter adapter;

    /**
     * @return 默认高度
     */
    public static int getDefaultHeight(Context context) {
        // 221 dp converted to pixels for this context's density, used as the minimum in
        // getDesiredHeight.
        return DensityUtils.dpToPx(context, 221f);
    }

    private ArrayList<String> getSelectedFilePaths() {
        // Returns a copy, so changes made by the caller do not touch itemLabels.
        ArrayList<String> result = new ArrayList();
        result.addAll(this.itemLabels);
        return result;
    }

    private void setEmptyViewVisibility(int visibility)
    {
        if (this.adapter != null && this.adapter.getEmptyView() != null) {
            this.adapter.getEmptyView().setVisibility(visibility);
        }
    }


    /**
     * 交换两个图片的位置
     * @param indexs 需要交换位置的两个索引数值
     */
    public void swapPhotos(int[] indexs) {
        int index1 = indexs[0];
        int index2 = indexs[1];
        // Negative or out-of-range indices leave the list unchanged, but indexs needs at least two
        // entries or the reads above throw ArrayIndexOutOfBoundsException.
        if ((itemLabels != null) && (index1 >= 0) && (index2 >= 0) && (index1 < itemLabels.size()) && (index2 < itemLabels.size())) {
            Collections.swap(itemLabels, index1, index2);
        }
    }

    protected void onPickerClick() {

    }

    /**
     * @return 图片控件的期望高度，不小于默认高度
     */
    public int getDesiredHeight() {
        int desireHeight = getDefaultHeight(getContext());
        // 每个图片的边长是屏幕宽度减去三个间距后的1/4
        int screenWidth = MediaFileUtils.getScreenWidth(AppContextHolder.getAppContext());
        int margin1 = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 4);
        // For example, a 1080 px screen with 4 dp = 12 px gives (1080 - 36) / 4 = 261 px per cell.
        int buttonWidth = (screenWidth - margin1 * 3) / 4;
        // 图片按照4张一行排列，加上行间距
        int count = (photoCount + 3) / 4;
        // Two rows give 261 * 2 + 12 * 3 = 558, and the default height is returned whenever it is
        // larger.
        int height = buttonWidth * count + margin1 * (count + 1);
        return height >= desireHeight ? height : desireHeight;
    }

    /**
     * @return 始终返回null
     */
    public OnPhotoChangedListener getOnCollagePhotoChangedListener() {
        return null;
    }

    /**
     * @return 已选图片个数
     */
    public int getSelectedPhotoCount() {
        return getSelectedFilePaths().size();
    }

    @Override
    public void onClick(View view) {
        // Only clicks on clickTarget open the picker.
        if (view == this.clickTarget) {
            this.onPickerClick();
        }
    }

    public void setOnCollagePhotoChangedListener(OnPhotoChangedListener listener) {

    }

    /**
     * 设置已选择图片
     * @param photos 图片地址集合
     */
    public void setSelectedFilePaths(ArrayList<String> photos) {
        if (photos != null) {
            // A null argument simply clears the list.
            this.itemLabels.clear();
            this.itemLabels.addAll(photos);
        } else {
            this.itemLabels.clear();
        }
        if (this.adapter != null) {
            // The adapter is notified after the list has been replaced.
            this.adapter.notifyDataSetChanged();
        }
    }
}
