/*
 * Stores VideoInfo objects in the VIDEO_INFO table for greenDAO's AbstractDao, reading and writing
 * the entity's public fields directly rather than through accessors. Each property's ordinal sets
 * three things that must move together: its place in the CREATE TABLE column list, its statement
 * slot (ordinal plus one) and its cursor column (offset plus ordinal). SQLite assigns the local
 * _id key on insert. The separate id column must be unique across rows.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.VideoInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_INFO".
*/
public class VideoInfoDao extends AbstractDao<VideoInfo, Long> {

    public static final String TABLENAME = "VIDEO_INFO";

    /**
     * Properties of entity VideoInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the local row key, while id at ordinal 1 is a separate value that the table keeps
         * unique, so the two are not interchangeable.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Video_id = new Property(2, String.class, "video_id", false, "VIDEO_ID");
        public final static Property Video_url = new Property(3, String.class, "video_url", false, "VIDEO_URL");
        public final static Property Video_mode = new Property(4, int.class, "video_mode", false, "VIDEO_MODE");
        public final static Property Video_summary = new Property(5, String.class, "video_summary", false, "VIDEO_SUMMARY");
        public final static Property Video_index = new Property(6, int.class, "video_index", false, "VIDEO_INDEX");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Topic_id = new Property(8, long.class, "topic_id", false, "TOPIC_ID");
        public final static Property Video_logo = new Property(9, String.class, "video_logo", false, "VIDEO_LOGO");
        public final static Property Create_time = new Property(10, long.class, "create_time", false, "CREATE_TIME");
    }

    public VideoInfoDao(DaoConfig config) {
        super(config);
    }
    
    public VideoInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The ID column carries UNIQUE, so a plain insert of a second row with the same id
        // violates the constraint and fails; apart from _id, the four TEXT columns are the only
        // nullable ones.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"VIDEO_ID\" TEXT," + // 2: video_id
                "\"VIDEO_URL\" TEXT," + // 3: video_url
                "\"VIDEO_MODE\" INTEGER NOT NULL ," + // 4: video_mode
                "\"VIDEO_SUMMARY\" TEXT," + // 5: video_summary
                "\"VIDEO_INDEX\" INTEGER NOT NULL ," + // 6: video_index
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"TOPIC_ID\" INTEGER NOT NULL ," + // 8: topic_id
                "\"VIDEO_LOGO\" TEXT," + // 9: video_logo
                "\"CREATE_TIME\" INTEGER NOT NULL);"); // 10: create_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoInfo entity) {
        // Clearing keeps nulls correct when the statement is reused: the key and four strings are
        // bound only when non-null, and a skipped slot would otherwise still hold the previous
        // row's value.
        stmt.clearBindings();
 
        // The entity's fields are read directly, which works only because VideoInfo, in another
        // package, declares them public.
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // id is a primitive long and is always bound; if two entities both leave it at 0, the
        // second insert collides on the UNIQUE column.
        stmt.bindLong(2, entity.id);
 
        String video_id = entity.video_id;
        if (video_id != null) {
            stmt.bindString(3, video_id);
        }
 
        String video_url = entity.video_url;
        if (video_url != null) {
            stmt.bindString(4, video_url);
        }
        stmt.bindLong(5, entity.video_mode);
 
        String video_summary = entity.video_summary;
        if (video_summary != null) {
            stmt.bindString(6, video_summary);
        }
        stmt.bindLong(7, entity.video_index);
        stmt.bindLong(8, entity.status);
        stmt.bindLong(9, entity.topic_id);
 
        String video_logo = entity.video_logo;
        if (video_logo != null) {
            stmt.bindString(10, video_logo);
        }
        stmt.bindLong(11, entity.create_time);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoInfo entity) {
        // Mirrors the DatabaseStatement version for Android's SQLiteStatement type; both must bind
        // the same values to the same eleven slots.
        stmt.clearBindings();
 
        Long _id = entity._id;
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.id);
 
        String video_id = entity.video_id;
        if (video_id != null) {
            stmt.bindString(3, video_id);
        }
 
        String video_url = entity.video_url;
        if (video_url != null) {
            stmt.bindString(4, video_url);
        }
        stmt.bindLong(5, entity.video_mode);
 
        String video_summary = entity.video_summary;
        if (video_summary != null) {
            stmt.bindString(6, video_summary);
        }
        stmt.bindLong(7, entity.video_index);
        stmt.bindLong(8, entity.status);
        stmt.bindLong(9, entity.topic_id);
 
        String video_logo = entity.video_logo;
        if (video_logo != null) {
            stmt.bindString(10, video_logo);
        }
        stmt.bindLong(11, entity.create_time);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block of columns; a NULL there
        // becomes null instead of being read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoInfo readEntity(Cursor cursor, int offset) {
        // The eleven constructor arguments must follow the ordinals; with offset 0, for example,
        // video_logo comes from column 9 and create_time from column 10.
        VideoInfo entity = new VideoInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // video_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // video_url
            cursor.getInt(offset + 4), // video_mode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // video_summary
            cursor.getInt(offset + 6), // video_index
            cursor.getInt(offset + 7), // status
            cursor.getLong(offset + 8), // topic_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // video_logo
            cursor.getLong(offset + 10) // create_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoInfo entity, int offset) {
        // Overwrites every field of an existing object from the same columns, so the caller keeps
        // the same instance.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.getLong(offset + 1);
        entity.video_id = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.video_url = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.video_mode = cursor.getInt(offset + 4);
        entity.video_summary = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.video_index = cursor.getInt(offset + 6);
        entity.status = cursor.getInt(offset + 7);
        entity.topic_id = cursor.getLong(offset + 8);
        entity.video_logo = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.create_time = cursor.getLong(offset + 10);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoInfo entity, long rowId) {
        // Stores the rowid SQLite generated as _id; since _id is INTEGER PRIMARY KEY, the two are
        // the same number.
        entity._id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(VideoInfo entity) {
        // A null entity and an entity that has not been inserted both give null.
        if(entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoInfo entity) {
        // Reads entity._id directly, so a null entity is not allowed here.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
