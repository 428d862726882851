/*
 * Receives QR scan results; implementers must override only onPreviewSizeChanged.
 */
package com.alvabex.tv.plugin.service.ad.layer

interface ScanListener {

    fun onQrCodeScanned(qrcode: String) { }

    fun onQrCodeScannedWithType(qrcode: String, type: Int) { }

    fun onPreviewSizeChanged(w: Int, h: Int)

}
