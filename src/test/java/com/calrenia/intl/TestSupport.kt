/*
 * Shared helpers for the Robolectric tests: polling the main looper, getting a logged-in session
 * without the UI, and launching activities that are tracked, so endTest can destroy them and stop
 * Koin.
 */
package com.calrenia.intl

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.net.client.Session
import app.net.client.UserState
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.BackendStub
import trade.login.model.AccountRepository
import trade.login.model.MobileTelLoginRequest

/** Runs the main looper until [done] holds (the stand-in answers on OkHttp's threads). */
fun waitFor(done: () -> Boolean) {
    // 250 rounds with a 20 ms sleep allow about five seconds before the AssertionError. Each round
    // first runs posted main-thread work, then checks.
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** Logs [uid] in without the login screen: a stand-in token and the session level the app keeps after login. */
fun loginAs(uid: String, state: UserState = UserState.LEVEL1) {
    // Setting the repository's session applies it without a network login; the idle lets
    // main-thread observers of the change run.
    GlobalContext.get().get<AccountRepository>().session = Session(BackendStub.shared().issueToken(uid), state)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Logs in through the app's mobile login against the stand-in, as the login screen does (u1002 by default). */
fun mobileLogin(mobile: String = "13800000002", password: String = "pass1002", gCode: String = "86") = runBlocking {
    // The request's other fields are fixed strings; the session comes from the backend's answer.
    GlobalContext.get().get<AccountRepository>().login(MobileTelLoginRequest(gCode, mobile, "d", password, "m", "android", "1", "b", "1"))
}.also { shadowOf(Looper.getMainLooper()).idle() }

/**
 * Controllers opened by launch, kept until endTest. This list outlives each test instance, so
 * endTest must clear it.
 */
private val launched = mutableListOf<ActivityController<*>>()

/** Creates, starts and resumes [type] as Robolectric.buildActivity(...).setup() does; [endTest] destroys it. */
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().also { launched += it }.get()

/** Destroys what [launch] opened, so a finished test's screens send no requests and observe no bus events later; stops Koin. */
fun endTest() {
    // close takes each activity through its remaining lifecycle to destroy; stopKoin lets the next
    // test's application start Koin again.
    launched.onEach { it.close() }.clear()
    stopKoin()
}
