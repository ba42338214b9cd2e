/*
 * Renders an overlay into a texture: four corner marks, two small icons, a two-line caption and a
 * REC label, each placed on fixed design units multiplied by a scale derived from the canvas size.
 * drawOverlay must keep its order: prepare the base class, create the canvas, draw, then upload to
 * the target. Bitmaps are loaded from drawable resources by name, and any that comes back null is
 * left out of the picture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class RecOverlayDrawer extends ConstantTexture {
   /**
    * Order must match the corners array in drawOverlay: top-left, top-right, bottom-right,
    * bottom-left.
    */
   private static final String[] CORNER_ASSET_NAMES = new String[]{"rec_film_corner_lt", "rec_film_corner_rt", "rec_film_corner_rb", "rec_film_corner_lb"};
   private final String tag = "RecConstantTexture";

   public RecOverlayDrawer(Context context, BaseGlFilter filter) {
      super(context, filter);
   }

   private Bitmap[] loadCornerBitmaps() {
      int count = CORNER_ASSET_NAMES.length;
      Bitmap[] bitmaps = new Bitmap[count];

      for(int index = 0; index < count; ++index) {
         Context ctx = this.context;
         bitmaps[index] = this.loadBitmap(ctx, GraphicsUtils.drawableUri(ctx, CORNER_ASSET_NAMES[index]));
      }

      return bitmaps;
   }

   /**
    * Returns the rounded width of the widest line so the StaticLayout is as wide as the caption's
    * longest line; lines are split on the system line separator, falling back to a newline when
    * the property is unreadable or null.
    */
   private int measureMaxLineWidth(TextPaint paint, String text) {
      String separator;
      try {
         separator = System.getProperty("line.separator", "\n");
      } catch (Throwable e) {
         separator = "\n";
      }

      if (separator == null) {
         separator = "\n";
      }

      String[] lines = text.split(separator);
      float maxWidth = 0.0F;

      for(String line : lines) {
         if (line != null) {
            float width = paint.measureText(line);
            if (width > maxWidth) {
               maxWidth = width;
            }
         }
      }

      return Math.round(maxWidth);
   }

   private StaticLayout buildLayout(TextPaint paint, String text) {
      int width = measureMaxLineWidth(paint, text);
      // Uses the builder where the device supports it and the older constructor otherwise; both
      // use normal alignment, spacing multiplier 1, extra spacing 0 and included padding.
      if (DeviceCompat.supportsLayoutBuilder()) {
         return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0.0F, 1.0F).setIncludePad(true).build();
      } else {
         return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
      }
   }

   @Override
   void initPaint(Context context) {
      super.initPaint(context);
      // -1 is opaque white as an ARGB int.
      this.textPaint.setColor(-1);
      this.textPaint.setTextAlign(Paint.Align.LEFT);
      this.textPaint.setTypeface(FontCache.getTypeface(context, "Aldrich-Regular.ttf"));
   }

   public RecOverlayDrawer drawOverlay(Context context) {
      super.prepare(context);
      Canvas canvas = this.createCanvas(this.size.getWidth(), this.size.getHeight());
      float scale = this.getScale(canvas.getWidth(), canvas.getHeight());
      // Each corner mark is centred on a point inset 35 design units from the canvas edges; e.g.
      // scale 1 and width 1080 put the top-right centre at (1045, 35).
      float inset = 35.0F * scale;
      PointF topLeft = new PointF(inset, inset);
      float width = (float)canvas.getWidth();
      PointF topRight = new PointF(width - inset, inset);
      width = (float)canvas.getWidth();
      float height = (float)canvas.getHeight();
      PointF bottomRight = new PointF(width - inset, height - inset);
      height = (float)canvas.getHeight();
      PointF bottomLeft = new PointF(inset, height - inset);
      PointF[] corners = new PointF[]{topLeft, topRight, bottomRight, bottomLeft};
      Bitmap[] cornerBitmaps = this.loadCornerBitmaps();
      RectF cornerRect = GraphicsUtils.scaleRect(GraphicsUtils.makeRectF(0.0F, 0.0F, 40.0F, 40.0F), scale, scale);

      for(int index = 0; index < 4; ++index) {
         Bitmap cornerBitmap = cornerBitmaps[index];
         if (cornerBitmap != null) {
            PointF corner = corners[index];
            canvas.save();
            canvas.translate(corner.x, corner.y);
            // Shifts back by half the rect so the bitmap is centred on the corner point; save and
            // restore keep this translation from leaking into the next draw.
            canvas.translate(cornerRect.width() / -2.0F, cornerRect.height() / -2.0F);
            canvas.drawBitmap(cornerBitmap, null, cornerRect, this.bitmapPaint);
            canvas.restore();
         }
      }

      Context autoContext = this.context;
      Bitmap autoBitmap = this.loadBitmap(autoContext, GraphicsUtils.drawableUri(autoContext, "rec_film_auto"));
      if (autoBitmap != null) {
         RectF autoRect = GraphicsUtils.makeRectF(30.0F * scale, (float)canvas.getHeight() - 46.0F * scale, 36.0F * scale, 16.0F * scale);
         canvas.drawBitmap(autoBitmap, null, autoRect, this.bitmapPaint);
      }

      Context batteryContext = this.context;
      Bitmap batteryBitmap = this.loadBitmap(batteryContext, GraphicsUtils.drawableUri(batteryContext, "rec_film_battery"));
      if (batteryBitmap != null) {
         RectF batteryRect = GraphicsUtils.makeRectF((float)canvas.getWidth() - 50.0F * scale, (float)canvas.getHeight() - 44.0F * scale, 20.0F * scale, 14.0F * scale);
         canvas.drawBitmap(batteryBitmap, null, batteryRect, this.bitmapPaint);
      }

      // Text size is set before building the layout because the layout measures with the paint as
      // it stands.
      this.textPaint.setTextSize(14.0F * scale);
      StaticLayout layout = this.buildLayout(this.textPaint, "3dB\n12BIT");
      canvas.save();
      canvas.translate(30.0F * scale, (float)canvas.getHeight() - 80.0F * scale);
      layout.draw(canvas);
      canvas.restore();
      this.textPaint.setTextSize(16.0F * scale);
      canvas.drawText("REC", (float)canvas.getWidth() - 64.0F * scale, 42.0F * scale, this.textPaint);
      // Upload comes last so the texture receives the finished canvas.
      this.upload(this.target);
      return this;
   }
}
