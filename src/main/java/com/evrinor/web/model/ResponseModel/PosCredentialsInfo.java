/*
 * Reports the credentials state of a POS application. It holds int flags and counts such as
 * applicant, corporate, company nature, account type, maximum number, POS number and status, along
 * with the bank account name, FailUrls text and a nested PosUpCredentialsInfo. Unset int fields
 * read as 0, and unset references read as null.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class PosCredentialsInfo implements Serializable {
	private int IsApplicant;
	private int MaxNumber;
	private String BankAccountName;
	private int CompanyNature;
	private int IsCorporate;
	private int BankAccountType;
	private int POSNumber;
	private int Status;

	public int getIsApplicant() {
		return IsApplicant;
	}

	public void setIsApplicant(int isApplicant) {
		IsApplicant = isApplicant;
	}

	public int getMaxNumber() {
		return MaxNumber;
	}

	public void setMaxNumber(int maxNumber) {
		MaxNumber = maxNumber;
	}

	public String getBankAccountName() {
		return BankAccountName;
	}

	public void setBankAccountName(String bankAccountName) {
		BankAccountName = bankAccountName;
	}

	public int getCompanyNature() {
		return CompanyNature;
	}

	public void setCompanyNature(int companyNature) {
		CompanyNature = companyNature;
	}

	public int getIsCorporate() {
		return IsCorporate;
	}

	public void setIsCorporate(int isCorporate) {
		IsCorporate = isCorporate;
	}

	public int getBankAccountType() {
		return BankAccountType;
	}

	public void setBankAccountType(int bankAccountType) {
		BankAccountType = bankAccountType;
	}

	public int getPOSNumber() {
		return POSNumber;
	}

	/**
	 * The parameter shares the field's name, so this. is needed for the assignment to reach the
	 * field.
	 */
	public void setPOSNumber(int POSNumber) {
		this.POSNumber = POSNumber;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getFailUrls() {
		return FailUrls;
	}

	public void setFailUrls(String failUrls) {
		FailUrls = failUrls;
	}

	public PosUpCredentialsInfo getCredentials() {
		return Credentials;
	}

	public void setCredentials(PosUpCredentialsInfo credentials) {
		Credentials = credentials;
	}

	private String FailUrls;
	/**
	 * Serializing this object with Credentials set works only if PosUpCredentialsInfo is itself
	 * Serializable, because default serialization also writes nested objects.
	 */
	private PosUpCredentialsInfo Credentials;
}
