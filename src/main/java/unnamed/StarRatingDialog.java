/*
 * Shows a five-star rating dialog and sends the chosen score down one of two paths. show inflates
 * one of two layouts, wires the five star views to one shared CheckListener, and installs cancel,
 * confirm and dismiss handlers that report to the LoadListener2 callback. Each tap rewrites the
 * shared level field and the star check states, then calls updateButtons, which swaps the icon
 * through animateIconChange and enables the confirm button once level is above zero. The confirm
 * handler reads level: a score of 5 starts the share intent and reports onRate, while lower scores
 * reset Tracker, navigate and finish the activity.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.customview.widget.CustomCheckView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the views and rating state of one dialog. The view fields are filled only by show, and the
 * inner listener and helpers read them, so none of those may run before show.
 */
public class StarRatingDialog {

	private ImageView iconView;
	private LinearLayout buttonBar;
	private Dialog dialog;
	/**
	 * Star views in layout order. In the mirrored layout check1 stands for five stars and check5
	 * for one, and both CheckListener and the checkList order follow that mapping.
	 */
	private CustomCheckView check1, check2, check3, check4, check5;

	private TextView confirmButton, titleText;
	/**
	 * Built near the end of show from the stars in rating order, and updateButtons checks it for
	 * null before each use.
	 */
	private androidx.customview.widget.a checkGroup;

	// 当前评分等级, 0 表示未选择.
	private int level = 0;

	/**
	 * Builds and shows the dialog. Any exception during setup goes to loadListener.onError and is
	 * printed, so the caller gets no thrown error. The click and dismiss handlers run later,
	 * outside this try. showUiDisabledDescription only decides whether Tracker attaches to the
	 * dialog.
	 */
	void show(final Context context, DialogOptions dialogOptions, final LoadListener2 loadListener, final boolean showUiDisabledDescription) {
		try {
			// If hideInMatchedLocale is set and the default or configuration locale matches, this
			// returns before anything is built, and no loadListener callback fires.
			if (dialogOptions.hideInMatchedLocale && isLocaleMatched(context)) return;
			LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
			final DialogOptions options = dialogOptions;
			final androidx.appcompat.app.a.a_2 builder = new ThemedDialogBuilder(context);
			View view;

			// rtl without flipImagesOnly loads a separate mirrored layout. rtl with flipImagesOnly
			// keeps the normal layout and only flips two views horizontally.
			if (options.rtl && !options.flipImagesOnly) {
				view = LayoutInflater.from(context).inflate(MiscResIds.ratingDialogRtl, null);
			} else {
				view = LayoutInflater.from(context).inflate(MiscResIds.ratingDialog, null);
				if (options.rtl) {
					// 镜像翻转.
					((ImageView) view.findViewById(ViewIds2.flipImage)).setScaleX(-1);
					view.findViewById(ViewIds2.flipView).setScaleX(-1);
				}
			}

			iconView = (ImageView) view.findViewById(ViewIds2.icon);
			titleText = (TextView) view.findViewById(ViewIds2.title);
			buttonBar = (LinearLayout) view.findViewById(ViewIds2.buttonBar);
			confirmButton = (TextView) view.findViewById(ViewIds2.confirmButton);

			if (options.darkTheme) {
				view.setBackgroundResource(Drawables.darkBackground);
				titleText.setTextColor(ResourceCompat.getColor(context, ThemeResIds.resId));
			}
			iconView.setImageResource(Drawables.ratingIconDefault);
			titleText.setText(dialogOptions.title);
			titleText.setVisibility(View.VISIBLE);
			// The button starts disabled and dimmed because level is zero, and updateButtons
			// restores it once a star is chosen.
			confirmButton.setEnabled(false);
			confirmButton.setAlpha(0.5f);
			buttonBar.setAlpha(0.5f);
			confirmButton.setText(context.getString(options.buttonText).toUpperCase());

			check1 = (CustomCheckView) view.findViewById(ViewIds2.check1);
			check2 = (CustomCheckView) view.findViewById(ViewIds2.check2);
			check3 = (CustomCheckView) view.findViewById(ViewIds2.check3);
			check4 = (CustomCheckView) view.findViewById(ViewIds2.check4);
			check5 = (CustomCheckView) view.findViewById(ViewIds2.check5);

			// One listener instance serves all five stars and tells them apart by view id.
			CheckListener checkListener = new CheckListener(options, loadListener);
			check1.setOnClickListener(checkListener);
			check2.setOnClickListener(checkListener);
			check3.setOnClickListener(checkListener);
			check4.setOnClickListener(checkListener);
			check5.setOnClickListener(checkListener);

			builder.setView(view);
			dialog = builder.create();

			final Window window = dialog.getWindow();
			// getWindow can return null, in which case the builder's default background stays.
			if (window != null) window.setBackgroundDrawableResource(Drawables.dialogBackground);

			// Reports onCancel(1) and then logs according to the level at cancel time. Level 0
			// gets no level-specific log, and nothing is reported or logged when loadListener is
			// null.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// 用户取消了评分.
					if (loadListener != null) {
						loadListener.onCancel(1);
						LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));

						if (level == 5) {
							LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
						} else if (level == 4) {
							LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
						} else if (level == 3) {
							LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
						} else if (level == 2) {
							LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
						} else if (level == 1) {
							LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
						}
					}
					dialog.dismiss();
				}
			});
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// level above 4 means exactly 5, the only score that takes the share path. The
					// button is disabled at level 0, so a click lands in the else branch only for
					// levels 1 to 4.
					if (level > 4) {
						ShareHelper.startShareIntent(context, options);

						if (loadListener != null) loadListener.onRate();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

						LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
					} else {
						// Lower scores reset Tracker, navigate with one boolean extra set to true,
						// and then finish the hosting activity. The cast requires context to be an
						// Activity, and a failure here is not caught by show.
						Tracker.getInstance().reset();
						Notifier.getInstance()
							  .build(StringDecoder2.decode("", ""))
							  .withBoolean(StringDecoder2.decode("", ""), true)
							  .navigation();

						((Activity) context).finish();

						if (level == 4) {
							LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
						} else if (level == 3) {
							LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
						} else if (level == 2) {
							LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
						} else if (level == 1) {
							LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
						}

						LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
					}
				}
			});
			// Runs after any dismissal, whether from cancel, the confirm button or elsewhere, so
			// onDismiss(1) can come along with onCancel(1) or onRate.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (loadListener != null) {
						loadListener.onDismiss(1);
					}
				}
			});

			dialog.show();

			// 横屏时滚动到底部.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// The scroll is posted so that it runs after the dialog has been laid out.
				final ScrollView scrollView = (ScrollView) view.findViewById(ViewIds2.scrollView);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						// By the time the post runs, the activity may already be finishing, and
						// then the scroll is skipped.
						if (((Activity) context).isFinishing()) {
							return;
						}
						scrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
			}

			if (showUiDisabledDescription) {
				Tracker.getInstance().attach(dialog, 1);
			}

			// Rating order, lowest star first. In the mirrored layout that is check5 down to
			// check1, the same id-to-score mapping CheckListener uses.
			ArrayList<CustomCheckView> checkList = new ArrayList<>();
			if (options.rtl && !options.flipImagesOnly) {
				checkList.add(check5);
				checkList.add(check4);
				checkList.add(check3);
				checkList.add(check2);
				checkList.add(check1);
			} else {
				checkList.add(check1);
				checkList.add(check2);
				checkList.add(check3);
				checkList.add(check4);
				checkList.add(check5);
			}

			checkGroup = new androidx.customview.widget.a(checkList);
			// checkGroup.j runs 1200 ms after setup, on the view's message queue.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkGroup.j();
				}
			}, 1200);
		} catch (Exception e) {
			if (loadListener != null) loadListener.onError(e);
			e.printStackTrace();
		}
	}

	/**
	 * Tapping a star sets level to that star's score and checks exactly the stars up to it.
	 * Tapping the star whose score equals level lowers level by one and unchecks only that star.
	 * Example in the normal layout: at level 0, tapping check4 gives first true, level 4, and
	 * check1 to check4 checked. Tapping check4 again gives level 3 with check4 unchecked.
	 */
	private class CheckListener implements View.OnClickListener {
		DialogOptions options;
		LoadListener2 callback;

		public CheckListener(DialogOptions options, LoadListener2 callback) {
			this.options = options;
			this.callback = callback;
		}

		@Override
		public void onClick(View view) {
			// first is true only when this tap raises level from 0, and it is passed to
			// updateButtons as its showUiDisabledDescription argument.
			boolean first = false;
			if (view.getId() == ViewIds2.check1) {
				// Mirrored layout: check1 is the five-star view, so its toggle steps between 5 and
				// 4.
				if (options.rtl && !options.flipImagesOnly) {
					if (level == 5) {
						level = 4;
						check1.setCheck(false);
					} else {
						first = level == 0;
						level = 5;
						check1.setCheck(true);
						check2.setCheck(true);
						check3.setCheck(true);
						check4.setCheck(true);
						check5.setCheck(true);
					}
					updateButtons(view.getContext(), options, first, callback);
				} else if (level == 1) {
					level = 0;
					check1.setCheck(false);
					updateButtons(view.getContext(), options, first, callback);
				} else {
					first = level == 0;
					level = 1;
					check1.setCheck(true);
					check2.setCheck(false);
					check3.setCheck(false);
					check4.setCheck(false);
					check5.setCheck(false);
					updateButtons(view.getContext(), options, first, callback);
				}
			} else if (view.getId() == ViewIds2.check2) {
				if (options.rtl && !options.flipImagesOnly) {
					if (level == 4) {
						level = 3;
						check2.setCheck(false);
					} else {
						first = level == 0;
						level = 4;
						check1.setCheck(false);
						check2.setCheck(true);
						check3.setCheck(true);
						check4.setCheck(true);
						check5.setCheck(true);
					}
					updateButtons(view.getContext(), options, first, callback);
				} else if (level == 2) {
					level = 1;
					check2.setCheck(false);
					updateButtons(view.getContext(), options, first, callback);
				} else {
					first = level == 0;
					level = 2;
					check1.setCheck(true);
					check2.setCheck(true);
					check3.setCheck(false);
					check4.setCheck(false);
					check5.setCheck(false);
					updateButtons(view.getContext(), options, first, callback);
				}
			} else if (view.getId() == ViewIds2.check3) {
				if (options.rtl && !options.flipImagesOnly) {
					if (level == 3) {
						level = 2;
						check3.setCheck(false);
					} else {
						first = level == 0;
						level = 3;
						check1.setCheck(false);
						check2.setCheck(false);
						check3.setCheck(true);
						check4.setCheck(true);
						check5.setCheck(true);
					}
					updateButtons(view.getContext(), options, first, callback);
				} else if (level == 3) {
					level = 2;
					check3.setCheck(false);
					updateButtons(view.getContext(), options, first, callback);
				} else {
					first = level == 0;
					level = 3;
					check1.setCheck(true);
					check2.setCheck(true);
					check3.setCheck(true);
					check4.setCheck(false);
					check5.setCheck(false);
					updateButtons(view.getContext(), options, first, callback);
				}
			} else if (view.getId() == ViewIds2.check4) {
				if (options.rtl && !options.flipImagesOnly) {
					if (level == 2) {
						level = 1;
						check4.setCheck(false);
					} else {
						first = level == 0;
						level = 2;
						check1.setCheck(false);
						check2.setCheck(false);
						check3.setCheck(false);
						check4.setCheck(true);
						check5.setCheck(true);
					}
					updateButtons(view.getContext(), options, first, callback);
				} else if (level == 4) {
					level = 3;
					check4.setCheck(false);
					updateButtons(view.getContext(), options, first, callback);
				} else {
					first = level == 0;
					level = 4;
					check1.setCheck(true);
					check2.setCheck(true);
					check3.setCheck(true);
					check4.setCheck(true);
					check5.setCheck(false);
					updateButtons(view.getContext(), options, first, callback);
				}
			} else if (view.getId() == ViewIds2.check5) {
				if (options.rtl && !options.flipImagesOnly) {
					// Mirrored layout: check5 is the one-star view, so tapping it at level 1
					// clears the rating back to 0.
					if (level == 1) {
						level = 0;
						check5.setCheck(false);
						updateButtons(view.getContext(), options, first, callback);
					} else {
						first = level == 0;
						level = 1;
						check1.setCheck(false);
						check2.setCheck(false);
						check3.setCheck(false);
						check4.setCheck(false);
						check5.setCheck(true);
						updateButtons(view.getContext(), options, first, callback);
					}
				} else if (level == 5) {
					level = 4;
					check5.setCheck(false);
					updateButtons(view.getContext(), options, first, callback);
				} else {
					first = level == 0;
					level = 5;
					check1.setCheck(true);
					check2.setCheck(true);
					check3.setCheck(true);
					check4.setCheck(true);
					check5.setCheck(true);
					updateButtons(view.getContext(), options, first, callback);
				}
			}
		}
	}

	/**
	 * Shrinks and fades the icon to 0.2 over 120 ms, then in the end callback swaps the image and
	 * grows it back to full size and opacity over another 120 ms, so the new image appears while
	 * the icon is small. Does nothing until show has set iconView.
	 */
	private void animateIconChange(final int resId) {
		if (iconView != null) {
			iconView.animate()
				  .scaleX(0.2f)
				  .scaleY(0.2f)
				  .alpha(0.2f)
				  .setDuration(120)
				  .setListener(new AnimatorListenerAdapter() {
					  @Override
					  public void onAnimationEnd(Animator animation) {
						  super.onAnimationEnd(animation);
						  try {
							  iconView.setImageResource(resId);
							  iconView.animate()
									.scaleX(1)
									.scaleY(1)
									.alpha(1f)
									.setDuration(120);
						  } catch (Exception e) {
							  e.printStackTrace();
						  }
					  }
				  });
		}
	}

	/**
	 * Checks the default locale first and then the resource configuration's locale, returning true
	 * if either matches. A null configuration counts as no match.
	 */
	private boolean isLocaleMatched(Context context) {
		if (isCountryOrLanguageMatch(Locale.getDefault())) {
			return true;
		}
		Configuration configuration = context.getResources().getConfiguration();
		if (configuration == null) {
			return false;
		}
		return isCountryOrLanguageMatch(configuration.locale);
	}

	/**
	 * Matches when the country equals the configured code, ignoring case, or when the lowercased
	 * language starts with the configured prefix. A null locale, empty parts or any exception give
	 * false.
	 */
	private boolean isCountryOrLanguageMatch(Locale locale) {
		if (locale != null) {
			try {
				String country = locale.getCountry();
				String language = locale.getLanguage();

				if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase(StringDecoder2.decode("", "")))
					return true;
				if (!TextUtils.isEmpty(language) && language.toLowerCase().startsWith(StringDecoder2.decode("", "")))
					return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Maps levels 1 to 5 onto an icon, a button text and a description text, and passes checkGroup
	 * the zero-based index, level minus one. Only level 5 uses options.rateButtonText. Example:
	 * level 3 passes 2 to checkGroup.i and shows ratingIconThree with ratingTextThree.
	 */
	private void updateButtons(Context context, DialogOptions options, final boolean showUiDisabledDescription, final LoadListener2 loadListener) {
		int iconId = Drawables.ratingIconDefault;
		int buttonTextId = StyleIds.ratingButtonText;
		int descriptionTextId = StyleIds.ratingTextDefault;
		switch (level) {
			// Level 0 restores the default icon and the disabled, dimmed button, leaving the title
			// text as it was.
			case 0:
				animateIconChange(iconId);
				confirmButton.setEnabled(false);
				confirmButton.setAlpha(0.5f);
				buttonBar.setAlpha(0.5f);
				return;
			case 1:
				if (checkGroup != null) checkGroup.i(0);
				iconId = Drawables.ratingIconOne;
				buttonTextId = StyleIds.ratingButtonText;
				descriptionTextId = StyleIds.ratingTextOne;
				break;
			case 2:
				if (checkGroup != null) checkGroup.i(1);
				iconId = Drawables.ratingIconTwo;
				buttonTextId = StyleIds.ratingButtonText;
				descriptionTextId = StyleIds.ratingTextTwo;
				break;
			case 3:
				if (checkGroup != null) checkGroup.i(2);
				iconId = Drawables.ratingIconThree;
				buttonTextId = StyleIds.ratingButtonText;
				descriptionTextId = StyleIds.ratingTextThree;
				break;
			case 4:
				if (checkGroup != null) checkGroup.i(3);
				iconId = Drawables.ratingIconFour;
				buttonTextId = StyleIds.ratingButtonText;
				descriptionTextId = StyleIds.ratingTextFour;
				break;
			case 5:
				if (checkGroup != null) checkGroup.i(4);
				iconId = Drawables.ratingIconFive;
				buttonTextId = options.rateButtonText;
				descriptionTextId = StyleIds.ratingTextFive;
				break;
			// Any other level keeps the default icon and texts and still enables the button.
			default:
				break;
		}
		animateIconChange(iconId);
		confirmButton.setText(buttonTextId);
		confirmButton.setEnabled(true);
		confirmButton.setAlpha(1f);
		buttonBar.setAlpha(1f);
		titleText.setText(descriptionTextId);
	}

}
