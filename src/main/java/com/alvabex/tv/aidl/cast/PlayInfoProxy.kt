/*
 * Parcels one playable item: title, videoId, start position, resolution list, target resolution,
 * nested config, event and live parcelables, a commonParams JSON string and an extra-info string.
 * isNotSupportVideoTypeVersion() decides whether videoType is written before or after playConfig
 * and eventInfo. commonParams is only read back when isBizPluginAtLeast(3920000) holds.
 * commonParams() parses the JSON string lazily and caches the result in commonParamsJSONObject.
 * Equality and hashing look only at title, videoId and targetResolution.
 */
package com.alvabex.tv.aidl.cast

import android.os.Parcel
import android.os.Parcelable
import com.alvabex.tv.aidl.cast.extramodel.ExtraPlayInfo
import org.json.JSONObject

class PlayInfoProxy() : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(videoId)
        dest.writeLong(startPosition)
        dest.writeTypedList(resolutionInfoList)
        dest.writeString(targetResolution)
        // 旧版本插件的字段顺序不同
        if (isNotSupportVideoTypeVersion()) {
            dest.writeParcelable(playConfig, flags)
            dest.writeParcelable(eventInfo, flags)
            dest.writeInt(videoType)
            dest.writeParcelable(liveInfo, flags)
        } else {
            dest.writeInt(videoType)
            dest.writeParcelable(playConfig, flags)
            dest.writeParcelable(eventInfo, flags)
            dest.writeParcelable(liveInfo, flags)
        }
        dest.writeString(commonParams)

        //下面是 新增的 参数公共模型
        dest.writeString(extraPlayInfoString ?: "")
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()!!
        videoId = parcel.readString()!!
        startPosition = parcel.readLong()
        parcel.readTypedList(resolutionInfoList, ResolutionInfoProxy.CREATOR)
        targetResolution = parcel.readString()!!

        // If readInt throws, videoType becomes 0, the same value as VIDEO_TYPE_UNKNOWN.
        videoType = try {
            parcel.readInt()
        } catch (t: Throwable) {
            0
        }
        playConfig = parcel.readParcelable(PlayConfigProxy.javaClass.classLoader)
        eventInfo = parcel.readParcelable(EventInfoProxy.javaClass.classLoader)
        // 读取失败时 liveInfo 置为 null
        liveInfo = try {
            parcel.readParcelable(LiveInfoProxy.javaClass.classLoader)
        } catch (t: Throwable) {
            null
        }
        if (isBizPluginAtLeast(3920000)) {
            commonParams = parcel.readString()!!
        }
        // Unlike the other strings, this one is not forced with !!, so a null read is stored as
        // null.
        extraPlayInfoString = parcel.readString()

    }

    private fun isNotSupportVideoTypeVersion() = !isBizPluginAtLeast(3640000)


    var title: String = ""
    private var commonParamsJSONObject: JSONObject? = null
    var videoId: String = ""
    /**
     * Declared as a val, so the list can only change in place, the way readTypedList fills it in
     * the Parcel constructor.
     */
    val resolutionInfoList: MutableList<ResolutionInfoProxy> = mutableListOf()
    var targetResolution: String = ""
    /**
     * Not written to or read from the Parcel; only extraPlayInfoString crosses it.
     */
    var extraPlayInfo: ExtraPlayInfo? = null
    var commonParams: String = ""
    var extraPlayInfoString: String? = ""
    var startPosition: Long = 0L
    var videoType = VIDEO_TYPE_UNKNOWN
    var playConfig: PlayConfigProxy? = null
    var eventInfo: EventInfoProxy? = null
    var liveInfo: LiveInfoProxy? = null

    companion object CREATOR : Parcelable.Creator<PlayInfoProxy> {
        override fun createFromParcel(parcel: Parcel): PlayInfoProxy {
            return PlayInfoProxy(parcel)
        }

        override fun newArray(size: Int): Array<PlayInfoProxy?> {
            return arrayOfNulls(size)
        }

        const val VIDEO_TYPE_UNKNOWN = 0
        const val VIDEO_TYPE_DEFAULT = 1
        const val VIDEO_TYPE_LIVE = 2
        const val VIDEO_TYPE_ENCRYPTED_LIVE = 3
    }

    /**
     * Equality and hashCode both use title, videoId and targetResolution.
     */
    override fun equals(other: Any?): Boolean {
        return other is PlayInfoProxy
                && this.title == other.title
                && this.videoId == other.videoId
                && this.targetResolution == other.targetResolution
    }

    override fun hashCode(): Int {
        // Because the fields are concatenated, title "ab" with videoId "c" hashes the same as
        // title "a" with videoId "bc". Objects that are equal still always get equal hashes.
        return (this.title + this.videoId + this.targetResolution).hashCode()
    }

    override fun toString(): String {
        return "{videoId: $videoId, title: $title, startPosition: $startPosition, playConfig: $playConfig," +
                " targetResolution: $targetResolution, resolutionInfoList: $resolutionInfoList, " +
                "videoType: $videoType, liveInfo: $liveInfo, extraPlayInfoString: $extraPlayInfoString}"
    }

    /**
     * Returns the url of the first entry whose resolution matches, or null if there is no match. A
     * null argument matches nothing, since resolution is never null.
     */
    fun getUrlByResolution(resolution: String? = this.targetResolution) =
        this.resolutionInfoList.firstOrNull { it.resolution == resolution }?.url

    fun targetResolutionInfo(resolution: String? = this.targetResolution) =
        this.resolutionInfoList.firstOrNull { it.resolution == resolution }

    fun commonParams(): JSONObject {
        // The cache is filled only when commonParams is non-empty, so an empty string gives a new
        // empty JSONObject on every call. Invalid JSON is cached as an empty object. Once the
        // cache is set, later changes to commonParams are not seen.
        if (commonParamsJSONObject == null) {
            commonParams.takeIf { it.isNotEmpty() }?.let {
                commonParamsJSONObject = try {
                    JSONObject(it)
                } catch (t: Throwable) {
                    JSONObject()
                }
            }
        }
        return commonParamsJSONObject ?: JSONObject()
    }
}
