/*
 * Forwards each URI received from analytics to the root deep-link navigator.
 */
package com.calrenia.intl

import android.content.Context
import android.net.Uri

import app.common.util.DeepLinkNavigator

class AppUriHandler : app.analytics.UriHandler {
    override fun onUriReceived(context: Context, uri: Uri) {
        DeepLinkNavigator.navigateRoot(context, uri)
    }
}
