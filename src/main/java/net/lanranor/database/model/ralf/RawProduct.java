/*
 * Product fields on top of the shared entity ones, all read-only. Person, company, place and
 * ongoing are longs that stay 0 when never filled; getOnGoing reads ongoing.
 */
package net.lanranor.database.model.ralf;

public class RawProduct extends RawEntity {
	private String cod;
	private String brand;
	private long person;
	private long company;
	private long place;
	private long ongoing;
	private int sort;
	private int premium;

	public String getCod() { return cod; }
	public String getBrand() { return brand; }
	public long getPerson() { return person; }
	public long getCompany() { return company; }
	public long getPlace() { return place; }
	public long getOnGoing() { return ongoing; }
	public int getSort() { return sort; }
	public int getPremium() { return premium; }
}
