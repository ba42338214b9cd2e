/*
 * Shows the device's media in a three-column grid grouped by folder, lets the user switch folders
 * from a collapsible directory list, and hands a chosen image either to event bus listeners or to
 * ImageEditActivity. The presenter delivers groups through showItems, which fills the directory
 * adapter and picks a default group for the grid. Tapping a grid item opens PhotoPreviewFragment,
 * while a child click picks the image. On Android 14 and later a permission tip header follows the
 * media permission state, and onResume, onPermissionsGranted and onActivityResult recompute it
 * before reloading media. The pick button launches an external picker with request code 5, and its
 * result goes through the same auto-select or edit branch as a grid pick.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.ps.ImageEditActivity;
import com.milelia.screenrecorder.ps.adapter.DirectoryWallAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.appwall.DirectoryListLayout;
import com.milelia.screenrecorder.video.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class ImagePickerFragment extends BaseMvpFragment<ItemListView, ImagePickerPresenter> implements ItemListView, View.OnClickListener, PermissionCallbacks<MediaItem3> {

    /**
     * Argument key read by isSingleSelect; when the flag is true, backing out or opening the
     * editor finishes the host activity instead of only popping the back stack.
     */
    public static final String ARG_SINGLE_SELECT = StringDecoder2.decode("", "");
    /**
     * 媒体文件列表展示
     */
    RecyclerView recyclerView;
    /**
     * 空页面展示
     */
    AppCompatTextView emptyView;
    /**
     * 文件夹列表
     */
    MyRecyclerView directoryList;
    /**
     * 文件夹列表容器
     */
    DirectoryListLayout directoryListLayout;
    /**
     * 标题文本
     */
    AppCompatTextView titleText;
    /**
     * 图片选择按钮
     */
    AppCompatImageView pickButton;
    /**
     * 回退按钮
     */
    AppCompatImageView backButton;
    /**
     * 标题区域，点击展开文件夹列表；同时是展开按钮
     */
    RelativeLayout titleLayout;
    /**
     * 空页面权限提示
     */
    private View permissionTip;
    /**
     * 媒体文件GridView展示适配器
     */
    private HeaderListAdapter gridAdapter;
    /**
     * 文件夹选择列表
     */
    private XBaseAdapter<ItemGroup2<MediaItem3>> directoryAdapter;
    private final String logTag = StringDecoder2.decode("", "");
    /**
     * Set when a child click starts being handled and cleared only on the permission-tip and
     * missing-file paths, so after a successful pick or editor launch this instance ignores
     * further child clicks.
     */
    private boolean busy = false;
    /**
     * 是否显示权限提示信息
     */
    private boolean showPermissionTip;

    /**
     * onResume 调用次数；前两次 onResume 时刷新列表
     */
    private int resumeCount;

    /**
     * A tap on an item opens the preview and arms pendingAction, which runs once when that gesture
     * ends with UP or CANCEL, whether the event arrives through onInterceptTouchEvent or
     * onTouchEvent.
     */
    private ItemTouchListener itemTouchListener = new ItemTouchListener() {
        private Runnable pendingAction;

        // Runs the armed action at most once and then disarms it; the reason argument is not used
        // in the body.
        private void runPendingAction(String reason) {
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }

        private void runBackAction() {
            // Delegates to popFragmentIfShowing, which acts only while a PhotoPreviewFragment is
            // added to the host.
            popFragmentIfShowing();
        }

        @Override
        public void onItemClick2(RecyclerView.Adapter adapter, View view, int position) {
            super.onItemClick2(adapter, view, position);

            MediaItem3 mediaItem = gridAdapter.getItemAt(position);
            // DefaultEmptyView entries are the permission placeholder; the early return keeps them
            // from opening a preview, and a null item falls through both branches without effect.
            if (mediaItem instanceof DefaultEmptyView) {
                // 权限提示项不做处理
                return;
            } else if (mediaItem != null) {
                // 跳转媒体文件详情
                showDetailFragment(mediaItem);
                // 手势结束时关闭详情，返回选择列表界面
                pendingAction = () -> runBackAction();
                DebugLog3.logQuietPair(ItemChildTouchListener.tag, StringDecoder2.decode("", "") + position + StringDecoder2.decode("", "") + pendingAction);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 每次手势操作开始时清除旧的pendingAction
                pendingAction = null;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // 手势结束时如果有未执行的动作，执行
                runPendingAction(StringDecoder2.decode("", ""));
            }
            // While an action is armed, returning true makes the RecyclerView send the rest of the
            // gesture to onTouchEvent, where UP or CANCEL runs it; on UP the action has already
            // run here, so the result falls back to super.
            return pendingAction != null || super.onInterceptTouchEvent(rv, event);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent event) {
            super.onTouchEvent(rv, event);

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // 手势结束时如果有未执行的动作，执行
                runPendingAction(StringDecoder2.decode("", ""));
            }
        }

        @Override
        public void onItemChildClick(RecyclerView.Adapter adapter, View view, int position) {
            // Ignores clicks that arrive before the adapter exists or while an earlier pick is
            // still marked busy.
            if (gridAdapter == null || busy) {
                return;
            }
            busy = true;
            MediaItem3 mediaItem = gridAdapter.getItemAt(position);

            if (mediaItem instanceof DefaultEmptyView) {         // 权限提示
                // 权限申请
                checkStoragePermission(false);
                busy = false;
            } else if (mediaItem != null && FileUtils5.fileExists(mediaItem.getPath())) {          // 图片选择
                Uri pickeUri = PathUtils.resolveUri(context, mediaItem.getPath());

                // In auto-select mode a UriHolder goes to eventBus subscribers and this fragment
                // is popped; otherwise the editor opens, and openImageEditor pops the back stack
                // itself.
                if (isAutoSelect()) {
                    // 直接返回选择的图片
                    UriHolder uriHolder = new UriHolder(pickeUri);
                    eventBus.post(uriHolder);
                    popFragment();
                } else {
                    // 进入图片编辑界面
                    openImageEditor(pickeUri, false);
                }
            } else {   // 文件不存在
                ToastUtils.show(context, context.getString(StringIds2.file_not_exist), Toast.LENGTH_SHORT);
                busy = false;
            }
        }
    };
    /**
     * 文件夹项点击监听
     */
    private BaseQuickAdapter.OnItemClickListener directoryItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Rejects stale positions; for example, position 5 with 5 directories returns without
            // touching the grid or collapsing the list.
            if (directoryAdapter == null || position < 0 || position >= directoryAdapter.getItemCount()) {
                return;
            }
            ItemGroup2<MediaItem3> directory = directoryAdapter.getItem(position);
            if (directory != null) {
                // 更换文件夹后刷新媒体文件
                gridAdapter.replaceItems(directory.getItems());
                gridAdapter.notifyDataSetChanged();

                titleText.setText(presenter.formatTitle(directory.getSubtitle()));
                // The chosen subtitle is stored through AppPreferences.setServerUrl;
                // resetTopFragment clears the same preference by passing null.
                AppPreferences.setServerUrl(context, directory.getSubtitle());
            }

            // 关闭文件夹列表
            if (directoryListLayout != null) {
                // Collapse runs even when the item at the position is null, so any in-range click
                // closes the list.
                directoryListLayout.collapse();
            }
        }
    };

    /**
     * 为 true 时返回直接结束宿主 Activity
     */
    private boolean isSingleSelect() {
        // Yields false when there are no arguments or the key is absent.
        return getArguments() != null && getArguments().getBoolean(ARG_SINGLE_SELECT, false);
    }

    private boolean isAutoSelect() {
        return getArguments() != null && getArguments().getBoolean(StringDecoder2.decode("", ""), false);
    }

    private void checkStoragePermission(boolean triggerSetting) {
        // Below Android 14 nothing is requested. The tip button passes true, so a missing
        // permission opens the settings popup; the grid placeholder passes false and always
        // requests MEDIA_PERMISSIONS with code 112, which onPermissionsGranted matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            boolean hasPermission = PermissionUtils.checkPermission(host, StringDecoder2.decode("", "")) &&
                    PermissionUtils.checkPermission(host, StringDecoder2.decode("", ""));
            if (triggerSetting && !hasPermission) {    // 权限已拒绝；弹出设置
                PermissionHelper.showSettingsPopup(this);
            } else {
                requestPermissions(PermissionList.MEDIA_PERMISSIONS, 112);
            }
        }
    }

    private void resetTopFragment() {
        if (host == null) {
            return;
        }
        String preServerUrl = host.getClass().getName();
        // Compares the host activity's class name with the target class that Notifier holds under
        // a key; with no target class the comparison is against "", which a class name never
        // equals, so the preference is kept.
        boolean isVideoPickerPreview = preServerUrl.equals(Notifier.getInstance().get(StringDecoder2.decode("", "")).getTargetClass() != null ? Notifier.getInstance()
                .get(StringDecoder2.decode("", "")).getTargetClass().getName() : "");
        if (isVideoPickerPreview) {
            AppPreferences.setServerUrl(context, null);
        }
    }


    private void setEmptyVisibility(int visibility) {
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    /**
     * Passes the Uri string under two extras plus a one-element list and the screenshot flag,
     * records that flag through setWidgetEnabled, starts the editor, pops the top back stack
     * entry, and in single-select mode also finishes the host.
     */
    private void openImageEditor(Uri imageUri, boolean isScreenshot) {
        Intent expand = new Intent();
        expand.setClass(context, ImageEditActivity.class);
        expand.putExtra(StringDecoder2.decode("", ""), imageUri.toString());
        expand.putExtra(StringDecoder2.decode("", ""), imageUri.toString());

        ArrayList<String> images = new ArrayList<>(1);
        images.add(imageUri.toString());
        expand.putExtra(StringDecoder2.decode("", ""), isScreenshot);
        expand.putStringArrayListExtra(StringDecoder2.decode("", ""), images);

        AppPreferences.setWidgetEnabled(context, isScreenshot);
        startActivity(expand);
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

        if (isSingleSelect()) {
            host.finish();
        }

    }

    private void showDetailFragment(MediaItem3 mediaItem) {
        try {
            Bundle args = BundleBuilder.create()
                    .putString(StringDecoder2.decode("", ""), mediaItem.getPath())
                    .getBundle();
            // Adds rather than replaces, so the picker stays underneath; the tag and back stack
            // name are the class name, which FragmentUtils.isAdded and
            // ActivityCounter.removeFragment look up, and commitAllowingStateLoss lets the commit
            // go through even after state has been saved.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.fragment_container,
                            Fragment.instantiate(context, PhotoPreviewFragment.class.getName(), args),
                            PhotoPreviewFragment.class.getName())
                    .addToBackStack(PhotoPreviewFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On Android 14 and later the tip hides only when both the permission check and
     * hasSplitPermissions pass, and showPermissionTip is set to the exact inverse; on older
     * versions the tip is hidden and the flag is false.
     */
    private void updatePermissionTip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            boolean allPermissionsGranted = ResourceCompat.checkSelfPermission(AppContext.get(), StringDecoder2.decode("", "")) == PackageManager.PERMISSION_GRANTED;
            boolean partialPermissionsGranted = PermissionHelper.hasSplitPermissions(AppContext.get());    // 部分权限
            permissionTip.setVisibility(allPermissionsGranted && partialPermissionsGranted ? View.GONE : View.VISIBLE);
            showPermissionTip = !allPermissionsGranted || !partialPermissionsGranted;
        } else {
            showPermissionTip = false;
            permissionTip.setVisibility(View.GONE);
        }
    }

    private void popFragmentIfShowing() {
        // Acts only when a PhotoPreviewFragment is added; otherwise the back action armed by a
        // grid tap does nothing.
        if (getActivity() != null && FragmentUtils.isAdded(host, PhotoPreviewFragment.class)) {
            // 回退到选择界面
            startActivityFor(ImagePickerFragment.class);
        }

    }

    private void removeDetailFragment() {
        if (getActivity() != null && FragmentUtils.isAdded(host, PhotoPreviewFragment.class)) {
            // Called from onResume, so a preview still attached when the user comes back to this
            // screen is removed.
            ActivityCounter.removeFragment(host, PhotoPreviewFragment.class);
        }
    }

    @Override
    protected ImagePickerPresenter createPresenter(ItemListView view) {
        return new ImagePickerPresenter(view);
    }

    @Override
    public boolean isBackHandled() {
        // An open directory list is collapsed first and consumes the press; otherwise the
        // preference is reset, then the host finishes in single-select mode or this fragment is
        // removed. Every branch returns true, so the press is never passed on.
        if (directoryListLayout.getVisibility() == View.VISIBLE) {
            directoryListLayout.collapse();
        } else {
            resetTopFragment();
            if (isSingleSelect()) {
                host.finish();
            } else {
                ActivityCounter.removeFragment(host, ImagePickerFragment.class);
            }
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_image_picker;
    }

    @Override
    public void showItems(List<ItemGroup2<MediaItem3>> mediaGroupList, boolean cleanAll) {
        // The directory list height follows the group count, and setNewData replaces the previous
        // groups.
        directoryListLayout.setListHeight(mediaGroupList.size());
        directoryAdapter.setNewData(mediaGroupList);

        if (mediaGroupList.size() > 0) {
            // The presenter chooses the default group and its title; a null pair returns early,
            // skipping setEmptyVisibility, so the empty view keeps its previous state. A null
            // group gives the grid null items.
            Pair<ItemGroup2<MediaItem3>, String> pair = presenter.findDefaultGroup(mediaGroupList);
            if (pair == null) {
                return;
            } else {
                ItemGroup2<MediaItem3> group = pair.first;

                gridAdapter.setItems(group != null ? group.getItems() : null, cleanAll);

                String title = pair.second;
                titleText.setText(presenter.formatTitle(title));
            }
        } else if (showPermissionTip) {
            gridAdapter.setItems(null, cleanAll);
        }
        setEmptyVisibility(mediaGroupList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 判断是不是权限申请返回
        if (requestCode == 112) {
            updatePermissionTip();
            // 刷新权限提示头部
            gridAdapter.setHeaderEnabled(showPermissionTip);
            presenter.reloadMedia();

            // 同步刷新所有界面的媒体文件列表
            EventBus.getDefault().post(new BooleanFlag());
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    @Override
    public void loadThumbnail(MediaItem3 mediaItem, ImageView target, int width, int height) {
        presenter.loadThumbnail(mediaItem, target, width, height);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        DebugLog3.logQuietPair(logTag, StringDecoder2.decode("", "") + resultCode);
        if (null == getActivity()) {
            DebugLog3.logQuietPair(logTag, StringDecoder2.decode("", ""));
            return;
        }

        // On Android 14 and later, code 111 with resultCode 0 (RESULT_CANCELED) is treated like a
        // permission result and triggers the same refresh as onPermissionsGranted. Any other code
        // except 5, the pick button's request, is logged and dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && resultCode == 0 && requestCode == 111) {
            // 部分媒体文件权限权限结果;无论是否选择了部分，始终同步数据列表
            updatePermissionTip();
            // 刷新权限提示头部
            gridAdapter.setHeaderEnabled(showPermissionTip);
            presenter.reloadMedia();

            // 同步刷新所有界面的媒体文件列表
            EventBus.getDefault().post(new BooleanFlag());
            EventBus.getDefault().post(new RefreshEvent());
            return;
        } else if (requestCode != 5) {
            DebugLog3.logQuietPair(logTag, StringDecoder2.decode("", "") + requestCode);
            return;
        }

        // 图片选择返回
        if (resultCode != Activity.RESULT_OK) {
            DebugLog3.logQuietPair(logTag, StringDecoder2.decode("", ""));
            return;
        }

        if (result != null && result.getData() != null) {
            Uri requestUri = result.getData();
            try {
                // Grants read access on the returned Uri to this app's own package; if that
                // throws, MediaFileUtils.resolveUri supplies a replacement, and a null replacement
                // ends handling with no message.
                getActivity().grantUriPermission(context.getPackageName(), requestUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
                requestUri = MediaFileUtils.resolveUri(requestUri);
            }
            if (requestUri != null) {
                if (isAutoSelect()) {
                    // 直接返回选择的图片
                    UriHolder uriHolder = new UriHolder(requestUri);
                    eventBus.post(uriHolder);
                    popFragment();
                } else {
                    openImageEditor(requestUri, false);
                }
            }
        } else {
            ToastUtils.show(context, context.getResources().getString(StringIds2.pick_failed), Toast.LENGTH_SHORT);
            DebugLog3.logQuietPair(logTag, StringDecoder2.decode("", ""));
        }

    }

    @Override
    public void onClick(View v) {
        final int resId = v.getId();
        // Single-select mode finishes the host, otherwise the back stack is popped;
        // resetTopFragment runs afterwards even when the pop threw and the exception was printed.
        if (resId == ViewIds.back_button) {   // 返回
            try {
                if (null != getActivity()) {
                    if (isSingleSelect()) {
                        host.finish();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            resetTopFragment();
        } else if (resId == ViewIds.pick_button) {    // 打开媒体选择界面进行图片选择
            // Request code 5 is the one onActivityResult accepts as a picker result.
            ImagePicker.pick(this, StringDecoder2.decode("", ""), 5);
        } else if (resId == ViewIds.title_layout) {    // 文件夹列表展开和收起
            directoryListLayout.toggle();
        } else if (resId == ViewIds.permission_tip_button) {   // 点击权限提示直接触发授权
            // Passing true means a denied permission opens the settings popup rather than a new
            // request.
            checkStoragePermission(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume so the header follows permission changes made while this screen
        // was paused.
        updatePermissionTip();
        // 刷新权限提示头部
        gridAdapter.setHeaderEnabled(showPermissionTip);
        removeDetailFragment();

        // resumeCount starts at 0, so only the first two resumes (counts 0 and 1) force a full
        // redraw; from the third resume on, the grid changes only through data updates.
        if (gridAdapter != null && resumeCount < 2) {
            // 前两次 onResume 时手动刷新列表
            gridAdapter.notifyDataSetChanged();
            DebugLog3.logQuietPair(logTag, StringDecoder2.decode("", ""));
        }
        resumeCount++;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(ViewIds.media_list);
        emptyView = view.findViewById(ViewIds.empty_view);
        directoryList = view.findViewById(ViewIds.directory_list);
        directoryListLayout = view.findViewById(ViewIds.directory_list_layout);
        titleText = view.findViewById(ViewIds.title_text);
        pickButton = view.findViewById(ViewIds.pick_button);
        backButton = view.findViewById(ViewIds.back_button);
        titleLayout = view.findViewById(ViewIds.title_layout);
        permissionTip = view.findViewById(ViewIds.permission_tip);

        backButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        view.findViewById(ViewIds.permission_tip_button).setOnClickListener(this);
        updatePermissionTip();

        directoryAdapter = new DirectoryWallAdapter(context, this);
        directoryList.setAdapter(directoryAdapter);
        directoryAdapter.setOnItemClickListener(directoryItemClickListener);

        HeaderAdapter headerAdapter = new HeaderAdapter(context, this, null);

        gridAdapter = new HeaderListAdapter(context, 0);
        ScreenGridAdapter gridAdapter_ = new ScreenGridAdapter(context);
        gridAdapter.setClickListener(gridAdapter_);
        gridAdapter.setClickListener(headerAdapter);
        // showPermissionTip was computed by updatePermissionTip just above, so the header starts
        // out matching the current permission state.
        gridAdapter.setHeaderEnabled(showPermissionTip);
        recyclerView.setAdapter(gridAdapter);

        recyclerView.addOnItemTouchListener(itemTouchListener);
        // The 4 dp gap is given 3 columns, the same span count as the GridLayoutManager set below.
        int gap = DisplayUtils.dp2px(context, 4f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(gap, 3));

        titleText.setMaxWidth(ScreenUtils.getScreenWidth(context));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);         // 取消item  change动画
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        // 展开状态变化时切换标题箭头图标
        directoryListLayout.setOnExpandListener(new DirectoryListLayout.ExpandListener() {
            @Override
            public void onExpandChanged(View expand, boolean isExpanded) {
                Drawable drawable = getResources().getDrawable(isExpanded ? DrawableIds4.ic_arrow_expanded : DrawableIds4.ic_arrow_collapsed);
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // minimum size first; without bounds the arrow would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleText.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    @Override
    public void onResult(NotchSupport.NotchInfo notchInfo) {
        super.onResult(notchInfo);
    }

    /**
     * Pops the top back stack entry; exceptions from the fragment manager are printed and
     * swallowed.
     */
    public void popFragment() {
        try {
            if (null != getActivity()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
