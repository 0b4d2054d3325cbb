// Stand-in for the Play Store in-app billing service (API 3): the store answers unpaid.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * getPurchases lists no purchase and getBuyIntent offers no BUY_INTENT, so nothing can be bought.
 * Only a test may put purchases in the list, through Stub.addTestPurchase.
 */
public interface IInAppBillingService {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    final class Stub {

        static final int BILLING_RESPONSE_RESULT_OK = 0;
        static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

        private static final ArrayList<String> testPurchaseData = new ArrayList<>();
        private static final ArrayList<String> testSignatures = new ArrayList<>();

        private Stub() {
        }

        /**
         * The binder is not used (Robolectric hands bindService a null one): every connection
         * talks to the same unpaid store.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return new UnpaidStore();
        }

        /** For tests only: getPurchases lists this purchase from now on. */
        public static synchronized void addTestPurchase(String purchaseJson, String signature) {
            testPurchaseData.add(purchaseJson);
            testSignatures.add(signature);
        }

        /** For tests only: drops every purchase added by addTestPurchase. */
        public static synchronized void clearTestPurchases() {
            testPurchaseData.clear();
            testSignatures.clear();
        }

        private static final class UnpaidStore implements IInAppBillingService {

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type,
                                       String continuationToken) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                synchronized (Stub.class) {
                    bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST",
                            new ArrayList<>(testPurchaseData));
                    bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST",
                            new ArrayList<>(testSignatures));
                }
                return bundle;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                return bundle;
            }
        }
    }
}
