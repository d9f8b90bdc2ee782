/*
 * Empty ComponentActivity subclass that adds no behavior of its own.
 */
package com.rentenor.googleplaybilling.repacked;

import androidx.activity.ComponentActivity;

public class ProxyBillingActivity extends ComponentActivity {

}
