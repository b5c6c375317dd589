package unnamed;

/** Stand-in for the Play Billing library's product of the user-choice details. */
public final class PurchaseItem {
    public final String productId;
    public final String purchaseToken;
    public final String productType;

    public PurchaseItem(String productId, String purchaseToken, String productType) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.productType = productType;
    }
}
