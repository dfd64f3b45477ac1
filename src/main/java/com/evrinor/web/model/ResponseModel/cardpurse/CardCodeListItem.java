/*
 * Extends BankCardCodeInfo with getTypeString, which turns the inherited Type code into a fixed
 * Chinese label.
 */
package com.evrinor.web.model.ResponseModel.cardpurse;

public class CardCodeListItem extends BankCardCodeInfo {
    private String ShortCode;

    public String getTypeString() {
        // Codes 3, 2, 1, 12 and 11 each map to their own label; for example Type 12 gives the
        // corporate bank account label, while 0 or any other code gives an empty string rather
        // than null.
        if (Type == 3) {
            return "个人收款码(支付宝)";
        } else if (Type == 2) {
            return "个人收款码(微信)";
        } else if (Type == 1) {
            return "聚合收款码(农业银行)";
        } else if (Type == 12) {
            return "银行账户(对公)";
        } else if (Type == 11) {
            return "银行账户(对私)";
        } else {
            return "";
        }
    }
}
