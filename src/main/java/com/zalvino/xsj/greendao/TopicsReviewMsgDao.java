/*
 * Stores TopicsReviewMsg objects in the TOPICS_REVIEW_MSG table for greenDAO's AbstractDao.
 * AbstractDao calls these methods to bind a statement on insert or update and to build or refill
 * objects from query cursors. The Properties ordinals, the column order in createTable, the
 * statement slots (ordinal plus one) and the cursor columns (offset plus ordinal) all follow one
 * sequence, so adding or moving a field means editing each of them together. The numeric columns
 * are NOT NULL and always written. The three text columns and the _id key may be null.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.TopicsReviewMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TOPICS_REVIEW_MSG".
*/
public class TopicsReviewMsgDao extends AbstractDao<TopicsReviewMsg, Long> {

    public static final String TABLENAME = "TOPICS_REVIEW_MSG";

    /**
     * Properties of entity TopicsReviewMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a boxed Long so an entity not yet inserted can hold null; the other numeric
         * properties use primitive types and so can never be null.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property AnsweredTopicListStr = new Property(4, String.class, "answeredTopicListStr", false, "ANSWERED_TOPIC_LIST_STR");
        public final static Property AllTopicIdListStr = new Property(5, String.class, "allTopicIdListStr", false, "ALL_TOPIC_ID_LIST_STR");
        public final static Property AnswerRecordMapStr = new Property(6, String.class, "answerRecordMapStr", false, "ANSWER_RECORD_MAP_STR");
        public final static Property LessonId = new Property(7, long.class, "lessonId", false, "LESSON_ID");
        public final static Property LastPosition = new Property(8, int.class, "lastPosition", false, "LAST_POSITION");
        public final static Property Subject = new Property(9, int.class, "subject", false, "SUBJECT");
    }

    public TopicsReviewMsgDao(DaoConfig config) {
        super(config);
    }
    
    public TopicsReviewMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, createTable(db, false) issues a plain CREATE TABLE, which fails if the
        // table already exists, while passing true adds IF NOT EXISTS.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TOPICS_REVIEW_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"ANSWERED_TOPIC_LIST_STR\" TEXT," + // 4: answeredTopicListStr
                "\"ALL_TOPIC_ID_LIST_STR\" TEXT," + // 5: allTopicIdListStr
                "\"ANSWER_RECORD_MAP_STR\" TEXT," + // 6: answerRecordMapStr
                "\"LESSON_ID\" INTEGER NOT NULL ," + // 7: lessonId
                "\"LAST_POSITION\" INTEGER NOT NULL ," + // 8: lastPosition
                "\"SUBJECT\" INTEGER NOT NULL);"); // 9: subject
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error; with false, SQLite
        // reports one.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPICS_REVIEW_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicsReviewMsg entity) {
        // Clearing first matters because the statement is reused and four slots are bound only
        // when their value is non-null; a null string field must end up NULL, not keep the
        // previous entity's text.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        // The int type widens to long for binding and is read back with getInt, which holds for
        // any value that came from this int field.
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCreateTime());
 
        // Slot 5 carries ordinal 4; the string is stored as it is, with no parsing in this class,
        // and a null leaves the TEXT column NULL.
        String answeredTopicListStr = entity.getAnsweredTopicListStr();
        if (answeredTopicListStr != null) {
            stmt.bindString(5, answeredTopicListStr);
        }
 
        String allTopicIdListStr = entity.getAllTopicIdListStr();
        if (allTopicIdListStr != null) {
            stmt.bindString(6, allTopicIdListStr);
        }
 
        String answerRecordMapStr = entity.getAnswerRecordMapStr();
        if (answerRecordMapStr != null) {
            stmt.bindString(7, answerRecordMapStr);
        }
        stmt.bindLong(8, entity.getLessonId());
        stmt.bindLong(9, entity.getLastPosition());
        stmt.bindLong(10, entity.getSubject());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicsReviewMsg entity) {
        // Binds exactly the same slots as the DatabaseStatement version, but for Android's
        // SQLiteStatement type; the two must be kept identical.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCreateTime());
 
        String answeredTopicListStr = entity.getAnsweredTopicListStr();
        if (answeredTopicListStr != null) {
            stmt.bindString(5, answeredTopicListStr);
        }
 
        String allTopicIdListStr = entity.getAllTopicIdListStr();
        if (allTopicIdListStr != null) {
            stmt.bindString(6, allTopicIdListStr);
        }
 
        String answerRecordMapStr = entity.getAnswerRecordMapStr();
        if (answerRecordMapStr != null) {
            stmt.bindString(7, answerRecordMapStr);
        }
        stmt.bindLong(8, entity.getLessonId());
        stmt.bindLong(9, entity.getLastPosition());
        stmt.bindLong(10, entity.getSubject());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TopicsReviewMsg readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before getString, so a stored NULL stays
        // null in the entity; the NOT NULL numeric columns are read directly. The argument order
        // must match the constructor's parameter order.
        TopicsReviewMsg entity = new TopicsReviewMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userId
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // answeredTopicListStr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // allTopicIdListStr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // answerRecordMapStr
            cursor.getLong(offset + 7), // lessonId
            cursor.getInt(offset + 8), // lastPosition
            cursor.getInt(offset + 9) // subject
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TopicsReviewMsg entity, int offset) {
        // Writes into an object that already exists, using the same offsets; for example, with
        // offset 2, lessonId is read from column 9.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setAnsweredTopicListStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAllTopicIdListStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAnswerRecordMapStr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLessonId(cursor.getLong(offset + 7));
        entity.setLastPosition(cursor.getInt(offset + 8));
        entity.setSubject(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TopicsReviewMsg entity, long rowId) {
        // Writes the SQLite rowid back as the key; because _id is INTEGER PRIMARY KEY, the rowid
        // and the key are the same number.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TopicsReviewMsg entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TopicsReviewMsg entity) {
        // Dereferences entity, so it must not be null here.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
