/*
 * Adds a single Name field to the inherited push setting parameters, for use as a response model.
 */
package com.evrinor.web.model.ResponseModel.push;

import com.evrinor.web.model.RequestParameter.push.PushSettingParams;

public class FlowAuthSettingInfo extends PushSettingParams {
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
