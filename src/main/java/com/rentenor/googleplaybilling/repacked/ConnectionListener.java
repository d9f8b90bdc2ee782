package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

/**
 * Reports the connection on the UI thread. A setup that does not come up OK is reported as a
 * disconnect, the component having no other event for it.
 */
public final class ConnectionListener implements ServiceConnectionListener {

    private final GooglePlayBilling billing;

    public ConnectionListener(GooglePlayBilling billing) {
        this.billing = billing;
    }

    @Override
    public final void onServiceConnected(BillingResult2 result) {
        GooglePlayBilling.getActivity(billing).runOnUiThread(result.responseCode == 0 ? billing::BillingServiceConnected : billing::BillingServiceDisconnect);
    }

    @Override
    public final void onServiceDisconnected() {
        GooglePlayBilling.getActivity(billing).runOnUiThread(billing::BillingServiceDisconnect);
    }
}
