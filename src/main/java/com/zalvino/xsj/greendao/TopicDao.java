/*
 * Maps Topic objects to the 24-column TOPIC table for greenDAO's AbstractDao. Most fields are
 * copied straight to columns, but five go through converter objects held by each DAO instance.
 * topic_type and level become INTEGER columns, and the lists answer_item, images and videos become
 * TEXT columns. bindValues writes parameters 1 to 24 in column order, calling a converter only for
 * non-null values. The readEntity overloads read the same positions and pass only non-NULL columns
 * to the reverse converter. The table keeps its own rowid key, _id, and also requires the id
 * column to be unique. updateKeyAfterInsert, getKey and hasKey all work on _id.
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
import com.zalvino.student.topic.entity.Topic;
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
 * DAO for table "TOPIC".
*/
public class TopicDao extends AbstractDao<Topic, Long> {

    public static final String TABLENAME = "TOPIC";

    /**
     * Properties of entity Topic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * id is declared UNIQUE in createTable, so two rows cannot share the same id even though
         * _id is the key. A plain insert with a repeated id fails with a constraint error.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Subject = new Property(4, int.class, "subject", false, "SUBJECT");
        /**
         * Integer.class marks this column as nullable, unlike the primitive int columns type and
         * subject. The entity holds a TopicType, and the converter turns it into the stored
         * integer.
         */
        public final static Property Topic_type = new Property(5, Integer.class, "topic_type", false, "TOPIC_TYPE");
        public final static Property Area = new Property(6, String.class, "area", false, "AREA");
        public final static Property Vehicle_type = new Property(7, String.class, "vehicle_type", false, "VEHICLE_TYPE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Summary = new Property(9, String.class, "summary", false, "SUMMARY");
        public final static Property Index_ = new Property(10, int.class, "index_", false, "INDEX_");
        /**
         * The entity keeps answer_item as a list, but the column stores it as text. How the list
         * becomes a string is decided only by TopicAnswerItemListConverter.
         */
        public final static Property Answer_item = new Property(11, String.class, "answer_item", false, "ANSWER_ITEM");
        public final static Property Images = new Property(12, String.class, "images", false, "IMAGES");
        public final static Property Videos = new Property(13, String.class, "videos", false, "VIDEOS");
        /**
         * Like topic_type, level is a nullable INTEGER column. The entity holds a TopicLevel that
         * passes through TopicLevelConverter.
         */
        public final static Property Level = new Property(14, Integer.class, "level", false, "LEVEL");
        public final static Property Knowledge = new Property(15, long.class, "knowledge", false, "KNOWLEDGE");
        public final static Property Parent_id = new Property(16, long.class, "parent_id", false, "PARENT_ID");
        public final static Property Difficulty = new Property(17, int.class, "difficulty", false, "DIFFICULTY");
        public final static Property Key = new Property(18, String.class, "key", false, "KEY");
        public final static Property Point = new Property(19, String.class, "point", false, "POINT");
        public final static Property Status = new Property(20, int.class, "status", false, "STATUS");
        public final static Property Remark = new Property(21, String.class, "remark", false, "REMARK");
        public final static Property Create_time = new Property(22, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(23, long.class, "update_time", false, "UPDATE_TIME");
    }

    /**
     * Each DAO instance creates its own converters. bindValues and readEntity both use them, so
     * values written through this DAO are read back through the same converter classes.
     */
    private final TopicTypeConverter topic_typeConverter = new TopicTypeConverter();
    private final TopicAnswerItemListConverter answer_itemConverter = new TopicAnswerItemListConverter();
    private final TopicImageListConverter imagesConverter = new TopicImageListConverter();
    private final VideoInfoListConverter videosConverter = new VideoInfoListConverter();
    private final TopicLevelConverter levelConverter = new TopicLevelConverter();

    public TopicDao(DaoConfig config) {
        super(config);
    }
    
    public TopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order 0 to 23 must match the Property ordinals, the bind indexes (ordinal plus
        // one) and the cursor offsets. Besides the primary key, ID carries the only constraint
        // beyond NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"SUBJECT\" INTEGER NOT NULL ," + // 4: subject
                "\"TOPIC_TYPE\" INTEGER," + // 5: topic_type
                "\"AREA\" TEXT," + // 6: area
                "\"VEHICLE_TYPE\" TEXT," + // 7: vehicle_type
                "\"CONTENT\" TEXT," + // 8: content
                "\"SUMMARY\" TEXT," + // 9: summary
                "\"INDEX_\" INTEGER NOT NULL ," + // 10: index_
                "\"ANSWER_ITEM\" TEXT," + // 11: answer_item
                "\"IMAGES\" TEXT," + // 12: images
                "\"VIDEOS\" TEXT," + // 13: videos
                "\"LEVEL\" INTEGER," + // 14: level
                "\"KNOWLEDGE\" INTEGER NOT NULL ," + // 15: knowledge
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 16: parent_id
                "\"DIFFICULTY\" INTEGER NOT NULL ," + // 17: difficulty
                "\"KEY\" TEXT," + // 18: key
                "\"POINT\" TEXT," + // 19: point
                "\"STATUS\" INTEGER NOT NULL ," + // 20: status
                "\"REMARK\" TEXT," + // 21: remark
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 22: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 23: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC\"";
        // Dropping removes every stored topic along with the table. Without ifExists, dropping a
        // missing table makes SQLite raise an error.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Topic entity) {
        // Fifteen of the parameters are bound only for non-null values. Clearing first makes sure
        // each of them starts as NULL when the statement is reused.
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
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSubject());
 
        TopicType topic_type = entity.getTopic_type();
        if (topic_type != null) {
            // The converter runs only for a non-null topic_type, so it never receives null. Its
            // result is bound as a long into the INTEGER column at parameter 6.
            stmt.bindLong(6, topic_typeConverter.convertToDatabaseValue(topic_type));
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(7, area);
        }
 
        String vehicle_type = entity.getVehicle_type();
        if (vehicle_type != null) {
            stmt.bindString(8, vehicle_type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(10, summary);
        }
        // index_ is a primitive int, so it is always bound. A value of 0 is stored as 0, not NULL.
        stmt.bindLong(11, entity.getIndex_());
 
        ArrayList<TopicAnswerItem> answer_item = entity.getAnswer_item();
        if (answer_item != null) {
            // A null list stores NULL, while a non-null list, even an empty one, is stored as
            // whatever string the converter produces.
            stmt.bindString(12, answer_itemConverter.convertToDatabaseValue(answer_item));
        }
 
        ArrayList<TopicImage> images = entity.getImages();
        if (images != null) {
            stmt.bindString(13, imagesConverter.convertToDatabaseValue(images));
        }
 
        ArrayList<VideoInfo> videos = entity.getVideos();
        if (videos != null) {
            stmt.bindString(14, videosConverter.convertToDatabaseValue(videos));
        }
 
        TopicLevel level = entity.getLevel();
        if (level != null) {
            // level is converted only when present. A null level leaves parameter 15 as NULL after
            // clearBindings.
            stmt.bindLong(15, levelConverter.convertToDatabaseValue(level));
        }
        // knowledge, parent_id and difficulty are primitives, so they are always bound and always
        // satisfy their NOT NULL columns.
        stmt.bindLong(16, entity.getKnowledge());
        stmt.bindLong(17, entity.getParent_id());
        stmt.bindLong(18, entity.getDifficulty());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(19, key);
        }
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(20, point);
        }
        stmt.bindLong(21, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(22, remark);
        }
        // The two timestamps are copied as given. This DAO never sets them, so they hold whatever
        // the caller put in, 0 if never assigned.
        stmt.bindLong(23, entity.getCreate_time());
        stmt.bindLong(24, entity.getUpdate_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Topic entity) {
        // Same parameter layout as the DatabaseStatement overload. A column change has to be made
        // in both overloads, or one kind of statement would write different values from the other.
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
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSubject());
 
        TopicType topic_type = entity.getTopic_type();
        if (topic_type != null) {
            stmt.bindLong(6, topic_typeConverter.convertToDatabaseValue(topic_type));
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(7, area);
        }
 
        String vehicle_type = entity.getVehicle_type();
        if (vehicle_type != null) {
            stmt.bindString(8, vehicle_type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(10, summary);
        }
        stmt.bindLong(11, entity.getIndex_());
 
        ArrayList<TopicAnswerItem> answer_item = entity.getAnswer_item();
        if (answer_item != null) {
            stmt.bindString(12, answer_itemConverter.convertToDatabaseValue(answer_item));
        }
 
        ArrayList<TopicImage> images = entity.getImages();
        if (images != null) {
            stmt.bindString(13, imagesConverter.convertToDatabaseValue(images));
        }
 
        ArrayList<VideoInfo> videos = entity.getVideos();
        if (videos != null) {
            stmt.bindString(14, videosConverter.convertToDatabaseValue(videos));
        }
 
        TopicLevel level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(15, levelConverter.convertToDatabaseValue(level));
        }
        stmt.bindLong(16, entity.getKnowledge());
        stmt.bindLong(17, entity.getParent_id());
        stmt.bindLong(18, entity.getDifficulty());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(19, key);
        }
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(20, point);
        }
        stmt.bindLong(21, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(22, remark);
        }
        stmt.bindLong(23, entity.getCreate_time());
        stmt.bindLong(24, entity.getUpdate_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. With offset 5 it reads cursor column 5
        // and returns null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Topic readEntity(Cursor cursor, int offset) {
        // All 24 values are passed by position to the Topic constructor, so their order must match
        // its parameters. Converted columns are checked for NULL first, so the converters never
        // see a NULL column and such fields come back as null.
        Topic entity = new Topic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // subject
            cursor.isNull(offset + 5) ? null : topic_typeConverter.convertToEntityProperty(cursor.getInt(offset + 5)), // topic_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // area
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vehicle_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // summary
            cursor.getInt(offset + 10), // index_
            cursor.isNull(offset + 11) ? null : answer_itemConverter.convertToEntityProperty(cursor.getString(offset + 11)), // answer_item
            cursor.isNull(offset + 12) ? null : imagesConverter.convertToEntityProperty(cursor.getString(offset + 12)), // images
            cursor.isNull(offset + 13) ? null : videosConverter.convertToEntityProperty(cursor.getString(offset + 13)), // videos
            cursor.isNull(offset + 14) ? null : levelConverter.convertToEntityProperty(cursor.getInt(offset + 14)), // level
            cursor.getLong(offset + 15), // knowledge
            cursor.getLong(offset + 16), // parent_id
            cursor.getInt(offset + 17), // difficulty
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // key
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // point
            cursor.getInt(offset + 20), // status
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // remark
            cursor.getLong(offset + 22), // create_time
            cursor.getLong(offset + 23) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Topic entity, int offset) {
        // Overwrites every field of an existing Topic. Fields whose column is NULL are set to
        // null, so no earlier value remains.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSubject(cursor.getInt(offset + 4));
        // topic_type is read with getInt before conversion, which matches the integer that
        // bindValues stored through the same converter.
        entity.setTopic_type(cursor.isNull(offset + 5) ? null : topic_typeConverter.convertToEntityProperty(cursor.getInt(offset + 5)));
        entity.setArea(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVehicle_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSummary(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIndex_(cursor.getInt(offset + 10));
        // Each list column is turned back into a list by its converter. A NULL column gives a null
        // list, not an empty one.
        entity.setAnswer_item(cursor.isNull(offset + 11) ? null : answer_itemConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setImages(cursor.isNull(offset + 12) ? null : imagesConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setVideos(cursor.isNull(offset + 13) ? null : videosConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        // level follows the same pattern as topic_type: the integer is read, then converted, and a
        // NULL column gives null.
        entity.setLevel(cursor.isNull(offset + 14) ? null : levelConverter.convertToEntityProperty(cursor.getInt(offset + 14)));
        entity.setKnowledge(cursor.getLong(offset + 15));
        entity.setParent_id(cursor.getLong(offset + 16));
        entity.setDifficulty(cursor.getInt(offset + 17));
        entity.setKey(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPoint(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStatus(cursor.getInt(offset + 20));
        entity.setRemark(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCreate_time(cursor.getLong(offset + 22));
        entity.setUpdate_time(cursor.getLong(offset + 23));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Topic entity, long rowId) {
        // After an insert, the rowid SQLite assigned to _id is stored in the entity, and the ID
        // column keeps the caller's value.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Topic entity) {
        if(entity != null) {
            // Returns the rowid key, not the unique id column. A null entity gives null.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Topic entity) {
        // The entity must be non-null. A Topic with a set id but no _id still counts as having no
        // key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
