// Stand-in for the China Telecom gateway library (cn.com.chinatelecom.gateway.lib) bundled in the carrier one-tap login SDK; no registry serves it.
package cn.com.chinatelecom.gateway.lib;

/** The gateway core a CtccAuth holds. */
public class CtAuth {
}
