/*
 * Carries a page opener's request between components as a Parcelable of five strings.
 */
package com.calrenia.circus

import android.os.Parcel
import android.os.Parcelable

/**
 * 页面信息: an app id (resolved to a url by the page-info loader) or a url, the query to append in data ("?k=v"),
 * extras as JSON (e.g. {"noTopBarFlag":"1"}) and the opener's parameters as JSON in openParam.
 */
data class PageInfo(
    val appId: String = "",
    val url: String = "",
    val data: String = "",
    val extras: String = "",
    val openParam: String = ""
) : Parcelable {
    /**
     * Reads the strings in writeToParcel's order; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
        parcel.readString() ?: "", parcel.readString() ?: ""
    )

    /**
     * The order is appId, url, data, extras, openParam and must match the parcel constructor
     * above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(appId, url, data, extras, openParam).forEach { parcel.writeString(it) }
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * All fields empty; as a data class, any PageInfo() equals EMPTY.
         */
        val EMPTY = PageInfo()

        @JvmField
        val CREATOR = object : Parcelable.Creator<PageInfo> {
            override fun createFromParcel(parcel: Parcel) = PageInfo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<PageInfo>(size)
        }
    }
}
