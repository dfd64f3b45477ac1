/*
 * Credential data extended with the outcome of an audit: an overall int status, the last
 * application time, a result text and a map from item key to per-item status. Each get...Status
 * method looks up one key in that map and returns -1 when the map is null or lacks the key. Most
 * keys come from AuditDetailItem's name field, but the withdrawal card entry is keyed by the card
 * number from getWithdrawCardNumber(), inherited from CredentialParams. removeAuditDetailItem
 * drops one entry using the same key rule, after which that item's getter returns -1.
 */
package com.evrinor.web.model.ResponseModel.credentials;

import com.evrinor.web.model.RequestParameter.credentials.CredentialParams;

import java.util.HashMap;

public class CredentialInfo extends CredentialParams {

    private int status;
    private String lastApplyTime; // 最后一次申请的时间
    private String auditResult;
    /**
     * Keys are case-sensitive strings. For example, with {"idCardFront": 2}, getIdCardFrontStatus
     * returns 2 and getIdCardBackStatus returns -1.
     */
    private HashMap<String, Integer> auditStatusDetail; //item: status

    public HashMap<String, Integer> getAuditStatusDetail() {
        return auditStatusDetail;
    }

    public void setAuditStatusDetail(HashMap<String, Integer> auditStatusDetail) {
        this.auditStatusDetail = auditStatusDetail;
    }

    public String getLastApplyTime() { return lastApplyTime; }

    public void setLastApplyTime(String lastApplyTime) { this.lastApplyTime = lastApplyTime; }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
    }

    public void removeAuditDetailItem(AuditDetailItem item){
        if(auditStatusDetail != null)
        {
            //银行卡的是用卡号标识的
            if(item == AuditDetailItem.withdrawCardStatus)
            {
                // HashMap.remove ignores a missing key, and a null card number removes only an
                // entry stored under the null key.
                auditStatusDetail.remove(this.getWithdrawCardNumber());
            }
            else
            {
                if(auditStatusDetail.containsKey(item.name))
                {
                    auditStatusDetail.remove(item.name);
                }
            }
        }

    }
    public int getLegalPersonIdCardFrontStatus() {
        int status = -1;
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.legalPersonIdCardFront.name))
        {
            // Unboxes the stored Integer; if the key is present with a null value, this throws
            // NullPointerException instead of returning -1.
            status = auditStatusDetail.get(AuditDetailItem.legalPersonIdCardFront.name);
        }
        return status;
    }

    public int getLegalPersonIdCardBackStatus() {
        int status = -1;
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.legalPersonIdCardBack.name))
        {
            status = auditStatusDetail.get(AuditDetailItem.legalPersonIdCardBack.name);
        }
        return status;
    }

    public int getIdCardFrontStatus() {
        int status = -1;
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.idCardFront.name))
        {
            status = auditStatusDetail.get(AuditDetailItem.idCardFront.name);
        }
        return status;

    }

    public int getIdCardBackStatus() {
        int status = -1;
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.idCardBack.name))
        {
            status = auditStatusDetail.get(AuditDetailItem.idCardBack.name);
        }
        return status;
    }

    public int getCompanyLicenseStatus() {
        int status = -1;
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.companyLicense.name))
        {
            status = auditStatusDetail.get(AuditDetailItem.companyLicense.name);
        }
        return status;
    }

    public int getShopFaceStatus() {
        int status = -1;
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.shopFace.name))
        {
            status = auditStatusDetail.get(AuditDetailItem.shopFace.name);
        }
        return status;

    }

    public int getShopRoomStatus() {
        int status = -1;
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.shopRoom.name))
        {
            status = auditStatusDetail.get(AuditDetailItem.shopRoom.name);
        }
        return status;
    }

    public int getWithdrawCardStatus() {
        int status = -1;
        // The key is whatever getWithdrawCardNumber() returns at call time, so changing the card
        // number hides the old entry from this getter and from removeAuditDetailItem.
        String withdrawCardNumber = this.getWithdrawCardNumber();

        if(auditStatusDetail != null && auditStatusDetail.containsKey(withdrawCardNumber))
        {
            status = auditStatusDetail.get(withdrawCardNumber);
        }
        return status;
    }

    public int getPersonIdCardStatus() {
        int status = -1;
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.personIdCard.name))
        {
            status = auditStatusDetail.get(AuditDetailItem.personIdCard.name);
        }
        return status;
    }

    public int getAuthorizationStatus() {
        int status = -1;
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.authorization.name))
        {
            status = auditStatusDetail.get(AuditDetailItem.authorization.name);
        }
        return status;
    }

    public int getCashierStatus() {
        int status = -1;
        // The constant is Cashier but the key is the lower-case "cashier", so a map entry stored
        // under "Cashier" would not be found.
        if(auditStatusDetail != null && auditStatusDetail.containsKey(AuditDetailItem.Cashier.name))
        {
            status = auditStatusDetail.get(AuditDetailItem.Cashier.name);
        }
        return status;
    }

    public enum AuditDetailItem{
        withdrawCardStatus("WithdrawCardStatus"),
        legalPersonIdCardFront("legalPersonIdCardFront"),
        legalPersonIdCardBack("legalPersonIdCardBack"),
        idCardFront("idCardFront"),
        idCardBack("idCardBack"),
        companyLicense("companyLicense"),
        shopFace("shopFace"),
        shopRoom("shopRoom"),
        personIdCard("personIdCard"),
        authorization("authorization"),
        Cashier("cashier");

        /**
         * Outer code reads this field, not Enum.name(). The two differ for Cashier ("cashier" vs
         * "Cashier") and for withdrawCardStatus ("WithdrawCardStatus" vs "withdrawCardStatus").
         */
        private String name;

        AuditDetailItem(String name){
            this.name = name;
        }
    }
}
