/*
 * Maps SubTaskTypeDetails objects to the ten-column SUB_TASK_TYPE_DETAILS table through greenDAO's
 * AbstractDao, using the entity's getters and setters. bindValues fills statement parameters in
 * the column order fixed by createTable and the Property ordinals. The readEntity overloads read
 * the same positions back from a cursor starting at a given offset. Only _id, name and
 * stepSerialNumber may be NULL. The boolean finish is stored as 1 or 0. After an insert,
 * updateKeyAfterInsert stores the assigned rowid in _id, and getKey and hasKey use that field.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.task.entity.SubTaskTypeDetails;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SUB_TASK_TYPE_DETAILS".
*/
public class SubTaskTypeDetailsDao extends AbstractDao<SubTaskTypeDetails, Long> {

    public static final String TABLENAME = "SUB_TASK_TYPE_DETAILS";

    /**
     * Properties of entity SubTaskTypeDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * id and taskId are plain NOT NULL columns with no uniqueness, so several rows may share
         * them. Only _id identifies a row.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property TaskId = new Property(3, long.class, "taskId", false, "TASK_ID");
        public final static Property StepSerialNumber = new Property(4, String.class, "stepSerialNumber", false, "STEP_SERIAL_NUMBER");
        public final static Property FinishSum = new Property(5, int.class, "finishSum", false, "FINISH_SUM");
        public final static Property FinishCount = new Property(6, int.class, "finishCount", false, "FINISH_COUNT");
        public final static Property SurplusDays = new Property(7, int.class, "surplusDays", false, "SURPLUS_DAYS");
        /**
         * finish is a boolean, so it maps to a NOT NULL INTEGER column that holds 1 or 0.
         */
        public final static Property Finish = new Property(8, boolean.class, "finish", false, "FINISH");
        /**
         * INDEX is an SQL keyword. It works as a column name only because createTable and
         * greenDAO's generated SQL put column names in double quotes.
         */
        public final static Property Index = new Property(9, int.class, "index", false, "INDEX");
    }

    public SubTaskTypeDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public SubTaskTypeDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The declared order, _id first and INDEX last, sets the cursor positions 0 to 9 that
        // readEntity relies on. Adding a column in the middle would shift every later offset.
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_TASK_TYPE_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"TASK_ID\" INTEGER NOT NULL ," + // 3: taskId
                "\"STEP_SERIAL_NUMBER\" TEXT," + // 4: stepSerialNumber
                "\"FINISH_SUM\" INTEGER NOT NULL ," + // 5: finishSum
                "\"FINISH_COUNT\" INTEGER NOT NULL ," + // 6: finishCount
                "\"SURPLUS_DAYS\" INTEGER NOT NULL ," + // 7: surplusDays
                "\"FINISH\" INTEGER NOT NULL ," + // 8: finish
                "\"INDEX\" INTEGER NOT NULL);"); // 9: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_TASK_TYPE_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubTaskTypeDetails entity) {
        // Clearing resets parameters 1, 3 and 5, which are bound only when non-null. Otherwise a
        // reused statement could keep values from the previous entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            // A null name leaves parameter 3 unbound, so the column stores NULL. Reading it back
            // gives null again.
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getTaskId());
 
        String stepSerialNumber = entity.getStepSerialNumber();
        if (stepSerialNumber != null) {
            stmt.bindString(5, stepSerialNumber);
        }
        // The three int counters are widened to long for binding. Their values are stored
        // unchanged, so a finishSum of 5 is stored as 5.
        stmt.bindLong(6, entity.getFinishSum());
        stmt.bindLong(7, entity.getFinishCount());
        stmt.bindLong(8, entity.getSurplusDays());
        // Encodes the boolean as 1 for true and 0 for false to fit the INTEGER column.
        stmt.bindLong(9, entity.getFinish() ? 1L: 0L);
        // index is bound last, to parameter 10, which is its ordinal 9 plus one.
        stmt.bindLong(10, entity.getIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubTaskTypeDetails entity) {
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
        stmt.bindLong(4, entity.getTaskId());
 
        String stepSerialNumber = entity.getStepSerialNumber();
        if (stepSerialNumber != null) {
            stmt.bindString(5, stepSerialNumber);
        }
        stmt.bindLong(6, entity.getFinishSum());
        stmt.bindLong(7, entity.getFinishCount());
        stmt.bindLong(8, entity.getSurplusDays());
        stmt.bindLong(9, entity.getFinish() ? 1L: 0L);
        stmt.bindLong(10, entity.getIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0, as in a plain query of this table, the key comes from cursor column 0. A
        // NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SubTaskTypeDetails readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 9, so they must stay in the same order as
        // the constructor's parameters. For finish, any non-zero stored value becomes true.
        SubTaskTypeDetails entity = new SubTaskTypeDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // taskId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stepSerialNumber
            cursor.getInt(offset + 5), // finishSum
            cursor.getInt(offset + 6), // finishCount
            cursor.getInt(offset + 7), // surplusDays
            cursor.getShort(offset + 8) != 0, // finish
            cursor.getInt(offset + 9) // index
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SubTaskTypeDetails entity, int offset) {
        // Sets every field, including null for NULL text columns, so a reused object keeps none of
        // its earlier state.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskId(cursor.getLong(offset + 3));
        entity.setStepSerialNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFinishSum(cursor.getInt(offset + 5));
        entity.setFinishCount(cursor.getInt(offset + 6));
        entity.setSurplusDays(cursor.getInt(offset + 7));
        // Reads back the 1/0 encoding, so a stored 1 becomes true and 0 becomes false.
        entity.setFinish(cursor.getShort(offset + 8) != 0);
        entity.setIndex(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SubTaskTypeDetails entity, long rowId) {
        // Copies the new rowid into the entity and returns the same value as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SubTaskTypeDetails entity) {
        // Null-tolerant: a null entity has a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubTaskTypeDetails entity) {
        // Requires a non-null entity, and returns false until the entity has been inserted or
        // given an _id.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
