package com.alvabex.tv.aidl.cast

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One camera position of a live room; LiveInfoProxy.targetCameraPos names the one to switch to.
 */
@Parcelize
data class CameraPosInfoProxy(var name: String = "") : Parcelable
