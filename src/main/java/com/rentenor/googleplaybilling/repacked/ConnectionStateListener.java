/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.rentenor.googleplaybilling.repacked;

public interface ConnectionStateListener {
}
