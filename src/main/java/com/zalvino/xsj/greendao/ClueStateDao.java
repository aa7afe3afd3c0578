/*
 * Maps ClueState objects to rows of the CLUE_STATE table, which has a nullable row key and a
 * required clueId. createTable and dropTable manage the table itself. The two bindValues overloads
 * write an entity into a statement, and readKey and the readEntity methods turn a cursor row back
 * into a key or an entity. After an insert, updateKeyAfterInsert copies the new rowid into the
 * entity, so getKey and hasKey then report it.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.ClueState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLUE_STATE".
*/
public class ClueStateDao extends AbstractDao<ClueState, Long> {

    public static final String TABLENAME = "CLUE_STATE";

    /**
     * Properties of entity ClueState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. A column's ordinal is its cursor position counted from
         * offset, and its bind index is the ordinal plus one, so clueId is read at offset+1 and
         * bound at 2.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ClueId = new Property(1, long.class, "clueId", false, "CLUE_ID");
    }

    public ClueStateDao(DaoConfig config) {
        super(config);
    }
    
    public ClueStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the SQL becomes CREATE TABLE IF NOT EXISTS, so calling this on
        // a database that already has the table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLUE_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"CLUE_ID\" INTEGER NOT NULL);"); // 1: clueId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUE_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClueState entity) {
        // The statement may be reused for several entities. Clearing first keeps a key bound for
        // an earlier entity from staying in slot 1 when this entity has none.
        stmt.clearBindings();
 
        Long _id = entity._id;
        // A null key leaves parameter 1 NULL, and SQLite fills a NULL INTEGER PRIMARY KEY with a
        // fresh rowid.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.clueId);
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement. Both overloads must use the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClueState entity) {
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.clueId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClueState readEntity(Cursor cursor, int offset) {
        // Example: with offset 3, _id comes from column 3 and clueId from column 4. A NULL key is
        // checked with isNull so it becomes a Java null rather than a number.
        ClueState entity = new ClueState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1) // clueId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClueState entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.clueId = cursor.getLong(offset + 1);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClueState entity, long rowId) {
        // rowId is the value SQLite assigned on insert. Storing it gives the object the key of its
        // new row.
        entity._id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(ClueState entity) {
        // Null-safe, unlike hasKey, which dereferences its argument.
        if(entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClueState entity) {
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
