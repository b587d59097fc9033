package account.model

/**
 * Sealed: subclasses must sit in this package and module, and may override hasUnReadMsg.
 */
sealed class FragMineBO(open val hasUnReadMsg: Boolean)
