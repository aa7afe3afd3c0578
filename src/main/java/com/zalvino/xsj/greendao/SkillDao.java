/*
 * Maps Skill objects to rows of the SKILL SQLite table through greenDAO's AbstractDao, keyed by
 * the nullable Long _id column. createTable and dropTable handle the schema. The bindValues
 * overloads copy the ten fields into statement parameters 1 to 10, and readEntity rebuilds or
 * refills a Skill from cursor columns offset to offset + 9. Both directions follow the Properties
 * ordinal order, and every field passes through unchanged, with no converter. Of the ten fields,
 * six are nullable strings or the key, and four are NOT NULL numbers.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.Skill;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SKILL".
*/
public class SkillDao extends AbstractDao<Skill, Long> {

    /**
     * Must equal the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SKILL";

    /**
     * Properties of entity Skill.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n sets parameter n + 1 and cursor column offset + n; Remark, ordinal 9, is the
         * last parameter (10) and the last column read (offset + 9).
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        public final static Property Info = new Property(5, String.class, "info", false, "INFO");
        public final static Property Difficulty_index = new Property(6, int.class, "difficulty_index", false, "DIFFICULTY_INDEX");
        public final static Property Train_type = new Property(7, String.class, "train_type", false, "TRAIN_TYPE");
        public final static Property Part = new Property(8, int.class, "part", false, "PART");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
    }

    public SkillDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also receives the DaoSession this DAO belongs to.
     */
    public SkillDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix is added only when asked for, making a repeat create do
        // nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL UNIQUE, so a second Skill with the same id is rejected. NAME, CODE, LOGO,
        // INFO, TRAIN_TYPE and REMARK accept NULL; DIFFICULTY_INDEX and PART do not. A NULL _id on
        // insert gets a rowid from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"SKILL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"LOGO\" TEXT," + // 4: logo
                "\"INFO\" TEXT," + // 5: info
                "\"DIFFICULTY_INDEX\" INTEGER NOT NULL ," + // 6: difficulty_index
                "\"TRAIN_TYPE\" TEXT," + // 7: train_type
                "\"PART\" INTEGER NOT NULL ," + // 8: part
                "\"REMARK\" TEXT);"); // 9: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKILL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Skill entity) {
        // Clearing first makes every skipped null field below arrive as SQL NULL instead of a
        // value left from the statement's previous use.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 NULL so that SQLite generates the key.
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
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(6, info);
        }
        stmt.bindLong(7, entity.getDifficulty_index());
 
        // TRAIN_TYPE is text and nullable, unlike the numeric PART bound after it.
        String train_type = entity.getTrain_type();
        if (train_type != null) {
            stmt.bindString(8, train_type);
        }
        stmt.bindLong(9, entity.getPart());
 
        // REMARK is bound last, as parameter 10, matching its final position in the table.
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Skill entity) {
        // Repeats the DatabaseStatement binding for a raw Android SQLiteStatement; the indexes in
        // both overloads must stay identical.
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
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(6, info);
        }
        stmt.bindLong(7, entity.getDifficulty_index());
 
        String train_type = entity.getTrain_type();
        if (train_type != null) {
            stmt.bindString(8, train_type);
        }
        stmt.bindLong(9, entity.getPart());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block and is null when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Skill readEntity(Cursor cursor, int offset) {
        // Each nullable text column is checked with isNull first, so NULL becomes a null field.
        // DIFFICULTY_INDEX and PART are NOT NULL and read directly as ints. Argument order must
        // match the Skill constructor.
        Skill entity = new Skill( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // info
            cursor.getInt(offset + 6), // difficulty_index
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // train_type
            cursor.getInt(offset + 8), // part
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Skill entity, int offset) {
        // Refills an existing Skill with all ten columns, using the same offsets as the
        // constructor form.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDifficulty_index(cursor.getInt(offset + 6));
        entity.setTrain_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPart(cursor.getInt(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Skill entity, long rowId) {
        // Writes the insert's rowid into _id and returns it, so the object now identifies its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Skill entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Skill entity) {
        // True once _id has a value; entity must be non-null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares Skill objects modifiable in place, which updateKeyAfterInsert and the
        // three-argument readEntity do through setters.
        return true;
    }
    
}
