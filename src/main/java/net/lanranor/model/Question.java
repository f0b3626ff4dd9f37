/*
 * A question entity plus a loader that lists the questions asked in one ongoing item. ONGOING is
 * the mode string DetailFragmentManager switches on to open the question screen for an ongoing id.
 */
package net.lanranor.model;

import android.database.Cursor;

import java.util.ArrayList;

import net.lanranor.database.AppgradeDatabase;

public class Question extends Entity {
	
	public static final String ENTITY = "question";
	public static final String ONGOING = "question:ongoing";
	/**
	 * The id of the asking person, taken from the from_person column.
	 */
	private long fromPerson;
	private long status;
	
	public Question() {
		super(ENTITY);
	}
	
    public void setFromPerson(long fromPerson) {
    	this.fromPerson = fromPerson;
    }
    
    public long getFromPerson() {
    	return fromPerson;
    }
    
    public void setStatus(long status) {
    	this.status = status;
    }
    
    public long getStatus() {
    	return status;
    }
	
	/**
	 * Reads _id, info and from_person for each row, keeping cursor order. Status is not read, so
	 * it stays 0. Returns an empty list when the ongoing item has no questions.
	 */
	public static ArrayList<Question> retrieveAllData(long onGoingId) {
		AppgradeDatabase database = AppgradeDatabase.getInstance();
		Cursor cursor = database.retrieveAllQuestions(onGoingId);
		ArrayList<Question> questionList = new ArrayList<Question>();
		while(cursor.moveToNext()){
			Question question = new Question();
			question.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			question.setInfo(cursor.getString(cursor.getColumnIndex("info")));
			question.setFromPerson(cursor.getLong(cursor.getColumnIndex("from_person")));
			questionList.add(question);
		}			
		cursor.close();
		return questionList;
	}

}
