/*
 * Supplies product id pairs through the getProducts override, which reads the in-app list held in
 * the companion object.
 */
package unnamed

import android.content.Context
import android.util.Pair

class BillingProductProvider(context: Context) : ContextInfoBase(context) {
    companion object {
        private val inAppProducts: List<Pair<String, String>> = CollectionsHelper.emptyList()

        private val defaultProducts = CollectionsHelper.listOf(Pair.create(
            StringDecoder2.decode("", ""),
            StringDecoder2.decode("", "")
        ))

        private val subscriptionProducts: List<Pair<String, String>> = CollectionsHelper.emptyList()
    }

    /**
     * Returns the shared in-app list, so every caller and every BillingProductProvider instance
     * receives the same list instance.
     */
    override fun getProducts(): List<Pair<String, String>> {
        return inAppProducts
    }
}
