/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.evrinor.web.model.event;

public class RefreshPriceProductEvent {//直销商品添加或删除
}
