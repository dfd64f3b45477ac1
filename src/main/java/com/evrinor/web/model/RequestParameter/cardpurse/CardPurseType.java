/*
 * Shared integer codes; interface fields are implicitly public, static and final.
 */
package com.evrinor.web.model.RequestParameter.cardpurse;

public interface CardPurseType {
    int MERGE_PAY = 1;
    int WECHAT_PAY = 2;
    int ALIPAY = 3;
    int PERSON_BANKCARD=11;
    int COMPANY_BANKCARD=12;
}
