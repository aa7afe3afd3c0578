/*
 * Maps Clue objects to and from rows of the CLUE SQLite table through greenDAO's AbstractDao,
 * following the same bind and read hooks as other DAOs of this kind. Three ArrayList<Long> fields
 * are stored in TEXT columns. Each goes through its own LongListConverter when bound and again
 * when read, so both directions must use one format. The DAO key is the local _id column. The
 * separate id value is stored in a NOT NULL UNIQUE column, so two rows can never share an id. One
 * column order is shared by the Properties ordinals, the CREATE TABLE list, the bind indexes and
 * the cursor offsets.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.Clue;
import com.zalvino.student.db.converter.LongListConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLUE".
*/
public class ClueDao extends AbstractDao<Clue, Long> {

    /**
     * Must match the quoted "CLUE" name in the createTable and dropTable SQL, since those strings
     * do not use this constant.
     */
    public static final String TABLENAME = "CLUE";

    /**
     * Properties of entity Clue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The false flag means id is not the DAO key; load and delete by key use _id. To find a
         * row by this value, a QueryBuilder condition on Properties.Id is needed.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Saturation = new Property(4, int.class, "saturation", false, "SATURATION");
        public final static Property Difficulty_index = new Property(5, int.class, "difficulty_index", false, "DIFFICULTY_INDEX");
        /**
         * The declared type is String because the column holds the converter's text, even though
         * the entity field is an ArrayList<Long>.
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
     * Each list column has its own final converter. That one instance is reused for every row, in
     * both directions.
     */
    private final LongListConverter topic_idsConverter = new LongListConverter();
    private final LongListConverter image_idsConverter = new LongListConverter();
    private final LongListConverter video_idsConverter = new LongListConverter();

    /**
     * Builds a DAO without a session; the overload below also passes the owning DaoSession to
     * AbstractDao.
     */
    public ClueDao(DaoConfig config) {
        super(config);
    }
    
    public ClueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CLUE" (...),
        // which is a no-op on an existing table; with false, SQLite reports an error if the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of the UNIQUE constraint on ID, inserting a second Clue with an id already
        // present fails with a constraint error instead of adding a row. The list columns have no
        // NOT NULL, so a null list is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CLUE\" (" + //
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
                "\"PART\" INTEGER NOT NULL );"); // 14: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "CLUE", which does not fail when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUE\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 15, each being the property ordinal plus one. For example, id (ordinal
     * 1) goes to parameter 2 and part (ordinal 14) goes to parameter 15.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Clue entity) {
        // Clearing is required because null fields below are skipped. Otherwise a skipped slot
        // would keep the value bound for the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // id is a primitive long and always bound, which fits its NOT NULL column.
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        stmt.bindLong(5, entity.getSaturation());
        stmt.bindLong(6, entity.getDifficulty_index());
 
        // A null list leaves parameter 7 unbound, so it is stored as NULL. Any non-null list,
        // including an empty one, is converted to a string and bound.
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        if (topic_ids != null) {
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        ArrayList<Long> image_ids = entity.getImage_ids();
        if (image_ids != null) {
            stmt.bindString(8, image_idsConverter.convertToDatabaseValue(image_ids));
        }
 
        ArrayList<Long> video_ids = entity.getVideo_ids();
        if (video_ids != null) {
            stmt.bindString(9, video_idsConverter.convertToDatabaseValue(video_ids));
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(10, info);
        }
        stmt.bindLong(11, entity.getCreate_time());
        stmt.bindLong(12, entity.getUpdate_time());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(13, remark);
        }
        stmt.bindLong(14, entity.getSkill_id());
        stmt.bindLong(15, entity.getPart());
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement. The two overloads
     * must stay identical in order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Clue entity) {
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
        stmt.bindLong(5, entity.getSaturation());
        stmt.bindLong(6, entity.getDifficulty_index());
 
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        if (topic_ids != null) {
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        ArrayList<Long> image_ids = entity.getImage_ids();
        if (image_ids != null) {
            stmt.bindString(8, image_idsConverter.convertToDatabaseValue(image_ids));
        }
 
        ArrayList<Long> video_ids = entity.getVideo_ids();
        if (video_ids != null) {
            stmt.bindString(9, video_idsConverter.convertToDatabaseValue(video_ids));
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(10, info);
        }
        stmt.bindLong(11, entity.getCreate_time());
        stmt.bindLong(12, entity.getUpdate_time());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(13, remark);
        }
        stmt.bindLong(14, entity.getSkill_id());
        stmt.bindLong(15, entity.getPart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the entity's first column and returns null when it is NULL, so a missing
        // key is distinguishable from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Clue readEntity(Cursor cursor, int offset) {
        // Columns are read starting at offset. A NULL list column gives a null field; otherwise
        // the stored text is parsed back by the same converter instance that wrote it.
        Clue entity = new Clue( //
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
        // The new entity is returned to AbstractDao, which handles any caching.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Clue entity, int offset) {
        // Refreshes an existing instance in place, overwriting each field with the same column
        // positions and null rules as the constructing readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSaturation(cursor.getInt(offset + 4));
        entity.setDifficulty_index(cursor.getInt(offset + 5));
        // A NULL column clears the list to null rather than leaving the old list in place.
        entity.setTopic_ids(cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setImage_ids(cursor.isNull(offset + 7) ? null : image_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setVideo_ids(cursor.isNull(offset + 8) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setInfo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreate_time(cursor.getLong(offset + 10));
        entity.setUpdate_time(cursor.getLong(offset + 11));
        entity.setRemark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSkill_id(cursor.getLong(offset + 13));
        entity.setPart(cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Clue entity, long rowId) {
        // Copies the SQLite-assigned row id into _id, so hasKey returns true and later updates or
        // deletes can address this row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Clue entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Clue entity) {
        // Reads from entity without a null check, so passing null throws a NullPointerException,
        // unlike getKey.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update stored Clue rows by their _id key.
        return true;
    }
    
}
