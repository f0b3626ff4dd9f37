package net.lanranor.database.model.ralf;

import java.util.List;

/**
 * An ongoing (session, talk...). Dates are unix seconds; person is the list of person ids.
 */
public class RawOnGoing extends RawEntity {
	private String title;
	private String description;
	private long startdate;
	private long enddate;
	private long company;
	private long place;
	private List<Long> person;

	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public long getStartDate() { return startdate; }
	public long getEndDate() { return enddate; }
	public long getCompany() { return company; }
	public long getPlace() { return place; }
	public List<Long> getPerson() { return person; }
}
