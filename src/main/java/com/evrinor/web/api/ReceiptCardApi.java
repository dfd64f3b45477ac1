/*
 * Declares the receipt-card and check-card calls: listing, counting, creating, binding, modifying,
 * enabling and removing cards, plus a qrcode limit status. The key differs between calls, such as
 * an int id, a storeGuid, a cardId or a shopCode.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UserCheckCard;
import com.evrinor.web.model.ResponseModel.receiptcard.QrcodeLimitStatusInfo;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface ReceiptCardApi {
    BaseEntry<ArrayList<UserCheckCard>> fetchUserCheckCards() throws UnsupportedEncodingException;
    /**
     * Deletes by an int id, while removeReceiptCard removes by a storeGuid string.
     */
    BaseEntry deleteReceiptCard(int id) throws UnsupportedEncodingException;
    /**
     * isHistory is a String here, while the OrderApi2 order page takes it as an int.
     */
    BaseEntry<ArrayList<ReceiptCardInfo>> fetchReceiptCards(String isHistory) throws UnsupportedEncodingException;
    BaseEntry updateReceiptCardStatus(String storeGuid, int state) throws UnsupportedEncodingException;
    BaseEntry updateReceiptCard(String shopCode, int type, String storeName) throws UnsupportedEncodingException;
    /**
     * isAllUser is a boxed Boolean, so null can be passed.
     */
    BaseEntry<ArrayList<UserCheckCard>> fetchUserCheckCardsByState(String uid, Boolean isAllUser) throws UnsupportedEncodingException;
    /**
     * Same as fetchUserCheckCardsByState, plus a remark filter.
     */
    BaseEntry<ArrayList<UserCheckCard>> fetchUserCheckCardsByStateAndKeyword(String uid, Boolean isAllUser, String remark) throws UnsupportedEncodingException;
    BaseEntry bindCheckCard(String shopCode, String sourceid) throws UnsupportedEncodingException;
    /**
     * txtPassword travels as a plain String argument.
     */
    BaseEntry createReceiptCard(String shopCode, String storeName, String txtPassword) throws UnsupportedEncodingException;
    BaseEntry<QrcodeLimitStatusInfo> fetchQrcodeLimitStatus() throws UnsupportedEncodingException;
    BaseEntry removeReceiptCard(String storeGuid) throws UnsupportedEncodingException;
    BaseEntry bindTableCard(String shopId, String receiptCardId,String cardId) throws UnsupportedEncodingException;
    BaseEntry<Integer> fetchReceiptCardCount(String shopCode) throws UnsupportedEncodingException;
    /**
     * Returns the modified card as a ReceiptCardInfo payload.
     */
    BaseEntry<ReceiptCardInfo> modifyReceiptCard(String cardId, String title, String shopId, String commissionType) throws UnsupportedEncodingException;
}
