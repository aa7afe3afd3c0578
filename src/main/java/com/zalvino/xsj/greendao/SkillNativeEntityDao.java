/*
 * Maps SkillNativeEntity objects to rows of the two-column SKILL_NATIVE_ENTITY table for
 * greenDAO's AbstractDao. The base class calls bindValues to fill insert and update statements,
 * readEntity and readKey to rebuild objects from cursor rows, and updateKeyAfterInsert to store
 * the new row id in the entity. Every method addresses the columns by the same positions: 0 for
 * _id and 1 for native_elephant_money.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.api.data.skill.SkillNativeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SKILL_NATIVE_ENTITY".
*/
public class SkillNativeEntityDao extends AbstractDao<SkillNativeEntity, Long> {

    public static final String TABLENAME = "SKILL_NATIVE_ENTITY";

    /**
     * Properties of entity SkillNativeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position. It must agree with the column order
         * in createTable and with the cursor offsets in readEntity, and the bindValues parameter
         * index is always this position plus one. Changing the order in only one of these places
         * puts values in the wrong column.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Native_elephant_money = new Property(1, long.class, "native_elephant_money", false, "NATIVE_ELEPHANT_MONEY");
    }

    public SkillNativeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SkillNativeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so an insert that leaves _id unbound
        // gets a new rowid rather than a NULL key.
        db.execSQL("CREATE TABLE " + constraint + "\"SKILL_NATIVE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"NATIVE_ELEPHANT_MONEY\" INTEGER NOT NULL);"); // 1: native_elephant_money
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKILL_NATIVE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SkillNativeEntity entity) {
        // The same statement can be bound again for another entity, so clearing first stops an
        // earlier entity's _id from staying bound when this entity has none.
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // A primitive long is always bound, so 0 is stored as 0, never as NULL, which matches the
        // NOT NULL column.
        stmt.bindLong(2, entity.native_elephant_money);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SkillNativeEntity entity) {
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.native_elephant_money);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this table's columns start in the cursor. With offset 3 the key is
        // read from index 3 and the money value from index 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SkillNativeEntity readEntity(Cursor cursor, int offset) {
        SkillNativeEntity entity = new SkillNativeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1) // native_elephant_money
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SkillNativeEntity entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.native_elephant_money = cursor.getLong(offset + 1);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SkillNativeEntity entity, long rowId) {
        // After an insert the entity takes the rowid SQLite assigned, for example 42, so later
        // updates and deletes can find its row.
        entity._id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(SkillNativeEntity entity) {
        if(entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SkillNativeEntity entity) {
        // Unlike getKey, this reads the field straight from the argument, so the entity must not
        // be null.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
