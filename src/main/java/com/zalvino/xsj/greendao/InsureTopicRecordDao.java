/*
 * Maps InsureTopicRecord objects to rows of the INSURE_TOPIC_RECORD SQLite table for greenDAO.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity into a
 * prepared statement's six slots, in the column order fixed by Properties and createTable, and the
 * two readEntity variants read those columns back from a cursor starting at a given offset. The
 * nullable _id is the row key: when it is left unbound it stays NULL, SQLite assigns a rowid, and
 * updateKeyAfterInsert copies that rowid back into the entity.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.insure.entity.InsureTopicRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "INSURE_TOPIC_RECORD".
*/
public class InsureTopicRecordDao extends AbstractDao<InsureTopicRecord, Long> {

    public static final String TABLENAME = "INSURE_TOPIC_RECORD";

    /**
     * Properties of entity InsureTopicRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. It must agree with the column
         * order in createTable, with the 1-based bind slot (position + 1) in bindValues, and with
         * the cursor offset used in readEntity. The boolean argument marks the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property Id = new Property(2, long.class, "id", false, "ID");
        public final static Property Right = new Property(3, int.class, "right", false, "RIGHT");
        public final static Property Choose = new Property(4, String.class, "choose", false, "CHOOSE");
        public final static Property Index = new Property(5, int.class, "index", false, "INDEX");
    }

    public InsureTopicRecordDao(DaoConfig config) {
        super(config);
    }
    
    public InsureTopicRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column name is double-quoted, so RIGHT and INDEX, which are both SQL keywords, are
        // accepted as identifiers.
        db.execSQL("CREATE TABLE " + constraint + "\"INSURE_TOPIC_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"RIGHT\" INTEGER NOT NULL ," + // 3: right
                "\"CHOOSE\" TEXT," + // 4: choose
                "\"INDEX\" INTEGER NOT NULL);"); // 5: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INSURE_TOPIC_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InsureTopicRecord entity) {
        // Statements are reused from one entity to the next, so the bindings must be cleared
        // first. Without this, a null _id or a null choose would keep the previous entity's value
        // in slot 1 or slot 5 instead of NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getRight());
 
        String choose = entity.getChoose();
        if (choose != null) {
            stmt.bindString(5, choose);
        }
        stmt.bindLong(6, entity.getIndex());
    }

    /**
     * Mirrors the DatabaseStatement overload slot for slot, so any column change has to be made in
     * both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InsureTopicRecord entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getRight());
 
        String choose = entity.getChoose();
        if (choose != null) {
            stmt.bindString(5, choose);
        }
        stmt.bindLong(6, entity.getIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this table's columns sit anywhere in a wider result. For offset 3, as in
        // a join where another table's three columns come first, the key is read from cursor
        // column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public InsureTopicRecord readEntity(Cursor cursor, int offset) {
        // Columns declared NOT NULL are read as primitives without a null check; only _id and
        // choose can be NULL. With offset 0, _id comes from column 0 and index from column 5.
        InsureTopicRecord entity = new InsureTopicRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // id
            cursor.getInt(offset + 3), // right
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // choose
            cursor.getInt(offset + 5) // index
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InsureTopicRecord entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the overload that
        // constructs a new instance.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setId(cursor.getLong(offset + 2));
        entity.setRight(cursor.getInt(offset + 3));
        entity.setChoose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndex(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InsureTopicRecord entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the rowId
        // handed in here is the new row's _id.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(InsureTopicRecord entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InsureTopicRecord entity) {
        // Whether a key is present is decided only by a non-null _id.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because the entity has setters, which updateKeyAfterInsert and the in-place
        // readEntity both depend on.
        return true;
    }
    
}
