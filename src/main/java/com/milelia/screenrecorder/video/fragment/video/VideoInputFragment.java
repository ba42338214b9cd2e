/*
 * Runs a text-input panel with two options. The first option shows a tab container and the input.
 * The second option hides those and, after a delay, shows a one-page view pager. Clicks on the
 * option containers and the back button all go through onClick, which records selectedId; on
 * resume and after a state restore, a click on that id is replayed so the visible option matches
 * it. Keyboard changes, reported by a helper attached to the host and, from Android R on, also by
 * a window-insets animation callback, either scroll the drag layout so the dragged view clears the
 * input or reset it. onDestroyView undoes the listeners and callbacks set in onViewCreated.
 */
package com.milelia.screenrecorder.video.fragment.video;

import androidx.core.view.WindowInsetsAnimationCompat;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.video.utils.widget.CheckableImageView;
import com.milelia.screenrecorder.video.widget.MyEditText;
import com.milelia.screenrecorder.video.widget.NoScrollViewPager;
import com.milelia.screenrecorder.video.widget.kpswitch.MyKPSwitchFSPanelLinearLayout;

import java.util.Arrays;
import java.util.List;

import unnamed.AbstractDragCallback;
import unnamed.BundleBuilder;
import unnamed.KeyboardHelper;
import unnamed.LayoutIds;
import unnamed.SettingsViewModel;
import unnamed.TabPagerFragment;
import unnamed.TextEditFragment;
import unnamed.ThreadUtils;
import unnamed.VideoInputView;
import androidx.core.view.ViewCompat;
import unnamed.ViewHelper;
import unnamed.ViewIds;
import unnamed.ViewUtils2;
import androidx.core.view.WindowInsetsCompat;
import unnamed.EmptyItemListener;
import unnamed.StringDecoder2;

public class VideoInputFragment extends TimelineEditFragment<VideoInputView, TextEditFragment> implements VideoInputView, View.OnClickListener {


	public final String tag = StringDecoder2.decode("", "");


	private ViewGroup tabsContainer;
	private DragFrameLayout dragLayout;
	private ItemView itemView2;


	/**
	 * Decides three things: which option is replayed on resume or restore, the delay from
	 * getAnimDelay, and whether hiding the keyboard calls presenter.hasOverlay.
	 */
	private int selectedId = ViewIds.option_one_layout;

	/**
	 * Kept so that onDestroyView can hand the same instance back to KeyboardHelper.detach.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;


	private MyKPSwitchFSPanelLinearLayout keyboardPanel;
	private NoScrollViewPager viewPager;

	private ViewGroup rootLayout;
	private MyEditText inputText;
	private ImageButton backButton;

	private ViewGroup optionOneContainer;
	private CheckableImageView optionOneCheck;
	private View dividerView;

	private ViewGroup optionTwoContainer;
	private CheckableImageView optionTwoCheck;

	/**
	 * Last IME visibility seen by the insets callback. Only a change from this value triggers a
	 * scroll or a reset, so repeated onEnd calls in the same state do nothing.
	 */
	private boolean keyboardVisible = false;


	/**
	 * Added to itemView2 in setupListeners and removed in onDestroyView. Each override runs the
	 * base handling first.
	 */
	private EmptyItemListener itemListener = new EmptyItemListener() {
		@Override
		public void onItemMoveStarted(View view, GraphicItem item) {
			super.onItemMoveStarted(view, item);
		}

		@Override
		public void onItemCopied(View view, GraphicItem item) {
			super.onItemCopied(view, item);
			presenter.removeItem(item);
		}

		@Override
		public void onItemLocked(View view, GraphicItem item) {
			super.onItemLocked(view, item);
		}

		@Override
		public void onItemsSwapped(View view, GraphicItem oldItem, GraphicItem newItem) {
			super.onItemsSwapped(view, oldItem, newItem);
			// A swap goes through the same path as tapping option one: the tabs are shown, the
			// pager is hidden, and the focus reload is posted.
			onClick(optionOneContainer);
		}
	};


	@Override
	public void setSettingsEnabled(boolean enabled) {
		viewModel.setEnabled(enabled);
	}

	@Override
	public void onTimeChanged(long l, int i, long l2) {
	}

	@Override
	public void openTimelineEdit(Bundle arguments) {
		try {
			// The new fragment is added over layout_fragment and pushed on the back stack under
			// its class name, so back pops it. commitAllowingStateLoss lets the commit run even
			// after state is saved. Any exception is only printed, and this fragment stays as it
			// is.
			host.getSupportFragmentManager()
				.beginTransaction()
				.add(
					ViewIds.layout_fragment,
					Fragment.instantiate(context, TimelineEditFragment2.class.getName(), arguments),
					TimelineEditFragment2.class.getName()
				)
				.addToBackStack(TimelineEditFragment2.class.getName())
				.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the drag layout which views frame a drag. The fragment root is dragged, rootLayout is
	 * the bottom bound, inputText is the top bound, and itemView2 is both the item and the content
	 * view.
	 */
	protected DragFrameLayout.DragCallback createDragCallback() {
		return new AbstractDragCallback(context) {
			@Override
			public View getDragView2() {
				return getView();
			}

			@Override
			public View getBottomView() {
				return rootLayout;
			}

			@Override
			public View getTopView() {
				return inputText;
			}

			@Override
			public ItemView getItemView() {
				return itemView2;
			}

			@Override
			public View getContentView() {
				return itemView2;
			}

			@Override
			public boolean canStartDrag(float x, float y) {
				return super.canStartDrag(x, y);
			}
		};
	}

	private static boolean consumeTouch(View view, MotionEvent event) {
		return true;
	}

	/**
	 * Posted from onResume with a 200 ms delay; reclickSelectedLater is the copy posted from
	 * restoreState after 1000 ms.
	 */
	private void reclickSelectedFirst() {
		clickViewById(selectedId);
	}

	private void reclickSelectedLater() {
		clickViewById(selectedId);
	}

	private void onTabSelectedDelayed() {
		presenter.loadTextItemWithFocus();
	}

	@Override
	protected String getLogTag() {
		return tag;
	}

	@Override
	public boolean isBackHandled() {
		presenter.hasOverlay();
		return true;
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.fragment_video_input;
	}

	@Override
	protected TextEditFragment createPresenter(VideoInputView view) {
		return new TextEditFragment(view);
	}

	@Override
	public void onItemSelected(GraphicItem item) {
	}

	@Override
	protected boolean shouldShowBackButton() {
		return presenter.hasNoItems();
	}

	public void showFirstTab() {
		presenter.alignViewBelow(dividerView, optionOneContainer);

		ViewUtils2.setVisible(viewPager,false);
		optionOneCheck.setChecked(true);
		optionTwoCheck.setChecked(false);
	}

	public void showSecondTab() {
		presenter.alignViewBelow(dividerView, optionTwoContainer);

		ViewUtils2.setVisible(viewPager,true);
		optionOneCheck.setChecked(false);
		optionTwoCheck.setChecked(true);

	}

	private void clickViewById(int id) {
		// Searches the host activity's view tree, not only this fragment's. If no view has the id,
		// no click happens.
		View v = host.findViewById(id);
		if (v != null) onClick(v);
	}


	private void onInputFocusChanged(View v, boolean hasFocus) {
		presenter.setItemFlag(hasFocus);
	}

	private void scheduleScroll() {
		// The offset is measured 200 ms after the call, not at once.
		dragLayout.postDelayed(this::scrollDragIntoView, 200L);
	}

	/**
	 * Example: dragLayout bottom 1800 and input height 150 give inputBottom 1650; with a drag view
	 * top of 1200, getBottomSpace receives 450. With no drag view the result is 0.
	 */
	private int computeScrollOffset() {
		if (dragLayout.getDragView() == null) {
			return 0;
		}
		int top = dragLayout.getDragView().getTop();
		int inputBottom = dragLayout.getBottom() - getInputHeight();
		return presenter.getBottomSpace(inputBottom - top);
	}

	private void scrollDragIntoView() {
		int offset = computeScrollOffset();
		// Only a positive offset moves anything. The layout is shifted up by that amount, hence
		// the negative argument.
		if (offset > 0) {
			dragLayout.animateOffset(-offset);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read before selectedId is overwritten, so it reflects the option that was selected
		// before: 200 ms when leaving option one, 0 otherwise.
		long animationDur = this.getAnimDelay();
		int id = v.getId();


		if (id == ViewIds.back_button) {
			presenter.isGestureEnabled();
		} else if (id == ViewIds.option_one_layout) {
			ViewUtils2.setVisible(tabsContainer, true);
			ViewUtils2.setVisible(viewPager, false);
			selectedId = id;
			// Posted so the focus reload runs after this click, and after showFirstTab below.
			ThreadUtils.post(this::onTabSelectedDelayed);
			showFirstTab();
		} else if (id == ViewIds.option_two_layout) {
			ViewUtils2.setVisible(tabsContainer, false);
			ViewUtils2.setVisible(viewPager, true);
			selectedId = id;
			// The second tab appears after the delay, while the keyboard is hidden right away.
			ThreadUtils.postDelayed(this::showSecondTab, animationDur);
			// hide keyboard
			presenter.hideKeyboardAndUnfocus();
		}
	}

	private int getAnimDelay() {
		return selectedId == ViewIds.option_one_layout ? 200 : 0;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideSystemUi();
		View v = getView();
		if (v != null) {
			// Drops the insets callback that installInsetsListener set on this view.
			ViewCompat.setWindowInsetsAnimationCallback(v, null);
		}
		releaseViews();
		// Detaches the same listener instance that registerKeyboardListener stored.
		KeyboardHelper.detach(host, keyboardListener);
		dragLayout.setDragCallback(null);
		if (itemView2 != null) {
			itemView2.removeItemListener(itemListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resets the drag layout so it does not stay shifted while the fragment is paused.
		dragLayout.resetOriginalRect();
	}

	@Override
	public void onResume() {
		super.onResume();
		ThreadUtils.postDelayed(this::reclickSelectedFirst, 200);
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			presenter.onRestoreInstanceState(savedInstanceState);
			// Falls back to option one when the bundle lacks the key. The replay posted 1000 ms
			// later then shows the restored option.
			selectedId = savedInstanceState.getInt(StringDecoder2.decode("",""), ViewIds.option_one_layout);
			ThreadUtils.postDelayed(this::reclickSelectedLater, 1000);
		}
	}

	private int getInputHeight() {
		// An input that is not VISIBLE adds no height to the scroll offset.
		if (inputText.getVisibility() == View.VISIBLE) {
			return inputText.getHeight();
		}
		return 0;
	}

	private void setupListeners() {
		ViewUtils2.setClickListener(backButton, this);
		ViewUtils2.setClickListener(optionOneContainer, this);
		ViewUtils2.setClickListener(optionTwoContainer, this);

		inputText.setOnFocusChangeListener(this::onInputFocusChanged);
		inputText.setBackKeyListener(new MyEditText.BackKeyListener() {
			@Override
			public void onOtherKeyPreIme(TextView textView) {

			}

			@Override
			public void onBackKey(TextView textView) {
				isBackHandled();
			}
		});

		itemView2.addItemListener(itemListener);
	}

	private void bindViews() {
		rootLayout = host.findViewById(ViewIds.layout_tools);
		dragLayout = host.findViewById(ViewIds.layout_drag);
		itemView2 = host.findViewById(ViewIds.item_view);

		// Scoped to the activity, so other fragments of the same activity share this instance.
		// setSettingsEnabled writes to it.
		viewModel = new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);
		dragLayout.setDragCallback(createDragCallback());
		scheduleScroll();
	}

	private void installInsetsListener(View view) {
		ViewCompat.setWindowInsetsAnimationCallback(view, new WindowInsetsAnimationCompat.Callback(1) {
			@Override
			public void onEnd(WindowInsetsAnimationCompat animation) {
				super.onEnd(animation);
				// A null view means the view is already destroyed, so the callback stops there.
				if (getView() == null) {
					return;
				}
				WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
				if (insets == null) return;
				boolean keyboardFlag = insets.isVisible(WindowInsetsCompat.Type.ime());
				if (keyboardVisible != keyboardFlag) {
					keyboardVisible = keyboardFlag;
					if (keyboardFlag) {
						scheduleScroll();
					} else {
						dragLayout.resetOriginalRect();
						if (selectedId == ViewIds.option_one_layout) {
							presenter.hasOverlay();
						}
					}
				}
			}

			@Override
			public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
				return insets;
			}
		});
	}

	private void hideSystemUi() {
		// From R on, nothing is changed. Below R, flags are added to the decor view's current
		// visibility bits and none are cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return;
		}
		if (host != null) {
			View decorView = host.getWindow().getDecorView();
			// hide navigation, immersive sticky
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 4098);
		}
	}

	/**
	 * Called through the KeyboardHelper listener. It follows the same branches as the insets
	 * callback's onEnd, and also hides system UI when the keyboard closes.
	 */
	private void onKeyboardChanged(boolean keyboardShown) {
		if (keyboardShown) {
			scheduleScroll();
		} else {
			dragLayout.resetOriginalRect();
			hideSystemUi();
			if (selectedId == ViewIds.option_one_layout) {
				presenter.hasOverlay();
			}
		}
	}

	private void registerKeyboardListener() {
		keyboardListener = KeyboardHelper.attach(host, keyboardPanel, this::onKeyboardChanged);
		ViewHelper.setupPanel(keyboardPanel);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tabsContainer = view.findViewById(ViewIds.tabs_container);
		inputText = view.findViewById(ViewIds.input_text);
		backButton = view.findViewById(ViewIds.back_button);

		optionOneContainer = view.findViewById(ViewIds.option_one_layout);
		optionTwoContainer = view.findViewById(ViewIds.option_two_layout);


		optionOneCheck = view.findViewById(ViewIds.option_one_check);
		dividerView = view.findViewById(ViewIds.divider_view);
		optionTwoCheck = view.findViewById(ViewIds.option_two_check);
		keyboardPanel = view.findViewById(ViewIds.keyboard_panel);

		viewPager = view.findViewById(ViewIds.view_pager);

		presenter.setEditText(inputText);

		// A listener that returns true consumes each touch on the fragment's root, so those
		// touches do not reach views beneath it.
		view.setOnTouchListener(VideoInputFragment::consumeTouch);
		// Sets selectedId before initViews runs. initViews still shows the first tab, and the
		// later replay switches to the restored option.
		restoreState(savedInstanceState);

		initViews();
		// bindViews must run before setupListeners, because setupListeners registers on itemView2,
		// which bindViews looks up.
		bindViews();
		setupListeners();
		registerKeyboardListener();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			installInsetsListener(view);
		}
	}


	@Override
	public void setupPager() {
		// The pager holds one page. getItem passes the presenter's current position and selected
		// index as they are when the page is created.
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			private List<Class<?>> fragmentClasses = Arrays.asList(
				TabPagerFragment.class
			);

			@Override
			public int getCount() {
				return fragmentClasses.size();
			}

			@Override
			public Fragment getItem(int position) {
				Bundle args = BundleBuilder.create()
					.putLong(StringDecoder2.decode("",""), presenter.getCurrentPosition())
					.putInt(StringDecoder2.decode("",""), presenter.getSelectedIndex())
					.getBundle();
				return Fragment.instantiate(context, fragmentClasses.get(position).getName(), args);
			}
		});

	}

	/** The style tabs and the first tab shown as the panel opens. */
	private void initViews() {
		setupPager();
		showFirstTab();
	}

	/** Lets go of the style tabs' pages as the panel closes. */
	private void releaseViews() {
		if (viewPager != null) {
			viewPager.setAdapter(null);
		}
	}
}
