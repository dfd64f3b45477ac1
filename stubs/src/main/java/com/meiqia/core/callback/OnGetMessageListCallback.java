// Stand-in for the Meiqia customer-chat SDK (com.meiqia.core), which no registry serves.
package com.meiqia.core.callback;

import com.meiqia.core.bean.MQMessage;

import java.util.List;

/** Answer to a message query: onSuccess(messages) on success, onFailure(code, message) on failure. */
public interface OnGetMessageListCallback {

    void onSuccess(List<MQMessage> messages);

    void onFailure(int code, String message);
}
