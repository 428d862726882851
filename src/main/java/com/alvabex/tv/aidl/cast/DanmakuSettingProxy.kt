/*
 * Parcelable of three int settings. writeToParcel and the parcel constructor use the same order
 * (area, font size, alpha), so a new field must go at the same position in both, or every later
 * value is read into the wrong field.
 */
package com.alvabex.tv.aidl.cast

import android.os.Parcel
import android.os.Parcelable

/**
 * Danmaku display settings sent with a cast play request. An area of 0 hides the danmaku.
 */
class DanmakuSettingProxy() : Parcelable {
    constructor(parcel: Parcel) : this() {
        danmakuArea = parcel.readInt()
        fontSize = parcel.readInt()
        fontAlpha = parcel.readInt()
    }

    /**
     * An instance from the no-argument constructor holds these zero defaults until the fields are
     * set, which means the area starts hidden.
     */
    var danmakuArea = 0
    var fontSize = 0
    var fontAlpha = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(danmakuArea)
        parcel.writeInt(fontSize)
        parcel.writeInt(fontAlpha)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DanmakuSettingProxy(danmakuArea=$danmakuArea, fontSize=$fontSize, fontAlpha=$fontAlpha)"
    }

    companion object CREATOR : Parcelable.Creator<DanmakuSettingProxy> {
        override fun createFromParcel(parcel: Parcel): DanmakuSettingProxy {
            return DanmakuSettingProxy(parcel)
        }

        override fun newArray(size: Int): Array<DanmakuSettingProxy?> {
            return arrayOfNulls(size)
        }
    }
}
