/*
 * Shows a captured bitmap in a full-screen overlay window, animates it away and reports the
 * outcome through TransitionListener. show checks the bitmap, then startTransition attaches the
 * overlay and plays two animators in sequence. First a 200 ms fade-in shrinks the snapshot while a
 * pulse view flashes and a dim view appears. Then an exit either fades and shrinks the snapshot in
 * place or slides it towards the top-left. onResult(true) comes only after the whole set ends;
 * failures before the animation starts report onResult(false).
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class ScreenshotTransition {

   private static final String tag = StringDecoder2.decode("", "");
   private View rootView;
   private ImageView snapshotView;
   private ImageView pulseView;
   private ImageView dimView;
   private Context context;
   /**
    * Animation set of the current run; a new run ends the previous set before replacing it.
    */
   private AnimatorSet animatorSet;
   /**
    * inset divided by the real screen width, added to every scale so the snapshot starts slightly
    * above full size; a 48 px inset on a 1080 px screen gives about 0.044.
    */
   private float insetRatio;
   private float inset;
   private TransitionListener listener;
   private WindowManager.LayoutParams layoutParams;
   private WindowManager windowManager;
   private Display display;
   /**
    * Bitmap of the current run; the set's end listener drops this reference.
    */
   private Bitmap snapshot;
   /**
    * Real display size, read once in the constructor and passed to the exit animator as width and
    * height.
    */
   private DisplayMetrics metrics;

   public ScreenshotTransition(Context context) {
      Resources resources = context.getResources();
      this.context = context;
      this.rootView = ((LayoutInflater) context.getSystemService(LayoutInflater.class)).inflate(R.layout.screenshot_transition, null);
      this.dimView = (ImageView) this.rootView.findViewById(R.id.dim_view);
      this.snapshotView = (ImageView) this.rootView.findViewById(R.id.snapshot_view);
      this.pulseView = (ImageView) this.rootView.findViewById(R.id.pulse_view);
      this.rootView.setFocusable(true);
      // The overlay consumes every touch while it is shown
      this.rootView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            return true;
         }
      });
      // The window type argument depends on the SDK level.
      this.layoutParams = new WindowManager.LayoutParams(-1, -1, 0, 0, Build.VERSION.SDK_INT >= 26 ? 2038 : 2002, 17302784, -3);
      this.layoutParams.setTitle(StringDecoder2.decode("", ""));
      this.windowManager = (WindowManager) context.getSystemService(WindowManager.class);
      this.display = this.windowManager.getDefaultDisplay();
      this.metrics = new DisplayMetrics();
      this.display.getRealMetrics(this.metrics);
      this.inset = resources.getDimensionPixelSize(R.dimen.screenshot_inset);
      this.insetRatio = this.inset / this.metrics.widthPixels;
   }

   private ValueAnimator createFadeInAnimator() {
      final Interpolator pulseInterpolator = new Interpolator() {
         @Override
         public float getInterpolation(float input) {
            // A sine arch over 0 to 1.3. Within the animator's 0 to 1 range it peaks at 1 at
            // progress 0.65 and falls to about 0.66 at the end; the end listener then hides the
            // pulse view.
            if (input <= 1.3F) {
               return (float) Math.sin(input / 1.3F * Math.PI);
            }
            return 0.0F;
         }
      };
      final Interpolator dimInterpolator = new Interpolator() {
         @Override
         public float getInterpolation(float input) {
            // Zero for the first part of the fade-in; at progress 1 it returns exactly 1.
            if (input < 0.65F) {
               return 0.0F;
            }
            return (input - 1.3F) / -0.29999995F;
         }
      };
      final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            float progress = ((Float)animation.getAnimatedValue()).floatValue();
            float scale = 1.0F + ScreenshotTransition.this.insetRatio;
            // At progress 1 this leaves the scale at 0.725 plus insetRatio and the dim alpha at
            // 0.5, the values both exit animators start from.
            scale -= dimInterpolator.getInterpolation(progress) * 0.27499998F;
            ScreenshotTransition.this.dimView.setAlpha(dimInterpolator.getInterpolation(progress) * 0.5F);

            // Errors while updating the snapshot view are printed and logged without stopping the
            // animation, and the pulse update below still runs.
            try {
               ScreenshotTransition.this.snapshotView.setAlpha(progress);
               ScreenshotTransition.this.snapshotView.setScaleX(scale);
               ScreenshotTransition.this.snapshotView.setScaleY(scale);
            } catch (Exception e) {
               e.printStackTrace();
               LogUtils.logException(new IllegalStateException(StringDecoder2.decode("", "")));
            }

            ScreenshotTransition.this.pulseView.setAlpha(pulseInterpolator.getInterpolation(progress));
         }
      };
      ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
      fadeInAnimator.setDuration(200L);
      fadeInAnimator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            ScreenshotTransition.this.pulseView.setVisibility(View.GONE);
         }

         @Override
         public void onAnimationStart(Animator animation) {
            // Resets every view before the run, including the snapshot translation left by an
            // earlier slide exit, since that exit's end listener only hides the view.
            ScreenshotTransition.this.dimView.setAlpha(0.0F);
            ScreenshotTransition.this.dimView.setVisibility(View.VISIBLE);

            try {
               ScreenshotTransition.this.snapshotView.setAlpha(0.0F);
               ScreenshotTransition.this.snapshotView.setTranslationX(0.0F);
               ScreenshotTransition.this.snapshotView.setTranslationY(0.0F);
               float tmp = 1.0F + ScreenshotTransition.this.insetRatio;
               ScreenshotTransition.this.snapshotView.setScaleX(tmp);
               ScreenshotTransition.this.snapshotView.setScaleY(tmp);
               ScreenshotTransition.this.snapshotView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
               e.printStackTrace();
               LogUtils.logException(new IllegalStateException(StringDecoder2.decode("", "")));
            }

            ScreenshotTransition.this.pulseView.setAlpha(0.0F);
            ScreenshotTransition.this.pulseView.setVisibility(View.VISIBLE);
         }
      });
      fadeInAnimator.addUpdateListener(updateListener);
      return fadeInAnimator;
   }

   private ValueAnimator createExitAnimator(int width, int height, boolean slide, boolean slideAllowed) {
      AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            // Hides the views and drops the hardware layer that startTransition enables before
            // starting the set.
            ScreenshotTransition.this.dimView.setVisibility(View.GONE);

            try {
               ScreenshotTransition.this.snapshotView.setVisibility(View.GONE);
               ScreenshotTransition.this.snapshotView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Exception e) {
               e.printStackTrace();
               LogUtils.logException(new IllegalStateException(StringDecoder2.decode("", "")));
            }

         }
      };
      ValueAnimator exitAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
      exitAnimator.setStartDelay(0L);
      exitAnimator.addListener(animatorListener);
      // Sliding needs both flags.
      if(slide && slideAllowed) {
         final Interpolator curveInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
               // Quadratic ease-out that completes at 0.8604651 of progress, about 370 of the 430
               // ms, then stays at 1. Alpha and scale follow it, while the translation stays
               // linear in progress.
               if (input < 0.8604651F) {
                  return (float) (1.0 - Math.pow(1.0F - input / 0.8604651F, 2.0));
               }
               return 1.0F;
            }
         };
         // Half of the screen size minus the inset on both sides; the offset covers 55% of it, so
         // width 1080 and inset 48 give halfWidth 492 and offset.x about -270.6.
         float halfWidth = (width - this.inset * 2.0F) / 2.0F;
         float halfHeight = (height - this.inset * 2.0F) / 2.0F;
         // Final translation of the snapshot towards the top-left corner
         final PointF offset = new PointF(-halfWidth + halfWidth * 0.45F, -halfHeight + halfHeight * 0.45F);
         exitAnimator.setDuration(430L);
         exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               float progress = ((Float)animation.getAnimatedValue()).floatValue();
               // Scale falls from 0.725 to 0.45, each plus insetRatio.
               float scale = ScreenshotTransition.this.insetRatio + 0.725F - curveInterpolator.getInterpolation(progress) * 0.27500004F;
               ScreenshotTransition.this.dimView.setAlpha((1.0F - progress) * 0.5F);

               try {
                  ScreenshotTransition.this.snapshotView.setAlpha(1.0F - curveInterpolator.getInterpolation(progress));
                  ScreenshotTransition.this.snapshotView.setScaleX(scale);
                  ScreenshotTransition.this.snapshotView.setScaleY(scale);
                  ScreenshotTransition.this.snapshotView.setTranslationX(offset.x * progress);
                  ScreenshotTransition.this.snapshotView.setTranslationY(progress * offset.y);
               } catch (Exception e) {
                  e.printStackTrace();
                  LogUtils.logException(new IllegalStateException(StringDecoder2.decode("", "")));
               }
            }
         });
      } else {
         exitAnimator.setDuration(200L);
         exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               // Over 200 ms the scale drops from 0.725 to 0.6 plus insetRatio, while snapshot and
               // dim fade to zero.
               float progress = ((Float)animation.getAnimatedValue()).floatValue();
               float scale = 0.725F + ScreenshotTransition.this.insetRatio;
               float step = 0.125F;
               scale -= progress * step;
               ScreenshotTransition.this.dimView.setAlpha(0.5F * (1.0F - progress));

               try {
                  ScreenshotTransition.this.snapshotView.setAlpha(1.0F - progress);
                  ScreenshotTransition.this.snapshotView.setScaleX(scale);
                  ScreenshotTransition.this.snapshotView.setScaleY(scale);
               } catch (Exception e) {
                  e.printStackTrace();
                  LogUtils.logException(new IllegalStateException(StringDecoder2.decode("", "")));
               }

            }
         });
      }

      return exitAnimator;
   }

   private void notifyFailure(Context context) {
      // Without a listener nothing is reported.
      if(this.listener != null) {
         this.listener.onResult(false);
      }

   }

   private void notifySuccess() {
      if(this.listener != null) {
         this.listener.onResult(true);
      }

   }

   private void startTransition(int width, int height, boolean slide, boolean slideAllowed) {
      this.snapshotView.setImageBitmap(this.snapshot);
      this.rootView.requestFocus();
      // The earlier set is ended while its listeners are still attached. Its end handling (success
      // callback, view removal, releasing the bitmap references) therefore runs before those
      // listeners are dropped.
      if(this.animatorSet != null) {
         this.animatorSet.end();
         this.animatorSet.removeAllListeners();
      }

      try {
         // If the overlay cannot be added, failure is reported and no animators are created.
         this.windowManager.addView(this.rootView, this.layoutParams);
      } catch (Exception e) {
         e.printStackTrace();
         this.notifyFailure(this.context);
         return;
      }

      ValueAnimator fadeInAnimator = this.createFadeInAnimator();
      ValueAnimator exitAnimator = this.createExitAnimator(width, height, slide, slideAllowed);
      this.animatorSet = new AnimatorSet();
      // Fade-in, then exit: 400 ms in total, or 630 ms with the slide exit.
      this.animatorSet.playSequentially(new Animator[]{fadeInAnimator, exitAnimator});
      this.animatorSet.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            // Success is reported before the overlay is removed, and a removal error is only
            // printed; the bitmap references are then cleared.
            ScreenshotTransition.this.notifySuccess();

            try {
               ScreenshotTransition.this.windowManager.removeView(ScreenshotTransition.this.rootView);
            } catch (Exception e) {
               e.printStackTrace();
            }

            ScreenshotTransition.this.snapshot = null;
            ScreenshotTransition.this.snapshotView.setImageBitmap(null);
         }
      });
      // Posted so the hardware layer is built from the view's message queue after addView; if
      // buildLayer fails, the error is logged and the set still starts.
      this.rootView.post(new Runnable() {
         @Override
         public void run() {
            ScreenshotTransition.this.snapshotView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            try {
               ScreenshotTransition.this.snapshotView.buildLayer();
            } catch (Exception e) {
               LogUtils.logException(e);
            }
            ScreenshotTransition.this.animatorSet.start();
         }
      });
   }

   public void show(Bitmap bitmap, TransitionListener listener, boolean slide, boolean slideAllowed) {
      this.snapshot = bitmap;
      this.listener = listener;
      // onStart is sent before the bitmap is checked, so a null or recycled bitmap produces
      // onStart followed by onResult(false).
      if(listener != null) {
          listener.onStart();
      }

      if(this.snapshot == null || this.snapshot.isRecycled()) {
         this.notifyFailure(this.context);
         return;
      }

      // Marks the bitmap as opaque and prepares it for drawing before it is shown.
      this.snapshot.setHasAlpha(false);
      this.snapshot.prepareToDraw();
      this.startTransition(this.metrics.widthPixels, this.metrics.heightPixels, slide, slideAllowed);
   }

   /**
    * onStart comes from show. onResult(true) follows the end of the whole animation.
    * onResult(false) follows a null or recycled bitmap or a failed addView.
    */
   public interface TransitionListener {
      void onResult(boolean success);

      void onStart();
   }
}
