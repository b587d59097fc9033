/*
 * Wraps an app identifier as a list entry tagged TypedItem code 2.
 */
package app.fund.model

class AppItem(val appId: String) : TypedItem(2) {}
