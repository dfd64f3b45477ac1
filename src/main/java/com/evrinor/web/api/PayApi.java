package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;

/**
 * Quick-pay card binding: an SMS code is sent for a pay card (with its expiry and CVV2 for a
 * credit card) and the card is bound with that code.
 */
public interface PayApi {

    /**
     * Returns a String payload. The SMS code then goes to bindCard.
     */
    BaseEntry<String> sendVerifyCode(String cardId) throws UnsupportedEncodingException;

    /**
     * The credit-card form adds expiryDate and cvv2 to the card id.
     */
    BaseEntry<String> sendVerifyCodeWithCvv(String cardId, String expiryDate, String cvv2) throws UnsupportedEncodingException;

    /**
     * verifyCode is the SMS code sent by one of the calls above.
     */
    BaseEntry bindCard(String cardId, String verifyCode) throws UnsupportedEncodingException;
}
