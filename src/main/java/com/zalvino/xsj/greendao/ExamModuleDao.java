/*
 * Maps ExamModule objects to rows of the EXAM_MODULE table for greenDAO's AbstractDao, using the
 * same schema, bind, read and key steps as the other DAOs. Two list fields, topic_ids and
 * video_ids, are stored as text columns, each passing through its own LongListConverter when bound
 * and again when read back. A null list is stored as NULL and a NULL column is read as a null
 * list, with the converter skipped in both cases. Properties ordinals, CREATE TABLE order, bind
 * indexes and cursor offsets share one column order, so a new column must be added to each of
 * them.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.db.converter.LongListConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EXAM_MODULE".
*/
public class ExamModuleDao extends AbstractDao<ExamModule, Long> {

    public static final String TABLENAME = "EXAM_MODULE";

    /**
     * Properties of entity ExamModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        /**
         * Both id-list properties are declared as String because their columns hold text; the
         * entity keeps them as ArrayList<Long>.
         */
        public final static Property Topic_ids = new Property(4, String.class, "topic_ids", false, "TOPIC_IDS");
        public final static Property Video_ids = new Property(5, String.class, "video_ids", false, "VIDEO_IDS");
        /**
         * skill_id is a primitive long in a NOT NULL column; the schema declares no foreign key
         * for it.
         */
        public final static Property Skill_id = new Property(6, long.class, "skill_id", false, "SKILL_ID");
        public final static Property Part = new Property(7, int.class, "part", false, "PART");
    }

    /**
     * Each list column has its own converter instance, used for both writing and reading that
     * column.
     */
    private final LongListConverter topic_idsConverter = new LongListConverter();
    private final LongListConverter video_idsConverter = new LongListConverter();

    public ExamModuleDao(DaoConfig config) {
        super(config);
    }
    
    public ExamModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes the statement do nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id, while ID is the NOT NULL UNIQUE value a
        // second row may not repeat.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"TOPIC_IDS\" TEXT," + // 4: topic_ids
                "\"VIDEO_IDS\" TEXT," + // 5: video_ids
                "\"SKILL_ID\" INTEGER NOT NULL ," + // 6: skill_id
                "\"PART\" INTEGER NOT NULL);"); // 7: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAM_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExamModule entity) {
        // Nullable fields are skipped rather than bound, so clearing first is what leaves them
        // NULL instead of keeping values from a previous use of the statement.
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
 
        // A null topic list leaves parameter 5 NULL and skips the converter; any non-null list,
        // empty ones included, is converted and bound as text.
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        if (topic_ids != null) {
            stmt.bindString(5, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        // video_ids follows the same rule at parameter 6 with its own converter.
        ArrayList<Long> video_ids = entity.getVideo_ids();
        if (video_ids != null) {
            stmt.bindString(6, video_idsConverter.convertToDatabaseValue(video_ids));
        }
        // skill_id and part land at parameters 7 and 8 after the two list columns; as primitives
        // for NOT NULL columns they are always bound.
        stmt.bindLong(7, entity.getSkill_id());
        stmt.bindLong(8, entity.getPart());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; the two
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExamModule entity) {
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
 
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        if (topic_ids != null) {
            stmt.bindString(5, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        ArrayList<Long> video_ids = entity.getVideo_ids();
        if (video_ids != null) {
            stmt.bindString(6, video_idsConverter.convertToDatabaseValue(video_ids));
        }
        stmt.bindLong(7, entity.getSkill_id());
        stmt.bindLong(8, entity.getPart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query on this
        // table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ExamModule readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 4 _id comes from column 4, the
        // two lists from 8 and 9, and part from 11; each list is converted only when its column is
        // not NULL.
        ExamModule entity = new ExamModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 4)), // topic_ids
            cursor.isNull(offset + 5) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 5)), // video_ids
            cursor.getLong(offset + 6), // skill_id
            cursor.getInt(offset + 7) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExamModule entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructing
        // overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // As in binding, a NULL column gives a null list, so each converter only receives non-null
        // strings.
        entity.setTopic_ids(cursor.isNull(offset + 4) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setVideo_ids(cursor.isNull(offset + 5) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setSkill_id(cursor.getLong(offset + 6));
        entity.setPart(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ExamModule entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity so getKey and hasKey see it as
        // stored.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExamModule entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExamModule entity) {
        // Unlike getKey this reads from entity directly, so the caller must pass a non-null
        // entity.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports entities as modifiable, so AbstractDao may write the inserted row id back
        // through updateKeyAfterInsert.
        return true;
    }
    
}
