/*
 * Maps SpecialTopicStudyTakeEntity objects to the nine-column SPECIAL_TOPIC_STUDY_TAKE_ENTITY
 * table for greenDAO's AbstractDao. All access to the entity goes through its getters and setters.
 * Writing goes through bindValues, which fills parameters 1 to 9 in the same order that
 * createTable declares the columns. Reading goes through readEntity, which either passes all nine
 * values to the entity's constructor or sets them one by one on an existing object. The boolean
 * correct is stored as the integer 1 or 0 and turned back into a boolean on read. After an insert,
 * updateKeyAfterInsert copies the rowid back into the entity.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPECIAL_TOPIC_STUDY_TAKE_ENTITY".
*/
public class SpecialTopicStudyTakeEntityDao extends AbstractDao<SpecialTopicStudyTakeEntity, Long> {

    public static final String TABLENAME = "SPECIAL_TOPIC_STUDY_TAKE_ENTITY";

    /**
     * Properties of entity SpecialTopicStudyTakeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Userid = new Property(2, long.class, "userid", false, "USERID");
        public final static Property Specialid = new Property(3, long.class, "specialid", false, "SPECIALID");
        /**
         * subject is an int but is declared as an INTEGER column. It is written with bindLong,
         * which widens it, and read back with getInt.
         */
        public final static Property Subject = new Property(4, int.class, "subject", false, "SUBJECT");
        public final static Property Velty = new Property(5, String.class, "velty", false, "VELTY");
        public final static Property Result = new Property(6, String.class, "result", false, "RESULT");
        /**
         * SQLite has no boolean type, so correct is kept in a NOT NULL INTEGER column.
         */
        public final static Property Correct = new Property(7, boolean.class, "correct", false, "CORRECT");
        public final static Property Update_time = new Property(8, long.class, "update_time", false, "UPDATE_TIME");
    }

    public SpecialTopicStudyTakeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SpecialTopicStudyTakeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals and the cursor offsets, 0 to 8. velty
        // and result are the only columns that accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SPECIAL_TOPIC_STUDY_TAKE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"USERID\" INTEGER NOT NULL ," + // 2: userid
                "\"SPECIALID\" INTEGER NOT NULL ," + // 3: specialid
                "\"SUBJECT\" INTEGER NOT NULL ," + // 4: subject
                "\"VELTY\" TEXT," + // 5: velty
                "\"RESULT\" TEXT," + // 6: result
                "\"CORRECT\" INTEGER NOT NULL ," + // 7: correct
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 8: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPECIAL_TOPIC_STUDY_TAKE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpecialTopicStudyTakeEntity entity) {
        // The optional parameters 1, 6 and 7 are bound only when their values are non-null, so
        // clearing is needed to make sure they start as NULL on a reused statement.
        stmt.clearBindings();
 
        // The key is boxed, so null means the row has not been inserted yet. Leaving parameter 1
        // unbound lets SQLite choose the rowid.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUserid());
        stmt.bindLong(4, entity.getSpecialid());
        // getSubject returns an int, which widens to long without change, so a subject of 3 is
        // stored as 3.
        stmt.bindLong(5, entity.getSubject());
 
        String velty = entity.getVelty();
        if (velty != null) {
            stmt.bindString(6, velty);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(7, result);
        }
        // true is written as 1 and false as 0, so only these two values are produced by this DAO.
        stmt.bindLong(8, entity.getCorrect() ? 1L: 0L);
        // update_time is copied as a plain long, and this DAO never sets or changes it, so the
        // caller has to fill it in before saving.
        stmt.bindLong(9, entity.getUpdate_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpecialTopicStudyTakeEntity entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUserid());
        stmt.bindLong(4, entity.getSpecialid());
        stmt.bindLong(5, entity.getSubject());
 
        String velty = entity.getVelty();
        if (velty != null) {
            stmt.bindString(6, velty);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(7, result);
        }
        stmt.bindLong(8, entity.getCorrect() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdate_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 for a NULL key column, so a row without a key is not mistaken
        // for a row with key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SpecialTopicStudyTakeEntity readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match the entity constructor's
        // parameter order. Any non-zero stored value reads as true for correct, so 2 gives true
        // and 0 gives false.
        SpecialTopicStudyTakeEntity entity = new SpecialTopicStudyTakeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // userid
            cursor.getLong(offset + 3), // specialid
            cursor.getInt(offset + 4), // subject
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // velty
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // result
            cursor.getShort(offset + 7) != 0, // correct
            cursor.getLong(offset + 8) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpecialTopicStudyTakeEntity entity, int offset) {
        // This overload overwrites every field of an existing object. No field keeps its old
        // value, because each setter is called even when the column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setUserid(cursor.getLong(offset + 2));
        entity.setSpecialid(cursor.getLong(offset + 3));
        entity.setSubject(cursor.getInt(offset + 4));
        entity.setVelty(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResult(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // This reverses the 1/0 encoding used by bindValues. A short read is enough because only 0
        // or 1 is written here.
        entity.setCorrect(cursor.getShort(offset + 7) != 0);
        entity.setUpdate_time(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SpecialTopicStudyTakeEntity entity, long rowId) {
        // The rowid returned by the insert becomes the key. For example, a first insert into an
        // empty table normally gets 1.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SpecialTopicStudyTakeEntity entity) {
        if(entity != null) {
            // A null entity gives a null key here instead of an exception.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpecialTopicStudyTakeEntity entity) {
        // The entity must be non-null. An entity whose _id is null is treated as not yet stored.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
