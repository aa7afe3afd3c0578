/*
 * Stores CarfeelTopic objects in the CARFEEL_TOPIC table via greenDAO's AbstractDao. bindValues
 * turns an entity into statement parameters, and readEntity turns a cursor row back into an
 * entity. The problem_set list has no columns of its own: problem_setConverter packs it into one
 * BLOB on write and unpacks it on read. Properties ordinals, createTable columns, bind slots and
 * cursor offsets share one order that must be kept in step, and the _id key comes from SQLite's
 * row id after an insert.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.carfeel.entity.CarfeelTopic;
import com.zalvino.student.carfeel.entity.ProblemSetBean;
import com.zalvino.student.carfeel.entity.ProblemSetBeanConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARFEEL_TOPIC".
*/
public class CarfeelTopicDao extends AbstractDao<CarfeelTopic, Long> {

    public static final String TABLENAME = "CARFEEL_TOPIC";

    /**
     * Properties of entity CarfeelTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at offset + n and bound at slot n + 1; for example, Problem_set is
         * ordinal 5, read at offset + 5 and bound at slot 6.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Prompt = new Property(4, String.class, "prompt", false, "PROMPT");
        /**
         * Declared as byte[] because the column holds the converter's encoding of the list.
         */
        public final static Property Problem_set = new Property(5, byte[].class, "problem_set", false, "PROBLEM_SET");
        public final static Property Create_time = new Property(6, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(7, long.class, "update_time", false, "UPDATE_TIME");
    }

    /**
     * Shared by both bindValues overloads and both readEntity methods for the PROBLEM_SET column.
     */
    private final ProblemSetBeanConverter problem_setConverter = new ProblemSetBeanConverter();

    public CarfeelTopicDao(DaoConfig config) {
        super(config);
    }
    
    public CarfeelTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is UNIQUE, so inserting a second topic with the same id fails. CREATE_TIME and
        // UPDATE_TIME are NOT NULL and are both held as long on the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"CARFEEL_TOPIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"PROMPT\" TEXT," + // 4: prompt
                "\"PROBLEM_SET\" BLOB," + // 5: problem_set
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 7: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARFEEL_TOPIC\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement for insert or update; the SQLiteStatement overload below must keep the
     * same eight slots.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CarfeelTopic entity) {
        // Skipped nulls rely on this to end up NULL instead of keeping a reused statement's
        // earlier values.
        stmt.clearBindings();
 
        // A null _id leaves slot 1 NULL, so SQLite assigns the row id.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getType());
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(5, prompt);
        }
 
        // A null list leaves PROBLEM_SET NULL and reads back as null. Any non-null list, empty
        // included, is passed to the converter.
        ArrayList<ProblemSetBean> problem_set = entity.getProblem_set();
        if (problem_set != null) {
            stmt.bindBlob(6, problem_setConverter.convertToDatabaseValue(problem_set));
        }
        stmt.bindLong(7, entity.getCreate_time());
        stmt.bindLong(8, entity.getUpdate_time());
    }

    /**
     * Does the same binding on Android's SQLiteStatement, which is not a greenDAO
     * DatabaseStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CarfeelTopic entity) {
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
        stmt.bindLong(4, entity.getType());
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(5, prompt);
        }
 
        ArrayList<ProblemSetBean> problem_set = entity.getProblem_set();
        if (problem_set != null) {
            stmt.bindBlob(6, problem_setConverter.convertToDatabaseValue(problem_set));
        }
        stmt.bindLong(7, entity.getCreate_time());
        stmt.bindLong(8, entity.getUpdate_time());
    }

    /**
     * Reads only the key at offset, returning null when the column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the columns starting at offset; with offset 0, prompt is column 4
     * and the BLOB is column 5. The constructor argument order must match the column order.
     */
    @Override
    public CarfeelTopic readEntity(Cursor cursor, int offset) {
        CarfeelTopic entity = new CarfeelTopic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // prompt
            cursor.isNull(offset + 5) ? null : problem_setConverter.convertToEntityProperty(cursor.getBlob(offset + 5)), // problem_set
            cursor.getLong(offset + 6), // create_time
            cursor.getLong(offset + 7) // update_time
        );
        return entity;
    }
     
    /**
     * Overwrites each field of an existing entity, using the same offsets as the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, CarfeelTopic entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setPrompt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The converter runs only for a non-NULL BLOB; a NULL column gives a null list.
        entity.setProblem_set(cursor.isNull(offset + 5) ? null : problem_setConverter.convertToEntityProperty(cursor.getBlob(offset + 5)));
        entity.setCreate_time(cursor.getLong(offset + 6));
        entity.setUpdate_time(cursor.getLong(offset + 7));
     }
    
    /**
     * Writes the assigned row id back, so the entity's _id names its row for later updates and
     * deletes.
     */
    @Override
    protected final Long updateKeyAfterInsert(CarfeelTopic entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, whereas hasKey below needs a non-null one.
     */
    @Override
    public Long getKey(CarfeelTopic entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CarfeelTopic entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true allows the base class to refresh an existing instance with the three-argument
     * readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
