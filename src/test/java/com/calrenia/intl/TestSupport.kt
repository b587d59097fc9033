package com.calrenia.intl

import android.os.Looper
import app.net.client.Session
import app.net.client.UserState
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub
import trade.login.model.AccountRepository

/** Runs the main looper until [done] holds (the stand-in answers on OkHttp's threads). */
fun waitFor(done: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** Logs [uid] in without the login screen: a stand-in token and the session level the app keeps after login. */
fun loginAs(uid: String, state: UserState = UserState.LEVEL1) {
    GlobalContext.get().get<AccountRepository>().session = Session(BackendStub.shared().issueToken(uid), state)
}
