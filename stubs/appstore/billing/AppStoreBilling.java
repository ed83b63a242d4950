// Stand-in for the app store's billing service (no billing service can be had here). It lists the
// store's products of a kind (subscriptions or one-time items) and answers every purchase unpaid.
// Only a test's own call to setAnswerPaid makes it answer paid, with a purchase token that the
// backend checks once with verify before it gives what was bought.
package appstore.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppStoreBilling {
    public static final String SUBSCRIPTIONS = "subs";
    public static final String ITEMS = "inapp";

    private static final AppStoreBilling INSTANCE = new AppStoreBilling();
    private static boolean answerPaid;

    /**
     * A product of the store: its id, its price in cents and what it gives (months of a
     * subscription, or coins).
     */
    public static class Product {
        public final String sku;
        public final String kind;
        public final long priceCents;
        public final int amount;

        Product(String sku, String kind, long priceCents, int amount) {
            this.sku = sku;
            this.kind = kind;
            this.priceCents = priceCents;
            this.amount = amount;
        }
    }

    /**
     * The store's answer to a purchase: paid with a token to confirm, or not paid.
     */
    public interface PurchaseListener {
        void onPurchased(String sku, String token);

        void onNotPaid(String sku);
    }

    private final List<Product> catalog = new ArrayList<>();
    private final Map<String, String> unconfirmed = new HashMap<>();

    private AppStoreBilling() {
        catalog.add(new Product("gold_1_month", SUBSCRIPTIONS, 1999, 1));
        catalog.add(new Product("gold_3_months", SUBSCRIPTIONS, 4499, 3));
        catalog.add(new Product("gold_12_months", SUBSCRIPTIONS, 11999, 12));
        catalog.add(new Product("coins_100", ITEMS, 499, 100));
        catalog.add(new Product("coins_300", ITEMS, 1299, 300));
        catalog.add(new Product("coins_1000", ITEMS, 3999, 1000));
    }

    public static AppStoreBilling getInstance() {
        return INSTANCE;
    }

    /**
     * For tests only: whether purchases are answered paid.
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public List<Product> queryProducts(String kind) {
        List<Product> products = new ArrayList<>();
        for (Product product : catalog) {
            if (product.kind.equals(kind)) {
                products.add(product);
            }
        }
        return products;
    }

    public void purchase(String sku, PurchaseListener listener) {
        if (answerPaid) {
            String token = UUID.randomUUID().toString();
            synchronized (unconfirmed) {
                unconfirmed.put(token, sku);
            }
            listener.onPurchased(sku, token);
        } else {
            listener.onNotPaid(sku);
        }
    }

    /**
     * The product of a paid purchase's token, once; null for a token the store did not issue or
     * that was checked before.
     */
    public Product verify(String token) {
        String sku;
        synchronized (unconfirmed) {
            sku = unconfirmed.remove(token);
        }
        for (Product product : catalog) {
            if (product.sku.equals(sku)) {
                return product;
            }
        }
        return null;
    }
}
