/*
 * Marker annotation with SOURCE retention, so it is not kept in compiled output.
 */
package app.common.util

@Retention(AnnotationRetention.SOURCE)
annotation class UnsafeApiMarker
