/*
 * Ties the schema together: it lists every DAO of schema version 1, creates or drops all their
 * tables, and builds DaoSession objects. The constructor registers each DAO class for the given
 * database, filling daoConfigMap, which both newSession methods hand to the session they create.
 * So a DaoMaster must be built on an open Database before any session exists. OpenHelper creates
 * all tables when the database is first created, and DevOpenHelper answers a version change by
 * dropping every table and creating them again empty.
 */
package com.zalvino.xsj.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed both to the base class and to DatabaseOpenHelper. Raising it makes an
     * existing database go through onUpgrade, which in DevOpenHelper erases all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The same 34 DAOs appear in the same order here, in dropAllTables and in the constructor.
        // A new DAO must be added to all three places, or its table will be missing or its DAO
        // unavailable to sessions.
        CheatsEntityDao.createTable(db, ifNotExists);
        JobTrainDBDao.createTable(db, ifNotExists);
        SkillNativeEntityDao.createTable(db, ifNotExists);
        CarfeelClueDao.createTable(db, ifNotExists);
        CarfeelExamModuleDao.createTable(db, ifNotExists);
        CarfeelMaterialDao.createTable(db, ifNotExists);
        CarfeelSkillDao.createTable(db, ifNotExists);
        CarfeelTopicDao.createTable(db, ifNotExists);
        ClueDao.createTable(db, ifNotExists);
        ClueStateDao.createTable(db, ifNotExists);
        ClueTopicDao.createTable(db, ifNotExists);
        ClueVideoStateDao.createTable(db, ifNotExists);
        CourseDao.createTable(db, ifNotExists);
        ExamCourseDao.createTable(db, ifNotExists);
        ExamLessonDao.createTable(db, ifNotExists);
        ExamModuleDao.createTable(db, ifNotExists);
        JobTrainCourseDao.createTable(db, ifNotExists);
        JobTrainLessonDao.createTable(db, ifNotExists);
        JobTrainSectionDao.createTable(db, ifNotExists);
        LessonDao.createTable(db, ifNotExists);
        SectionDao.createTable(db, ifNotExists);
        SkillDao.createTable(db, ifNotExists);
        TopicsReviewMsgDao.createTable(db, ifNotExists);
        VideoInfoDao.createTable(db, ifNotExists);
        VideoResourceStatDao.createTable(db, ifNotExists);
        ErrorTopicDao.createTable(db, ifNotExists);
        PrepareExamMessageDao.createTable(db, ifNotExists);
        InsureTopicRecordDao.createTable(db, ifNotExists);
        SpecialTopicStudyEntityDao.createTable(db, ifNotExists);
        SpecialTopicStudyTakeEntityDao.createTable(db, ifNotExists);
        SubTaskTypeDetailsDao.createTable(db, ifNotExists);
        ClassHourDao.createTable(db, ifNotExists);
        TopicDao.createTable(db, ifNotExists);
        TopicExtraDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, as DevOpenHelper passes, dropping succeeds even when some of these
        // tables do not exist.
        CheatsEntityDao.dropTable(db, ifExists);
        JobTrainDBDao.dropTable(db, ifExists);
        SkillNativeEntityDao.dropTable(db, ifExists);
        CarfeelClueDao.dropTable(db, ifExists);
        CarfeelExamModuleDao.dropTable(db, ifExists);
        CarfeelMaterialDao.dropTable(db, ifExists);
        CarfeelSkillDao.dropTable(db, ifExists);
        CarfeelTopicDao.dropTable(db, ifExists);
        ClueDao.dropTable(db, ifExists);
        ClueStateDao.dropTable(db, ifExists);
        ClueTopicDao.dropTable(db, ifExists);
        ClueVideoStateDao.dropTable(db, ifExists);
        CourseDao.dropTable(db, ifExists);
        ExamCourseDao.dropTable(db, ifExists);
        ExamLessonDao.dropTable(db, ifExists);
        ExamModuleDao.dropTable(db, ifExists);
        JobTrainCourseDao.dropTable(db, ifExists);
        JobTrainLessonDao.dropTable(db, ifExists);
        JobTrainSectionDao.dropTable(db, ifExists);
        LessonDao.dropTable(db, ifExists);
        SectionDao.dropTable(db, ifExists);
        SkillDao.dropTable(db, ifExists);
        TopicsReviewMsgDao.dropTable(db, ifExists);
        VideoInfoDao.dropTable(db, ifExists);
        VideoResourceStatDao.dropTable(db, ifExists);
        ErrorTopicDao.dropTable(db, ifExists);
        PrepareExamMessageDao.dropTable(db, ifExists);
        InsureTopicRecordDao.dropTable(db, ifExists);
        SpecialTopicStudyEntityDao.dropTable(db, ifExists);
        SpecialTopicStudyTakeEntityDao.dropTable(db, ifExists);
        SubTaskTypeDetailsDao.dropTable(db, ifExists);
        ClassHourDao.dropTable(db, ifExists);
        TopicDao.dropTable(db, ifExists);
        TopicExtraDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        // The base constructor keeps db and the version. Each registerDaoClass call then creates a
        // DaoConfig for one DAO class and stores it in daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CheatsEntityDao.class);
        registerDaoClass(JobTrainDBDao.class);
        registerDaoClass(SkillNativeEntityDao.class);
        registerDaoClass(CarfeelClueDao.class);
        registerDaoClass(CarfeelExamModuleDao.class);
        registerDaoClass(CarfeelMaterialDao.class);
        registerDaoClass(CarfeelSkillDao.class);
        registerDaoClass(CarfeelTopicDao.class);
        registerDaoClass(ClueDao.class);
        registerDaoClass(ClueStateDao.class);
        registerDaoClass(ClueTopicDao.class);
        registerDaoClass(ClueVideoStateDao.class);
        registerDaoClass(CourseDao.class);
        registerDaoClass(ExamCourseDao.class);
        registerDaoClass(ExamLessonDao.class);
        registerDaoClass(ExamModuleDao.class);
        registerDaoClass(JobTrainCourseDao.class);
        registerDaoClass(JobTrainLessonDao.class);
        registerDaoClass(JobTrainSectionDao.class);
        registerDaoClass(LessonDao.class);
        registerDaoClass(SectionDao.class);
        registerDaoClass(SkillDao.class);
        registerDaoClass(TopicsReviewMsgDao.class);
        registerDaoClass(VideoInfoDao.class);
        registerDaoClass(VideoResourceStatDao.class);
        registerDaoClass(ErrorTopicDao.class);
        registerDaoClass(PrepareExamMessageDao.class);
        registerDaoClass(InsureTopicRecordDao.class);
        registerDaoClass(SpecialTopicStudyEntityDao.class);
        registerDaoClass(SpecialTopicStudyTakeEntityDao.class);
        registerDaoClass(SubTaskTypeDetailsDao.class);
        registerDaoClass(ClassHourDao.class);
        registerDaoClass(TopicDao.class);
        registerDaoClass(TopicExtraDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same key twice yields the same
        // cached object rather than two copies.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope. IdentityScopeType.None turns that cache off,
        // so every load builds a new object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * name is the database file name, and the version handed to the helper is always
         * SCHEMA_VERSION.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a newly created database, which
            // has none of these tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Adds no state; it only supplies the destructive onUpgrade below.
         */
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops every table with IF EXISTS and then calls onCreate, so after any version
            // change all tables exist again but every stored row is gone. oldVersion and
            // newVersion are used only in the log line.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
