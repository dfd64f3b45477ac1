/*
 * Holds one trade flow entry for the app, along with helpers that turn its raw fields into display
 * values. Note images arrive as one JSON string, which getNoteImgArrs parses with Gson and
 * getNoteUpImageArrs wraps into UpImage objects. SceneNo drives getAppTopShopTitle and
 * getAppFlowDetailType, and getAppFlowTitle builds on the shop title, so SceneNo must be set
 * before any of these is called. Many fields share names with tradeflow.FlowInfo, which this class
 * does not extend.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import com.evrinor.web.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.event.FlowSelDateEvent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class FlowInfo implements Serializable {
    public String getNoteImgs() {
        return NoteImgs;
    }

    public void setNoteImgs(String noteImgs) {
        NoteImgs = noteImgs;
    }

    /**
     * Returns null when NoteImgs is null or empty. Otherwise Gson parses it as a JSON array of
     * strings, so ["u1","u2"] gives a two-element list, and text that is not such an array makes
     * Gson throw.
     */
    public ArrayList<String> getNoteImgArrs(){
        ArrayList<String> arrs = null;
        if(NoteImgs != null && !NoteImgs.equals("")){
            // The anonymous TypeToken subclass keeps String as the element type at runtime, which
            // a plain ArrayList.class would lose to erasure.
            Type listType = new TypeToken<ArrayList<String>>(){}.getType();
            Gson gson = new Gson();
            arrs = gson.fromJson(NoteImgs,listType);
        }
        return  arrs;
    }

    /**
     * Wraps each URL from getNoteImgArrs in a new UpImage with only its server URL set, keeping
     * the list order.
     */
    public ArrayList<UpImage> getNoteUpImageArrs(){
        ArrayList<String> imgs = getNoteImgArrs();
        // A null list and an empty list both reach the null return below, so callers get null
        // rather than an empty list.
        if(imgs != null && imgs.size() >0 ){
            ArrayList<UpImage> upImages = new ArrayList<>();
            for(String url : imgs){
                UpImage upImage = new UpImage();
                upImage.setServerUrl(url);
                upImages.add(upImage);
            }
            return upImages;
        }
        return null;
    }

    private String NoteImgs;
    public int getMark() {
        return Mark;
    }

    public void setMark(int mark) {
        Mark = mark;
    }

    private int Mark;

    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getPlatform() {
        return Platform;
    }

    /**
     * Precondition: SceneNo must be non-null, because each test calls SceneNo.equals and a null
     * would throw.
     */
    public String getAppTopShopTitle(){
        String shopTitle = "";
        // Scenes 104 and 204 prefix the payer name with the label shown, so PayFriendName "X"
        // gives "客户 : X", and a null or empty name gives "".
        if(SceneNo.equals("104") || SceneNo.equals("204")){
            shopTitle = PayFriendName != null && !PayFriendName.equals("") ? "客户 : " + PayFriendName : "";
        }else if(SceneNo.equals("102") || SceneNo.equals("202")
                || SceneNo.equals("103") || SceneNo.equals("203")){
            // Scenes 102, 202, 103 and 203 use StoreName alone, or "" when it is null or empty,
            // and ignore the payer name.
            shopTitle = StoreName != null && !StoreName.equals("") ? StoreName : "";
        }else if(PayFriendName != null && !PayFriendName.equals("")){
            // Any other scene uses the bare PayFriendName. When that is null or empty, the initial
            // "" is returned.
            shopTitle = PayFriendName;
        }
        return shopTitle;
    }

    /**
     * Starts from FlowName, or "" when it is null, and appends " - " plus the shop title only when
     * that title is non-empty. For example "F" with title "S" gives "F - S", while a null FlowName
     * with title "S" gives " - S".
     */
    public String getAppFlowTitle(){
        StringBuilder title = new StringBuilder();
        title.append(FlowName != null ? FlowName : "");
        if(getAppTopShopTitle().length() > 0){
            title.append(" - " + getAppTopShopTitle());
        }
        return title.toString();
    }

    /**
     * Maps scene codes to fixed labels: 102/202 and 103/203 get the two store labels, 101, 201 and
     * 501 get the staff bill label, and 104/204 get the staff code label. Any other code returns
     * "", and a null SceneNo throws.
     */
    public String getAppFlowDetailType(){
        String flowDetailType = "";

        if(SceneNo.equals("102") || SceneNo.equals("202")){
            flowDetailType = "门店收款-桌牌";
        }else if(SceneNo.equals("103") || SceneNo.equals("203")){
            flowDetailType = "门店收款-扫码";
        }else if(SceneNo.equals("101") || SceneNo.equals("201") || SceneNo.equals("501")){
            flowDetailType = "员工收款-账单收款";
        }else if(SceneNo.equals("104") || SceneNo.equals("204")){
            flowDetailType = "员工收款-收款码";
        }
        return flowDetailType;
    }

    /**
     * Each assignment replaces the result only when Platform equals its value, and the three
     * values differ, so at most one matches. Any Platform other than 1, 2 or 3 leaves 0, which is
     * not a valid Android resource id.
     */
    public int getPlatformLocalImageResourceId() {
        int imageResourceId = 0;
        imageResourceId = (Platform == 1) ? R.drawable.unionpay_circle : imageResourceId;
        imageResourceId = (Platform == 2) ? R.drawable.wepay_icon : imageResourceId;
        imageResourceId = (Platform == 3) ? R.drawable.alipaypn : imageResourceId;
        return imageResourceId;
    }


    private int Platform;

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    private String StoreId ;
    private String StoreName;

    public void setPlatform(int platform) {
        Platform = platform;
    }

    private String Nickname;

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    private String Avatar;

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    private String OpenId;

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    private String SettleBankName;

    public String getSettleBankName() {
        return SettleBankName;
    }

    public void setSettleBankName(String settleBankName) {
        SettleBankName = settleBankName;
    }

    private String PayFriendName;

    public String getPayFriendName() {
        return PayFriendName;
    }

    public void setPayFriendName(String payFriendName) {
        PayFriendName = payFriendName;
    }

    private String SettleCard;

    public String getSettleCard() {
        return SettleCard;
    }

    public void setSettleCard(String settleCard) {
        SettleCard = settleCard;
    }

    /**
     * Returns the last four characters of SettleCard, so "ABCDEFG" gives "DEFG", and returns null
     * when SettleCard is null or empty. The value needs at least four characters, since a shorter
     * one makes the start index negative and substring throws.
     */
    public String getEndFourSettleCard(){
        if(SettleCard != null && !SettleCard.equals("")){
            return SettleCard.substring(SettleCard.length() - 4,SettleCard.length());
        }else{
            return null;
        }

    }
    private String Balance;
    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    private String Note;

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    private FlowSelDateEvent selDate;

    public FlowSelDateEvent getSelDate() {
        return selDate;
    }

    public void setSelDate(FlowSelDateEvent selDate) {
        this.selDate = selDate;
    }

    /**
     * ShowMenu starts as false rather than null, so reading it as a boolean does not throw unless
     * null is set later.
     */
    private Boolean ShowMenu = false;

    public Boolean getShowMenu() {
        return ShowMenu;
    }

    public void setShowMenu(Boolean showMenu) {
        ShowMenu = showMenu;
    }

    private int ShowType;

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }
    private String OrderId;
    private String FlowNo;
    private String PayNo;
    private String PayTime;
    private String OrderAmount;
    private String PayAmount;
    private String Channel;
    private String Scene;
    private String StaffId;
    private String StaffName;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getFlowNo() {
        return FlowNo;
    }

    public void setFlowNo(String flowNo) {
        FlowNo = flowNo;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getScene() {
        return Scene;
    }

    public void setScene(String scene) {
        Scene = scene;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public String getStaffName() {
        return StaffName;
    }

    public void setStaffName(String staffName) {
        StaffName = staffName;
    }

    private String Amount;
    private int FlowType;
    private String FlowName;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public int getFlowType() {
        return FlowType;
    }

    public void setFlowType(int flowType) {
        FlowType = flowType;
    }

    public String getFlowName() {
        return FlowName;
    }

    public void setFlowName(String flowName) {
        FlowName = flowName;
    }

    private String SceneNo;

    public String getSceneNo() {
        return SceneNo;
    }

    public void setSceneNo(String sceneNo) {
        SceneNo = sceneNo;
    }
    private String TotalIncome;
    private String TotalOutlay;

    public String getTotalIncome() {
        return TotalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        TotalIncome = totalIncome;
    }

    public String getTotalOutlay() {
        return TotalOutlay;
    }

    public void setTotalOutlay(String totalOutlay) {
        TotalOutlay = totalOutlay;
    }
    private String BillCount;
    private String TotalAmount;
    public String getBillCount() {
        return BillCount;
    }

    public void setBillCount(String billCount) {
        BillCount = billCount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

}
