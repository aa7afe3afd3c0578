/*
 * Maps ClueTopic objects to CLUE_TOPIC rows holding a row key, a required topicId and a required
 * isClick flag. bindValues writes an entity in column order and readEntity reads it back in the
 * same order. A null key on insert is filled afterwards by updateKeyAfterInsert with the rowid
 * SQLite chose. The boolean has no SQL type of its own and is kept as an integer.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.ClueTopic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLUE_TOPIC".
*/
public class ClueTopicDao extends AbstractDao<ClueTopic, Long> {

    public static final String TABLENAME = "CLUE_TOPIC";

    /**
     * Properties of entity ClueTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property TopicId = new Property(1, long.class, "topicId", false, "TOPIC_ID");
        /**
         * The Java boolean sits in an INTEGER column that this DAO fills with 1 or 0.
         */
        public final static Property IsClick = new Property(2, boolean.class, "isClick", false, "IS_CLICK");
    }

    public ClueTopicDao(DaoConfig config) {
        super(config);
    }
    
    public ClueTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, matching the primitive long and boolean fields,
        // which can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"CLUE_TOPIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"TOPIC_ID\" INTEGER NOT NULL ," + // 1: topicId
                "\"IS_CLICK\" INTEGER NOT NULL);"); // 2: isClick
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUE_TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClueTopic entity) {
        // Clearing first keeps a value bound for an earlier entity from reaching this one when its
        // key is null.
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.topicId);
        // true binds 1 and false binds 0. For example, a clicked topic with topicId 42 and no key
        // binds NULL, 42, 1.
        stmt.bindLong(3, entity.isClick ? 1L: 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload for a plain SQLiteStatement. The indices and the
     * boolean conversion must match in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClueTopic entity) {
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.topicId);
        stmt.bindLong(3, entity.isClick ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClueTopic readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset. With offset 0, _id comes from
        // column 0, topicId from column 1 and isClick from column 2.
        ClueTopic entity = new ClueTopic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // topicId
            cursor.getShort(offset + 2) != 0 // isClick
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClueTopic entity, int offset) {
        // Refills an existing object in place. The column positions must stay the same as in the
        // constructor-based readEntity and in createTable.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.topicId = cursor.getLong(offset + 1);
        // Any nonzero stored value reads as true, so a row holding 2 still gives isClick true.
        // Only 0 gives false.
        entity.isClick = cursor.getShort(offset + 2) != 0;
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClueTopic entity, long rowId) {
        // Stores the rowid SQLite assigned, so getKey returns it and hasKey becomes true.
        entity._id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(ClueTopic entity) {
        if(entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClueTopic entity) {
        // Throws NullPointerException for a null entity, while getKey returns null.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
