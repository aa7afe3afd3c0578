/*
 * Stores JobTrainSection objects in the JOB_TRAIN_SECTION table through greenDAO. The mapping
 * follows the same pattern as the lesson table, with ten columns: it adds INDEX_ and a LESSON_ID
 * next to COURSE_ID. The video_ids list goes through a LongListConverter held by the DAO when it
 * is written and read. Rows are keyed by a nullable _id that SQLite assigns when it is left
 * unbound, while ID must be unique across the table.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.JobTrainSection;
import com.zalvino.student.db.converter.LongListConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "JOB_TRAIN_SECTION".
*/
public class JobTrainSectionDao extends AbstractDao<JobTrainSection, Long> {

    public static final String TABLENAME = "JOB_TRAIN_SECTION";

    /**
     * Properties of entity JobTrainSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 9 set the column order shared by createTable, the bind slots (position +
         * 1) and the cursor reads (offset + position). Video_ids is typed String.class for its
         * stored TEXT form.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Index_ = new Property(4, int.class, "index_", false, "INDEX_");
        public final static Property Difficulty_index = new Property(5, int.class, "difficulty_index", false, "DIFFICULTY_INDEX");
        public final static Property Video_ids = new Property(6, String.class, "video_ids", false, "VIDEO_IDS");
        public final static Property CourseId = new Property(7, long.class, "courseId", false, "COURSE_ID");
        public final static Property LessonId = new Property(8, long.class, "lessonId", false, "LESSON_ID");
        public final static Property Part = new Property(9, int.class, "part", false, "PART");
    }

    /**
     * Converts the section's ArrayList<Long> to and from the TEXT stored in VIDEO_IDS. The same
     * instance serves both bindValues overloads and both readEntity variants.
     */
    private final LongListConverter video_idsConverter = new LongListConverter();

    public JobTrainSectionDao(DaoConfig config) {
        super(config);
    }
    
    public JobTrainSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COURSE_ID and LESSON_ID have no REFERENCES clauses, so SQLite accepts any values and
        // does not cascade deletes from other tables. A duplicate ID is rejected by a plain
        // INSERT.
        db.execSQL("CREATE TABLE " + constraint + "\"JOB_TRAIN_SECTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"INDEX_\" INTEGER NOT NULL ," + // 4: index_
                "\"DIFFICULTY_INDEX\" INTEGER NOT NULL ," + // 5: difficulty_index
                "\"VIDEO_IDS\" TEXT," + // 6: video_ids
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 7: courseId
                "\"LESSON_ID\" INTEGER NOT NULL ," + // 8: lessonId
                "\"PART\" INTEGER NOT NULL);"); // 9: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOB_TRAIN_SECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JobTrainSection entity) {
        // Clearing is needed because _id, name, code and video_ids are skipped when null. Without
        // it those slots would keep values bound for the previous entity.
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
        stmt.bindLong(5, entity.getIndex_());
        stmt.bindLong(6, entity.getDifficulty_index());
 
        // A null list leaves slot 7 NULL without calling the converter; a non-null list, even an
        // empty one, is converted to text.
        ArrayList<Long> video_ids = entity.getVideo_ids();
        if (video_ids != null) {
            stmt.bindString(7, video_idsConverter.convertToDatabaseValue(video_ids));
        }
        // Slots 8 to 10 take courseId, lessonId and part. Their columns are NOT NULL, and these
        // values are primitives, so each is always bound.
        stmt.bindLong(8, entity.getCourseId());
        stmt.bindLong(9, entity.getLessonId());
        stmt.bindLong(10, entity.getPart());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JobTrainSection entity) {
        // Mirrors the DatabaseStatement overload slot for slot, so any column change has to be
        // made in both.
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
        stmt.bindLong(5, entity.getIndex_());
        stmt.bindLong(6, entity.getDifficulty_index());
 
        ArrayList<Long> video_ids = entity.getVideo_ids();
        if (video_ids != null) {
            stmt.bindString(7, video_idsConverter.convertToDatabaseValue(video_ids));
        }
        stmt.bindLong(8, entity.getCourseId());
        stmt.bindLong(9, entity.getLessonId());
        stmt.bindLong(10, entity.getPart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset, which is the start of this table's ten columns in
        // the result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JobTrainSection readEntity(Cursor cursor, int offset) {
        // The arguments are positional and must match the JobTrainSection constructor's parameter
        // order. With offset 4, index_ is read from column 8 and part from column 13. A NULL
        // VIDEO_IDS column yields a null list.
        JobTrainSection entity = new JobTrainSection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.getInt(offset + 4), // index_
            cursor.getInt(offset + 5), // difficulty_index
            cursor.isNull(offset + 6) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // video_ids
            cursor.getLong(offset + 7), // courseId
            cursor.getLong(offset + 8), // lessonId
            cursor.getInt(offset + 9) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JobTrainSection entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndex_(cursor.getInt(offset + 4));
        entity.setDifficulty_index(cursor.getInt(offset + 5));
        // Uses the same converter and null rule as the constructing overload, so a NULL column
        // sets the list to null.
        entity.setVideo_ids(cursor.isNull(offset + 6) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setCourseId(cursor.getLong(offset + 7));
        entity.setLessonId(cursor.getLong(offset + 8));
        entity.setPart(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JobTrainSection entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the rowid SQLite reports is the row's _id.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JobTrainSection entity) {
        if(entity != null) {
            // Returns null for a null entity as well as for an entity whose _id has not been
            // assigned.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JobTrainSection entity) {
        // Key presence is decided only by a non-null _id.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because the entity exposes setters, which updateKeyAfterInsert and the
        // in-place readEntity rely on.
        return true;
    }
    
}
