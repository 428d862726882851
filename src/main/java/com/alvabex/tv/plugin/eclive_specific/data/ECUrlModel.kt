/*
 * Describes one remote image or file, read by Gson: a uri, a list of URLs with firstUrl picking
 * the first, pixel size, file hash, key and data size. It is both Parcelable and Serializable, and
 * its Parcelable CREATOR is bound to a singleton creator object.
 */
package com.alvabex.tv.plugin.eclive_specific.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ECUrlModel() : Parcelable, Serializable {
    @SerializedName("uri")
    var uri: String? = null

    @SerializedName("url_list")
    var urlList: List<String>? = null

    @SerializedName("width")
    var width: Int = 0

    @SerializedName("height")
    var height: Int = 0

    @SerializedName("file_hash")
    var fileHash: String? = null

    @SerializedName("url_key")
    var urlKey: String? = null

    @SerializedName("data_size")
    var size: Long = 0

    val firstUrl: String? get() = urlList?.firstOrNull()

    /**
     * Width, height, fileHash and size play no part in equality, and two null urlLists count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ECUrlModel) return false

        if (uri != other.uri) return false
        if (urlKey != other.urlKey) return false
        return if (urlList != null) urlList == other.urlList else other.urlList == null
    }

    override fun hashCode(): Int {
        // For example, with urlKey null and uri set, the hash is 31 times uri's hash plus the list
        // hash; a non-empty urlKey replaces uri as the seed.
        var result = if (TextUtils.isEmpty(urlKey)) uri?.hashCode() ?: 0 else urlKey.hashCode()
        result = 31 * result + (urlList?.hashCode() ?: 0)
        return result

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ECUrlModel> = UrlModelCreator
    }

    object UrlModelCreator : Parcelable.Creator<ECUrlModel> {
        override fun createFromParcel(parcel: Parcel): ECUrlModel? {
            return if (parcel.readInt() != 0) ECUrlModel() else null
        }

        override fun newArray(size: Int): Array<ECUrlModel?> {
            return arrayOfNulls(size)
        }
    }


}
