/*
 * Empty event class, identified by type alone and carrying no payload.
 */
package com.evrinor.web.model.event.receiptcard;

public class HideTableListEvent {
}
