/*
 * Event class with no fields or methods; it carries no data beyond its type.
 */
package com.evrinor.web.model.event.priceproduct;

public class SaveRemoveSkuEvent {
}
