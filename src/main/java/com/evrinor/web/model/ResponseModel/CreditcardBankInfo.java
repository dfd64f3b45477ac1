package com.evrinor.web.model.ResponseModel;

/**
 * A bank that issues credit cards (/creditcard list); shown in the same list as other banks.
 */
public class CreditcardBankInfo extends BankInfo {
}
