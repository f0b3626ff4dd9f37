/*
 * Read-only holder with no setters. getPlace hands back the stored list itself, so a caller that
 * changes it changes the company's data, and it stays null until something fills it.
 */
package net.lanranor.database.model.ralf;

import java.util.List;

/**
 * A company; place is the list of its stands (place ids).
 */
public class RawCompany extends RawEntity {
	private String address;
	private String email;
	private String phone;
	private String site;
	private int premium;
	private int product_count;
	private List<Long> place;

	public String getAddress() { return address; }
	public String getEmail() { return email; }
	public String getPhone() { return phone; }
	public String getSite() { return site; }
	public int getPremium() { return premium; }
	public int getProductCount() { return product_count; }
	public List<Long> getPlace() { return place; }
}
