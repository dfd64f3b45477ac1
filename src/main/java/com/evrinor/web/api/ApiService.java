/*
 * Every method returns a BaseEntry and may throw UnsupportedEncodingException. The typed calls
 * carry a payload of the named model; calls with a raw BaseEntry return no typed payload. The
 * methods fall into groups: user and login, verification codes, identity and bank lookups,
 * credential audits, product management, orders and payment channels, POS machines, and
 * complaints.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.RequestParameter.GetProductListParams;
import com.evrinor.web.model.RequestParameter.PosAndActiviesCardParams;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;
import com.evrinor.web.model.ResponseModel.CreditcardBankInfo;
import com.evrinor.web.model.ResponseModel.MerchantChannels;
import com.evrinor.web.model.ResponseModel.OrderCombDetailInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.PayQuota;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.model.ResponseModel.PosDepositInfo;
import com.evrinor.web.model.ResponseModel.PosInviterInfo;
import com.evrinor.web.model.ResponseModel.PosMachine;
import com.evrinor.web.model.ResponseModel.PosOperatorlog;
import com.evrinor.web.model.ResponseModel.PosUpCredentialsInfo;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.RechargeOrderInfo;
import com.evrinor.web.model.ResponseModel.ShareInfo;
import com.evrinor.web.model.ResponseModel.TChannelInfo;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.ResponseModel.complaint.ComplaintTypeInfo;
import com.evrinor.web.model.ResponseModel.complaint.RecordInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The calls of the account, product, POS, credential and payment screens, implemented by
 * ApiServiceImpl (most of them by HttpApiClient, the complaint calls by ComplaintApiImpl).
 */
public interface ApiService {
    BaseEntry<User> getUserInfo(String userId) throws UnsupportedEncodingException;
    /**
     * The Void payload leaves only status and message in the reply.
     */
    BaseEntry<Void> Logout2() throws UnsupportedEncodingException;
    BaseEntry<String> sendVerifyCode(String phoneNo, String smsChannel) throws UnsupportedEncodingException;
    /**
     * Same as sendVerifyCode plus the inviter code supplied at registration.
     */
    BaseEntry<String> sendRegisterCode(String phoneNo, String inviterCode, String smsChannel) throws UnsupportedEncodingException;
    BaseEntry checkIdCard(String name, String idNumber) throws UnsupportedEncodingException;
    BaseEntry<BankCardInfo> getBankInfoByShopId() throws UnsupportedEncodingException;
    BaseEntry<String> getBranchName(String branchNo) throws UnsupportedEncodingException;
    BaseEntry<ArrayList<AgentInfo>> getAgents() throws UnsupportedEncodingException;
    BaseEntry<ArrayList<WithdrawChannelInfo>> getWithdrawChannels() throws UnsupportedEncodingException;
    BaseEntry<ArrayList<AcInfo>> getHomeActivities() throws UnsupportedEncodingException;
    BaseEntry<ArrayList<CreditcardBankInfo>> getCreditcardBanks() throws UnsupportedEncodingException;
    BaseEntry<ShareInfo> getCreditcardShare() throws UnsupportedEncodingException;

    /**
     * Credential upload and both audit requests are keyed by the same bankid string.
     */
    BaseEntry uploadCredentials(String bankid, CredentialsInfo credentialsinfo) throws UnsupportedEncodingException;
    BaseEntry applyCredentialsAudit(String bankid) throws UnsupportedEncodingException;
    BaseEntry applyBusinessAudit(String bankid) throws UnsupportedEncodingException;

    /**
     * Products are identified by proGuid strings; each batch variant takes a list of them instead
     * of one.
     */
    BaseEntry<List<ProductInfo>> getProductList(GetProductListParams params) throws UnsupportedEncodingException;
    BaseEntry<ProductInfo> getProductDetail(String proGuid) throws UnsupportedEncodingException;
    BaseEntry deleteProduct(String proGuid) throws UnsupportedEncodingException;
    BaseEntry deleteProductsBatch(ArrayList<String> proGuids) throws UnsupportedEncodingException;
    BaseEntry updateProductStatus(String proGuid, String status) throws UnsupportedEncodingException;
    /**
     * Applies one status value to every listed product.
     */
    BaseEntry updateProductStatusBatch(ArrayList<String> proGuids, String status) throws UnsupportedEncodingException;
    BaseEntry sortProducts(ArrayList<String> proGuids) throws UnsupportedEncodingException;

    BaseEntry<OrderInfo> createOrder(CreateOrderParameter parameter) throws UnsupportedEncodingException;
    BaseEntry<OrderInfo> getOrderDetail(String orderId) throws UnsupportedEncodingException;
    /**
     * Both arguments are strings, including istx.
     */
    BaseEntry<OrderCombDetailInfo> getOrderCombDetails(String combId, String istx) throws UnsupportedEncodingException;
    BaseEntry<RechargeOrderInfo> getRechargeOrderResult(String orderId, String payNo) throws UnsupportedEncodingException;
    BaseEntry<TChannelInfo> getChannelInfo() throws UnsupportedEncodingException;
    BaseEntry<ArrayList<MerchantChannels>> getMerchantChannels() throws UnsupportedEncodingException;
    BaseEntry<ArrayList<PayChannelInfo>> getPayChannels(String cardId) throws UnsupportedEncodingException;
    /**
     * Takes the payment channel together with the card's bank code, type, number and id.
     */
    BaseEntry<PayQuota> getPayQuota(String payChannelId, String bankCode, String cardType, String cardNo, String cardId) throws UnsupportedEncodingException;
    BaseEntry enablePayChannel(String payChannelId) throws UnsupportedEncodingException;
    /**
     * appPay, appPayWithCity and unifiedOrderPay share their first eight parameters.
     * appPayWithCity adds ucId and merchantNo, and unifiedOrderPay adds mcc and city after those.
     */
    BaseEntry<AppPayInfo> appPay(String orderId, String shopId, String sceneType, String channel, String cardId, String expiryDate, String cvv2, String authCode) throws UnsupportedEncodingException;
    BaseEntry<AppPayInfo> appPayWithCity(String orderId, String shopId, String sceneType, String channel, String cardId, String expiryDate, String cvv2, String authCode, String ucId, String merchantNo) throws UnsupportedEncodingException;
    BaseEntry<AppPayInfo> unifiedOrderPay(String orderId, String shopId, String sceneType, String channel, String cardId, String expiryDate, String cvv2, String authCode, String ucId, String merchantNo, String mcc, String city) throws UnsupportedEncodingException;
    /**
     * Unlike appPay, it takes no channel or authCode.
     */
    BaseEntry<AppPayInfo> promotionPay(String orderId, String shopId, String sceneType, String cardId, String expiryDate, String cvv2) throws UnsupportedEncodingException;
    /**
     * Needs only the order id.
     */
    BaseEntry<AppPayInfo> upgradeOrderPay(String orderId) throws UnsupportedEncodingException;
    BaseEntry<AppPayInfo> alipayPay(String orderId, String orderType) throws UnsupportedEncodingException;

    BaseEntry<PosCredentialsInfo> getPosCredentialsStatus() throws UnsupportedEncodingException;
    /**
     * Sends the card details as one parameter object and returns the updated credential status.
     */
    BaseEntry<PosCredentialsInfo> addPosCardInfo(PosAndActiviesCardParams cardParams) throws UnsupportedEncodingException;
    BaseEntry updatePosCredentials(PosUpCredentialsInfo credentialsinfo) throws UnsupportedEncodingException;
    BaseEntry<PosDepositInfo> getDepositInfo(String posNumber) throws UnsupportedEncodingException;
    /**
     * Creates the order for a POS machine from its GUID and company nature; the result is the same
     * OrderInfo type as createOrder.
     */
    BaseEntry<OrderInfo> createPosOrder(String posGUID, String companyNature) throws UnsupportedEncodingException;
    BaseEntry<ArrayList<PosMachine>> getPosMachines() throws UnsupportedEncodingException;
    BaseEntry<ArrayList<PosOperatorlog>> getPosOperatorLogs() throws UnsupportedEncodingException;
    /**
     * Links a machine code to the given GUID.
     */
    BaseEntry bindMachine(String guid, String machineCode) throws UnsupportedEncodingException;
    BaseEntry<PosMachine> applyToReturn(String machineCode, String address, String remark) throws UnsupportedEncodingException;
    BaseEntry addInviter(String inviterShopId) throws UnsupportedEncodingException;
    BaseEntry<PosInviterInfo> getInviter() throws UnsupportedEncodingException;

    /**
     * The complaint calls share the terminalType int between submitting and listing records.
     */
    BaseEntry<ArrayList<ComplaintTypeInfo>> getComplaintTypes() throws UnsupportedEncodingException;
    BaseEntry addRecord(String allegedShopName, String complaintType, String description, ArrayList<UpImage> images, int terminalType) throws UnsupportedEncodingException;
    /**
     * Paged like the other list calls, with terminalType as an extra filter.
     */
    BaseEntry<ArrayList<RecordInfo>> getRecords(int pageIndex, int pageSize, int terminalType) throws UnsupportedEncodingException;
}
