/*
 * Declares no members of its own, so every field and accessor, including getStatusStr, comes from
 * InviteLinkInfo.
 */
package com.evrinor.web.model.ResponseModel.friendinite;

public class InviteLinkDetailInfo extends InviteLinkInfo {

}
