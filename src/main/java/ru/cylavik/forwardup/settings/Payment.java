/*
 * Plain holder for one payment record, where every value is kept as a String exactly as read from
 * the XML attributes, including amounts, dates and the error code. PaymentsXMLParser assigns the
 * public fields directly, and each setter only stores its argument.
 */
package ru.cylavik.forwardup.settings;

public class Payment {
	
	/**
	 * The explicit null matches the default that every other field gets, so a Payment whose tag
	 * had no id has a null terminalID.
	 */
	public String terminalID = null;
	public String initialSessionNumber;
	public String sessionNumber;
	public String amountAll;
	public String initializeDateTime;
	public String paymentDateTime; 
	public String serverDateTime;
	public String status; 
	public String errorCode;
	public String params;
	public String amount;
	public String operatorID;
	public String notes; 
	
	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}

	public void setInitialSessionNumber(String initialSessionNumber) {
		this.initialSessionNumber = initialSessionNumber;
	}

	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public void setAmountAll(String amountAll) {
		this.amountAll = amountAll;
	}

	public void setInitializeDateTime(String initializeDateTime) {
		this.initializeDateTime = initializeDateTime;
	}

	public void setPaymentDateTime(String paymentDateTime) {
		this.paymentDateTime = paymentDateTime;
	}

	public void setServerDateTime(String serverDateTime) {
		this.serverDateTime = serverDateTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

}
