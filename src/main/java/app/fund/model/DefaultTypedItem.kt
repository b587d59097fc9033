/*
 * A field-less TypedItem entry that carries only type code 1.
 */
package app.fund.model

class DefaultTypedItem : TypedItem(1) {

}
