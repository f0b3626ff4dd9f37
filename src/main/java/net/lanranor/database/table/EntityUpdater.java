/*
 * Keeps the attachment, category and meta side tables of an entity type in step with its main
 * rows, and is shared by the per-table query classes. Rows in those side tables point back to an
 * entity by mode (the value of mTableName), link (the entity id) and event_slug, so a subclass
 * must set mTableName and mEventSlug before any relation method runs. The manage methods replace
 * an entity's relations wholesale: they delete every matching row, then insert the current list.
 * delete clears attachments, categories and meta rows before it removes the entity row itself.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawEntity;

public abstract class EntityUpdater<T extends RawEntity> extends UpdateDatabaseManager<T> {

    /**
     * Each of the four statements is compiled once per instance from the static
     * AppgradeDatabase.mSqliteDatabase, so that database must be open before any subclass is
     * constructed. Each statement is then re-bound and run again for every row.
     */
    private SQLiteStatement sqLiteInsertAttachmentStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT INTO attachment(type,source,mode,link,event_slug) VALUES (?,?,?,?,?)");
    private SQLiteStatement sqLiteDeleteAttachmentStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("DELETE FROM attachment WHERE mode = ? AND link = ? AND event_slug = ?");

    private SQLiteStatement sqLiteInsertCategoryStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT INTO categoryRelation(category_id,link,mode,event_slug) VALUES (?,?,?,?)");
    private SQLiteStatement sqLiteDeleteCategoryStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("DELETE FROM categoryRelation WHERE mode = ? AND link = ? AND event_slug = ?");

    @Override
    protected void delete(T entity) {
        long id = entity.getId();
        deleteAllImages(id);
        deleteAllCategories(id);
        // Meta rows share the mode/link/event_slug key used by attachments, so entity-owned meta
        // such as question_enable or nova_user_id is dropped along with the entity.
        AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM meta WHERE mode = ? AND link = ? AND event_slug = ?", new Object[]{mTableName, String.valueOf(id), mEventSlug});
        // The table name is concatenated into the SQL because SQL identifiers cannot be bound as
        // parameters; only the id and the event slug are bound.
        AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM " + mTableName + " WHERE _id = ? AND event_slug = ?", new Object[]{String.valueOf(id), mEventSlug});
    }

    /**
     * A null category list leaves the entity with no category rows after the delete, and an empty
     * list does the same because the insert loop runs zero times.
     */
    protected void manageCategoryRelations(T entity) {
        deleteAllCategories(entity.getId());
        if (entity.getCategory() != null) {
            insertAllCategories(entity);
        }
    }

    private void deleteAllCategories(long entity_id) {
        // clearBindings resets every parameter to NULL, so each run uses only the values bound
        // below.
        sqLiteDeleteCategoryStatement.clearBindings();
        sqLiteDeleteCategoryStatement.bindString(1, mTableName);
        sqLiteDeleteCategoryStatement.bindLong(2, entity_id);
        sqLiteDeleteCategoryStatement.bindString(3, mEventSlug);
        sqLiteDeleteCategoryStatement.execute();
    }

    private void insertAllCategories(T entity) {
        List<Long> category = entity.getCategory();
        int categorySize = category.size();
        // Each category id becomes one categoryRelation row. For example, the list [3, 7] for
        // entity 12 in table person gives the rows (3, 12, person, slug) and (7, 12, person,
        // slug).
        for (int i = 0; i < categorySize; i++) {
            sqLiteInsertCategoryStatement.clearBindings();
            sqLiteInsertCategoryStatement.bindLong(1, category.get(i));
            sqLiteInsertCategoryStatement.bindLong(2, entity.getId());
            sqLiteInsertCategoryStatement.bindString(3, mTableName);
            sqLiteInsertCategoryStatement.bindString(4, mEventSlug);
            sqLiteInsertCategoryStatement.execute();
        }
    }

    public void manageAttachmentRelations(T entity) {
        deleteAllImages(entity.getId());
        if (entity.getAttachment() != null) {
            insertAllImages(entity);
        }
    }

    private void deleteAllImages(long entityId) {
        sqLiteDeleteAttachmentStatement.clearBindings();
        sqLiteDeleteAttachmentStatement.bindString(1, mTableName);
        sqLiteDeleteAttachmentStatement.bindLong(2, entityId);
        sqLiteDeleteAttachmentStatement.bindString(3, mEventSlug);
        sqLiteDeleteAttachmentStatement.execute();
    }

    /**
     * Thumbnails are written before full images. Each row is tagged "thumbnail" or "image" in the
     * type column and stores the list entry in source, and a null list of either kind is skipped.
     */
    private void insertAllImages(T entity) {
        if (entity.getAttachment().getThumbnail() != null) {
            List<String> thumbnail = entity.getAttachment().getThumbnail();
            int thumbnailSize = thumbnail.size();
            for (int i = 0; i < thumbnailSize; i++) {
                String imageSource = thumbnail.get(i);
                sqLiteInsertAttachmentStatement.clearBindings();
                sqLiteInsertAttachmentStatement.bindString(1, "thumbnail");
                sqLiteInsertAttachmentStatement.bindString(2, imageSource);
                sqLiteInsertAttachmentStatement.bindString(3, mTableName);
                sqLiteInsertAttachmentStatement.bindLong(4, entity.getId());
                sqLiteInsertAttachmentStatement.bindString(5, mEventSlug);
                sqLiteInsertAttachmentStatement.execute();
            }
        }
        if (entity.getAttachment().getImage() != null) {
            List<String> image = entity.getAttachment().getImage();
            int imageSize = image.size();
            for (int i = 0; i < imageSize; i++) {
                String imageSource = image.get(i);
                sqLiteInsertAttachmentStatement.clearBindings();
                sqLiteInsertAttachmentStatement.bindString(1, "image");
                sqLiteInsertAttachmentStatement.bindString(2, imageSource);
                sqLiteInsertAttachmentStatement.bindString(3, mTableName);
                sqLiteInsertAttachmentStatement.bindLong(4, entity.getId());
                sqLiteInsertAttachmentStatement.bindString(5, mEventSlug);
                sqLiteInsertAttachmentStatement.execute();
            }
        }
    }

}
