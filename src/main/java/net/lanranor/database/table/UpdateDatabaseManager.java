package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawEntity;

/**
 * Writes one page of a collection into mTableName under mEventSlug: a row whose active is 0 is
 * deleted, every other row is inserted or replaced. The page is one transaction.
 */
public abstract class UpdateDatabaseManager<T extends RawEntity> {

	protected String mTableName;
	protected List<T> mData;
	protected String mEventSlug;

	protected abstract void insert(T entity);

	protected void delete(T entity) {
		AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM " + mTableName + " WHERE _id = ? AND event_slug = ?", new Object[]{entity.getId(), mEventSlug});
	}

	public void update() {
		if (mData == null) return;
		AppgradeDatabase.mSqliteDatabase.beginTransaction();
		try {
			for (T entity : mData) {
				if (entity.getActive() == 0) delete(entity);
				else insert(entity);
			}
			AppgradeDatabase.mSqliteDatabase.setTransactionSuccessful();
		} finally {
			AppgradeDatabase.mSqliteDatabase.endTransaction();
		}
	}

	/**
	 * Binds the values in order (null as "", numbers as numbers) and runs the statement.
	 */
	protected static void execute(SQLiteStatement statement, Object... values) {
		statement.clearBindings();
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			if (value instanceof Float || value instanceof Double) statement.bindDouble(i + 1, ((Number) value).doubleValue());
			else if (value instanceof Number) statement.bindLong(i + 1, ((Number) value).longValue());
			else statement.bindString(i + 1, value != null ? value.toString() : "");
		}
		statement.execute();
	}
}
