package com.evrinor.web.model.ResponseModel.nfc;

import java.io.Serializable;

/**
 * Pay info of an NFC payment, parsed from AppPayInfo's PayInfo text.
 */
public class NFCPayInfo implements Serializable {
}
