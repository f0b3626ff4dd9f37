package net.lanranor.database.model.ralf;

/**
 * An item of the participant's own schedule: object_id of object_type_id. Dates are unix seconds.
 */
public class RawAgenda extends RawEntity {
	private long object_id;
	private long object_type_id;
	private long person_id;
	private long recorddate;
	private long startdate;
	private long enddate;

	public long getObjectId() { return object_id; }
	public long getObjectTypeId() { return object_type_id; }
	public long getPersonId() { return person_id; }
	public long getRecordDate() { return recorddate; }
	public long getStartDate() { return startdate; }
	public long getEndDate() { return enddate; }
}
