/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.evrinor.web.model.event.mch;

public class RefreshMerchantWithDrawCardListEvent {
}
