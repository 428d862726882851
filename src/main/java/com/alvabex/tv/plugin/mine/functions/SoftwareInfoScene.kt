/*
 * Builds a device and software information page in four LinearLayout columns. Columns 1 and 3
 * receive labels in dim white, and columns 2 and 4 receive the matching values in brighter white.
 * A label and its value line up only because each column gets the same number of rows in the same
 * order. A shared errorMessage, when non-empty, shows an error banner above the table.
 */
package com.alvabex.tv.plugin.mine.functions

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.mira.plugin.PluginManager
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.CpuUtils
import com.ss.android.common.applog.TeaAgent

class SoftwareInfoScene : TvBaseScene() {

    /**
     * These stay null if the layout lacks the id, and addTextView then skips that column.
     */
    private var column1: LinearLayout? = null
    private var column2: LinearLayout? = null
    private var column3: LinearLayout? = null
    private var column4: LinearLayout? = null

    companion object {
        /**
         * Shared by every instance and read only in bindViews. A value set after the view is
         * created does not change the page already shown.
         */
        var errorMessage = ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.mine_scene_soft_ware_info, container, false)
        bindViews(rootView)
        fillSoftwareInfo()
        return rootView
    }

    private fun bindViews(rootView: View) {
        column1 = rootView.findViewById(R.id.soft_ware_info_column_1)
        column2 = rootView.findViewById(R.id.soft_ware_info_column_2)
        column3 = rootView.findViewById(R.id.soft_ware_info_column_3)
        column4 = rootView.findViewById(R.id.soft_ware_info_column_4)

        if (errorMessage.isNotEmpty()) {
            val softwareNetError: TextView? = rootView.findViewById(R.id.soft_ware_net_error)
            softwareNetError?.visibility = View.VISIBLE
            val softwareNetErrorInfo: TextView? =
                rootView.findViewById(R.id.soft_ware_net_error_info)
            softwareNetErrorInfo?.visibility = View.VISIBLE
            softwareNetErrorInfo?.text = errorMessage
        } else {
            val softwareNetError: TextView? = rootView.findViewById(R.id.soft_ware_net_error)
            softwareNetError?.visibility = View.GONE
            val softwareNetErrorInfo: TextView? =
                rootView.findViewById(R.id.soft_ware_net_error_info)
            softwareNetErrorInfo?.visibility = View.GONE
        }

    }

    /**
     * Rows are added in pairs by order: the nth label in a column lines up with the nth value in
     * the next column. Adding or removing a row in one column alone misaligns the rest of the
     * table.
     */
    private fun fillSoftwareInfo() {
        addInfoItem(1, activity?.getString(R.string.mine_soft_ware_info_device_model))
        addInfoItem(1, activity?.getString(R.string.mine_soft_ware_info_device_memory))
        addInfoItem(1, activity?.getString(R.string.mine_soft_ware_info_cpu_number))
        addInfoItem(1, activity?.getString(R.string.mine_soft_ware_info_cpu_hz))
        addInfoItem(1, activity?.getString(R.string.mine_soft_ware_info_board_model))

        addInfoItem(2, Build.MODEL)
        // The memory total is multiplied by 1024 before formatFileSize, which expects bytes, so
        // the setting's value is treated as kilobytes.
        addInfoItem(
            2,
            Formatter.formatFileSize(
                AbsPluginApplication.getInst().applicationContext,
                PlayerLocalDefaultSettings.getTotalMemory(AbsPluginApplication.getInst().applicationContext) * 1024
            )
        )
        addInfoItem(2, CpuUtils.getCpuCount().toString())
        // The frequency is divided by 1024 twice and printed with one decimal, so a return of
        // 2,097,152 becomes 2048, then 2.0, then "2.0Ghz".
        addInfoItem(2, "${String.format("%.1f", (CpuUtils.getMaxCpuFreq() / 1024 / 1024.0f))}Ghz")
        addInfoItem(2, Build.HARDWARE)

        addInfoItem(3, activity?.getString(R.string.mine_soft_ware_info_android_os))
        addInfoItem(3, activity?.getString(R.string.mine_soft_ware_info_channel_info))
        addInfoItem(3, activity?.getString(R.string.mine_soft_ware_info_soft_ware_version))
        addInfoItem(3, activity?.getString(R.string.mine_soft_ware_info_device_id))
        addInfoItem(3, activity?.getString(R.string.mine_soft_ware_info_user_id))

        // Prints the API level and the release name, separated by a space.
        addInfoItem(4, "${Build.VERSION.SDK_INT} ${Build.VERSION.RELEASE}")
        addInfoItem(4, HostApplicationUtils.getChannel())
        // Shows the host update version code, then the plugin version code and any extra plugin
        // info from buildPluginInfo, inside full-width parentheses.
        addInfoItem(
            4,
            "${HostApplicationUtils.getUpdateVersionCode()}（${AbsPluginApplication.getInst().getPluginVersionCode()}${buildPluginInfo()}）"
        )

        // The device id is parsed as a Long and rendered in base 9, so "100" becomes "121". A
        // missing or non-numeric id falls back to an empty string, leaving just "N".
        val deviceId = try {
            TeaAgent.getServerDeviceId().toLong().toString(9)
        } catch (e: Exception) {
            ""
        }
        addInfoItem(4, "N$deviceId")

        // The user id is rendered in base 9 the same way, so 10 becomes "11". Any exception from
        // the account lookup yields an empty id.
        val userId = try {
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
            accountService.userId.toString(9)
        } catch (e: Exception) {
            ""
        }
        addInfoItem(4, "N$userId")
    }

    /**
     * Odd columns get the dim label color and even columns get the bright value color. A column
     * number outside 1 to 4 adds nothing.
     */
    private fun addInfoItem(column: Int, infoText: String?) {
        if (column == 1) {
            addTextView(column1, infoText, R.color.white_50)
        } else if (column == 2) {
            addTextView(column2, infoText, R.color.white_90)
        } else if (column == 3) {
            addTextView(column3, infoText, R.color.white_50)
        } else if (column == 4) {
            addTextView(column4, infoText, R.color.white_90)
        }
    }

    /**
     * Each row is a single-line, centred, end-ellipsized TextView at 20sp, 28dp tall with a 30dp
     * bottom margin. This fixed height keeps rows in neighbouring columns level. Null text is
     * shown as empty.
     */
    private fun addTextView(container: ViewGroup?, infoText: String?, textColorResId: Int) {
        if (container != null) {
            val textView = TextView(activity)
            textView.text = infoText ?: ""
            textView.setTextColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst() as Context,
                    textColorResId
                )
            )
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(28f)
            )
            params.bottomMargin = VUIUtils.dp2px(30f)
            textView.layoutParams = params
            textView.gravity = Gravity.CENTER
            textView.setSingleLine()
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.textSize = 20f
            container.addView(textView)
        }
    }

    /**
     * Only the first matching condition is checked, in this order: purchase, channel auth, then
     * union login. It appends "; " plus a letter, the plugin's version code, "-" and its
     * lifecycle. The result is empty when no condition holds or the plugin is not found.
     */
    private fun buildPluginInfo(): String {
        val sb = StringBuilder()
        if (IptvPurchaseChecker.isIptvPurchaseEnabled() || ChannelUtils.isPurchaseChannel()) {
            val purchasePlugin = PluginManager.getInstance().getPlugin("com.alvabex.tv.plugin.purchase")
            purchasePlugin?.let {
                sb.append("; v").append(it.mVersionCode).append("-").append(it.mLifeCycle)
            }
        } else if (ChannelUtils.isChannelAuthEnabled()) {
            val authPlugin = PluginManager.getInstance().getPlugin("com.alvabex.tv.plugin.channel_auth")
            authPlugin?.let {
                sb.append("; a").append(it.mVersionCode).append("-").append(it.mLifeCycle)
            }
        } else if (ChannelUtils.isUnionLoginEnabled()) {
            val unionLoginPlugin = PluginManager.getInstance().getPlugin("com.alvabex.tv.plugin.unionlogin")
            unionLoginPlugin?.let {
                sb.append("; l").append(it.mVersionCode).append("-").append(it.mLifeCycle)
            }
        }
        return sb.toString()
    }
}
