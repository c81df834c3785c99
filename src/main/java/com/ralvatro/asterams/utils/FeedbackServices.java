/*
 * Feedback service entry of an ID and display text; the adapter shows serviceValue, and toString
 * prints it under the MembName label.
 */
package com.ralvatro.asterams.utils;

public class FeedbackServices {
	public String serviceId;
	public String serviceValue;
	
	public FeedbackServices(){}
	
	public FeedbackServices(String serviceId, String serviceValue){
		this.serviceId = serviceId;
		this.serviceValue = serviceValue;
	}
	
	@Override
	public String toString() {
		return "FeedbackServices [ID=" + serviceId
				+ ", MembName=" + serviceValue + "]";
	}
}
