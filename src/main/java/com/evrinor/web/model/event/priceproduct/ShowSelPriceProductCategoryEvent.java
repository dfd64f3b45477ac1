/*
 * Empty marker; posting one makes InputService show the item popup.
 */
package com.evrinor.web.model.event.priceproduct;

public class ShowSelPriceProductCategoryEvent {
}
