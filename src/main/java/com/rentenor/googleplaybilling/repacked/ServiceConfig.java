package com.rentenor.googleplaybilling.repacked;

/**
 * The type of BillingClientBuilder.serviceConfig; nothing sets or reads into it.
 */
public final class ServiceConfig {
}
