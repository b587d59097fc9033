/*
 * Holds the compile-time type code that DiscoveryLoadItem passes to ItemBase.
 */
package app.fund.model

object ItemDefaults {
    const val DISCOVERY_LOAD_TYPE = 200
}
