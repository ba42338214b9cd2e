/*
 * Immutable holder that pairs a product id with three billing pricing phases and a trial length in
 * days. Every field is public and final and is set once in the constructor with no checks, so any
 * value may be null.
 */
package unnamed;

public class SubscriptionOffers {

  public final com.android.billingclient.api.ProductDetails.PricingPhase primaryOffer;
  public final com.android.billingclient.api.ProductDetails.PricingPhase secondaryOffer;
  public final com.android.billingclient.api.ProductDetails.PricingPhase tertiaryOffer;
  public final int trialDays;
  public final String sku;

  /**
   * The parameter order differs from the field order: sku comes first and trialDays comes last.
   */
  public SubscriptionOffers(String sku,
                            com.android.billingclient.api.ProductDetails.PricingPhase primaryOffer,
                            com.android.billingclient.api.ProductDetails.PricingPhase secondaryOffer,
                            com.android.billingclient.api.ProductDetails.PricingPhase tertiaryOffer,
                            int trialDays) {
    this.primaryOffer = primaryOffer;
    this.secondaryOffer = secondaryOffer;
    this.tertiaryOffer = tertiaryOffer;
    this.trialDays = trialDays;
    this.sku = sku;
  }
}
