/*
 * Empty marker class with no fields; its type alone identifies the event.
 */
package com.evrinor.web.model.event.onlinefile;

public class RefreshOnlineFileListEvent {
}
