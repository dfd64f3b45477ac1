/*
 * Empty marker; posting one makes InputService open the record file popup.
 */
package com.evrinor.web.model.event.onlinefile;

public class ShowSelFileWithSheetViewEvent {
}
