// Stand-in for the China Telecom gateway library (cn.com.chinatelecom.gateway.lib) bundled in the carrier one-tap login SDK; no registry serves it.
package cn.com.chinatelecom.gateway.lib;

public interface PreCodeListener {
}
