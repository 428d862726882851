/*
 * Shows a bottom-anchored debug dialog over an activity that lets a developer point a Lynx view at
 * a template URL, typed as host, port and path or scanned from a barcode, and then watch Lynx log
 * output. The companion keeps one current dialog and the last template URL, which is also saved
 * through LynxLocalSetting so later dialogs prefill the fields. Loading installs
 * DebugTemplateProvider and a view client, and a successful load swaps the URL editor for the log
 * panel and replays any further template data as updates. Log lines come in through
 * DebugLynxLoggingDelegate, are moved to the main thread, buffered and filtered by keyword, while
 * touches switch the window's focusable flag so the edit fields can get the keyboard.
 */
package com.bytedance.sdk.ttlynx.core.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.ttlynx.api.debug.IBarcodeCallback
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.container.view.TTBaseLynxView
import com.bytedance.sdk.ttlynx.core.util.LynxLocalSetting
import com.alvabex.tv.plugin.R
import com.lynx.tasm.LynxViewClient
import com.lynx.tasm.base.AbsLogDelegate
import com.lynx.tasm.base.LLog

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Every view field is filled by bindViews during construction, so the click handlers and touch
 * checks may assume they are set whenever the layout has those ids.
 */
class DebugDialog(var context: Activity, var lynxView: TTBaseLynxView?) : Dialog(context) {

    private var closeBtn: View? = null
    private var buttonOk: View? = null
    private var logClear: View? = null
    private var logHideShow: TextView? = null
    private var logTextFilter: TextView? = null
    private var refreshBtn: View? = null
    internal var scanBtn: View? = null
    private var urlHint: TextView? = null
    private var modifyUrl: TextView? = null
    private var urlContainer: View? = null
    private var logContainer: View? = null
    private var editHost: EditText? = null
    private var editPort: EditText? = null
    private var editPath: EditText? = null
    private var logTextFilterEdit: EditText? = null
    internal var logText: TextView? = null
    private var logTextHide: Boolean = false
    /**
     * Holds every received log line, including ones hidden by the filter, so filterLog can rebuild
     * the text view from it.
     */
    internal var logTextList: ArrayList<String> = ArrayList<String>()
    internal val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * The keyword last applied by filterLog; while it is empty, every new log line is appended to
     * the view.
     */
    internal var lastKeyWords: String = ""

    companion object {
        const val TAG = "LynxDebugDialog"
        /**
         * Lives in the companion, so the URL survives closing the dialog and is shared by the next
         * dialog that showDialog builds.
         */
        var mTemplateUrl: String = ""
        var sDialog: DebugDialog? = null
        fun showDialog(activity: Activity?, lynxView: TTBaseLynxView) {
            if (activity == null || activity.isFinishing) {
                return
            }
            // The old dialog is dismissed and its log listener unregistered before the new
            // dialog's constructor registers its own.
            if (sDialog != null && sDialog!!.isShowing) {
                sDialog!!.dismiss()
                DebugLynxLoggingDelegate.unRegisterLogListener()
            }
            sDialog = DebugDialog(activity, lynxView)
            sDialog?.show()
        }
    }

    /**
     * Runs before mClient, declared further down, is initialized, so construction must not reach
     * loadTemplate.
     */
    init {
        this.initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.lynx_debug_dialog_layout, null)
        setContentView(view)
        this.bindViews(view)

        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            window.setGravity(Gravity.BOTTOM)
            val decorView = window.decorView
            decorView.setPadding(0, 0, 0, 0)
            // window animation style resource
            window.setWindowAnimations(806420626)
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams?.horizontalMargin = 0f
            // Assigning replaces every existing flag; without focus the window leaves key input
            // and the soft keyboard to the window behind until dispatchTouchEvent changes this.
            layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            window.attributes = layoutParams
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            val metrics = context.resources.displayMetrics
            decorView.minimumWidth = metrics.widthPixels
            decorView.setBackgroundColor(Color.TRANSPARENT)
            // Back presses and outside touches cannot close the dialog, so the close button is the
            // only path that also unregisters the log listener.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    private fun bindViews(view: View) {
        closeBtn = view.findViewById(R.id.lynx_close)
        buttonOk = view.findViewById(R.id.lynx_ok)
        editHost = view.findViewById(R.id.lynx_edit_host)
        editPort = view.findViewById(R.id.lynx_edit_port)
        editPath = view.findViewById(R.id.lynx_edit_path)
        refreshBtn = view.findViewById(R.id.lynx_refresh_template)
        scanBtn = view.findViewById(R.id.lynx_scan_template)
        urlHint = view.findViewById(R.id.lynx_url_hint)
        modifyUrl = view.findViewById(R.id.lynx_url_modify)
        urlContainer = view.findViewById(R.id.lynx_url_container)
        logContainer = view.findViewById(R.id.lynx_log_container)
        logClear = view.findViewById(R.id.lynx_clear)
        logHideShow = view.findViewById(R.id.lynx_hide_show)
        logText = view.findViewById(R.id.lynx_log_text)
        logTextFilter = view.findViewById(R.id.lynx_filter)
        logTextFilterEdit = view.findViewById(R.id.lynx_filter_log_edit)

        // Prefills the URL fields from the saved URL before any listener can fire.
        initUrlEdit()
        initLogText()

        closeBtn?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                dismiss()
                DebugLynxLoggingDelegate.unRegisterLogListener()
                // Clears the companion reference only when it still points at this dialog, so
                // closing a replaced dialog cannot drop a newer one.
                if (sDialog === this@DebugDialog) {
                    sDialog = null
                }
            }
        })

        logTextFilter?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                filterLog()
            }
        })

        logHideShow?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                logTextHide = !logTextHide
                if (logTextHide) {
                    logText?.visibility = View.GONE
                    logHideShow?.text = "显示日志框"
                } else {
                    logText?.visibility = View.VISIBLE
                    logHideShow?.text = "隐藏日志框"
                }
            }
        })

        logClear?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                // Both the view and the buffer are emptied, but lastKeyWords is kept, so new lines
                // are still filtered by the old keyword.
                logText?.text = ""
                logTextList.clear()
            }
        })

        refreshBtn?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                loadTemplate()
            }
        })

        scanBtn?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                // Throwable is caught so that a scan implementation that fails at runtime,
                // including linkage errors, ends in a toast rather than a crash.
                try {
                    TTLynxDepend.debugImpl.startBarCodeScan(context, object : IBarcodeCallback {
                        override fun onBarcodeResult(url: String?) {
                            if (!StringUtils.isEmpty(url)) {
                                // The result is applied 500 ms later through the button's handler,
                                // which runs the load on the main thread.
                                scanBtn?.postDelayed({
                                    mTemplateUrl = url ?: ""
                                    LynxLocalSetting.setLynxDebugUrlString(mTemplateUrl)
                                    loadTemplate()
                                }, 500)
                            }
                        }
                    })
                } catch (e: Throwable) {
                    Toast.makeText(context, "扫一扫插件有问题，检查一下是否和宿主匹配", Toast.LENGTH_SHORT).show()
                }
            }
        })

        buttonOk?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                val host = editHost?.text.toString()
                val port = editPort?.text.toString()
                val path = editPath?.text.toString()
                mTemplateUrl = "http://$host:$port$path"
                LynxLocalSetting.setLynxDebugUrlString(mTemplateUrl)
                loadTemplate()
            }
        })

        modifyUrl?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                refreshState(true)
            }
        })
    }

    private fun filterLog() {
        val keyWords: String = logTextFilterEdit?.text?.toString() ?: ""
        // The view is rebuilt only when the keyword changed; matching is a case-sensitive
        // substring test, and an empty keyword matches every line.
        if (lastKeyWords != keyWords) {
            logText?.text = ""
            for (logItem in logTextList) {
                if (logItem.contains(keyWords)) {
                    logText?.append(logItem)
                }
            }
        }

        lastKeyWords = keyWords
    }

    private fun initLogText() {
        logText?.movementMethod = ScrollingMovementMethod.getInstance()
        DebugLynxLoggingDelegate.registerLogListener(object : DebugLynxLoggingDelegate.ILogListener {
            override fun println(level: Int, tag: String?, msg: String?) {
                // Posting to the main handler keeps all buffer and view changes on the UI thread
                // whatever thread the logger calls from.
                mMainHandler.post(Runnable {
                    val str = "${getNow()}  $tag  $msg\n"
                    // The check runs before the add, so the buffer peaks at 1001 lines: the next
                    // line clears it and starts again at one.
                    if (logTextList.size > 1000) {
                        logTextList.clear()
                        logText?.text = ""
                        Toast.makeText(context, "日志太多了，自动清理一下", Toast.LENGTH_SHORT).show()
                    }
                    logTextList.add(str)
                    if (StringUtils.isEmpty(lastKeyWords) || str.contains(lastKeyWords)) {
                        logText?.append(str)
                    }

                    // Auto-scrolls to the bottom: 50 lines of 40 px in a 600 px view give 2000, so
                    // it scrolls to 1400.
                    val textHeight = (logText?.lineCount ?: 0) * (logText?.lineHeight ?: 0)
                    if (textHeight > (logText?.height ?: 0)) {
                        logText?.scrollTo(0, textHeight - (logText?.height ?: 0))
                    }
                })
            }
        })
        // Hooks the delegate into LLog on every dialog construction; lines reach this dialog only
        // through the listener registered above.
        LLog.addLoggingDelegate(DebugLynxLoggingDelegate as AbsLogDelegate)
    }

    /**
     * On API 24 and up the format is zero-padded; older builds join raw Calendar fields, so
     * 9:05:03.007 prints as 9:5:3.7, and MONTH gets +1 because Calendar counts months from zero.
     */
    fun getNow(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())
        } else {
            val calendar = Calendar.getInstance()
            return calendar.get(Calendar.YEAR).toString() + "-" +
                    (calendar.get(Calendar.MONTH) + 1).toString() + "-" +
                    calendar.get(Calendar.DAY_OF_MONTH).toString() + " " +
                    calendar.get(Calendar.HOUR_OF_DAY).toString() + ":" +
                    calendar.get(Calendar.MINUTE).toString() + ":" +
                    calendar.get(Calendar.SECOND).toString() + "." +
                    calendar.get(Calendar.MILLISECOND).toString()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Flags are recomputed on each ACTION_DOWN: a press inside a visible edit field sets flags
        // without FLAG_NOT_FOCUSABLE so the window can take focus and the keyboard, and any other
        // press makes it non-focusable again.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val window = this.window
            val layoutParams = window?.attributes
            val inTheEditText = inEditTextArea(ev.rawX, ev.rawY)
            if (inTheEditText)
                layoutParams?.flags = (WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_SPLIT_TOUCH or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            else
                layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            this.window?.attributes = layoutParams
        }

        // The event is always passed on, so changing the flags never consumes the touch.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares raw screen coordinates with each field's on-screen rectangle, edges included; a
     * missing field keeps location 0,0 and size 0.
     */
    private fun inEditTextArea(x: Float, y: Float): Boolean {
        val editHostRect = IntArray(2)
        editHost?.getLocationOnScreen(editHostRect)
        val hostInRect: Boolean = x >= editHostRect[0] && x <= editHostRect[0] + (editHost?.width
                ?: 0) &&
                y >= editHostRect[1] && y <= editHostRect[1] + (editHost?.height ?: 0)
        val editPortRect = IntArray(2)
        editPort?.getLocationOnScreen(editPortRect)
        val portInRect: Boolean = x >= editPortRect[0] && x <= editPortRect[0] + (editPort?.width
                ?: 0) &&
                y >= editPortRect[1] && y <= editPortRect[1] + (editPort?.height ?: 0)
        val editPathRect = IntArray(2)
        editPath?.getLocationOnScreen(editPathRect)
        val pathInRect: Boolean =
            x >= editPathRect[0] && x <= editPathRect[0] + (editPath?.width ?: 0) &&
                    y >= editPathRect[1] && y <= editPathRect[1] + (editPath?.height ?: 0)
        val filterLogRect = IntArray(2)
        logTextFilterEdit?.getLocationOnScreen(filterLogRect)
        val filterLogInRext =
            x >= filterLogRect[0] && x <= filterLogRect[0] + (logTextFilterEdit?.width
                ?: 0) &&
                    y >= filterLogRect[1] && y <= filterLogRect[1] + (logTextFilterEdit?.height
                ?: 0)

        // Since && binds tighter than ||, URL fields count only while urlContainer is visible and
        // the filter field only while logContainer is visible.
        return ((hostInRect || portInRect || pathInRect) && UIUtils.isViewVisible(urlContainer) || filterLogInRext && UIUtils.isViewVisible(
            logContainer
        ))
    }

    /**
     * True shows the URL editor and hides the log panel and modify button; false does the reverse
     * and shows the loaded URL as the hint.
     */
    private fun refreshState(editing: Boolean) {
        if (editing) {
            UIUtils.setViewVisibility(urlContainer, View.VISIBLE)
            UIUtils.setViewVisibility(logContainer, View.GONE)
            UIUtils.setViewVisibility(modifyUrl, View.GONE)
            // Re-reads the stored URL so the fields show the last loaded address rather than stale
            // typing.
            initUrlEdit()
            urlHint?.text = "请手动输入url或者扫描二维码进入调试"
        } else {
            UIUtils.setViewVisibility(urlContainer, View.GONE)
            UIUtils.setViewVisibility(modifyUrl, View.VISIBLE)
            UIUtils.setViewVisibility(logContainer, View.VISIBLE)
            urlHint?.text = "url: $mTemplateUrl"
        }
    }

    private fun initUrlEdit() {
        try {
            // Falls back to the saved setting only when no URL is held yet in this process.
            if (StringUtils.isEmpty(mTemplateUrl)) {
                mTemplateUrl = LynxLocalSetting.getLynxDebugUrlString() ?: ""
            }
            if (!StringUtils.isEmpty(mTemplateUrl)) {
                val url = URL(mTemplateUrl)
                editHost?.setText(url.host)
                // URL.port is -1 when the address names no port, in which case the port field
                // keeps its previous text.
                if (url.port > -1) {
                    editPort?.setText(url.port.toString())
                }
                editPath?.setText(url.path)
            }
        } catch (e: Exception) {
        }
    }

    internal fun loadTemplate() {
        lynxView?.builder?.setTemplateProvider(DebugTemplateProvider)
        // Removing before adding keeps repeated loads from registering mClient more than once.
        lynxView?.removeLynxViewClient(mClient)
        lynxView?.addLynxViewClient(mClient)
        // 拿到template initData（第一个）
        lynxView?.templateDataConverter?.templateDataList?.let {
            // Only the first template data entry is used for the initial render; with a null or
            // empty list nothing is loaded.
            if (it.size > 0) {
                lynxView?.renderTemplateUrlOnlyForDebugDialog(
                    mTemplateUrl,
                    it[0]
                )
            }
        }
    }

    /**
     * onLoadSuccess switches to the log panel and then sends data entries from index 1 onward, in
     * list order, as updates on top of the first one.
     */
    private val mClient: LynxViewClient = object : LynxViewClient() {
        override fun onLoadSuccess() {
            refreshState(false)
            lynxView?.templateDataConverter?.templateDataList?.let {
                if (it.size > 1) {
                    for (i in 1 until it.size) {
                        lynxView?.updateDataOnlyForDebugDialog(it.get(i))
                    }
                }
            }
        }

        // A failed load only shows a toast; the dialog stays in whatever state it was in, so the
        // user can edit the URL and retry.
        override fun onLoadFailed(msg: String?) {
            Toast.makeText(context, "加载模板失败，请检查服务是否开启或者url是否正确", Toast.LENGTH_SHORT).show()
        }
    }
}
