/*
 * Holds one history entry, meaning its group name, date-time text and message body, as filled in
 * when the activity parses the server's history response.
 */
package com.obretec.pushmsgfcm;

public class FcmHistory
{
	private String Group1;
	private String MsgDateTime;
	private String Message1;
	
	public String getGroup1() {
		return Group1;
	}
	public void setGroup1(String group1) {
		Group1 = group1;
	}
	
	public String getMsgDateTime() {
		return MsgDateTime;
	}
	public void setMsgDateTime(String msgDateTime) {
		MsgDateTime = msgDateTime;
	}
	public String getMessage1() {
		return Message1;
	}
	public void setMessage1(String message1) {
		Message1 = message1;
	}
	
	
	
}
