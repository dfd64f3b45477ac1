/*
 * Declares card-purse calls: analysing a URL, adding cards from a Model or from bank fields,
 * updating, removing, paging and ordering cards, reading and renaming a card's detail, parsing
 * card data by type, and fetching templates. Each call returns a BaseEntry and may throw
 * UnsupportedEncodingException.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.RequestParameter.cardpurse.Model;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cardpurse.AnalysisInfo;
import com.evrinor.web.model.ResponseModel.cardpurse.BankCardCodeInfo;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeDetail;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeListItem;
import com.evrinor.web.model.ResponseModel.cardpurse.MergeCardCodeInfo;
import com.evrinor.web.model.ResponseModel.cardpurse.TemplateInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public interface BankCardApi2 {

    BaseEntry<AnalysisInfo> analyze(String url) throws UnsupportedEncodingException;

    BaseEntry<MergeCardCodeInfo> addCard(Model model) throws UnsupportedEncodingException;

    /**
     * The bank fields match updateCard's, with a leading int type in place of the id that
     * updateCard takes.
     */
    BaseEntry<BankCardCodeInfo> addBankCard(int type, String cardNo, String accountName, String bankName, String openingBank, String bankCode) throws UnsupportedEncodingException;

    BaseEntry<BankCardCodeInfo> updateCard(String id, String cardNo, String accountName, String bankName, String openingBank, String bankCode) throws UnsupportedEncodingException;

    BaseEntry removeCard(String id) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<CardCodeListItem>> getCards(int pageIndex, int pageSize) throws UnsupportedEncodingException;

    /**
     * The order is passed as a HashMap from Integer to String rather than as a list, so no two
     * entries can share a key.
     */
    BaseEntry sortCards(HashMap<Integer, String> sorts) throws UnsupportedEncodingException;

    BaseEntry<CardCodeDetail> getCardDetail(String id) throws UnsupportedEncodingException;

    BaseEntry<CardCodeDetail> updateName(String id, String merchantName, String imgUrl) throws UnsupportedEncodingException;

    BaseEntry<BankCardCodeInfo> parseCard(String type, String data) throws UnsupportedEncodingException;

    BaseEntry<TemplateInfo> getTemplate(String type, String brand) throws UnsupportedEncodingException;
}
