/*
 * Carries one live-stream quality option across a Parcel: name, sdkKey, level, resolution and
 * codec. A Parcel is read by position, so writeToParcel and createFromParcel must keep the same
 * five-field order.
 */
package com.alvabex.tv.aidl.cast

import android.os.Parcel
import android.os.Parcelable

data class LiveQualityDetailProxy(
    var name: String = "",
    var sdkKey: String = "",
    var level: Int = 1,
    var resolution: String = "",
    var codec: String = ""
) : Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(sdkKey)
        dest.writeInt(level)
        dest.writeString(resolution)
        dest.writeString(codec)
    }

    companion object CREATOR : Parcelable.Creator<LiveQualityDetailProxy> {
        override fun createFromParcel(parcel: Parcel): LiveQualityDetailProxy {
            // Fields are read back in write order. Each !! makes a null string in the parcel throw
            // NullPointerException instead of producing an object.
            return LiveQualityDetailProxy(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LiveQualityDetailProxy?> {
            return arrayOfNulls(size)
        }
    }
}
