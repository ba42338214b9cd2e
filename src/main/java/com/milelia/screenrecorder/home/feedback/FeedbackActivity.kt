/*
 * Runs a feedback screen where the user types text, toggles category chips and attaches up to five
 * picked files, which are copied into the app cache first. The adapter and onActivityResult share
 * attachmentPaths, newest first, with an empty entry as the add slot. attachmentUris runs parallel
 * to its non-empty entries, and selectedCategories holds the checked chips. Every change to these,
 * or to the text, calls updateSubmitButton again. Submitting fetches a log URI on a background
 * thread, then sends text, subject and URIs through AppUtils2.sendFeedbackEmail and finishes.
 */
package com.milelia.screenrecorder.home.feedback

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.milelia.screenrecorder.R
import com.milelia.screenrecorder.common.provider.RecorderProvider
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import unnamed.AppUtils2
import unnamed.BaseFragmentActivity
import unnamed.DisplayUtils
import unnamed.IntentFactory
import unnamed.LogUtils
import unnamed.NotificationHelper2
import unnamed.StringDecoder2
import unnamed.ToastUtil

/**
 * Receives its own clicks and the adapter's callbacks: onAddRequested opens the picker, and
 * onFileSelected removes an attachment.
 */
class FeedbackActivity : BaseFragmentActivity(), View.OnClickListener, FeedbackFileAdapter.FileActionListener {

    companion object {
        /**
         * Key of the boolean extra that onCreate reads into openedFromIntent.
         */
        private val EXTRA_OPENED_FROM_INTENT = StringDecoder2.a("", "")
        private const val ADD_FILE_MAX = 5
        /**
         * Used only as the minimum free space cacheDir must have before a picked file is copied;
         * the total size of the cache is never summed.
         */
        private const val MAX_CACHE_TOTAL_BYTES = 10 * 1024 * 1024L
        /**
         * One hour, i.e. 3,600,000 ms; cache files older than this are deleted on each onCreate.
         */
        private val STALE_THRESHOLD_MS = TimeUnit.HOURS.toMillis(1L)
    }

    private lateinit var contentInput: EditText
    private lateinit var attachmentsPanel: View
    private lateinit var attachmentList: RecyclerView
    private lateinit var categoryChips: ChipGroup
    private lateinit var submitButton: TextView
    private lateinit var attachmentAdapter: FeedbackFileAdapter
    private lateinit var categoryLabels: List<String>
    private lateinit var hintText: String // 提示文案
    private lateinit var chipBackgroundColors: ColorStateList // 反馈弹窗 标签背景颜色状态列表
    private lateinit var chipStrokeColors: ColorStateList // 反馈弹窗 标签描边颜色状态列表

    private var openedFromIntent = false // 标记启动 Intent 中是否带有来源标志
    /**
     * Set in submitFeedback before finish, so onDestroy keeps the cached copies that the outgoing
     * send still points to.
     */
    private var isSubmitting = false // 标记是否已提交反馈 已提交时销毁页面不删除附件文件
    private val defaultText = StringDecoder2.a("", "")
    /**
     * Starts with one empty entry, the add slot. The same list instance is handed to the adapter,
     * so changing it and then calling notifyDataSetChanged updates the list on screen.
     */
    private var attachmentPaths = mutableListOf("")
    /**
     * Index 0 is the newest attachment, matching the order of the non-empty entries in
     * attachmentPaths.
     */
    private var attachmentUris = ArrayList<Uri>()
    /**
     * A linked set keeps the order in which chips were checked, so the text prefix lists them in
     * that order, and checking a chip twice adds nothing.
     */
    private var selectedCategories = linkedSetOf<String>()
    /**
     * onActivityResult handles any RESULT_OK result without comparing this code.
     */
    private val requestCode = 1

    /**
     * These dp defaults are replaced with pixel values in initColors, which must run before
     * createChip uses them.
     */
    private var chipPaddingVertical = 10 // 标签文字距离顶部/底部的内边距（单位：dp，渲染前会转换为px）
    private var chipPaddingHorizontal = 16 // 标签文字距离左右两侧的内边距（单位：dp，渲染前会转换为px）

    override fun onClick(v: View?) {
        if(v == null) return
        when (v.id) {
            R.id.btn_close -> finish() // 关闭反馈弹窗
            R.id.btn_submit -> {
                submitFeedback() // 提交反馈

                // This extra log call happens only when the screen was started with the extra flag
                // set.
                if (openedFromIntent) {
                    LogUtils.logTagged(StringDecoder2.a("", ""), StringDecoder2.a("", ""))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        openedFromIntent = intent.getBooleanExtra(EXTRA_OPENED_FROM_INTENT, false)
        if (openedFromIntent) {
            LogUtils.logTagged(StringDecoder2.a("", ""), StringDecoder2.a("", ""))
        }

        // The order matters: initViews reads hintText and builds chips from the colour lists and
        // padding that initColors sets, and reading them earlier would throw on the uninitialised
        // lateinit fields.
        initColors()
        initViews()
        clearStaleCacheFiles()
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the user leaves without submitting, the copied attachment files are deleted on a
        // background thread.
        if (!isSubmitting) deleteAttachmentFiles()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns here without updating the button; an OK result with null data
        // skips straight to updateSubmitButton.
        if (resultCode != Activity.RESULT_OK) return

        if (data != null) {
            val uri = data.data ?: return
            try {
                // 在复制文件前检查可用空间
                val available = cacheDir.usableSpace
                // Only the free space is checked, not the size of the picked file.
                if (available < MAX_CACHE_TOTAL_BYTES) {
                    ToastUtil.show(getString(R.string.storage_insufficient))
                    return
                }

                val originalName = getDisplayFileName(uri)
                // When no name can be found, a name such as image_<current millis>.jpg is used.
                val fileName = if (originalName.isEmpty()) "image_${System.currentTimeMillis()}.jpg" else originalName
                val tempFile = uniqueFile(cacheDir, fileName)

                // A null stream from openInputStream falls through to the run block; use closes
                // both streams either way.
                contentResolver.openInputStream(uri)?.use { input ->
                    tempFile.outputStream().use { output -> input.copyTo(output) }
                } ?: run {
                    ToastUtil.show(getString(R.string.file_load_failed))
                    return
                }

                // An empty copy is removed, so zero-byte files never enter the lists.
                if (!tempFile.exists() || tempFile.length() == 0L) {
                    tempFile.delete()
                    ToastUtil.show(getString(R.string.file_load_failed))
                    return
                }

                // The shared content URI comes from RecorderProvider; the absolute path is what
                // the adapter shows.
                val fileUri = RecorderProvider.getUriForFile(tempFile)
                val displayPath = tempFile.absolutePath

                if (fileUri != null && displayPath.isNotEmpty()) {
                    attachmentUris.add(0, fileUri) // 把刚载入的图像添加到列表第一位
                    attachmentPaths.add(0, displayPath) // 把刚载入的图像路径添加到列表第一位

                    // The trace shows how this works. Starting from [""], four files give five
                    // entries. A fifth gives six, so index 5, the add slot, is dropped. A sixth
                    // then drops the oldest path instead.
                    if (attachmentPaths.size > ADD_FILE_MAX) { // 只保留 ADD_FILE_MAX 张图像
                        attachmentPaths.removeAt(ADD_FILE_MAX)
                    }

                    attachmentAdapter.notifyDataSetChanged()
                }
            } catch (t: Exception) {
                t.printStackTrace()
                ToastUtil.show(getString(R.string.file_load_failed))
            }
        }

        updateSubmitButton() // 更新反馈弹窗 提交按钮
    }

    /**
     * Deletes the cached copy behind the given path, then removes that path and its URI from the
     * lists.
     */
    override fun onFileSelected(filePath: String) {
        val imagePath = filePath
        if(imagePath.isNotEmpty()) {
            try {
                val file = File(imagePath)
                if (file.exists()) file.delete()
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }

        // The URI list runs parallel to the path list (both newest first): drop the removed one's URI too.
        val index = attachmentPaths.indexOf(imagePath)
        // The index is taken before the path is removed, while both lists still line up.
        if (index in attachmentUris.indices) attachmentUris.removeAt(index)
        attachmentPaths.remove(imagePath)

        // 列表中需保留一个空位 用于添加图像
        var hasEmptySlot = false
        // Puts the add slot back once fewer than five files remain. For example, removing one of
        // five files leaves four paths with no empty entry, so "" is appended at the end.
        for (path in attachmentPaths) {
            if (path.isEmpty()){
                hasEmptySlot = true
            }
        }

        if (!hasEmptySlot) {
            attachmentPaths.add("")
        }

        attachmentAdapter.notifyDataSetChanged()

        // A size of at most 1 means only the slot is left, so the attachment may have been the
        // only reason the button was enabled.
        if (attachmentPaths.size <= 1) {
            updateSubmitButton()
        }
    }

    /**
     * The picked result comes back through onActivityResult.
     */
    override fun onAddRequested() {
        IntentFactory.startPicker(
            requestCode,
            this,
            StringDecoder2.a("", ""),
        )
    }

    /**
     * In each ColorStateList the first matching state wins: checked or selected chips use the
     * accent colour, and the empty state array is the default.
     */
    fun initColors() {
        // 计算 文字距离顶部/底部/左右侧 应该留出的间距
        chipPaddingVertical = DisplayUtils.dpToPx(this, 10f)
        chipPaddingHorizontal = DisplayUtils.dpToPx(this, 16f)

        // 从资源中获取提示文案
        hintText = getString(R.string.feedback_hint)

        // 创建标签背景颜色状态列表
        chipBackgroundColors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(),
            ),
            intArrayOf(
                resources.getColor(R.color.chip_accent),
                resources.getColor(R.color.chip_accent),
                resources.getColor(R.color.chip_background),
            ),
        )

        // 创建标签描边颜色状态列表
        chipStrokeColors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(),
            ),
            intArrayOf(
                resources.getColor(R.color.chip_accent),
                resources.getColor(R.color.chip_accent),
                resources.getColor(R.color.chip_stroke),
            ),
        )
    }

    /**
     * The touch listener below never calls performClick, which lint flags; this annotation
     * suppresses that warning.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        // 绑定反馈弹窗 输入框、附件面板、附件列表、分类标签、提交按钮
        contentInput = findViewById(R.id.et_feedback_content)
        attachmentsPanel = findViewById(R.id.layout_attachments)
        attachmentList = findViewById(R.id.rv_attachments)
        categoryChips = findViewById(R.id.chip_group_category)
        submitButton = findViewById(R.id.btn_submit)

        contentInput.hint = hintText
        findViewById<View>(R.id.btn_close).setOnClickListener(this)
        findViewById<View>(R.id.btn_submit).setOnClickListener(this)

        // 监听反馈内容输入框 每次有文字变化时 调用 updateSubmitButton 方法 更新提交按钮
        contentInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = updateSubmitButton()
            override fun afterTextChanged(s: Editable?) = Unit
        })

        // 监听反馈内容输入框 用户触摸时 判断是否需要 告知父视图 不要截断触摸事件
        contentInput.setOnTouchListener { v, event ->
            if (v?.id == R.id.et_feedback_content && canScrollContentInput()) {
                // While the text can scroll, the parent is told not to intercept, so a drag
                // scrolls the text. On ACTION_UP the parent may intercept again.
                v.parent.requestDisallowInterceptTouchEvent(true)

                if (event?.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            return@setOnTouchListener false // 才不会影响 EditText 的默认处理
        }

        updateSubmitButton() // 初始化提交按钮状态
        contentInput.clearFocus()
        // The keyboard request is posted with a 50 ms delay; showKeyboard skips it if the activity
        // is finishing by then.
        contentInput.postDelayed({ showKeyboard() }, 50L)

        setupCategoryChips()

        // The adapter is created after the chips and shares the attachmentPaths list.
        attachmentAdapter = FeedbackFileAdapter(this, attachmentPaths) // 创建适配器
        attachmentList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        attachmentAdapter.setListener(this)
        attachmentList.adapter = attachmentAdapter
    }

    private fun setupCategoryChips() {
        // The eight labels are added as chips in this order.
        categoryLabels = mutableListOf( // 创建分类标签列表
            getString(R.string.feedback_category_1),
            getString(R.string.feedback_category_2),
            getString(R.string.feedback_category_3),
            getString(R.string.feedback_category_4),
            getString(R.string.feedback_category_5),
            getString(R.string.feedback_category_6),
            getString(R.string.feedback_category_7),
            getString(R.string.feedback_category_8),
        )

        categoryLabels.forEach { label ->
            categoryChips.addView(createChip(label))
        }
    }

    private fun createChip(contentString: String) = Chip(this).apply {
        text = contentString // 设置文字内容
        setTextAppearanceResource(R.style.ChipTextAppearance) // 设置文字样式
        isCheckable = true // 允许标签可选中（有选中/未选中状态）
        chipBackgroundColor = chipBackgroundColors // 设置背景颜色状态列表
        chipStrokeColor = chipStrokeColors // 设置描边颜色状态列表
        chipStrokeWidth = 1f // 设置描边宽度
        isCheckedIconVisible = false // 禁用选中图标
        setEnsureMinTouchTargetSize(false)
        setPadding(chipPaddingHorizontal, chipPaddingVertical, chipPaddingHorizontal, chipPaddingVertical)
        // The checked state sets the text colour and the membership in selectedCategories, and
        // each toggle re-evaluates the submit button.
        setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                button.setTextColor(this@FeedbackActivity.resources.getColor(R.color.chip_text_checked)) // 选中后文字颜色
                selectedCategories.add(contentString) // 选中时添加到 selectedCategories
            } else {
                button.setTextColor(this@FeedbackActivity.resources.getColor(R.color.chip_accent)) // 未选中时文字颜色
                selectedCategories.remove(contentString) // 取消选中时从 selectedCategories 移除
            }
            updateSubmitButton()
        }
        // On first setup the set is empty, so every chip starts unchecked. Because the listener is
        // attached first, a true value here would also apply the checked colour.
        if(contentString.isNotEmpty()) isChecked = contentString in selectedCategories
   }

    /**
     * The button is made unclickable so it cannot be pressed twice. createLogUri runs off the UI
     * thread, and only its result moves back to the UI thread.
     */
    private fun submitFeedback() {
        submitButton.isClickable = false
        isSubmitting = true
        thread {
            val uri = NotificationHelper2.getInstance().createLogUri(this)
            runOnUiThread { sendFeedbackEmail(uri) } // 日志文件获取完成后再使用线程切换
        }
    }

    private fun sendFeedbackEmail(logUri: Uri?) {
        // Kotlin's set toString is used, so categories A and B give the prefix "[A, B]\n".
        val prefix = when {
            selectedCategories.isEmpty() -> ""
            else -> "${selectedCategories.toString()}\n"
        }
        val text = "${prefix}${contentInput.text}"
        // Takes the newest URIs, capped by the number of non-empty paths and by 5. For example,
        // with six picks there are six URIs and six paths, the count 6 is clamped to 5, and the
        // first five URIs are sent.
        val userImages = when {
            attachmentUris.isEmpty() -> 0
            else -> minOf(attachmentUris.size, countRemainingAttachments())
        }
        val uris = ArrayList<Uri>().apply {
            addAll(attachmentUris.subList(0, userImages))
            // The log URI, when present, always goes last.
            logUri?.let { add(it) }
        }

        uris.forEach { _ -> }

        // The subject is the text length in parentheses followed by the formatted subject; a
        // 12-character text gives "(12)" and then the subject.
        AppUtils2.sendFeedbackEmail(
            this,
            text,
            null,
            "(${text.length})" +
                    "${resources.getString(R.string.feedback_subject, resources.getString(R.string.app_name))}",
            uris,
        )

        // 启用提交按钮
        submitButton.isClickable = true

        // Because isSubmitting is already true, the onDestroy that follows keeps the attachment
        // files.
        finish()
    }

    /**
     * Counts the real attachments (non-empty paths) and clamps the result to 0..ADD_FILE_MAX.
     */
    private fun countRemainingAttachments(): Int {
        val count = attachmentPaths.size - attachmentPaths.count { it.isEmpty() }
        return count.coerceIn(0, ADD_FILE_MAX)
    }

    /**
     * The button turns active as soon as there is trimmed text, a file or a category.
     * Whitespace-only text counts as empty, and the disabled state only removes clickability and
     * swaps the background.
     */
    private fun updateSubmitButton() {
        val hasText = contentInput.text.trim().isNotEmpty()
        val hasAttachment = attachmentPaths.any { it.isNotEmpty() }
        val hasCategory = selectedCategories.any()

        if (hasText || hasAttachment || hasCategory) {
            submitButton.background = resources.getDrawable(R.drawable.bg_submit_enabled)
            submitButton.isClickable = true
        } else {
            submitButton.background = resources.getDrawable(R.drawable.bg_submit_disabled)
            submitButton.isClickable = false
        }
    }

    // 在后台删除缓存目录中超过一小时的旧文件
    private fun clearStaleCacheFiles() {
        // Files copied in this session are new, so they are younger than the threshold and
        // survive; directories and one named file are always skipped.
        thread {
            try {
                val now = System.currentTimeMillis()
                cacheDir.listFiles()?.forEach { file ->
                    if (file.isFile && file.name != StringDecoder2.a("", "") &&
                        now - file.lastModified() > STALE_THRESHOLD_MS
                    ) {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 在后台删除已复制到缓存的附件文件
    private fun deleteAttachmentFiles() {
        // Runs after destruction and reads the paths from a background thread; a failure on one
        // file does not stop the others.
        thread {
            try {
                for (path in attachmentPaths) {
                    if (path.isNotEmpty()) {
                        try {
                            File(path).delete()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showKeyboard() {
        if (isFinishing) return
        DisplayUtils.showSoftInput(contentInput, false)
    }

    // 判断输入框内容是否超出可见区域 可以滚动
    private fun canScrollContentInput(): Boolean {
        // The scrollable range is the text layout height minus the visible height. For layout 600
        // and visible 400 the range is 200, and with scrollY 0 the test 0 < 199 is true. For
        // layout 300 and visible 400 the range is -100, and scrollY 0 gives false.
        val range = contentInput.scrollY
        val layout = contentInput.layout.height
        val viewHeight = contentInput.height - contentInput.compoundPaddingTop - contentInput.compoundPaddingBottom
        val realLayout = layout - viewHeight
        return realLayout != 0 && (range > 0 || range < realLayout - 1)
    }

    /**
     * 如果文件不存在, 直接复用该名字；
     *
     * 如果存在，按 base(i).ext 逐次 +1 直到找到不存在的文件。
     * @param fileName 原始文件名
     * @return 保证唯一的 File
     */
    private fun uniqueFile(dir: File, fileName: String): File {
        // Names are tried in turn: "a.jpg" becomes "a(1).jpg", then "a(2).jpg". "notes" has no
        // extension and becomes "notes(1)", "a." becomes "a(1)", and ".nomedia" becomes
        // "(1).nomedia".
        var file = File(dir, fileName)
        if (!file.exists()) return file

        val base = fileName.substringBeforeLast('.')
        val ext = fileName.substringAfterLast('.', "")

        var i = 1
        while (file.exists()) {
            val newName = if (ext.isNotEmpty() && ext != fileName) {
                "$base($i).$ext"
            } else {
                "$base($i)" // 无扩展名 / 整串都无 '.'
            }
            file = File(dir, newName)
            i++
        }
        return file
    }

    /**
     * 读取用户选择文件的原始名称。
     *
     * 先查询内容提供方给出的名称，取不到时回退到 path 末尾。
     * @param uri 被选文件的 URI
     * @return 原始文件名；取不到则返回空串
     */
    private fun getDisplayFileName(uri: Uri): String {
        var name = ""
        // 1) 先查询内容提供方
        try {
            // Only one column is requested; a missing column (index -1) or an empty cursor leaves
            // the name empty and falls through to the path fallback.
            contentResolver.query(uri, arrayOf(StringDecoder2.a("", "")), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(StringDecoder2.a("", ""))
                    if (index != -1) cursor.getString(index)?.let { name = it }
                }
            }
        } catch (e: Exception) {
            // 查询失败时忽略 使用下方回退
        }

        // 2) 回退 path 末尾
        if (name.isEmpty()) {
            try {
                val path = uri.path
                if (!path.isNullOrEmpty()) {
                    name = File(path).name
                }
            } catch (e: Exception) {
                // 取不到时返回空串
            }
        }
        // Keeping only the last path part means the copy always lands directly in cacheDir. "."
        // and ".." become "", which makes onActivityResult use its timestamp name.
        val baseName = File(name).name
        return if (baseName == "." || baseName == "..") "" else baseName
    }
}
