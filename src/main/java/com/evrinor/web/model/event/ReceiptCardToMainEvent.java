/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.evrinor.web.model.event;

public class ReceiptCardToMainEvent {//收款选款跳转到主页

}
