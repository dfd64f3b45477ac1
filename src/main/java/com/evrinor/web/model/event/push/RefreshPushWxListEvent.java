/*
 * Field-less event type; only the class itself tells receivers what happened.
 */
package com.evrinor.web.model.event.push;

public class RefreshPushWxListEvent {
}
