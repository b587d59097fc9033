/*
 * Lists four media kinds: AUTO, FILE, PHOTO and VIDEO.
 */
package app.bridge

enum class MediaType {
    AUTO, FILE, PHOTO, VIDEO
}
