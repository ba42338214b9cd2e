/*
 * Static helpers for image clips. getUri resolves a clip's image URI, and loadThumbnail fills an
 * ImageView with a preview. Photo items are served synchronously from BitmapCache2. Image stickers
 * go through PictureLoader asynchronously, and an anonymous ImageCallback writes both the
 * placeholder and the final bitmap into the target view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

public class ThumbnailLoader2 {

    /**
     * Image layers expose a URI directly, while stickers store a path that is converted with
     * PathUtils. Any other clip type, including null, yields null.
     */
    public static Uri getUri(ClipInfo clipInfo) {
        Uri uri = null;
        if(clipInfo instanceof ImageLayer){
            uri = ((ImageLayer) clipInfo).getImageUri();
        }else if(clipInfo instanceof ImageSticker){
            uri = PathUtils.pathToUri(((ImageSticker) clipInfo).getImagePath());
        }
        return uri;
    }

    public static void loadThumbnail(final Context context,  final ImageView imageView, final GraphicItem item, int maxWidth, int maxHeight){
        if(ItemUtils.isPhotoItem(item)){
            // The cast assumes that every item ItemUtils.isPhotoItem accepts is an ImageLayer. If
            // the cached bitmap is not valid, the view is left unchanged.
            Bitmap cacheBitmap = BitmapCache2.loadBitmap(context, ((ImageLayer) item).getImageUri());
            if(BitmapUtils.isBitmapValid(cacheBitmap)){
                imageView.setImageBitmap(cacheBitmap);
            }
        }else if(item instanceof ImageSticker){
            final ImageSticker imageSticker = (ImageSticker) item;
            // Sticker images are requested with fixed 500x500 bounds, independent of maxWidth and
            // maxHeight.
            PictureLoader
                    .with(context)
                    .load(PathUtils.getFileUri(context, imageSticker.getImagePath()), imageView, 500, 500, new ImageCallback(){
                        @Override
                        public void onImageLoaded(Object model, ImageView targetView, BitmapDrawable bmpDrawable) {
                            super.onImageLoaded(model, targetView, bmpDrawable);
                            if(targetView != null){
                                // Wraps the loaded bitmap in a new BitmapDrawable built with the
                                // target view's resources. A null target view is skipped.
                                targetView.setImageDrawable(new BitmapDrawable(targetView.getResources(), bmpDrawable.getBitmap()));
                            }
                        }

                        @Override
                        public void onImagePlaceholder(Object model, ImageView targetView, BitmapDrawable placeBmpDrawable) {
                            super.onImagePlaceholder(model, targetView, placeBmpDrawable);
                            if(targetView != null){
                                // The placeholder bitmap is applied the same way, so the view
                                // shows something before the final image arrives.
                                targetView.setImageDrawable(new BitmapDrawable(targetView.getResources(), placeBmpDrawable.getBitmap()));
                            }
                        }
                    } );
        }
    }
}
