/*
 * Declares mutable token, uid, account and session values, with LiveData views of the token, user
 * state and session.
 */
package app.net.client

import androidx.lifecycle.LiveData

interface SessionStore {
    var token: String
    var uid: String
    var accountInfo: LocalUser
    var session: Session
    val tokenLiveData: LiveData<String>
    val userStateLiveData: LiveData<UserState>
    val sessionLiveData: LiveData<Session>
    fun setUserState(state: UserState)
}
