/*
 * Declares bank-card calls: looking up a card number, the withdrawal cards of a shop or merchant
 * (list, default, add, change, delete), balances, and pay cards added and bound with a mobile
 * number and codes. Results come wrapped in BaseEntry, and calls with no payload type return a raw
 * BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.MerchantWithDrawCard;
import com.evrinor.web.model.ResponseModel.BalanceInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.model.WithDrawCard;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface BankCardApi {

    /**
     * Unlike the other methods here, this one declares no checked exception, so callers need no
     * UnsupportedEncodingException handling around it.
     */
    BaseEntry<SeverBankInfo> getBankCardInfo(String bankCardNo,String cardType);

    BaseEntry<WithDrawCard> getDefaultCard(String shopId) throws UnsupportedEncodingException;

    /**
     * isMask is an int flag, not a boolean, so callers pass a number.
     */
    BaseEntry<ArrayList<WithDrawCard>> getCardList(int isMask) throws UnsupportedEncodingException;

    BaseEntry addCard(String shopId, String accountNo, String accountName, String bankName, String bankCode, String bankBranch, String province , String city, String idNumber, String branchNo,String cardImg) throws UnsupportedEncodingException;

    /**
     * Takes the same eleven parameters in the same order as addCard, except that the first is a
     * merchant id instead of a shop id. Since all of them are strings, swapped arguments still
     * compile but send the wrong data.
     */
    BaseEntry addMerchantCard(String mchId, String accountNo, String accountName, String bankName, String bankCode, String bankBranch, String province , String city, String idNumber, String branchNo,String cardImg) throws UnsupportedEncodingException;

    BaseEntry setDefaultCard(String cardId) throws UnsupportedEncodingException;

    BaseEntry deleteCard(String cardId) throws UnsupportedEncodingException;

    BaseEntry<BalanceInfo> getBalance() throws UnsupportedEncodingException;

    BaseEntry<BalanceInfo> getBalanceByType(int type) throws UnsupportedEncodingException;

    /**
     * The order differs from addCard: bankName comes before bankBranch, province and city, with
     * bankCode after them and mchId last. There is no accountName or idNumber, and a misordered
     * call still compiles.
     */
    BaseEntry changeCard(String shopId, String accountNo, String bankName, String bankBranch, String province, String city, String bankCode, String branchNo, String cardImg, String mchId) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<MerchantWithDrawCard>> getMerchantCardList(String mchId) throws UnsupportedEncodingException;

    BaseEntry changeCardByCardId(String cardId, String mchId) throws UnsupportedEncodingException;

    BaseEntry<MerchantWithDrawCard> getCardByMchId(String mchId) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<PayBankCardInfo>> getPayBankCardList(int cardType, int pageIndex, int pageSize) throws UnsupportedEncodingException;

    BaseEntry addBankCard(String accountName, String cardNo, String idNumber, String mobile) throws UnsupportedEncodingException;

    /**
     * Takes both a checkCode and an smsCode. cardType is a String here, while getPayBankCardList
     * takes it as an int.
     */
    BaseEntry<PayBankCardInfo> bindCard(String accountName, String cardNo, String mobile, String bankName, String bankCode, String cardType, String checkCode, String smsCode) throws UnsupportedEncodingException;

    BaseEntry unbindCard(String cardId) throws UnsupportedEncodingException;
}
