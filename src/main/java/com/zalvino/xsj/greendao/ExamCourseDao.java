/*
 * Maps ExamCourse objects to rows of the EXAM_COURSE SQLite table through greenDAO's AbstractDao,
 * which drives every call here. createTable and dropTable manage the schema, the two bindValues
 * overloads copy entity fields into statement parameters, and readKey and the readEntity overloads
 * rebuild entities from cursor rows. One column order is shared by all of them: Properties
 * ordinals, CREATE TABLE order, bind index minus one and cursor offset steps must move together
 * when a column changes. The row key lives in the nullable _id field, which updateKeyAfterInsert
 * fills after an insert.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.ExamCourse;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EXAM_COURSE".
*/
public class ExamCourseDao extends AbstractDao<ExamCourse, Long> {

    public static final String TABLENAME = "EXAM_COURSE";

    /**
     * Properties of entity ExamCourse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks _id as the primary key; the nullable Long lets a new
         * entity carry no key until it is inserted.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Separate from _id: ID is a NOT NULL UNIQUE column held in a primitive long, so it is
         * always bound and SQLite rejects a second row with the same value.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Info = new Property(4, String.class, "info", false, "INFO");
        public final static Property Train_type = new Property(5, String.class, "train_type", false, "TRAIN_TYPE");
        public final static Property Part = new Property(6, int.class, "part", false, "PART");
    }

    public ExamCourseDao(DaoConfig config) {
        super(config);
    }
    
    public ExamCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes the statement do nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite row id, so a row inserted with
        // a NULL _id is given a fresh value.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM_COURSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"INFO\" TEXT," + // 4: info
                "\"TRAIN_TYPE\" TEXT," + // 5: train_type
                "\"PART\" INTEGER NOT NULL);"); // 6: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAM_COURSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExamCourse entity) {
        // Nullable fields are skipped rather than bound, so clearing first is what turns them into
        // NULL; without it a reused statement would keep an earlier entity's name when this
        // entity's name is null.
        stmt.clearBindings();
 
        // Parameter index is column ordinal plus one: _id at ordinal 0 binds to 1 and part at
        // ordinal 6 binds to 7.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // id and part are primitives backing NOT NULL columns, so they are bound without a null
        // check.
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
 
        String train_type = entity.getTrain_type();
        if (train_type != null) {
            stmt.bindString(6, train_type);
        }
        stmt.bindLong(7, entity.getPart());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; both must
     * change together or the two statement kinds will write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExamCourse entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
 
        String train_type = entity.getTrain_type();
        if (train_type != null) {
            stmt.bindString(6, train_type);
        }
        stmt.bindLong(7, entity.getPart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query on this
        // table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ExamCourse readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 3 _id comes from column 3
        // and part from column 9. Nullable columns go through isNull so SQL NULL becomes Java
        // null; id and part are read directly because their columns are NOT NULL.
        ExamCourse entity = new ExamCourse( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // info
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // train_type
            cursor.getInt(offset + 6) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExamCourse entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructing
        // overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTrain_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPart(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ExamCourse entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later getKey and hasKey calls
        // see it as stored.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExamCourse entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExamCourse entity) {
        // Unlike getKey this reads from entity directly, so the caller must pass a non-null
        // entity.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports entities as modifiable, so AbstractDao may write the inserted row id back
        // through updateKeyAfterInsert.
        return true;
    }
    
}
