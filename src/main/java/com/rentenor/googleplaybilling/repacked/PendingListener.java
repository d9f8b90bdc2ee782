package com.rentenor.googleplaybilling.repacked;

/**
 * The type of BillingClientBuilder.pendingListener; nothing sets or reads into it.
 */
public final class PendingListener {
}
