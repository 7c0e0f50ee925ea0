/*
 * Receives the Play Billing purchase query result and passes each purchase whose first product id
 * equals the requested sku to the presenter's handlePurchase.
 */
package com.dravivia.doorbell.pay.presenter

import billing.BillingManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

class QueryBillingPurchasesCallback(
    private val sku: String,
    private val presenter: BillingManager
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchaseses: MutableList<Purchase>
    ) {
        if (purchaseses.size > 0) {
            for (purchase in purchaseses) {
                // Only the first id is compared. products is preferred, and skus is consulted only
                // when products is null or empty.
                if (purchase.products != null && purchase.products.size > 0) {
                    if (sku == purchase.products[0]) {
                        presenter.handlePurchase(purchase)
                    }
                } else if (purchase.skus != null && purchase.skus.size > 0) {
                    if (sku == purchase.skus[0]) {
                        presenter.handlePurchase(purchase)
                    }
                }
            }
        }
    }
}
