package com.evrinor.web.model.RequestParameter;

import com.evrinor.web.model.base.ListPageParams;

/**
 * Paging of the friend log list.
 */
public class GetFriendLogParameter extends ListPageParams {
}
