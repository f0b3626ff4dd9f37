/*
 * Person fields on top of the shared entity ones, all read-only.
 */
package net.lanranor.database.model.ralf;

public class RawPerson extends RawEntity {
	private int premium;
	private long company;
	private String email;
	private String phone;
	private String job_title;
	private long attending_start_time;
	private long attending_end_time;
	private int is_available_for_meeting;

	public int getPremium() { return premium; }
	public long getCompany() { return company; }
	public String getEmail() { return email; }
	public String getPhone() { return phone; }
	public String getJobTitle() { return job_title; }
	public long getAttendingStartTime() { return attending_start_time; }
	public long getAttendingEndTime() { return attending_end_time; }
	/**
	 * Despite the "is" prefix, this returns the raw int rather than a boolean, so callers compare
	 * the number themselves; an unfilled field gives 0.
	 */
	public int isAvailableForMeeting() { return is_available_for_meeting; }
}
