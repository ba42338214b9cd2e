package unnamed;

public class SubscriptionOffers {

  public final com.android.billingclient.api.f.c primaryOffer;
  public final com.android.billingclient.api.f.c secondaryOffer;
  public final com.android.billingclient.api.f.c tertiaryOffer;
  public final int trialDays;
  public final String sku;

  public SubscriptionOffers(String sku,
                            com.android.billingclient.api.f.c primaryOffer,
                            com.android.billingclient.api.f.c secondaryOffer,
                            com.android.billingclient.api.f.c tertiaryOffer,
                            int trialDays) {
    this.primaryOffer = primaryOffer;
    this.secondaryOffer = secondaryOffer;
    this.tertiaryOffer = tertiaryOffer;
    this.trialDays = trialDays;
    this.sku = sku;
  }
}
