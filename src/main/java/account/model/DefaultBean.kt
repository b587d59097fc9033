/*
 * Declares a TabItem subtype that adds nothing beyond passing 12 to TabItem's constructor.
 */
package account.model

class DefaultBean : TabItem(12)
