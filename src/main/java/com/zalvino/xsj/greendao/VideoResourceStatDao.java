/*
 * Maps VideoResourceStat entities to rows of a four-column SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. The static createTable and dropTable manage the
 * schema. The two bindValues methods write an entity's fields into a statement in column order.
 * The readKey and readEntity methods rebuild keys and entities from a cursor at a column offset.
 * After an insert, updateKeyAfterInsert stores the new row id in the entity.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.VideoResourceStat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_RESOURCE_STAT".
*/
public class VideoResourceStatDao extends AbstractDao<VideoResourceStat, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VIDEO_RESOURCE_STAT";

    /**
     * Properties of entity VideoResourceStat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: bindValues binds at ordinal plus one and
         * readEntity reads at offset plus ordinal, so Watched (ordinal 3) binds at index 4 and
         * reads at offset + 3.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property VideoId = new Property(2, long.class, "videoId", false, "VIDEO_ID");
        public final static Property Watched = new Property(3, boolean.class, "watched", false, "WATCHED");
    }

    public VideoResourceStatDao(DaoConfig config) {
        super(config);
    }
    
    public VideoResourceStatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True gives CREATE TABLE IF NOT EXISTS; false gives a plain CREATE, which fails if the
        // table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so leaving it unbound on insert
        // makes SQLite assign it. The other columns are NOT NULL, matching the primitive getters.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_RESOURCE_STAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 2: videoId
                "\"WATCHED\" INTEGER NOT NULL);"); // 3: watched
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_RESOURCE_STAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoResourceStat entity) {
        // Clearing first keeps a value bound earlier on this statement from staying at index 1
        // when this entity's _id is null.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null id leaves index 1 as NULL, so SQLite picks a new rowid.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getVideoId());
        // The boolean is stored as 1 or 0; readEntity turns it back with != 0.
        stmt.bindLong(4, entity.getWatched() ? 1L: 0L);
    }

    /**
     * The same mapping for the platform's own statement type; both bindValues methods must stay in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoResourceStat entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getVideoId());
        stmt.bindLong(4, entity.getWatched() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoResourceStat readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. With offset 4, watched is read from
        // cursor column 7.
        VideoResourceStat entity = new VideoResourceStat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // videoId
            cursor.getShort(offset + 3) != 0 // watched
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoResourceStat entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // path.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setVideoId(cursor.getLong(offset + 2));
        entity.setWatched(cursor.getShort(offset + 3) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoResourceStat entity, long rowId) {
        // Puts the rowid SQLite assigned into the entity, so later updates and deletes by key
        // reach this row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoResourceStat entity) {
        // A null entity yields a null key instead of a dereference.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoResourceStat entity) {
        // The entity must not be null here, since it is dereferenced directly.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls keyed by _id.
        return true;
    }
    
}
