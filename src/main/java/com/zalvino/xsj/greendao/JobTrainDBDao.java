/*
 * Maps JobTrainDB objects, whose sixteen values are public fields rather than accessors, to the
 * JOB_TRAIN_DB table. Unlike a nullable Long key, _id here is a primitive long, declared NOT NULL,
 * and bound on every insert, so the entity supplies its own key instead of SQLite assigning one.
 * readEntity(cursor, offset) creates an empty instance and delegates to the in-place overload,
 * which keeps the column mapping in a single method. hasKey is not supported because a primitive
 * key cannot be null.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.api.data.jobtrain.JobTrainDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "JOB_TRAIN_DB".
*/
public class JobTrainDBDao extends AbstractDao<JobTrainDB, Long> {

    public static final String TABLENAME = "JOB_TRAIN_DB";

    /**
     * Properties of entity JobTrainDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is declared with long.class rather than Long.class, so it can never be null.
         * Positions 0 to 15 fix the column order used by createTable, the bind slots (position +
         * 1) and the cursor offsets.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property V_id = new Property(2, long.class, "v_id", false, "V_ID");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property Record_duration = new Property(4, long.class, "record_duration", false, "RECORD_DURATION");
        public final static Property Record_type = new Property(5, long.class, "record_type", false, "RECORD_TYPE");
        /**
         * The Java name is start_localPath, but the column is START_LOCAL_PATH. SQL built from
         * this Property uses the column name.
         */
        public final static Property Start_localPath = new Property(6, String.class, "start_localPath", false, "START_LOCAL_PATH");
        public final static Property Start_url = new Property(7, String.class, "start_url", false, "START_URL");
        public final static Property End_localPath = new Property(8, String.class, "end_localPath", false, "END_LOCAL_PATH");
        public final static Property End_url = new Property(9, String.class, "end_url", false, "END_URL");
        public final static Property Subject = new Property(10, long.class, "subject", false, "SUBJECT");
        public final static Property Start_time = new Property(11, long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(12, long.class, "end_time", false, "END_TIME");
        public final static Property Is_upload_duration = new Property(13, long.class, "is_upload_duration", false, "IS_UPLOAD_DURATION");
        public final static Property Start_eventid = new Property(14, long.class, "start_eventid", false, "START_EVENTID");
        public final static Property End_eventid = new Property(15, long.class, "end_eventid", false, "END_EVENTID");
    }

    public JobTrainDBDao(DaoConfig config) {
        super(config);
    }
    
    public JobTrainDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Twelve integer columns are NOT NULL. The four path and URL columns are the only ones
        // that accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JOB_TRAIN_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"V_ID\" INTEGER NOT NULL ," + // 2: v_id
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"RECORD_DURATION\" INTEGER NOT NULL ," + // 4: record_duration
                "\"RECORD_TYPE\" INTEGER NOT NULL ," + // 5: record_type
                "\"START_LOCAL_PATH\" TEXT," + // 6: start_localPath
                "\"START_URL\" TEXT," + // 7: start_url
                "\"END_LOCAL_PATH\" TEXT," + // 8: end_localPath
                "\"END_URL\" TEXT," + // 9: end_url
                "\"SUBJECT\" INTEGER NOT NULL ," + // 10: subject
                "\"START_TIME\" INTEGER NOT NULL ," + // 11: start_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 12: end_time
                "\"IS_UPLOAD_DURATION\" INTEGER NOT NULL ," + // 13: is_upload_duration
                "\"START_EVENTID\" INTEGER NOT NULL ," + // 14: start_eventid
                "\"END_EVENTID\" INTEGER NOT NULL);"); // 15: end_eventid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOB_TRAIN_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JobTrainDB entity) {
        // Clearing is needed because slots 7 to 10 are skipped when their strings are null.
        // Without it they would keep an earlier entity's text.
        stmt.clearBindings();
        // _id is bound unconditionally, so the row key always comes from the entity. With _id 42
        // the row is stored under rowid 42, and a plain INSERT fails if that key is already taken.
        stmt.bindLong(1, entity._id);
        stmt.bindLong(2, entity.user_id);
        stmt.bindLong(3, entity.v_id);
        stmt.bindLong(4, entity.duration);
        stmt.bindLong(5, entity.record_duration);
        stmt.bindLong(6, entity.record_type);
 
        // Each of the four string fields follows the same pattern: null leaves its slot unbound,
        // so the column stays NULL.
        String start_localPath = entity.start_localPath;
        if (start_localPath != null) {
            stmt.bindString(7, start_localPath);
        }
 
        String start_url = entity.start_url;
        if (start_url != null) {
            stmt.bindString(8, start_url);
        }
 
        String end_localPath = entity.end_localPath;
        if (end_localPath != null) {
            stmt.bindString(9, end_localPath);
        }
 
        String end_url = entity.end_url;
        if (end_url != null) {
            stmt.bindString(10, end_url);
        }
        // Slots 11 to 16 take the remaining long fields in Properties order.
        stmt.bindLong(11, entity.subject);
        stmt.bindLong(12, entity.start_time);
        stmt.bindLong(13, entity.end_time);
        stmt.bindLong(14, entity.is_upload_duration);
        stmt.bindLong(15, entity.start_eventid);
        stmt.bindLong(16, entity.end_eventid);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JobTrainDB entity) {
        // Mirrors the DatabaseStatement overload slot for slot, so both overloads have to change
        // together.
        stmt.clearBindings();
        stmt.bindLong(1, entity._id);
        stmt.bindLong(2, entity.user_id);
        stmt.bindLong(3, entity.v_id);
        stmt.bindLong(4, entity.duration);
        stmt.bindLong(5, entity.record_duration);
        stmt.bindLong(6, entity.record_type);
 
        String start_localPath = entity.start_localPath;
        if (start_localPath != null) {
            stmt.bindString(7, start_localPath);
        }
 
        String start_url = entity.start_url;
        if (start_url != null) {
            stmt.bindString(8, start_url);
        }
 
        String end_localPath = entity.end_localPath;
        if (end_localPath != null) {
            stmt.bindString(9, end_localPath);
        }
 
        String end_url = entity.end_url;
        if (end_url != null) {
            stmt.bindString(10, end_url);
        }
        stmt.bindLong(11, entity.subject);
        stmt.bindLong(12, entity.start_time);
        stmt.bindLong(13, entity.end_time);
        stmt.bindLong(14, entity.is_upload_duration);
        stmt.bindLong(15, entity.start_eventid);
        stmt.bindLong(16, entity.end_eventid);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The column is NOT NULL, so the isNull branch applies only when the value at offset is
        // NULL in the result set, such as an outer join with no matching JOB_TRAIN_DB row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JobTrainDB readEntity(Cursor cursor, int offset) {
        // Delegating to the in-place overload keeps one copy of the column-to-field mapping.
        JobTrainDB entity = new JobTrainDB();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JobTrainDB entity, int offset) {
        // Every long field maps to a NOT NULL column, so it is read with getLong and no null
        // check.
        entity._id = cursor.getLong(offset + 0);
        entity.user_id = cursor.getLong(offset + 1);
        entity.v_id = cursor.getLong(offset + 2);
        entity.duration = cursor.getLong(offset + 3);
        entity.record_duration = cursor.getLong(offset + 4);
        entity.record_type = cursor.getLong(offset + 5);
        // The text columns may be NULL, and isNull maps a NULL column to a null field.
        entity.start_localPath = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.start_url = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.end_localPath = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.end_url = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.subject = cursor.getLong(offset + 10);
        entity.start_time = cursor.getLong(offset + 11);
        entity.end_time = cursor.getLong(offset + 12);
        entity.is_upload_duration = cursor.getLong(offset + 13);
        entity.start_eventid = cursor.getLong(offset + 14);
        entity.end_eventid = cursor.getLong(offset + 15);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JobTrainDB entity, long rowId) {
        // Since _id was bound before the insert, the rowId reported for an INTEGER PRIMARY KEY
        // table equals that bound value. Assigning it again leaves the entity unchanged.
        entity._id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(JobTrainDB entity) {
        if(entity != null) {
            // Autoboxes the primitive _id, so a non-null entity never yields a null key.
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JobTrainDB entity) {
        // Always throws, because a primitive _id cannot signal that a key is absent. greenDAO's
        // save() chooses between insert and update through hasKey, so callers of this DAO must
        // call insert or update directly.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true so the base class can write keys and in-place reads back into the entity's
        // public fields.
        return true;
    }
    
}
