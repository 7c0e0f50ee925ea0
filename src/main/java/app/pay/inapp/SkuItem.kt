package app.pay.inapp

/**
 * A row of the in-app plan list: a plan to buy (SkuDetailItem) or a bought plan waiting its turn
 * (SkuToBeUsedItem).
 */
open class SkuItem
