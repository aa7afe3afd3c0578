/*
 * Maps CarfeelClue entities to and from the CARFEEL_CLUE table for greenDAO. The fifteen columns
 * keep one order throughout: the Property ordinal equals the cursor offset in readEntity and is
 * one less than the bind position in bindValues, so adding or moving a column means changing all
 * of them together. The three id lists pass through LongListConverter on the way in and out and
 * are stored as TEXT. _id is the SQLite row key, filled on insert and written back to the entity,
 * while ID is a separate required and unique value.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.carfeel.entity.CarfeelClue;
import com.zalvino.student.db.converter.LongListConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARFEEL_CLUE".
*/
public class CarfeelClueDao extends AbstractDao<CarfeelClue, Long> {

    public static final String TABLENAME = "CARFEEL_CLUE";

    /**
     * Properties of entity CarfeelClue.<br/>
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
        public final static Property Saturation = new Property(4, int.class, "saturation", false, "SATURATION");
        public final static Property Difficulty_index = new Property(5, int.class, "difficulty_index", false, "DIFFICULTY_INDEX");
        /**
         * Typed String because the column holds the converter's text, while the entity field is an
         * ArrayList<Long>; the same holds for image and video ids.
         */
        public final static Property Topic_ids = new Property(6, String.class, "topic_ids", false, "TOPIC_IDS");
        public final static Property Image_ids = new Property(7, String.class, "image_ids", false, "IMAGE_IDS");
        public final static Property Video_ids = new Property(8, String.class, "video_ids", false, "VIDEO_IDS");
        public final static Property Info = new Property(9, String.class, "info", false, "INFO");
        public final static Property Create_time = new Property(10, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(11, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Remark = new Property(12, String.class, "remark", false, "REMARK");
        public final static Property Skill_id = new Property(13, long.class, "skill_id", false, "SKILL_ID");
        public final static Property Part = new Property(14, int.class, "part", false, "PART");
    }

    /**
     * One converter per list column, used both when binding and when reading.
     */
    private final LongListConverter topic_idsConverter = new LongListConverter();
    private final LongListConverter image_idsConverter = new LongListConverter();
    private final LongListConverter video_idsConverter = new LongListConverter();

    public CarfeelClueDao(DaoConfig config) {
        super(config);
    }
    
    public CarfeelClueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Object fields map to nullable TEXT columns and primitive fields to INTEGER NOT NULL,
        // matching the null checks in bindValues; _id as INTEGER PRIMARY KEY is the rowid, so a
        // row inserted with a NULL _id gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"CARFEEL_CLUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"SATURATION\" INTEGER NOT NULL ," + // 4: saturation
                "\"DIFFICULTY_INDEX\" INTEGER NOT NULL ," + // 5: difficulty_index
                "\"TOPIC_IDS\" TEXT," + // 6: topic_ids
                "\"IMAGE_IDS\" TEXT," + // 7: image_ids
                "\"VIDEO_IDS\" TEXT," + // 8: video_ids
                "\"INFO\" TEXT," + // 9: info
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 10: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 11: update_time
                "\"REMARK\" TEXT," + // 12: remark
                "\"SKILL_ID\" INTEGER NOT NULL ," + // 13: skill_id
                "\"PART\" INTEGER NOT NULL);"); // 14: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARFEEL_CLUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CarfeelClue entity) {
        // The statement is reused from entity to entity, so bindings are cleared first; a null
        // field is then left unbound and stored as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            // Left unbound when null, so SQLite assigns the row key on insert.
            stmt.bindLong(1, _id);
        }
        // Primitive fields are always bound, so 0 is stored as a real value, never as NULL.
        stmt.bindLong(2, entity.id);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.code;
        if (code != null) {
            stmt.bindString(4, code);
        }
        stmt.bindLong(5, entity.saturation);
        stmt.bindLong(6, entity.difficulty_index);
 
        ArrayList<Long> topic_ids = entity.topic_ids;
        if (topic_ids != null) {
            // A null list is left NULL and reads back as null; any non-null list, even an empty
            // one, goes through the converter.
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        ArrayList<Long> image_ids = entity.image_ids;
        if (image_ids != null) {
            stmt.bindString(8, image_idsConverter.convertToDatabaseValue(image_ids));
        }
 
        ArrayList<Long> video_ids = entity.video_ids;
        if (video_ids != null) {
            stmt.bindString(9, video_idsConverter.convertToDatabaseValue(video_ids));
        }
 
        String info = entity.info;
        if (info != null) {
            stmt.bindString(10, info);
        }
        stmt.bindLong(11, entity.create_time);
        stmt.bindLong(12, entity.update_time);
 
        String remark = entity.remark;
        if (remark != null) {
            stmt.bindString(13, remark);
        }
        stmt.bindLong(14, entity.skill_id);
        // Bind positions are 1-based: part has ordinal 14 and binds at 15.
        stmt.bindLong(15, entity.part);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CarfeelClue entity) {
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.id);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.code;
        if (code != null) {
            stmt.bindString(4, code);
        }
        stmt.bindLong(5, entity.saturation);
        stmt.bindLong(6, entity.difficulty_index);
 
        ArrayList<Long> topic_ids = entity.topic_ids;
        if (topic_ids != null) {
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        ArrayList<Long> image_ids = entity.image_ids;
        if (image_ids != null) {
            stmt.bindString(8, image_idsConverter.convertToDatabaseValue(image_ids));
        }
 
        ArrayList<Long> video_ids = entity.video_ids;
        if (video_ids != null) {
            stmt.bindString(9, video_idsConverter.convertToDatabaseValue(video_ids));
        }
 
        String info = entity.info;
        if (info != null) {
            stmt.bindString(10, info);
        }
        stmt.bindLong(11, entity.create_time);
        stmt.bindLong(12, entity.update_time);
 
        String remark = entity.remark;
        if (remark != null) {
            stmt.bindString(13, remark);
        }
        stmt.bindLong(14, entity.skill_id);
        stmt.bindLong(15, entity.part);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the cursor; NULL reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CarfeelClue readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: with offset 0 part is at
        // column 14, and with offset 15 _id is at 15 and part at 29. NOT NULL columns are read
        // without an isNull check.
        CarfeelClue entity = new CarfeelClue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.getInt(offset + 4), // saturation
            cursor.getInt(offset + 5), // difficulty_index
            cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // topic_ids
            cursor.isNull(offset + 7) ? null : image_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)), // image_ids
            cursor.isNull(offset + 8) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 8)), // video_ids
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // info
            cursor.getLong(offset + 10), // create_time
            cursor.getLong(offset + 11), // update_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // remark
            cursor.getLong(offset + 13), // skill_id
            cursor.getInt(offset + 14) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CarfeelClue entity, int offset) {
        // Refills an existing instance in place, column by column in the same order as the
        // constructor call above.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.getLong(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.code = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.saturation = cursor.getInt(offset + 4);
        entity.difficulty_index = cursor.getInt(offset + 5);
        entity.topic_ids = cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6));
        entity.image_ids = cursor.isNull(offset + 7) ? null : image_idsConverter.convertToEntityProperty(cursor.getString(offset + 7));
        entity.video_ids = cursor.isNull(offset + 8) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 8));
        entity.info = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.create_time = cursor.getLong(offset + 10);
        entity.update_time = cursor.getLong(offset + 11);
        entity.remark = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.skill_id = cursor.getLong(offset + 13);
        entity.part = cursor.getInt(offset + 14);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CarfeelClue entity, long rowId) {
        // rowId is the row SQLite wrote; storing it in _id lets later updates and deletes find
        // this row.
        entity._id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(CarfeelClue entity) {
        // Null both for a null entity and for one with no _id yet.
        if(entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CarfeelClue entity) {
        // False until the entity has been inserted or given an _id.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
