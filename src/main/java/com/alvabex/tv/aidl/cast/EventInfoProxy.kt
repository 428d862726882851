/*
 * Carries cast event details across a Parcel. The Parcel constructor reads fields in the same
 * order that writeToParcel writes them: two ints, a string, a flag sent as an int, a string and
 * the scene id, then an optional log extra string. The CREATOR companion rebuilds instances
 * through that constructor.
 */
package com.alvabex.tv.aidl.cast

import android.os.Parcel
import android.os.Parcelable

class EventInfoProxy(): Parcelable {
    var sinkSdkVersionCode = 0
    var sourceAppId = 0
    var sourceDeviceId = ""
    var isBDLinkDevice = false
    var protocol = ""
    var logExtra = ""
    var sceneId = 0

    constructor(parcel: Parcel) : this() {
        sinkSdkVersionCode = parcel.readInt()
        sourceAppId = parcel.readInt()
        // The non-null assertion throws if the sender wrote a null string here.
        sourceDeviceId = parcel.readString()!!
        // Only 1 means true, so 0 or any other stored value gives false.
        val bdLink = parcel.readInt() == 1
        isBDLinkDevice = bdLink
        protocol = parcel.readString()!!
        // Older senders may not write the scene id
        sceneId = try {
            parcel.readInt()
        } catch (e: Throwable) {
            0
        }
        // A null log extra becomes an empty string.
        if (needReadLogExtra()) {
            logExtra = parcel.readString() ?: ""
        }
    }

    private fun needReadLogExtra(): Boolean {
        return isLelinkPluginAtLeast(3840000)
    }

    private fun needWriteLogExtra(): Boolean {
        return isBizPluginAtLeast(3840000)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeInt(sinkSdkVersionCode)
        parcel?.writeInt(sourceAppId)
        parcel?.writeString(sourceDeviceId)
        parcel?.writeInt(if (isBDLinkDevice) 1 else 0)
        parcel?.writeString(protocol)
        parcel?.writeInt(sceneId);
        // Log extra goes last, so a reader that skips it still reads every earlier field in place.
        if (needWriteLogExtra()) {
            parcel?.writeString(logExtra)
        }
    }

    companion object CREATOR : Parcelable.Creator<EventInfoProxy> {
        override fun createFromParcel(parcel: Parcel): EventInfoProxy {
            return EventInfoProxy(parcel)
        }

        override fun newArray(size: Int): Array<EventInfoProxy?> {
            return arrayOfNulls(size)
        }
    }
}
