/*
 * Stores ErrorTopic objects in the ERROR_TOPIC table of 26 columns, with ordinal 0 as the row key.
 * Plain fields map straight to SQL types, while five fields pass through converter objects:
 * topic_type and level become integers, and the answer_item, images and videos lists become
 * strings. bindValues writes an entity with each converter's convertToDatabaseValue, and
 * readEntity rebuilds it with convertToEntityProperty. A null value skips its converter in both
 * directions, so the column simply stays or reads NULL. updateKeyAfterInsert copies the rowid
 * SQLite assigned back into the entity.
 */
package com.zalvino.xsj.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.converter.TopicAnswerItemListConverter;
import com.zalvino.student.db.converter.TopicImageListConverter;
import com.zalvino.student.db.converter.TopicLevelConverter;
import com.zalvino.student.db.converter.TopicTypeConverter;
import com.zalvino.student.db.converter.VideoInfoListConverter;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicImage;
import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.topic.entity.TopicType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ERROR_TOPIC".
*/
public class ErrorTopicDao extends AbstractDao<ErrorTopic, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable below.
     */
    public static final String TABLENAME = "ERROR_TOPIC";

    /**
     * Properties of entity ErrorTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset+n and bound at index n+1. For example,
         * Images, ordinal 14, is bound at 15 and read from offset+14.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * id is a separate stored value next to the row key _id. Nothing in this table forces it
         * to be unique.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Userid = new Property(2, long.class, "userid", false, "USERID");
        public final static Property Error_count = new Property(3, int.class, "error_count", false, "ERROR_COUNT");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Subject = new Property(6, int.class, "subject", false, "SUBJECT");
        /**
         * Declared Integer, the type held in the column, while the entity holds a TopicType;
         * topic_typeConverter bridges the two. A null value leaves TOPIC_TYPE NULL.
         */
        public final static Property Topic_type = new Property(7, Integer.class, "topic_type", false, "TOPIC_TYPE");
        public final static Property Area = new Property(8, String.class, "area", false, "AREA");
        public final static Property Vehicle_type = new Property(9, String.class, "vehicle_type", false, "VEHICLE_TYPE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property Summary = new Property(11, String.class, "summary", false, "SUMMARY");
        public final static Property Index_ = new Property(12, int.class, "index_", false, "INDEX_");
        /**
         * answer_item, images and videos are declared String because each list is stored as a
         * single TEXT value produced by its converter. The entity itself holds ArrayLists.
         */
        public final static Property Answer_item = new Property(13, String.class, "answer_item", false, "ANSWER_ITEM");
        public final static Property Images = new Property(14, String.class, "images", false, "IMAGES");
        public final static Property Videos = new Property(15, String.class, "videos", false, "VIDEOS");
        /**
         * Like topic_type, level is an Integer column fed by levelConverter from a TopicLevel, and
         * it may be NULL.
         */
        public final static Property Level = new Property(16, Integer.class, "level", false, "LEVEL");
        public final static Property Knowledge = new Property(17, long.class, "knowledge", false, "KNOWLEDGE");
        public final static Property Parent_id = new Property(18, long.class, "parent_id", false, "PARENT_ID");
        public final static Property Difficulty = new Property(19, int.class, "difficulty", false, "DIFFICULTY");
        public final static Property Key = new Property(20, String.class, "key", false, "KEY");
        public final static Property Point = new Property(21, String.class, "point", false, "POINT");
        public final static Property Status = new Property(22, int.class, "status", false, "STATUS");
        public final static Property Remark = new Property(23, String.class, "remark", false, "REMARK");
        /**
         * create_time and update_time are primitive longs, so both columns are NOT NULL and always
         * bound.
         */
        public final static Property Create_time = new Property(24, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(25, long.class, "update_time", false, "UPDATE_TIME");
    }

    /**
     * Each converted property has its own converter instance, created with the DAO and shared by
     * both bindValues overloads and both readEntity methods.
     */
    private final TopicTypeConverter topic_typeConverter = new TopicTypeConverter();
    private final TopicAnswerItemListConverter answer_itemConverter = new TopicAnswerItemListConverter();
    private final TopicImageListConverter imagesConverter = new TopicImageListConverter();
    private final VideoInfoListConverter videosConverter = new VideoInfoListConverter();
    private final TopicLevelConverter levelConverter = new TopicLevelConverter();

    public ErrorTopicDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant lets the DAO belong to a DaoSession. DaoMaster hands each session the
     * configs it registered.
     */
    public ErrorTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID has no UNIQUE constraint here, so several rows may share an id; only _id tells rows
        // apart. The nullable columns are exactly those whose Java type can be null: the Strings,
        // the two Integer-backed enums and the three lists. All the others are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ERROR_TOPIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"USERID\" INTEGER NOT NULL ," + // 2: userid
                "\"ERROR_COUNT\" INTEGER NOT NULL ," + // 3: error_count
                "\"NAME\" TEXT," + // 4: name
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"SUBJECT\" INTEGER NOT NULL ," + // 6: subject
                "\"TOPIC_TYPE\" INTEGER," + // 7: topic_type
                "\"AREA\" TEXT," + // 8: area
                "\"VEHICLE_TYPE\" TEXT," + // 9: vehicle_type
                "\"CONTENT\" TEXT," + // 10: content
                "\"SUMMARY\" TEXT," + // 11: summary
                "\"INDEX_\" INTEGER NOT NULL ," + // 12: index_
                "\"ANSWER_ITEM\" TEXT," + // 13: answer_item
                "\"IMAGES\" TEXT," + // 14: images
                "\"VIDEOS\" TEXT," + // 15: videos
                "\"LEVEL\" INTEGER," + // 16: level
                "\"KNOWLEDGE\" INTEGER NOT NULL ," + // 17: knowledge
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 18: parent_id
                "\"DIFFICULTY\" INTEGER NOT NULL ," + // 19: difficulty
                "\"KEY\" TEXT," + // 20: key
                "\"POINT\" TEXT," + // 21: point
                "\"STATUS\" INTEGER NOT NULL ," + // 22: status
                "\"REMARK\" TEXT," + // 23: remark
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 24: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 25: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping a missing table
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ERROR_TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ErrorTopic entity) {
        // Clearing is needed because eleven optional fields below are skipped when null. Without
        // it, a reused statement would keep the previous entity's value in those slots.
        stmt.clearBindings();
 
        // A null key leaves parameter 1 NULL, so SQLite assigns a rowid. A non-null key writes
        // that exact row key.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Primitive fields are bound without a null check because they cannot be null. Ints such
        // as error_count are widened to long.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUserid());
        stmt.bindLong(4, entity.getError_count());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getSubject());
 
        // The enum reaches the column through topic_typeConverter, and the converted value is
        // bound as a long at index 8. A null enum is never passed to the converter.
        TopicType topic_type = entity.getTopic_type();
        if (topic_type != null) {
            stmt.bindLong(8, topic_typeConverter.convertToDatabaseValue(topic_type));
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(9, area);
        }
 
        String vehicle_type = entity.getVehicle_type();
        if (vehicle_type != null) {
            stmt.bindString(10, vehicle_type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(12, summary);
        }
        // index_ goes to 13, matching its ordinal 12; the column name keeps its trailing
        // underscore.
        stmt.bindLong(13, entity.getIndex_());
 
        // Each list is turned into one string by its converter. A null list leaves the column NULL
        // and is read back as null, while an empty list is still passed to the converter and
        // stored as whatever string it returns.
        ArrayList<TopicAnswerItem> answer_item = entity.getAnswer_item();
        if (answer_item != null) {
            stmt.bindString(14, answer_itemConverter.convertToDatabaseValue(answer_item));
        }
 
        ArrayList<TopicImage> images = entity.getImages();
        if (images != null) {
            stmt.bindString(15, imagesConverter.convertToDatabaseValue(images));
        }
 
        // videos at 16 follows the same rule as the two lists above, through videosConverter.
        ArrayList<VideoInfo> videos = entity.getVideos();
        if (videos != null) {
            stmt.bindString(16, videosConverter.convertToDatabaseValue(videos));
        }
 
        // level is handled like topic_type, bound as a long at index 17 only when non-null.
        TopicLevel level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(17, levelConverter.convertToDatabaseValue(level));
        }
        // knowledge, parent_id and difficulty fill indices 18 to 20, matching ordinals 17 to 19.
        stmt.bindLong(18, entity.getKnowledge());
        stmt.bindLong(19, entity.getParent_id());
        stmt.bindLong(20, entity.getDifficulty());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(21, key);
        }
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(22, point);
        }
        // status at 23 sits between the nullable point and remark strings. Moving any binding
        // breaks the match with the column order in createTable and readEntity.
        stmt.bindLong(23, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(24, remark);
        }
        stmt.bindLong(25, entity.getCreate_time());
        // The last parameter, 26, equals the column count. Every index from 1 to 26 is either
        // bound here or left NULL by clearBindings.
        stmt.bindLong(26, entity.getUpdate_time());
    }

    /**
     * Duplicate of the DatabaseStatement overload for a raw SQLiteStatement. A change to one must
     * be copied to the other, including the converter calls.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ErrorTopic entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUserid());
        stmt.bindLong(4, entity.getError_count());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getSubject());
 
        TopicType topic_type = entity.getTopic_type();
        if (topic_type != null) {
            stmt.bindLong(8, topic_typeConverter.convertToDatabaseValue(topic_type));
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(9, area);
        }
 
        String vehicle_type = entity.getVehicle_type();
        if (vehicle_type != null) {
            stmt.bindString(10, vehicle_type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(12, summary);
        }
        stmt.bindLong(13, entity.getIndex_());
 
        ArrayList<TopicAnswerItem> answer_item = entity.getAnswer_item();
        if (answer_item != null) {
            stmt.bindString(14, answer_itemConverter.convertToDatabaseValue(answer_item));
        }
 
        ArrayList<TopicImage> images = entity.getImages();
        if (images != null) {
            stmt.bindString(15, imagesConverter.convertToDatabaseValue(images));
        }
 
        ArrayList<VideoInfo> videos = entity.getVideos();
        if (videos != null) {
            stmt.bindString(16, videosConverter.convertToDatabaseValue(videos));
        }
 
        TopicLevel level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(17, levelConverter.convertToDatabaseValue(level));
        }
        stmt.bindLong(18, entity.getKnowledge());
        stmt.bindLong(19, entity.getParent_id());
        stmt.bindLong(20, entity.getDifficulty());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(21, key);
        }
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(22, point);
        }
        stmt.bindLong(23, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(24, remark);
        }
        stmt.bindLong(25, entity.getCreate_time());
        stmt.bindLong(26, entity.getUpdate_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL; otherwise returns the rowid as a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ErrorTopic readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order 0 to 25, which must also be the constructor's
        // parameter order. Each nullable column is checked with isNull first, so a NULL becomes a
        // Java null without reaching a converter. Example with offset 0: IMAGES at column 14 is
        // passed to imagesConverter only when it is not NULL.
        ErrorTopic entity = new ErrorTopic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // userid
            cursor.getInt(offset + 3), // error_count
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // subject
            cursor.isNull(offset + 7) ? null : topic_typeConverter.convertToEntityProperty(cursor.getInt(offset + 7)), // topic_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // area
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // vehicle_type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // summary
            cursor.getInt(offset + 12), // index_
            cursor.isNull(offset + 13) ? null : answer_itemConverter.convertToEntityProperty(cursor.getString(offset + 13)), // answer_item
            cursor.isNull(offset + 14) ? null : imagesConverter.convertToEntityProperty(cursor.getString(offset + 14)), // images
            cursor.isNull(offset + 15) ? null : videosConverter.convertToEntityProperty(cursor.getString(offset + 15)), // videos
            cursor.isNull(offset + 16) ? null : levelConverter.convertToEntityProperty(cursor.getInt(offset + 16)), // level
            cursor.getLong(offset + 17), // knowledge
            cursor.getLong(offset + 18), // parent_id
            cursor.getInt(offset + 19), // difficulty
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // key
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // point
            cursor.getInt(offset + 22), // status
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // remark
            cursor.getLong(offset + 24), // create_time
            cursor.getLong(offset + 25) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ErrorTopic entity, int offset) {
        // Overwrites every field of an existing object from the row, with the same positions, null
        // checks and converters as the constructor path.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setUserid(cursor.getLong(offset + 2));
        entity.setError_count(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setSubject(cursor.getInt(offset + 6));
        // A stored integer goes back through convertToEntityProperty to a TopicType, and a NULL
        // column gives a null enum.
        entity.setTopic_type(cursor.isNull(offset + 7) ? null : topic_typeConverter.convertToEntityProperty(cursor.getInt(offset + 7)));
        entity.setArea(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVehicle_type(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSummary(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIndex_(cursor.getInt(offset + 12));
        // The three lists are rebuilt from their stored strings by their own converters. A NULL
        // column sets the field to null rather than to an empty list.
        entity.setAnswer_item(cursor.isNull(offset + 13) ? null : answer_itemConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setImages(cursor.isNull(offset + 14) ? null : imagesConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setVideos(cursor.isNull(offset + 15) ? null : videosConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setLevel(cursor.isNull(offset + 16) ? null : levelConverter.convertToEntityProperty(cursor.getInt(offset + 16)));
        entity.setKnowledge(cursor.getLong(offset + 17));
        entity.setParent_id(cursor.getLong(offset + 18));
        entity.setDifficulty(cursor.getInt(offset + 19));
        entity.setKey(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPoint(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setStatus(cursor.getInt(offset + 22));
        entity.setRemark(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCreate_time(cursor.getLong(offset + 24));
        entity.setUpdate_time(cursor.getLong(offset + 25));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ErrorTopic entity, long rowId) {
        // Copies the rowid chosen by SQLite into _id, so the object and its row share a key after
        // the insert.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ErrorTopic entity) {
        // Returns null both for a null entity and for one not yet given a key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ErrorTopic entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite an existing ERROR_TOPIC row from this entity.
        return true;
    }
    
}
