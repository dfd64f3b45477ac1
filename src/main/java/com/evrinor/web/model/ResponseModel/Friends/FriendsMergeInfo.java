package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;

public class FriendsMergeInfo implements Serializable {
}
