package account.model

/**
 * Sealed: subclasses must sit in this package and module, and may override enabled.
 */
sealed class BooleanFlag(open val enabled: Boolean)
