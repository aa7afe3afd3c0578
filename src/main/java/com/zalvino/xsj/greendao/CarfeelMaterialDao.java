/*
 * Maps CarfeelMaterial objects to rows of the CARFEEL_MATERIAL SQLite table on top of greenDAO's
 * AbstractDao, which calls the hooks here when it inserts, updates or loads. On the way in,
 * bindValues copies each getter into a 1-based statement slot, and the two list fields pass
 * through their converters to become BLOBs. On the way out, readEntity reads the same columns from
 * a cursor at a caller-given offset and rebuilds the lists. Properties ordinals, createTable
 * columns, bind slots and cursor offsets must all agree, so a column change means editing every
 * one of them together.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.carfeel.entity.FragmentBean;
import com.zalvino.student.carfeel.entity.FragmentBeanConverter;
import com.zalvino.student.carfeel.entity.SouSetBean;
import com.zalvino.student.carfeel.entity.SouSetBeanConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARFEEL_MATERIAL".
*/
public class CarfeelMaterialDao extends AbstractDao<CarfeelMaterial, Long> {

    public static final String TABLENAME = "CARFEEL_MATERIAL";

    /**
     * Properties of entity CarfeelMaterial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each Property's ordinal equals its cursor offset in
         * readEntity and is one less than its bind slot in bindValues; for example, Name has
         * ordinal 3, is read at offset + 3 and is bound at slot 4.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property App_id = new Property(2, int.class, "app_id", false, "APP_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Total_time = new Property(5, int.class, "total_time", false, "TOTAL_TIME");
        public final static Property Direction = new Property(6, int.class, "direction", false, "DIRECTION");
        public final static Property Interaction = new Property(7, int.class, "interaction", false, "INTERACTION");
        public final static Property Min_answer_time = new Property(8, int.class, "min_answer_time", false, "MIN_ANSWER_TIME");
        public final static Property Max_answer_time = new Property(9, int.class, "max_answer_time", false, "MAX_ANSWER_TIME");
        public final static Property Frag_count = new Property(10, int.class, "frag_count", false, "FRAG_COUNT");
        public final static Property Create_time = new Property(11, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(12, int.class, "update_time", false, "UPDATE_TIME");
        /**
         * Fragment and Sou_set are typed byte[] because the entity's lists are stored as BLOBs
         * produced by the converter fields, not as columns of their own.
         */
        public final static Property Fragment = new Property(13, byte[].class, "fragment", false, "FRAGMENT");
        public final static Property Sou_set = new Property(14, byte[].class, "sou_set", false, "SOU_SET");
    }

    /**
     * There is one converter per list column, held for the life of this DAO and used by both bind
     * paths and both read paths.
     */
    private final FragmentBeanConverter fragmentConverter = new FragmentBeanConverter();
    private final SouSetBeanConverter sou_setConverter = new SouSetBeanConverter();

    public CarfeelMaterialDao(DaoConfig config) {
        super(config);
    }
    
    public CarfeelMaterialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so calling this on a database that already has the table
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite makes an alias of the row id, so a row inserted
        // with a NULL _id gets a fresh id. ID is NOT NULL but not UNIQUE, so several rows may
        // share one id value.
        db.execSQL("CREATE TABLE " + constraint + "\"CARFEEL_MATERIAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"APP_ID\" INTEGER NOT NULL ," + // 2: app_id
                "\"NAME\" TEXT," + // 3: name
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"TOTAL_TIME\" INTEGER NOT NULL ," + // 5: total_time
                "\"DIRECTION\" INTEGER NOT NULL ," + // 6: direction
                "\"INTERACTION\" INTEGER NOT NULL ," + // 7: interaction
                "\"MIN_ANSWER_TIME\" INTEGER NOT NULL ," + // 8: min_answer_time
                "\"MAX_ANSWER_TIME\" INTEGER NOT NULL ," + // 9: max_answer_time
                "\"FRAG_COUNT\" INTEGER NOT NULL ," + // 10: frag_count
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 11: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 12: update_time
                "\"FRAGMENT\" BLOB," + // 13: fragment
                "\"SOU_SET\" BLOB);"); // 14: sou_set
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARFEEL_MATERIAL\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement from the entity, one getter per slot from 1 to 15.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CarfeelMaterial entity) {
        // Nullable fields are skipped rather than bound as NULL, so clearing first is what leaves
        // a skipped slot NULL. On a reused statement without this, a null name would keep the
        // previous entity's value.
        stmt.clearBindings();
 
        // Leaving slot 1 unbound when _id is null inserts NULL into the primary key, letting
        // SQLite assign the row id that updateKeyAfterInsert then stores back.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getApp_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        stmt.bindLong(6, entity.getTotal_time());
        stmt.bindLong(7, entity.getDirection());
        stmt.bindLong(8, entity.getInteraction());
        stmt.bindLong(9, entity.getMin_answer_time());
        stmt.bindLong(10, entity.getMax_answer_time());
        stmt.bindLong(11, entity.getFrag_count());
        stmt.bindLong(12, entity.getCreate_time());
        stmt.bindLong(13, entity.getUpdate_time());
 
        // A null list leaves FRAGMENT NULL, and it reads back as null rather than an empty list.
        // Any non-null list, even an empty one, goes through the converter to a byte array.
        ArrayList<FragmentBean> fragment = entity.getFragment();
        if (fragment != null) {
            stmt.bindBlob(14, fragmentConverter.convertToDatabaseValue(fragment));
        }
 
        ArrayList<SouSetBean> sou_set = entity.getSou_set();
        if (sou_set != null) {
            stmt.bindBlob(15, sou_setConverter.convertToDatabaseValue(sou_set));
        }
    }

    /**
     * Mirrors the DatabaseStatement overload and is kept separate because Android's
     * SQLiteStatement does not implement that interface. Its slot numbers must match the other
     * overload exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CarfeelMaterial entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getApp_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        stmt.bindLong(6, entity.getTotal_time());
        stmt.bindLong(7, entity.getDirection());
        stmt.bindLong(8, entity.getInteraction());
        stmt.bindLong(9, entity.getMin_answer_time());
        stmt.bindLong(10, entity.getMax_answer_time());
        stmt.bindLong(11, entity.getFrag_count());
        stmt.bindLong(12, entity.getCreate_time());
        stmt.bindLong(13, entity.getUpdate_time());
 
        ArrayList<FragmentBean> fragment = entity.getFragment();
        if (fragment != null) {
            stmt.bindBlob(14, fragmentConverter.convertToDatabaseValue(fragment));
        }
 
        ArrayList<SouSetBean> sou_set = entity.getSou_set();
        if (sou_set != null) {
            stmt.bindBlob(15, sou_setConverter.convertToDatabaseValue(sou_set));
        }
    }

    /**
     * Reads just the primary key at the given offset without building the entity, returning null
     * for a NULL column.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the 15 columns starting at offset; with offset 0, name is column 3,
     * and with offset 5, it is column 8. The constructor arguments must follow the column order
     * exactly.
     */
    @Override
    public CarfeelMaterial readEntity(Cursor cursor, int offset) {
        CarfeelMaterial entity = new CarfeelMaterial( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // id
            cursor.getInt(offset + 2), // app_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.getInt(offset + 5), // total_time
            cursor.getInt(offset + 6), // direction
            cursor.getInt(offset + 7), // interaction
            cursor.getInt(offset + 8), // min_answer_time
            cursor.getInt(offset + 9), // max_answer_time
            cursor.getInt(offset + 10), // frag_count
            cursor.getLong(offset + 11), // create_time
            cursor.getInt(offset + 12), // update_time
            cursor.isNull(offset + 13) ? null : fragmentConverter.convertToEntityProperty(cursor.getBlob(offset + 13)), // fragment
            cursor.isNull(offset + 14) ? null : sou_setConverter.convertToEntityProperty(cursor.getBlob(offset + 14)) // sou_set
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor instead of allocating one,
     * using the same offsets as the constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, CarfeelMaterial entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setApp_id(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotal_time(cursor.getInt(offset + 5));
        entity.setDirection(cursor.getInt(offset + 6));
        entity.setInteraction(cursor.getInt(offset + 7));
        entity.setMin_answer_time(cursor.getInt(offset + 8));
        entity.setMax_answer_time(cursor.getInt(offset + 9));
        entity.setFrag_count(cursor.getInt(offset + 10));
        entity.setCreate_time(cursor.getLong(offset + 11));
        entity.setUpdate_time(cursor.getInt(offset + 12));
        // A NULL BLOB sets the list to null; otherwise the converter turns the stored bytes back
        // into the list.
        entity.setFragment(cursor.isNull(offset + 13) ? null : fragmentConverter.convertToEntityProperty(cursor.getBlob(offset + 13)));
        entity.setSou_set(cursor.isNull(offset + 14) ? null : sou_setConverter.convertToEntityProperty(cursor.getBlob(offset + 14)));
     }
    
    /**
     * Called after an insert with the row id SQLite assigned, so the entity's _id matches its row
     * and later updates or deletes find it.
     */
    @Override
    protected final Long updateKeyAfterInsert(CarfeelMaterial entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, while hasKey below dereferences its argument and so needs a
     * non-null entity.
     */
    @Override
    public Long getKey(CarfeelMaterial entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CarfeelMaterial entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true tells the base class the entity has setters, so it may reload an existing
     * instance in place through the three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
