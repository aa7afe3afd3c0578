/*
 * Maps CheatsEntity objects to the CHEATS_ENTITY table through greenDAO's AbstractDao, binding
 * fields into statement slots on write and reading them back from a cursor on load. The key column
 * is CHEATS_ID rather than _id. Every column except READ_STATE is nullable, so each of the others
 * is null-checked both when binding and when reading. The boolean read_state is stored as the
 * integer 1 or 0. Property ordinals, columns, bind slots and cursor offsets follow one shared
 * order.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.api.data.cheats.CheatsEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHEATS_ENTITY".
*/
public class CheatsEntityDao extends AbstractDao<CheatsEntity, Long> {

    public static final String TABLENAME = "CHEATS_ENTITY";

    /**
     * Properties of entity CheatsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * CHEATS_ID is the primary key, so it is the column that readKey, getKey and
         * updateKeyAfterInsert work with.
         */
        public final static Property Cheats_id = new Property(0, Long.class, "cheats_id", true, "CHEATS_ID");
        public final static Property Parent_id = new Property(1, Long.class, "parent_id", false, "PARENT_ID");
        public final static Property Chapter_id = new Property(2, Long.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Subject = new Property(3, Long.class, "subject", false, "SUBJECT");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        /**
         * A primitive boolean, never null, held in an INTEGER NOT NULL column.
         */
        public final static Property Read_state = new Property(6, boolean.class, "read_state", false, "READ_STATE");
    }

    public CheatsEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CheatsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHEATS_ID, as INTEGER PRIMARY KEY, aliases SQLite's row id, so a row inserted with it
        // NULL gets a new id. PARENT_ID, CHAPTER_ID and SUBJECT are plain nullable integers with
        // no foreign-key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"CHEATS_ENTITY\" (" + //
                "\"CHEATS_ID\" INTEGER PRIMARY KEY ," + // 0: cheats_id
                "\"PARENT_ID\" INTEGER," + // 1: parent_id
                "\"CHAPTER_ID\" INTEGER," + // 2: chapter_id
                "\"SUBJECT\" INTEGER," + // 3: subject
                "\"TITLE\" TEXT," + // 4: title
                "\"URL\" TEXT," + // 5: url
                "\"READ_STATE\" INTEGER NOT NULL);"); // 6: read_state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHEATS_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity for insert or update; the SQLiteStatement overload below must bind the same
     * values to slots 1 to 7.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CheatsEntity entity) {
        // Six of the seven fields are skipped when null, so clearing first is what leaves their
        // slots NULL on a reused statement.
        stmt.clearBindings();
 
        // Leaving slot 1 unbound for a null cheats_id lets SQLite assign the key.
        Long cheats_id = entity.getCheats_id();
        if (cheats_id != null) {
            stmt.bindLong(1, cheats_id);
        }
 
        Long parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindLong(2, parent_id);
        }
 
        Long chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindLong(3, chapter_id);
        }
 
        Long subject = entity.getSubject();
        if (subject != null) {
            stmt.bindLong(4, subject);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        // readEntity treats any non-zero value as true, so this 1/0 encoding round-trips.
        stmt.bindLong(7, entity.getRead_state() ? 1L: 0L);
    }

    /**
     * Does the same binding on Android's SQLiteStatement, which is not a greenDAO
     * DatabaseStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CheatsEntity entity) {
        stmt.clearBindings();
 
        Long cheats_id = entity.getCheats_id();
        if (cheats_id != null) {
            stmt.bindLong(1, cheats_id);
        }
 
        Long parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindLong(2, parent_id);
        }
 
        Long chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindLong(3, chapter_id);
        }
 
        Long subject = entity.getSubject();
        if (subject != null) {
            stmt.bindLong(4, subject);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        stmt.bindLong(7, entity.getRead_state() ? 1L: 0L);
    }

    /**
     * Reads only CHEATS_ID at offset, returning null when the column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from seven columns starting at offset; with offset 0, title is column 4.
     * All columns but READ_STATE may come back null.
     */
    @Override
    public CheatsEntity readEntity(Cursor cursor, int offset) {
        CheatsEntity entity = new CheatsEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cheats_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parent_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // chapter_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subject
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.getShort(offset + 6) != 0 // read_state
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity, using the same offsets as the constructor
     * path.
     */
    @Override
    public void readEntity(Cursor cursor, CheatsEntity entity, int offset) {
        entity.setCheats_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChapter_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero stored value reads as true, so 1, 2 or -1 all give true and only 0 gives
        // false.
        entity.setRead_state(cursor.getShort(offset + 6) != 0);
     }
    
    /**
     * Stores the row id SQLite assigned into cheats_id, so a later update or delete finds this
     * row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CheatsEntity entity, long rowId) {
        entity.setCheats_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, whereas hasKey below needs a non-null one.
     */
    @Override
    public Long getKey(CheatsEntity entity) {
        if(entity != null) {
            return entity.getCheats_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CheatsEntity entity) {
        return entity.getCheats_id() != null;
    }

    /**
     * Returning true lets the base class refresh an existing instance through the three-argument
     * readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
