/*
 * Maps ClassHour objects to and from rows of the CLASS_HOUR SQLite table through greenDAO's
 * AbstractDao, which calls the hooks defined here. createTable and dropTable manage the schema, a
 * bindValues overload fills a prepared statement from an entity on insert or update, and readKey
 * and readEntity build or refill entities from a cursor row. One column order is shared by the
 * Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes and the 0-based
 * cursor offsets. Changing the order in one place and not the others shifts values into the wrong
 * columns without any error. After an insert, updateKeyAfterInsert writes the generated row id
 * back into the entity.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.timing.db.ClassHour;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLASS_HOUR".
*/
public class ClassHourDao extends AbstractDao<ClassHour, Long> {

    /**
     * Must stay equal to the quoted table name written into the createTable and dropTable SQL,
     * since those strings do not use this constant.
     */
    public static final String TABLENAME = "CLASS_HOUR";

    /**
     * Properties of entity ClassHour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column position that readEntity adds to its offset,
         * and true marks this as the primary key. Its type is the nullable Long, so an entity that
         * has not been saved can carry no key at all.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Subject = new Property(1, int.class, "subject", false, "SUBJECT");
        public final static Property ClassCode = new Property(2, String.class, "classCode", false, "CLASS_CODE");
        public final static Property StudyBeginTime = new Property(3, long.class, "studyBeginTime", false, "STUDY_BEGIN_TIME");
        public final static Property StudyBeginPhotoUrl = new Property(4, String.class, "studyBeginPhotoUrl", false, "STUDY_BEGIN_PHOTO_URL");
        /**
         * byte[] properties are kept inline in the row as BLOB columns, and a null array is stored
         * as SQL NULL.
         */
        public final static Property StudyBeginPhotoData = new Property(5, byte[].class, "studyBeginPhotoData", false, "STUDY_BEGIN_PHOTO_DATA");
        public final static Property StudyBeginPhotoId = new Property(6, long.class, "studyBeginPhotoId", false, "STUDY_BEGIN_PHOTO_ID");
        public final static Property StudyEndTime = new Property(7, long.class, "studyEndTime", false, "STUDY_END_TIME");
        public final static Property StudyEndPhotoUrl = new Property(8, String.class, "studyEndPhotoUrl", false, "STUDY_END_PHOTO_URL");
        public final static Property StudyEndPhotoData = new Property(9, byte[].class, "studyEndPhotoData", false, "STUDY_END_PHOTO_DATA");
        public final static Property StudyEndPhotoId = new Property(10, long.class, "studyEndPhotoId", false, "STUDY_END_PHOTO_ID");
        public final static Property HeartBeatTime = new Property(11, long.class, "heartBeatTime", false, "HEART_BEAT_TIME");
        public final static Property UserId = new Property(12, long.class, "userId", false, "USER_ID");
        public final static Property CumulativeTiming = new Property(13, long.class, "cumulativeTiming", false, "CUMULATIVE_TIMING");
        /**
         * A boolean has no SQLite type of its own, so it is stored as INTEGER 1 or 0 and read back
         * with a non-zero test.
         */
        public final static Property ForTimeLimit = new Property(14, boolean.class, "forTimeLimit", false, "FOR_TIME_LIMIT");
        public final static Property LastModify = new Property(15, long.class, "lastModify", false, "LAST_MODIFY");
    }


    /**
     * Builds a DAO without a session; the overload below also passes the owning DaoSession to
     * AbstractDao.
     */
    public ClassHourDao(DaoConfig config) {
        super(config);
    }
    
    public ClassHourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS "CLASS_HOUR"", so
        // running it again on an existing table does nothing; with false, SQLite raises an error
        // if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive properties get NOT NULL, which matches bindValues always binding them, while
        // String and byte[] columns accept NULL. INTEGER PRIMARY KEY makes _id the SQLite rowid
        // alias, so a NULL bound there receives the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_HOUR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"SUBJECT\" INTEGER NOT NULL ," + // 1: subject
                "\"CLASS_CODE\" TEXT," + // 2: classCode
                "\"STUDY_BEGIN_TIME\" INTEGER NOT NULL ," + // 3: studyBeginTime
                "\"STUDY_BEGIN_PHOTO_URL\" TEXT," + // 4: studyBeginPhotoUrl
                "\"STUDY_BEGIN_PHOTO_DATA\" BLOB," + // 5: studyBeginPhotoData
                "\"STUDY_BEGIN_PHOTO_ID\" INTEGER NOT NULL ," + // 6: studyBeginPhotoId
                "\"STUDY_END_TIME\" INTEGER NOT NULL ," + // 7: studyEndTime
                "\"STUDY_END_PHOTO_URL\" TEXT," + // 8: studyEndPhotoUrl
                "\"STUDY_END_PHOTO_DATA\" BLOB," + // 9: studyEndPhotoData
                "\"STUDY_END_PHOTO_ID\" INTEGER NOT NULL ," + // 10: studyEndPhotoId
                "\"HEART_BEAT_TIME\" INTEGER NOT NULL ," + // 11: heartBeatTime
                "\"USER_ID\" INTEGER NOT NULL ," + // 12: userId
                "\"CUMULATIVE_TIMING\" INTEGER NOT NULL ," + // 13: cumulativeTiming
                "\"FOR_TIME_LIMIT\" INTEGER NOT NULL ," + // 14: forTimeLimit
                "\"LAST_MODIFY\" INTEGER NOT NULL );"); // 15: lastModify
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "CLASS_HOUR", which does not fail
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_HOUR\"";
        db.execSQL(sql);
    }

    /**
     * Parameter numbers are the property ordinal plus one, because statement parameters start at
     * 1. For example, _id (ordinal 0) goes to parameter 1 and lastModify (ordinal 15) goes to
     * parameter 16.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassHour entity) {
        // The statement is reused across entities, and null fields below skip their bind. Without
        // clearing, a skipped slot would keep the previous entity's value; after clearing, an
        // unbound slot is NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // A null _id is left unbound, so an insert writes NULL into the primary key and SQLite
            // picks the row id.
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getSubject());
 
        String classCode = entity.getClassCode();
        if (classCode != null) {
            stmt.bindString(3, classCode);
        }
        stmt.bindLong(4, entity.getStudyBeginTime());
 
        String studyBeginPhotoUrl = entity.getStudyBeginPhotoUrl();
        if (studyBeginPhotoUrl != null) {
            stmt.bindString(5, studyBeginPhotoUrl);
        }
 
        byte[] studyBeginPhotoData = entity.getStudyBeginPhotoData();
        if (studyBeginPhotoData != null) {
            stmt.bindBlob(6, studyBeginPhotoData);
        }
        stmt.bindLong(7, entity.getStudyBeginPhotoId());
        stmt.bindLong(8, entity.getStudyEndTime());
 
        String studyEndPhotoUrl = entity.getStudyEndPhotoUrl();
        if (studyEndPhotoUrl != null) {
            stmt.bindString(9, studyEndPhotoUrl);
        }
 
        byte[] studyEndPhotoData = entity.getStudyEndPhotoData();
        if (studyEndPhotoData != null) {
            stmt.bindBlob(10, studyEndPhotoData);
        }
        stmt.bindLong(11, entity.getStudyEndPhotoId());
        stmt.bindLong(12, entity.getHeartBeatTime());
        stmt.bindLong(13, entity.getUserId());
        stmt.bindLong(14, entity.getCumulativeTiming());
        // true is stored as 1 and false as 0, which matches the getShort(...) != 0 test used when
        // reading.
        stmt.bindLong(15, entity.getForTimeLimit() ? 1L: 0L);
        stmt.bindLong(16, entity.getLastModify());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. The two overloads must be edited together or the two statement paths will
     * write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassHour entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getSubject());
 
        String classCode = entity.getClassCode();
        if (classCode != null) {
            stmt.bindString(3, classCode);
        }
        stmt.bindLong(4, entity.getStudyBeginTime());
 
        String studyBeginPhotoUrl = entity.getStudyBeginPhotoUrl();
        if (studyBeginPhotoUrl != null) {
            stmt.bindString(5, studyBeginPhotoUrl);
        }
 
        byte[] studyBeginPhotoData = entity.getStudyBeginPhotoData();
        if (studyBeginPhotoData != null) {
            stmt.bindBlob(6, studyBeginPhotoData);
        }
        stmt.bindLong(7, entity.getStudyBeginPhotoId());
        stmt.bindLong(8, entity.getStudyEndTime());
 
        String studyEndPhotoUrl = entity.getStudyEndPhotoUrl();
        if (studyEndPhotoUrl != null) {
            stmt.bindString(9, studyEndPhotoUrl);
        }
 
        byte[] studyEndPhotoData = entity.getStudyEndPhotoData();
        if (studyEndPhotoData != null) {
            stmt.bindBlob(10, studyEndPhotoData);
        }
        stmt.bindLong(11, entity.getStudyEndPhotoId());
        stmt.bindLong(12, entity.getHeartBeatTime());
        stmt.bindLong(13, entity.getUserId());
        stmt.bindLong(14, entity.getCumulativeTiming());
        stmt.bindLong(15, entity.getForTimeLimit() ? 1L: 0L);
        stmt.bindLong(16, entity.getLastModify());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity. A NULL column gives null rather
        // than 0, so a row with no key can be told apart from one whose key is 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClassHour readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same reader works
        // when they do not start at column 0. With offset 3, for instance, subject is read from
        // column 4 and lastModify from column 18. Only nullable columns are checked with isNull.
        ClassHour entity = new ClassHour( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // subject
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // classCode
            cursor.getLong(offset + 3), // studyBeginTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // studyBeginPhotoUrl
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5), // studyBeginPhotoData
            cursor.getLong(offset + 6), // studyBeginPhotoId
            cursor.getLong(offset + 7), // studyEndTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // studyEndPhotoUrl
            cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9), // studyEndPhotoData
            cursor.getLong(offset + 10), // studyEndPhotoId
            cursor.getLong(offset + 11), // heartBeatTime
            cursor.getLong(offset + 12), // userId
            cursor.getLong(offset + 13), // cumulativeTiming
            cursor.getShort(offset + 14) != 0, // forTimeLimit
            cursor.getLong(offset + 15) // lastModify
        );
        // The new entity is handed back to AbstractDao, which decides whether to cache it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClassHour entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column order and
        // null handling as the constructor path above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubject(cursor.getInt(offset + 1));
        entity.setClassCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStudyBeginTime(cursor.getLong(offset + 3));
        entity.setStudyBeginPhotoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStudyBeginPhotoData(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
        entity.setStudyBeginPhotoId(cursor.getLong(offset + 6));
        entity.setStudyEndTime(cursor.getLong(offset + 7));
        entity.setStudyEndPhotoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStudyEndPhotoData(cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9));
        entity.setStudyEndPhotoId(cursor.getLong(offset + 10));
        entity.setHeartBeatTime(cursor.getLong(offset + 11));
        entity.setUserId(cursor.getLong(offset + 12));
        entity.setCumulativeTiming(cursor.getLong(offset + 13));
        // Any non-zero stored value reads as true, not only 1.
        entity.setForTimeLimit(cursor.getShort(offset + 14) != 0);
        entity.setLastModify(cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ClassHour entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it back makes hasKey true and lets a
        // later update or delete find the row by key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ClassHour entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ClassHour entity) {
        // Unlike getKey, this reads from entity without a null check, so a null entity causes a
        // NullPointerException.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows for this entity, using bindValues
        // and the key.
        return true;
    }
    
}
