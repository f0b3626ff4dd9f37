package net.lanranor.model;

/**
 * An entity with a time span that the user can set an alarm on. Dates are in milliseconds.
 */
public class ScheduleEntity extends Entity {
	private long startDate;
	private long endDate;
	private boolean alarm;

	public ScheduleEntity(String entity) {
		super(entity);
	}

	public long getStartDate() { return startDate; }
	public void setStartDate(long startDate) { this.startDate = startDate; }
	public long getEndDate() { return endDate; }
	public void setEndDate(long endDate) { this.endDate = endDate; }
	public boolean hasAlarm() { return alarm; }
	public void setAlarm(boolean alarm) { this.alarm = alarm; }
}
