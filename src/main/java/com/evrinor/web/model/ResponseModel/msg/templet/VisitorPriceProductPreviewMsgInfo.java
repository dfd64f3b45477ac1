/*
 * Adds nothing to its parent: a distinct type carrying the same five view fields.
 */
package com.evrinor.web.model.ResponseModel.msg.templet;

public class VisitorPriceProductPreviewMsgInfo extends PriceProductPreviewMsgInfo{}
