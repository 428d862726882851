/*
 * Parcels one resolution option: its url, its internal and display resolution names and, when
 * isBizPluginAtLeast(3860000) holds, a pixel count. Writer and reader check the same threshold,
 * which keeps the optional long in step on both sides.
 */
package com.alvabex.tv.aidl.cast

import android.os.Parcel
import android.os.Parcelable

class ResolutionInfoProxy() : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(resolution)
        dest.writeString(showResolution)

        if(isBizPluginAtLeast(3860000)){
            dest.writeLong(pixelCount)
        }
    }

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()!!
        resolution = parcel.readString()!!
        showResolution = parcel.readString()!!

        // When the check fails, pixelCount keeps its default of 0.
        if(isBizPluginAtLeast(3860000)){
            pixelCount = parcel.readLong()
        }
    }

    var url: String = ""
    /**
     * An instance made with the no-arg constructor keeps this same literal for both resolution and
     * showResolution.
     */
    var resolution: String = "默认"
    var showResolution: String = "默认"
    var pixelCount: Long = 0

    companion object CREATOR : Parcelable.Creator<ResolutionInfoProxy> {
        override fun createFromParcel(parcel: Parcel): ResolutionInfoProxy {
            return ResolutionInfoProxy(parcel)
        }

        override fun newArray(size: Int): Array<ResolutionInfoProxy?> {
            return arrayOfNulls(size)
        }
    }
}
