package app.mine.userinfo

import account.model.UserInfoResponse
import j.e0
import m.z.d_2
import m.z.e_2
import m.z.f_2
import m.z.l_2
import m.z.o
import m.z.q

internal interface UserApi {
    /**
     * 查询用户详情
     */
    @f_2("/v1/financial/user/info/self")
    suspend fun fetchUserInfo(): UserInfoResponse?

    /**
     * 修改用户信息
     */
    @e_2
    @o("/v1/financial/user/update")
    suspend fun updateUserInfo(@d_2 params: Map<String, String>): String?

    /**
     * 修改用户头像
     */
    @l_2
    @o("/v1/financial/user/update")
    suspend fun uploadUserAvatar(@q part: e0.b): String?
}
