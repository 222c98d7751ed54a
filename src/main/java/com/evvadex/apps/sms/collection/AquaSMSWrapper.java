/*
 * Holds one message: its text, its index within its category and its id; toString returns the
 * text, so views that render items by toString show the message.
 */
package com.evvadex.apps.sms.collection;

public class AquaSMSWrapper {
	
	private int smsIndex = 0;
	private String smsText = null;
	private int smsID = 0;
	
	public int getSmsIndex() {
		return smsIndex;
	}
	public void setSmsIndex(int smsIndex) {
		this.smsIndex = smsIndex;
	}

	public String getSmsText() {
		return smsText;
	}
	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}
	public int getSmsID() {
		return smsID;
	}
	public void setSmsID(int smsID) {
		this.smsID = smsID;
	}
	
	public String toString() {
		return smsText;
	}
}
