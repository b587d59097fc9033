package app.mine.userinfo

import com.calrenia.intl.main.main.mine.userinfo.UserInfoViewModel
import m.u

internal val userModule = l.c.e.c.b(false, false) {
    single { get<u>().g(UserApi::class.java) }
    // view models are registered as factories and then flagged as view models
    l.c.c.d.e.a.b(factory(l.c.d.m.b.e("userInfo")) { UserInfoViewModel(get()) })
    // Registers the same view model type under a second name, so each name resolves separately.
    l.c.c.d.e.a.b(factory(l.c.d.m.b.e("updateNickName")) { UserInfoViewModel(get()) })
}
