/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.evrinor.web.model.event.friend;

public class ShowFriendOrderWindowEvent {
}
