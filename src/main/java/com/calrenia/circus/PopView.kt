/*
 * Holds the parameters of a page to pop up. It reads from JSON under the serialized keys shown and
 * travels between Android components as a Parcelable. The Parcel constructor reads fields in the
 * same order writeToParcel writes them: action, appId, flag.
 */
package com.calrenia.circus

import android.os.Parcel
import android.os.Parcelable
import app.bridge.BridgeBase
import com.google.gson.annotations.SerializedName

/**
 * 弹出页面的参数信息
 */
data class PopView(
        @SerializedName("webAction")
        val action: Int = 0,
        @SerializedName("pageName")
        val appId: String = "",
        @SerializedName("webFlag")
        val flag: Int = 0
) : BridgeBase(), Parcelable {
    /**
     * A null string read back becomes an empty appId, the same as the default.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(action)
        parcel.writeString(appId)
        parcel.writeInt(flag)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable lookup
     * expects.
     */
    companion object CREATOR : Parcelable.Creator<PopView> {
        override fun createFromParcel(parcel: Parcel): PopView {
            return PopView(parcel)
        }

        override fun newArray(size: Int): Array<PopView?> {
            return arrayOfNulls(size)
        }
    }
}
