// Stand-in for the carrier one-tap login SDK (com.mobile.auth.gatewayauth), which no registry serves.
package com.mobile.auth.gatewayauth.model;

/** What checkAuthEnvEnable found about the device's number and network. */
public class InitResult {
}
