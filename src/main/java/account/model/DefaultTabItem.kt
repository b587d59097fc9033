/*
 * Tab item without fields, told apart only by type code 8.
 */
package account.model

class DefaultTabItem : TabItem(8)
