/*
 * Holds income, income count and outlay, all as Strings, so the count as well as the amounts must
 * be parsed before any arithmetic. Each stays null until set.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import java.io.Serializable;

public class Statistic implements Serializable {

    private String Income;

    public String getIncome() {
        return Income;
    }

    public void setIncome(String income) {
        Income = income;
    }

    public String getIncomeCount() {
        return IncomeCount;
    }

    public void setIncomeCount(String incomeCount) {
        IncomeCount = incomeCount;
    }

    public String getOutlay() {
        return Outlay;
    }

    public void setOutlay(String outlay) {
        Outlay = outlay;
    }

    private String IncomeCount;

    private String Outlay;
}
