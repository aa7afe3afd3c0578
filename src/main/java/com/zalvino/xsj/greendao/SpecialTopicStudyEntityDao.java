/*
 * Maps SpecialTopicStudyEntity objects to the SPECIAL_TOPIC_STUDY_ENTITY table through greenDAO's
 * AbstractDao. It writes fields into statement parameters and reads them back from cursor columns,
 * reaching the entity's fields directly rather than through accessors. The rowid column _id is the
 * DAO key and is kept apart from the separate non-null id column. Three long columns are NOT NULL,
 * and two text columns, velty and name, may be NULL. Building an entity from a cursor always goes
 * through the overload that fills an existing object, so the column-to-field mapping for reads is
 * written only once.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.specialstudy.entity.SpecialTopicStudyEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPECIAL_TOPIC_STUDY_ENTITY".
*/
public class SpecialTopicStudyEntityDao extends AbstractDao<SpecialTopicStudyEntity, Long> {

    public static final String TABLENAME = "SPECIAL_TOPIC_STUDY_ENTITY";

    /**
     * Properties of entity SpecialTopicStudyEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Id is an ordinary data column, not the key. Two rows may share the same id, because only
         * _id is the primary key and the table declares no UNIQUE constraint.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Knge = new Property(2, long.class, "knge", false, "KNGE");
        public final static Property Sub = new Property(3, long.class, "sub", false, "SUB");
        public final static Property Velty = new Property(4, String.class, "velty", false, "VELTY");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
    }

    public SpecialTopicStudyEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SpecialTopicStudyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in Property ordinal order, 0 to 5. The cursor reads depend on this
        // order, so a new column has to be added at the same position everywhere. Without
        // ifNotExists, creating a table that already exists makes SQLite raise an error.
        db.execSQL("CREATE TABLE " + constraint + "\"SPECIAL_TOPIC_STUDY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"KNGE\" INTEGER NOT NULL ," + // 2: knge
                "\"SUB\" INTEGER NOT NULL ," + // 3: sub
                "\"VELTY\" TEXT," + // 4: velty
                "\"NAME\" TEXT);"); // 5: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPECIAL_TOPIC_STUDY_ENTITY\"";
        // Dropping the table deletes all of its rows. Without ifExists, dropping a table that does
        // not exist makes SQLite raise an error.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpecialTopicStudyEntity entity) {
        // Clearing matters here because velty and name are bound only when non-null. Without it, a
        // reused statement would keep the previous entity's text in parameters 5 and 6.
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Parameter indexes are the Property ordinal plus one. id, at ordinal 1, goes to parameter
        // 2.
        stmt.bindLong(2, entity.id);
        stmt.bindLong(3, entity.knge);
        stmt.bindLong(4, entity.sub);
 
        String velty = entity.velty;
        if (velty != null) {
            // A null velty is left unbound, so the parameter stays NULL after clearBindings and
            // the column stores NULL.
            stmt.bindString(5, velty);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(6, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpecialTopicStudyEntity entity) {
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.id);
        stmt.bindLong(3, entity.knge);
        stmt.bindLong(4, entity.sub);
 
        String velty = entity.velty;
        if (velty != null) {
            stmt.bindString(5, velty);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(6, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SpecialTopicStudyEntity readEntity(Cursor cursor, int offset) {
        // The object is created empty and then filled by the three-argument readEntity, so a
        // change to the column mapping only has to be made there.
        SpecialTopicStudyEntity entity = new SpecialTopicStudyEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpecialTopicStudyEntity entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.getLong(offset + 1);
        entity.knge = cursor.getLong(offset + 2);
        entity.sub = cursor.getLong(offset + 3);
        // A NULL column is checked before getString, so a stored NULL comes back as null in the
        // entity.
        entity.velty = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.name = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SpecialTopicStudyEntity entity, long rowId) {
        // Writes the SQLite-assigned rowid into _id so the entity now counts as having a key for
        // hasKey and getKey.
        entity._id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(SpecialTopicStudyEntity entity) {
        if(entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpecialTopicStudyEntity entity) {
        // The field is read directly, so a null entity is not accepted here, unlike in getKey.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
