/*
 * Wraps a browse ViewState as a list item whose ItemBase type is ItemDefaults.DISCOVERY_LOAD_TYPE,
 * 200.
 */
package app.fund.model

import app.browse.ViewState

data class DiscoveryLoadItem(
    val loadState: ViewState
) : ItemBase(ItemDefaults.DISCOVERY_LOAD_TYPE)
