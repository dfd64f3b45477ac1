package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface ChannelApi {

    BaseEntry<ArrayList<AcInfo>> getAcInfoList() throws UnsupportedEncodingException;
}
