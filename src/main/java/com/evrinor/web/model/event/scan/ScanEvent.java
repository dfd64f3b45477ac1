/*
 * Plain holder for the outcome of a scan: a scan type, the result text, a close flag, a failure
 * message and a target class name, each set and read through its own unchecked getter and setter.
 */
package com.evrinor.web.model.event.scan;

public class ScanEvent {

    private String scanType;

    private String resultStr;

    /**
     * A Boolean wrapper, so getClose returns null until setClose is called, and unboxing it then
     * would throw.
     */
    private Boolean isClose;

    private String failMsg;

    private String targetClass;

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public Boolean getClose() {
        return isClose;
    }

    public void setClose(Boolean close) {
        isClose = close;
    }

    public String getScanType() {
        return scanType;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

}
