/*
 * Declares a list item with no fields of its own, passing 9 to TabItem.
 */
package account.model

class EmptyItem : TabItem(9)
