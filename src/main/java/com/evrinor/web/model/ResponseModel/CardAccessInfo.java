package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Answer of /creditcard/cardaccess.
 */
public class CardAccessInfo implements Serializable {
}
