/*
 * Type aliases only: each name is the same class, so values pass between the names without
 * conversion.
 */
package account.model

// The mine screens name these model classes differently; each alias joins a name to its class.
typealias AccountListItem = TabItem
typealias MineItem = TabItem
typealias StockItem = STK
typealias Level1MineInfo = Level1MineBO
typealias GuestMineData = GuestMineBO
