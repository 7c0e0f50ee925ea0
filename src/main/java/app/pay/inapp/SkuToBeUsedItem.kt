/*
 * Holds one to-be-used SKU row. SkuAdapter shows only its name and quantity.
 */
package app.pay.inapp

class SkuToBeUsedItem : SkuItem() {
    var name = ""
    var quantity = 0
    var duration = 0
    var detail = ""
    var period = ""
    var price = ""
}
