/*
 * Wraps a browse ViewState as a TypedItem with the fixed type code 3.
 */
package app.fund.model

import app.browse.ViewState

data class OptionalLoadItem(
    val loadState: ViewState
) : TypedItem(3)
