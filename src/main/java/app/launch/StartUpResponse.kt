package app.launch

import com.google.gson.annotations.SerializedName

/*FileName: StartUpResponse:
* Description : 开机页活动返回实体  一对多属性
*/
data class StartUpResponse(
    @SerializedName("list")
    val dataList: List<StartUpBean>
)
