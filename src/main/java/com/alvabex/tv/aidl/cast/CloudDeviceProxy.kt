/*
 * Parcelable carrying one nullable device name across binder calls. The parcel constructor and
 * writeToParcel must handle fields in the same order, because ICloudBindProxy and the device-list
 * callback rebuild devices through CREATOR.
 */
package com.alvabex.tv.aidl.cast

import android.os.Parcel
import android.os.Parcelable

/**
 * A device bound to the cloud cast account.
 */
class CloudDeviceProxy() : Parcelable {
    constructor(parcel: Parcel) : this() {
        deviceName = parcel.readString()
    }

    var deviceName: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator used by typed lists and by the unBind transaction; newArray returns a null-filled
     * array for the framework to populate.
     */
    companion object CREATOR : Parcelable.Creator<CloudDeviceProxy> {
        override fun createFromParcel(parcel: Parcel): CloudDeviceProxy {
            return CloudDeviceProxy(parcel)
        }

        override fun newArray(size: Int): Array<CloudDeviceProxy?> {
            return arrayOfNulls(size)
        }
    }
}
