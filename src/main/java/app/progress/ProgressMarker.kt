package app.progress

/**
 * Source-retained marker annotation.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ProgressMarker
