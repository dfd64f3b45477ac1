/*
 * Holds the rate figures for one payment flow as Strings: base, subsidy and settlement rates and
 * an off amount. Any percentage handling or arithmetic is left to the caller, and
 * PaymentsFlowDetailInfo keeps one instance as its Rate.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class PaymentsFlowRate implements Serializable {
	private String BaseRate;
	private String SubsidiesRate;
	private String SettlementRate;
	private String OffAmount;

	public String getBaseRate() {
		return BaseRate;
	}

	public void setBaseRate(String baseRate) {
		BaseRate = baseRate;
	}

	public String getSubsidiesRate() {
		return SubsidiesRate;
	}

	public void setSubsidiesRate(String subsidiesRate) {
		SubsidiesRate = subsidiesRate;
	}

	public String getSettlementRate() {
		return SettlementRate;
	}

	public void setSettlementRate(String settlementRate) {
		SettlementRate = settlementRate;
	}

	public String getOffAmount() {
		return OffAmount;
	}

	public void setOffAmount(String offAmount) {
		OffAmount = offAmount;
	}
}
