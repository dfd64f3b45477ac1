/*
 * Holds four String identifiers (Token, UserId, ShopId and AccountId) with plain accessors, and it
 * does not implement Serializable.
 */
package com.evrinor.web.model.ResponseModel;

public class Token {

    private String Token;
    private String UserId;
    private String ShopId;
    private String AccountId;

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    @Override
    public String toString() {
        // Prints Token, UserId and ShopId but not AccountId, and writes the Token value in full; a
        // null field appears as the text null.
        return "Token{" +
                "Token='" + Token + '\'' +
                ", UserId='" + UserId + '\'' +
                ", ShopId='" + ShopId + '\'' +
                '}';
    }
}
