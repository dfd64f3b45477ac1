/*
 * Holds one row of a followed-shop list: the shop's name and logo, a bound account and group,
 * payment figures and a display style. Extending BaseSearch<FriendItem>, it supplies the shop name
 * as its search text and overrides getSortKey, which takes a key from SortKeyUtil, upper-cases it
 * and runs it through praseSortKey so keys that do not start with a Latin letter fall under '#'.
 * Equality rests only on FriendId.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import com.tellenor.search.BaseSearch;
import com.tellenor.util.SortKeyUtil;

import java.io.Serializable;

public class FriendItem extends BaseSearch<FriendItem> implements Serializable {
    /**
     * The two named EventType values; the setter does not restrict input to them, and EventType
     * starts at EVENTTYPE_MAIN, so a new item reports 1 until setEventType is called.
     */
    public static final int EVENTTYPE_MAIN = 1;
    public static final int EVENTTYPE_ADDSEL = 2;

    private String UnpaidRatio;
    private int OverdueDays;
    private int EventType = EVENTTYPE_MAIN;
    /**
     * 首字符
     */
    private String FirstChar;
    /**
     * 绑定跟单号唯一id
     */
    private String FriendId;
    /**
     * 跟单商家名称
     */
    private String ShopName;
    /**
     * 跟单商家头像
     */
    private String ShopLogo;
    /**
     * PaidAmount is text while UnpaidAmount is a float, so combining the two needs a parse first;
     * a float keeps only about seven significant digits.
     */
    private String PaidAmount;
    private float UnpaidAmount;
    private String BindOpenId;
    private String BindNickName;
    private String BindLogo;
    private String GroupGUID;
    private String GroupName;
    private int BindFrom;
    private String BindUserName;

    /**
     * 绑定的分销商家OpenId
     * @return
     */
    public String getBindOpenId() {
        return BindOpenId;
    }

    public void setBindOpenId(String value) {
        this.BindOpenId = value;
    }

    /**
     * 绑定的分销商家U8昵称
     * @return
     */
    public String getBindNickName() {
        return BindNickName;
    }

    public void setBindNickName(String value) {
        this.BindNickName = value;
    }

    /**
     * 绑定的分销商家U8头像
     * @return
     */
    public String getBindLogo() {
        return BindLogo;
    }

    public void setBindLogo(String value) {
        this.BindLogo = value;
    }

    /**
     * 绑定的分销商家跟单组
     * @return
     */
    public String getGroupGUID() {
        return GroupGUID;
    }

    public void setGroupGUID(String value) {
        this.GroupGUID = value;
    }

    /**
     * 绑定的分销商家跟单组名称
     * @return
     */
    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String value) {
        this.GroupName = value;
    }

    /**
     * 绑定来源
     * @return
     */
    public int getBindFrom() {
        return BindFrom;
    }

    public void setBindFrom(int value) {
        this.BindFrom = value;
    }

    /**
     * 绑定的分销商家U8真实名称
     * @return
     */
    public String getBindUserName() {
        return BindUserName;
    }

    public void setBindUserName(String value) {
        this.BindUserName = value;
    }

    /**
     * 货款
     *
     * @return
     */
    public String getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(String value) {
        this.PaidAmount = value;
    }

    /**
     * 待回款
     *
     * @return
     */
    public float getUnpaidAmount() {
        return UnpaidAmount;
    }

    public void setUnpaidAmount(float value) {
        this.UnpaidAmount = value;
    }

    /**
     * 未回款比例
     *
     * @return
     */
    public String getUnpaidRatio() {
        return UnpaidRatio;
    }

    public void setUnpaidRatio(String value) {
        this.UnpaidRatio = value;
    }

    /**
     * 逾期天数
     *
     * @return
     */
    public int getOverdueDays() {
        return OverdueDays;
    }

    public void setOverdueDays(int value) {
        this.OverdueDays = value;
    }

    /**
     * 列表数据类型 1 显示全部 2 显示选中色块
     *
     * @return
     */
    public int getEventType() {
        return EventType;
    }

    public void setEventType(int value) {
        this.EventType = value;
    }

    public String getFirstChar() {
        return FirstChar;
    }

    public void setFirstChar(String firstChar) {
        FirstChar = firstChar;
    }

    public String getFriendId() {
        return FriendId;
    }

    public void setFriendId(String value) {
        this.FriendId = value;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String value) {
        this.ShopName = value;
    }

    public String getShopLogo() {
        return ShopLogo;
    }

    public void setShopLogo(String value) {
        this.ShopLogo = value;
    }

    /**
     * 客户样式
     */
    private int Style;
    public int getStyle() {
        return Style;
    }
    public void setStyle(int value) {
        this.Style = value;
    }


    @Override
    public String getTelleNorString() {
        return this.getShopName();
    }


    @Override
    public String getSortKey(){
        // The key comes from SortKeyUtil applied to getNameTelleNorUnit(); a null result skips the
        // upper-casing, and praseSortKey then returns null for it.
        String sortKey = SortKeyUtil.getSortKey(getNameTelleNorUnit());
        System.out.println("getSortKey:" + sortKey);
        if(sortKey != null) {
            sortKey = sortKey.toUpperCase();
        }
        // Upper-casing first means only the 'A' to 'Z' test matters on this path, e.g. "abc"
        // becomes "ABC" and is returned as is, while "9lives" becomes "#9LIVES".
        return praseSortKey(sortKey);
    }


    // Keys not starting with a Latin letter are prefixed with '#'
    public static String praseSortKey(String sortKey){
        // Null and empty keys both come back as null, so callers never receive an empty string.
        if(sortKey != null && sortKey.length() > 0) {
            // The test uses plain ASCII ranges, so accented letters such as 'É' count as
            // non-letters and get the '#', e.g. "Émile" gives "#Émile"; this branch is empty
            // because a key starting with an ASCII letter is returned unchanged.
            if((sortKey.charAt(0) >= 'a' && sortKey.charAt(0) <= 'z') || (sortKey.charAt(0) >= 'A' && sortKey.charAt(0) <= 'Z')) {


            } else {
                char ct = '#';
                // The '#' is added in front of the whole key, so the original first character is
                // kept, and a key already starting with '#' gains a second one: "#1" becomes
                // "##1".
                sortKey = String.valueOf(ct) + sortKey;
            }

        } else {
            sortKey = null;
        }

        return sortKey;
    }


    @Override
    public boolean equals(Object o) {
        System.out.println("obj:" + o);
        if(o instanceof FriendItem) {
            System.out.println("obj friendID:" + ((FriendItem) o).getShopName());

            // A match needs a non-null FriendId on this item equal to the other's, so two items
            // whose FriendId is null never match; other fields such as ShopName play no part.
            if(this.getFriendId() != null && this.getFriendId().equals(((FriendItem) o).getFriendId())) {
                return  true;
            }
        }

        return false;
    }
}
