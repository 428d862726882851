/*
 * Reads the device's network interfaces to find IPv6 addresses, and adds the client IPv4 and IPv6
 * strings as event header parameters for app logging. Interface lookup goes through one guarded
 * getter, so before privacy consent no system interface is read and both collectors return an
 * empty string. The zone suffix after % is stripped from every address returned.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.os.Bundle

import com.bytedance.ttnet.TTNetInit
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard

import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.Locale

/**
 * ip 信息上报公共类
 */
object IpAddressUtils {
    /**
     * 收集所有网卡的 IPv6 地址
     * @return 所有全局可访问的 IPv6 地址（2 或 3 开头），去掉 % 及其后面的内容后用逗号拼接
     */
    fun collectIpv6Addresses(): String {
        val ipv6Addresses = StringBuilder()
        try {
            // Exceptions from any interface or address are swallowed, so the result holds whatever
            // was appended before the failure, possibly "".
            val networkInterfaces = getNetworkInterfaces()

            // 收集所有 IPv6 地址
            networkInterfaces?.toList()?.forEach { netInterface ->
                if (netInterface != null) {
                    netInterface.inetAddresses?.toList()?.forEach { inetAddress ->
                        if (isGlobalIpv6(inetAddress)) {
                            val hostAddress = inetAddress.hostAddress
                            appendAddress(ipv6Addresses, hostAddress)
                        }
                    }
                }
            }
        } catch (ignore: Throwable) {
        }
        return ipv6Addresses.toString()
    }

    /**
     * 获取 wlan0 网卡上的链路本地 IPv6 地址，没有时返回空串
     */
    fun getWlanIpv6(): String {
        try {
            val networkInterfaces = getNetworkInterfaces()

            // Returns the first match in interface order, then address order; any exception gives
            // "".
            networkInterfaces?.toList()?.forEach { netInterface ->
                if (netInterface != null) {
                    netInterface.inetAddresses?.toList()?.forEach {
                        if (isWlanLinkLocalIpv6(it)) {
                            val hostAddress = it.hostAddress
                            // 去掉 % 及其后面的内容
                            return hostAddress.substringBefore("%", hostAddress)
                        }
                    }
                }
            }
        } catch (ignore: Throwable) {
        }

        return ""
    }

    /**
     * 判断是否为全局可访问的 IPv6 地址（2xxx 或 3xxx 开头）
     */
    private fun isGlobalIpv6(address: InetAddress): Boolean {
        if (address is Inet6Address) {
            val hostAddress = address.hostAddress
            if (hostAddress != null && hostAddress.isNotEmpty()) {
                val firstChar = hostAddress[0]
                return firstChar == '2' || firstChar == '3'
            }
        }
        return false
    }

    /**
     * 识别 wlan0 网卡上以 fe80 开头的链路本地 IPv6 地址
     */
    private fun isWlanLinkLocalIpv6(address: InetAddress): Boolean {
        // Also runs on IPv4 addresses, which never start with fe80. The match needs the text form
        // to end with the "%wlan0" zone suffix, and lowercasing uses the default locale.
        return address.hostAddress.lowercase(Locale.getDefault()).let {
            it.startsWith("fe80") && it.endsWith("%wlan0")
        }
    }

    private fun appendAddress(builder: StringBuilder, address: String) {
        // The separator goes only between entries, so a single address has no leading comma.
        if (builder.isNotEmpty()) {
            builder.append(", ")
        }
        builder.append(address.substringBefore("%", address))
    }

    /**
     * @param key event header 的 key
     * @param ip ip 地址
     */
    fun addIpToEventHeader(key: String, ip: String) {
        // Each call sends a bundle holding only this one key.
        val header = Bundle()
        header.putString(key, ip)
        AppLogCompat.addParams2EventHeader(header)
    }

    /**
     * IPv4 comes from TTNet's client IP string. IPv6 is the joined global list, which is empty
     * before privacy consent.
     */
    fun reportClientIps() {
        // v4 写入事件公参
        addIpToEventHeader("client_ipv4", TTNetInit.getClientIpString())
        // v6 写入事件公参
        addIpToEventHeader("client_ipv6", collectIpv6Addresses())
    }

    /**
     * Callers see the empty enumeration exactly as they would a device with no interfaces, so they
     * need no separate consent check.
     */
    @JvmStatic
    @Throws(SocketException::class)
    private fun getNetworkInterfaces(): Enumeration<NetworkInterface>? {
        // 未通过检查时不读取系统网卡信息
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk()
            return HookGuard.EmptyEnumeration() as Enumeration<NetworkInterface>
        }
        return NetworkInterface.getNetworkInterfaces()
    }
}
