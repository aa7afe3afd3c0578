/*
 * Persists JobTrainCourse objects in the JOB_TRAIN_COURSE table through greenDAO. The static
 * methods create and drop the schema. bindValues writes nine fields into statement slots 1 to 9 in
 * Properties order, and readEntity reads them back from cursor columns offset through offset + 8.
 * Each row carries two identifiers: the nullable _id row key, which SQLite assigns when it is left
 * unbound, and ID, a NOT NULL UNIQUE long that the entity supplies itself.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.JobTrainCourse;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "JOB_TRAIN_COURSE".
*/
public class JobTrainCourseDao extends AbstractDao<JobTrainCourse, Long> {

    public static final String TABLENAME = "JOB_TRAIN_COURSE";

    /**
     * Properties of entity JobTrainCourse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 8 fix the column order shared by createTable, bindValues (slot = position
         * + 1) and readEntity (column = offset + position). Only _id is flagged as the primary
         * key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Train_type = new Property(6, String.class, "train_type", false, "TRAIN_TYPE");
        public final static Property Difficulty_index = new Property(7, int.class, "difficulty_index", false, "DIFFICULTY_INDEX");
        public final static Property Part = new Property(8, int.class, "part", false, "PART");
    }

    public JobTrainCourseDao(DaoConfig config) {
        super(config);
    }
    
    public JobTrainCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, the statement has no IF NOT EXISTS clause, so running it on a
        // database that already has the table makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is UNIQUE, a plain INSERT of a second row with the same ID is rejected.
        // INSERT OR REPLACE would instead delete the old row and insert the new one, which gets a
        // fresh rowid when _id is unbound. NAME, CODE, IMAGE and TRAIN_TYPE are the only columns
        // that may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"JOB_TRAIN_COURSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"IMAGE\" TEXT," + // 4: image
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"TRAIN_TYPE\" TEXT," + // 6: train_type
                "\"DIFFICULTY_INDEX\" INTEGER NOT NULL ," + // 7: difficulty_index
                "\"PART\" INTEGER NOT NULL);"); // 8: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOB_TRAIN_COURSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JobTrainCourse entity) {
        // Clearing matters because up to five slots (_id and the four strings) are skipped when
        // their value is null. Without it they would keep values bound for an earlier entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A slot that is left unbound is NULL. For an INTEGER PRIMARY KEY, that makes SQLite
        // choose the next rowid.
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
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        // type, difficulty_index and part are ints, and bindLong widens them to long. They are
        // read back with getInt.
        stmt.bindLong(6, entity.getType());
 
        String train_type = entity.getTrain_type();
        if (train_type != null) {
            stmt.bindString(7, train_type);
        }
        stmt.bindLong(8, entity.getDifficulty_index());
        stmt.bindLong(9, entity.getPart());
    }

    /**
     * Mirrors the DatabaseStatement overload slot for slot, so a column change has to be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JobTrainCourse entity) {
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
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        stmt.bindLong(6, entity.getType());
 
        String train_type = entity.getTrain_type();
        if (train_type != null) {
            stmt.bindString(7, train_type);
        }
        stmt.bindLong(8, entity.getDifficulty_index());
        stmt.bindLong(9, entity.getPart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this table's columns, which is at offset and not
        // necessarily at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JobTrainCourse readEntity(Cursor cursor, int offset) {
        // The arguments are positional, so their order must match the JobTrainCourse constructor's
        // parameters. With offset 2, name is read from column 4 and part from column 10.
        JobTrainCourse entity = new JobTrainCourse( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // train_type
            cursor.getInt(offset + 7), // difficulty_index
            cursor.getInt(offset + 8) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JobTrainCourse entity, int offset) {
        // Same mapping as the constructing overload, applied to an existing instance through its
        // setters.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setTrain_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDifficulty_index(cursor.getInt(offset + 7));
        entity.setPart(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JobTrainCourse entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's rowid for the new row is its _id.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JobTrainCourse entity) {
        if(entity != null) {
            // Returns null both for a null entity and for an entity whose _id has not been
            // assigned yet.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JobTrainCourse entity) {
        // Key presence is decided only by a non-null _id.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because the entity has setters, which updateKeyAfterInsert and the in-place
        // readEntity use.
        return true;
    }
    
}
