/*
 * Maps PrepareExamMessage objects to rows of the PREPARE_EXAM_MESSAGE SQLite table through
 * greenDAO's AbstractDao, keyed by the nullable Long _id column. The static methods create or drop
 * the table. The bindValues overloads write an entity's eight fields into statement parameters 1
 * to 8, and readEntity reads them back from cursor columns offset to offset + 7 in the same order.
 * The Properties ordinals fix that shared order, and a change to any column must be made in every
 * method.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.init.entity.PrepareExamMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PREPARE_EXAM_MESSAGE".
*/
public class PrepareExamMessageDao extends AbstractDao<PrepareExamMessage, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "PREPARE_EXAM_MESSAGE";

    /**
     * Properties of entity PrepareExamMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give each column's position: parameter index is ordinal + 1 and cursor column
         * is offset + ordinal, so Exam_vehicle (ordinal 4) is parameter 5 and column offset + 4.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Unlike the id of the other tables in this package, this id is a String, and its column
         * is neither NOT NULL nor UNIQUE.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property User_id = new Property(2, long.class, "user_id", false, "USER_ID");
        public final static Property Exam_subject = new Property(3, int.class, "exam_subject", false, "EXAM_SUBJECT");
        public final static Property Exam_vehicle = new Property(4, String.class, "exam_vehicle", false, "EXAM_VEHICLE");
        public final static Property Start_time = new Property(5, long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(6, long.class, "end_time", false, "END_TIME");
        public final static Property Exam_status = new Property(7, int.class, "exam_status", false, "EXAM_STATUS");
    }

    public PrepareExamMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also receives the DaoSession this DAO belongs to.
     */
    public PrepareExamMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS when requested, so the call does nothing if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, ID and EXAM_VEHICLE may be NULL. The remaining columns are NOT NULL, and the
        // entity holds them as primitives. A NULL _id on insert makes SQLite pick the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"PREPARE_EXAM_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"EXAM_SUBJECT\" INTEGER NOT NULL ," + // 3: exam_subject
                "\"EXAM_VEHICLE\" TEXT," + // 4: exam_vehicle
                "\"START_TIME\" INTEGER NOT NULL ," + // 5: start_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 6: end_time
                "\"EXAM_STATUS\" INTEGER NOT NULL);"); // 7: exam_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREPARE_EXAM_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PrepareExamMessage entity) {
        // Clears earlier bindings so each null field skipped below is sent as SQL NULL, not the
        // previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        // A null id leaves parameter 2 unbound, so ID is stored as NULL, which the column allows.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getUser_id());
        stmt.bindLong(4, entity.getExam_subject());
 
        String exam_vehicle = entity.getExam_vehicle();
        if (exam_vehicle != null) {
            stmt.bindString(5, exam_vehicle);
        }
        stmt.bindLong(6, entity.getStart_time());
        stmt.bindLong(7, entity.getEnd_time());
        stmt.bindLong(8, entity.getExam_status());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PrepareExamMessage entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; both must bind
        // the same indexes.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getUser_id());
        stmt.bindLong(4, entity.getExam_subject());
 
        String exam_vehicle = entity.getExam_vehicle();
        if (exam_vehicle != null) {
            stmt.bindString(5, exam_vehicle);
        }
        stmt.bindLong(6, entity.getStart_time());
        stmt.bindLong(7, entity.getEnd_time());
        stmt.bindLong(8, entity.getExam_status());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block; a NULL column gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PrepareExamMessage readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; only the three nullable columns are checked
        // with isNull before reading.
        PrepareExamMessage entity = new PrepareExamMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.getLong(offset + 2), // user_id
            cursor.getInt(offset + 3), // exam_subject
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // exam_vehicle
            cursor.getLong(offset + 5), // start_time
            cursor.getLong(offset + 6), // end_time
            cursor.getInt(offset + 7) // exam_status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PrepareExamMessage entity, int offset) {
        // Refreshes an existing object from the same row layout, overwriting all eight fields.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.getLong(offset + 2));
        entity.setExam_subject(cursor.getInt(offset + 3));
        entity.setExam_vehicle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStart_time(cursor.getLong(offset + 5));
        entity.setEnd_time(cursor.getLong(offset + 6));
        entity.setExam_status(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PrepareExamMessage entity, long rowId) {
        // Stores the rowid of the newly inserted row in _id and returns it, tying the object to
        // its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PrepareExamMessage entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PrepareExamMessage entity) {
        // Reports whether _id is set; entity must be non-null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that these entities can be changed in place, as the setters used above do.
        return true;
    }
    
}
