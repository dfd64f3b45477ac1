package com.evrinor.web.model.event;

//实名验证领取优惠券后开店
public class SafeToOpenShopEvent {
}
