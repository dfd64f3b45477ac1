// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which no registry serves.
package com.baidu.ocr.sdk.model;

/** What was read off an ID card: getIdNumber() the ID number, getName() the name. */
public class IDCardResult {

    private final String idNumber;
    private final String name;

    public IDCardResult(String idNumber, String name) {
        this.idNumber = idNumber;
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }
}
