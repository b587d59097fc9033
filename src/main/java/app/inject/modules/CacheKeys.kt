/*
 * Holds three Koin string qualifiers that tell apart bindings of the same type.
 */
package app.inject.modules

import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named

object CacheKeys {
    val accountKey: StringQualifier = named("account")
    val settingKey: StringQualifier = named("setting")
    val recordKey: StringQualifier = named("record")
}
