/*
 * Parcels a player configuration made of a UI type, a player type and a DanmakuSettingProxy. How
 * many fields get written depends on getCachedVersionCode() compared against two thresholds. The
 * Parcel constructor reads all three fields in order inside one try. A failure there keeps the
 * defaults for every field not yet assigned. Both writing and reading catch any Throwable instead
 * of letting it propagate.
 */
package com.alvabex.tv.aidl.cast

import android.os.Parcel
import android.os.Parcelable

class PlayConfigProxy() : Parcelable {
    constructor(parcel: Parcel) : this() {
        try {
            uiType = parcel.readInt()
            //下面是 新增的 参数升级ok
            playerType = parcel.readInt()
            //下面是 新增的 参数公共模型
            danmakuSetting = parcel.readParcelable(PlayConfigProxy.javaClass.classLoader)!!
        }catch (t:Throwable){
            t.toString()
        }
    }

    var uiType = UI_TYPE_DEFAULT
    var playerType: Int? = PLAYER_TYPE_UNSET
    var danmakuSetting:DanmakuSettingProxy = DanmakuSettingProxy()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        try {
            parcel.writeInt(uiType)
            //下面是 新增的 参数升级ok
            if (bizPluginHasPlayerType()) {
                // A null playerType is written as PLAYER_TYPE_UNSET (-1), because writeInt needs a
                // non-null Int.
                parcel.writeInt(playerType ?: PLAYER_TYPE_UNSET)
            }
            //下面是 新增的 参数公共模型
            if (bizPluginHasDanmakuSettingProxyModel()) {
                parcel.writeParcelable(danmakuSetting, flags)
            }
        }catch (t:Throwable){
            t.toString()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayConfigProxy> = object : Parcelable.Creator<PlayConfigProxy> {
            override fun createFromParcel(parcel: Parcel): PlayConfigProxy {
                return PlayConfigProxy(parcel)
            }

            override fun newArray(size: Int): Array<PlayConfigProxy?> {
                return arrayOfNulls(size)
            }
        }

        const val UI_TYPE_DEFAULT = 1

        const val UI_TYPE_LIVE = 3

        const val PLAYER_TYPE_UNSET = -1

        /**
         * 自研播放器
         */
        const val PLAYER_TYPE_OWN = 0

        /**
         * tv原生播放器
         */
        const val PLAYER_TYPE_OS = 2
    }

    /**
     * Both checks call getCachedVersionCode() on every write. With a code of 3750000, only the
     * first check passes, so playerType is appended but danmakuSetting is not.
     */
    private fun bizPluginHasPlayerType() = getCachedVersionCode() >= 3740000
    private  fun bizPluginHasDanmakuSettingProxyModel() = getCachedVersionCode() >= 3780006
}
