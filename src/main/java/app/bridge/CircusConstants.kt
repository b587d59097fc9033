package app.bridge

/**
 * Common Constants for Circus Engine
 */
object CircusConstants {
    // Namespace
    const val NAMESPACE = "circus"

    // Page Metadata Keys
    const val PAGE_ID_KEY = "$NAMESPACE.pageId"
    /**
     * Prefixed with the namespace, e.g. "circus.pageUrl".
     */
    const val PAGE_URL_KEY = "$NAMESPACE.pageUrl"
    const val PAGE_PARAM_KEY = "$NAMESPACE.pageParam"
    const val PAGE_INFO_KEY = "$NAMESPACE.pageInfo"

    const val PHOTOS_NAME = "photos"

    const val BLANK_PAGE_URL = "about:blank"
}
