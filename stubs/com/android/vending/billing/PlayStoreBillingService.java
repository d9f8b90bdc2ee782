// Stand-in for the Play Store's billing service (the Play Store is not here). It keeps a catalogue
// that the developer fills (addProduct: the Play Console's part) and the purchases it made, and
// answers every call from them. A buy is unpaid unless a test's own setNextOutcome says otherwise.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Answers each call from two insertion-ordered maps, the catalogue keyed by product id and the
 * purchases keyed by token; buy returns 0 once a request passes its checks and reports the
 * purchase result only through the receiver.
 */
public class PlayStoreBillingService extends IInAppBillingService.Stub {
    public enum Outcome { UNPAID, PAID, PENDING, OTHER_BILLING }

    private static final List<String> FEATURES = Arrays.asList(
            "subscriptions", "subscriptionsUpdate", "priceChangeConfirmation", "bbb", "fff");

    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    private Outcome nextOutcome = Outcome.UNPAID;
    private int orders;

    /** Adds a product's details JSON (productId, type, title, description and its offers). */
    public synchronized void addProduct(String detailsJson) throws JSONException {
        JSONObject details = new JSONObject(detailsJson);
        catalogue.put(details.getString("productId"), details);
    }

    /** The outcome of the next buy only; later buys are unpaid again. */
    public synchronized void setNextOutcome(Outcome outcome) {
        nextOutcome = outcome;
    }

    @Override
    public int isBillingSupported() {
        return 0;
    }

    @Override
    public int isFeatureSupported(String feature) {
        return FEATURES.contains(feature) ? 0 : -2;
    }

    @Override
    public synchronized Bundle getProductDetails(List<String> productIds, List<String> productTypes) {
        ArrayList<String> details = new ArrayList<>();
        for (int i = 0; i < productIds.size(); i++) {
            JSONObject product = catalogue.get(productIds.get(i));
            if (product != null && product.optString("type").equals(productTypes.get(i))) {
                details.add(product.toString());
            }
        }
        Bundle answer = answer(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized int buy(Bundle request, ResultReceiver outcome) {
        List<String> productIds = request.getStringArrayList("PRODUCT_IDS");
        if (productIds == null || productIds.isEmpty()) {
            return 5;
        }
        for (String productId : productIds) {
            if (!catalogue.containsKey(productId)) {
                return 4;
            }
        }
        String oldPurchaseToken = request.getString("OLD_PURCHASE_TOKEN");
        if (!TextUtils.isEmpty(oldPurchaseToken) && !purchases.containsKey(oldPurchaseToken)) {
            return 8;
        }
        Outcome chosen = nextOutcome;
        nextOutcome = Outcome.UNPAID;
        try {
            if (ownsOneTimeProduct(productIds)) {
                outcome.send(7, answer(7));
            } else if (chosen == Outcome.OTHER_BILLING && request.getBoolean("USER_CHOICE")) {
                Bundle answer = answer(0);
                answer.putString("USER_CHOICE_DATA", userChoice(request, productIds).toString());
                outcome.send(0, answer);
            } else if (chosen == Outcome.PAID || chosen == Outcome.PENDING) {
                JSONObject purchase = record(productIds, chosen == Outcome.PAID ? 0 : 4);
                if (oldPurchaseToken != null && chosen == Outcome.PAID) {
                    purchases.remove(oldPurchaseToken);
                }
                outcome.send(0, purchaseList(Arrays.asList(purchase)));
            } else {
                outcome.send(1, answer(1));
            }
        } catch (JSONException e) {
            outcome.send(6, answer(6));
        }
        return 0;
    }

    /** A one-time product is bought once, until it is consumed. */
    private boolean ownsOneTimeProduct(List<String> productIds) {
        for (JSONObject purchase : purchases.values()) {
            JSONArray owned = purchase.optJSONArray("productIds");
            for (int i = 0; purchase.optString("type").equals("inapp") && i < owned.length(); i++) {
                if (productIds.contains(owned.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject userChoice(Bundle request, List<String> productIds) throws JSONException {
        JSONArray products = new JSONArray();
        List<String> offerTokens = request.getStringArrayList("OFFER_TOKENS");
        for (int i = 0; i < productIds.size(); i++) {
            products.put(new JSONObject()
                    .put("id", productIds.get(i))
                    .put("type", catalogue.get(productIds.get(i)).optString("type"))
                    .put("offerToken", offerTokens.get(i)));
        }
        return new JSONObject()
                .put("externalTransactionToken", UUID.randomUUID().toString())
                .put("originalExternalTransactionId", request.getString("ORIGINAL_EXTERNAL_TRANSACTION_ID"))
                .put("products", products);
    }

    private JSONObject record(List<String> productIds, int purchaseState) throws JSONException {
        String type = catalogue.get(productIds.get(0)).optString("type");
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA.0000-" + (++orders))
                .put("productIds", new JSONArray(productIds))
                .put("type", type)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", purchaseState)
                .put("purchaseToken", token)
                .put("acknowledged", false);
        if (type.equals("subs")) {
            purchase.put("autoRenewing", true);
        }
        purchases.put(token, purchase);
        return purchase;
    }

    private static Bundle purchaseList(List<JSONObject> chosen) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : chosen) {
            String json = purchase.toString();
            data.add(json);
            signatures.add(sign(json));
        }
        Bundle answer = answer(0);
        answer.putStringArrayList("PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("SIGNATURE_LIST", signatures);
        return answer;
    }

    /** The store's signature of a purchase: the Base64 SHA-256 digest of its JSON. */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle answer(int responseCode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(String productType) {
        List<JSONObject> ofType = new ArrayList<>();
        for (JSONObject purchase : purchases.values()) {
            if (purchase.optString("type").equals(productType)) {
                ofType.add(purchase);
            }
        }
        return purchaseList(ofType);
    }

    @Override
    public synchronized int acknowledgePurchase(String purchaseToken) {
        JSONObject purchase = purchases.get(purchaseToken);
        if (purchase == null) {
            return 8;
        }
        try {
            purchase.put("acknowledged", true);
        } catch (JSONException e) {
            return 6;
        }
        return 0;
    }

    @Override
    public synchronized int consumePurchase(String purchaseToken) {
        return purchases.remove(purchaseToken) == null ? 8 : 0;
    }

    @Override
    public String getBillingConfig() {
        // The country comes from the device's default locale, whereas the real billing config
        // reports the country of the user's Play account.
        return "{\"countryCode\":" + JSONObject.quote(Locale.getDefault().getCountry()) + "}";
    }

    @Override
    public void showInAppMessages(List<Integer> categories, ResultReceiver receiver) {
        Bundle answer = answer(0);
        answer.putString("DEBUG_MESSAGE", "No in-app message to show.");
        receiver.send(0, answer);
    }

    @Override
    public int isAlternativeBillingOnlyAvailable() {
        return 0;
    }

    @Override
    public String createAlternativeBillingOnlyToken() {
        return "{\"externalTransactionToken\":" + JSONObject.quote(UUID.randomUUID().toString()) + "}";
    }

    @Override
    public int showAlternativeBillingOnlyDialog() {
        return 0;
    }
}
