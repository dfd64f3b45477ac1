/*
 * Declares one call that saves a receive address for a friend, with coordinates given as double
 * lng and lat plus the receiver's name and phone.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import java.io.UnsupportedEncodingException;

public interface DadaApi {

    BaseEntry addReceiveAddress(String friendId, String address, String door, String street, String cityCode, double lng, double lat, String receiverName, String receiverPhone) throws UnsupportedEncodingException;
}
