package app.launch

import com.google.gson.annotations.SerializedName

/*FileName: SysTimeBeanResponse:
* Description : 返回当前的服务器系统时间  一对一属性
*/
data class SysTimeBeanResponse(
    @SerializedName("sysTime")
    val sysTime: String
)
