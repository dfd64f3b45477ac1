/*
 * Everything CustomerInfo holds, plus a long LogId field.
 */
package com.evrinor.web.model.ResponseModel.pricecustomer;

public class CustomerLogInfo extends CustomerInfo {
	private long LogId;
}
