package com.evrinor.web.model.ResponseModel.push;

import java.io.Serializable;

/**
 * Data of a pushed new-friend request, parsed from ExtraInfo's data text.
 */
public class NewFriendRequestInfo implements Serializable {
}
