/*
 * Carries no data, so an instance signals only through its type.
 */
package com.evrinor.web.model.event.onlinefile;

public class MoveOnlineFileSuccessEvent {
    public MoveOnlineFileSuccessEvent(){

    }
}
