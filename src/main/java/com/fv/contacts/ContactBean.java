/*
 * Plain holder for three strings, filled by ContactInfoService.getContact(). Each number stays
 * null when the contact has no row of that type, and ContactListAdapter then falls back from the
 * mobile number to the home number.
 */
package com.fv.contacts;

/**
 * One contact of the device: name, mobile number and home number.
 */
public class ContactBean {
	private String contactName;
	private String contactPhone;
	private String contactHomePhone;

	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getContactHomePhone() {
		return contactHomePhone;
	}
	public void setContactHomePhone(String contactHomePhone) {
		this.contactHomePhone = contactHomePhone;
	}
}
