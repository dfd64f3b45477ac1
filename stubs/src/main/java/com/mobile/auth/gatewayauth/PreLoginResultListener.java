// Stand-in for the carrier one-tap login SDK (com.mobile.auth.gatewayauth), which no registry serves.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
}
