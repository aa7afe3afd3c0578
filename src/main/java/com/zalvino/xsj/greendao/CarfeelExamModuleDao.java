/*
 * Maps CarfeelExamModule entities to and from the CARFEEL_EXAM_MODULE table for greenDAO, reaching
 * the entity through its getters and setters. Its nine columns keep one order: the Property
 * ordinal equals the cursor offset and is one less than the bind position, so a change to one
 * column must be made in the properties, the CREATE statement, both bindValues and both readEntity
 * methods. Only topic_ids passes through LongListConverter and is stored as TEXT. _id is the
 * SQLite row key filled on insert, while ID is a separate required and unique value.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.db.converter.LongListConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARFEEL_EXAM_MODULE".
*/
public class CarfeelExamModuleDao extends AbstractDao<CarfeelExamModule, Long> {

    public static final String TABLENAME = "CARFEEL_EXAM_MODULE";

    /**
     * Properties of entity CarfeelExamModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, whether it is the primary key and
         * column name; only _id is the key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        public final static Property Video_url = new Property(5, String.class, "video_url", false, "VIDEO_URL");
        /**
         * Typed String because the column holds the converter's text, while the getter returns an
         * ArrayList<Long>.
         */
        public final static Property Topic_ids = new Property(6, String.class, "topic_ids", false, "TOPIC_IDS");
        public final static Property Skill_id = new Property(7, long.class, "skill_id", false, "SKILL_ID");
        public final static Property Part = new Property(8, int.class, "part", false, "PART");
    }

    /**
     * Converts the topic id list when binding and when reading.
     */
    private final LongListConverter topic_idsConverter = new LongListConverter();

    public CarfeelExamModuleDao(DaoConfig config) {
        super(config);
    }
    
    public CarfeelExamModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Object fields map to nullable TEXT columns and primitives to INTEGER NOT NULL; _id as
        // INTEGER PRIMARY KEY is the rowid, and a second row with an ID already present violates
        // the UNIQUE constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"CARFEEL_EXAM_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"LOGO\" TEXT," + // 4: logo
                "\"VIDEO_URL\" TEXT," + // 5: video_url
                "\"TOPIC_IDS\" TEXT," + // 6: topic_ids
                "\"SKILL_ID\" INTEGER NOT NULL ," + // 7: skill_id
                "\"PART\" INTEGER NOT NULL);"); // 8: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARFEEL_EXAM_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CarfeelExamModule entity) {
        // Clearing first stops a reused statement from keeping the previous entity's values in the
        // positions a null field leaves unbound.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Left unbound when null, so SQLite picks the row key on insert.
            stmt.bindLong(1, _id);
        }
        // Primitive values are always bound; 0 is stored, not NULL.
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
 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(6, video_url);
        }
 
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        if (topic_ids != null) {
            // A null list stays NULL and reads back as null; any non-null list, even an empty one,
            // is converted.
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
        stmt.bindLong(8, entity.getSkill_id());
        // Bind positions are 1-based: part has ordinal 8 and binds at 9.
        stmt.bindLong(9, entity.getPart());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CarfeelExamModule entity) {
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
 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(6, video_url);
        }
 
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        if (topic_ids != null) {
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
        stmt.bindLong(8, entity.getSkill_id());
        stmt.bindLong(9, entity.getPart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the start of this entity's columns in the cursor; NULL reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CarfeelExamModule readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin: with offset 0 part is at column 8, with
        // offset 9 _id is at 9 and part at 17. NOT NULL columns skip the isNull check.
        CarfeelExamModule entity = new CarfeelExamModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // video_url
            cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // topic_ids
            cursor.getLong(offset + 7), // skill_id
            cursor.getInt(offset + 8) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CarfeelExamModule entity, int offset) {
        // Refills an existing instance through its setters, in the same column order as the
        // constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideo_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTopic_ids(cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setSkill_id(cursor.getLong(offset + 7));
        entity.setPart(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CarfeelExamModule entity, long rowId) {
        // Writing the assigned row key back lets later updates and deletes address this row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CarfeelExamModule entity) {
        if(entity != null) {
            // Null both for a null entity and for one not yet inserted.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CarfeelExamModule entity) {
        // False until the entity has been inserted or given an _id.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
