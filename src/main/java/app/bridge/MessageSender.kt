/*
 * A one-method callback that sends a payload string under an api number.
 */
package app.bridge

interface MessageSender {
    fun sendMessage(apiNo: String, payload: String)
}
