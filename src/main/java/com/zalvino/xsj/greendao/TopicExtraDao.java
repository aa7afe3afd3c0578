/*
 * Maps TopicExtra objects to rows of the TOPIC_EXTRA table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, loads or updates entities. One column order ties everything
 * together: a field with ordinal n in Properties is the nth column in createTable, goes into
 * statement slot n+1, and is read from cursor column offset+n. Changing a field therefore means
 * changing all four places. The two flags are stored as the integers 1 or 0.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.topic.entity.TopicExtra;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TOPIC_EXTRA".
*/
public class TopicExtraDao extends AbstractDao<TopicExtra, Long> {

    public static final String TABLENAME = "TOPIC_EXTRA";

    /**
     * Properties of entity TopicExtra.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make _id the primary key; it is a boxed Long so an entity
         * that has not been inserted can hold null.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property TopicId = new Property(2, long.class, "topicId", false, "TOPIC_ID");
        public final static Property Browsed = new Property(3, boolean.class, "browsed", false, "BROWSED");
        public final static Property Collected = new Property(4, boolean.class, "collected", false, "COLLECTED");
    }

    public TopicExtraDao(DaoConfig config) {
        super(config);
    }
    
    public TopicExtraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "TOPIC_EXTRA", so
        // calling it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_EXTRA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"TOPIC_ID\" INTEGER NOT NULL ," + // 2: topicId
                "\"BROWSED\" INTEGER NOT NULL ," + // 3: browsed
                "\"COLLECTED\" INTEGER NOT NULL);"); // 4: collected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_EXTRA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicExtra entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise an
        // entity with a null _id would carry the previous entity's key instead of NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // When _id is null its slot stays NULL, and because the column is INTEGER PRIMARY KEY,
        // SQLite assigns a fresh rowid on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getTopicId());
        stmt.bindLong(4, entity.getBrowsed() ? 1L: 0L);
        stmt.bindLong(5, entity.getCollected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicExtra entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getTopicId());
        stmt.bindLong(4, entity.getBrowsed() ? 1L: 0L);
        stmt.bindLong(5, entity.getCollected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TopicExtra readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so a query that puts other columns first still maps
        // correctly: with offset 3, userId comes from column 4. Any nonzero flag value reads as
        // true, not only 1.
        TopicExtra entity = new TopicExtra( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // topicId
            cursor.getShort(offset + 3) != 0, // browsed
            cursor.getShort(offset + 4) != 0 // collected
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TopicExtra entity, int offset) {
        // Fills an existing instance in place instead of building a new one, using the same column
        // mapping as the constructor path.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setTopicId(cursor.getLong(offset + 2));
        entity.setBrowsed(cursor.getShort(offset + 3) != 0);
        entity.setCollected(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TopicExtra entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so later updates and deletes can
        // find the row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TopicExtra entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TopicExtra entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
