package app.launch

import com.google.gson.annotations.SerializedName

/*FileName: StartUpBean
* Description : 数据实体类
*/
data class StartUpBean(

    @SerializedName("imgBig")
    val imgBig: String,
    @SerializedName("img")
    val img: String,
    @SerializedName("imgMiddle")
    val imgMiddle: String,
    @SerializedName("startTime")
    val startTime: String,
    @SerializedName("endTime")
    val endTime: String,
    @SerializedName("bId")
    val bId: String,  //开机页id
    @SerializedName("title")
    val title: String,
    @SerializedName("imgSmall")
    val imgSmall: String,
    @SerializedName("url")
    val url: String

)
