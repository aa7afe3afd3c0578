/*
 * Holds one greenDAO session over an encrypted SQLite database and offers query, save and delete
 * helpers for the app's stored entities. These cover topics, skills, exam modules, clues, lessons
 * and sections, per-user topic and video state, exam appointments, review messages, error topics,
 * special-study records, cheats and job-training recordings. Callers get the shared object through
 * getInstance, which builds the session once; each method then reads or writes through that
 * session. Many lookups filter by the user id from UserInfoPrefs, and fall back to -1 or 0 when no
 * user is stored. Large id lists are split into chunks of 100 before IN queries, and
 * getTopicListBySetting builds a random exam paper from these lookups.
 */
package com.zalvino.student.db;

import android.content.Context;
import android.util.Log;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.cheats.ChapterCheatsEntity;
import com.zalvino.student.api.data.cheats.CheatsEntity;
import com.zalvino.student.api.data.errortopic.ErrorTopicEntity;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.api.data.skill.SkillNativeEntity;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.entity.CarfeelClue;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.entity.CarfeelTopic;
import com.zalvino.student.common.entity.Clue;
import com.zalvino.student.common.entity.ClueState;
import com.zalvino.student.common.entity.ClueTopic;
import com.zalvino.student.common.entity.ClueVideoState;
import com.zalvino.student.common.entity.Course;
import com.zalvino.student.common.entity.ExamCourse;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.common.entity.JobTrainCourse;
import com.zalvino.student.common.entity.JobTrainLesson;
import com.zalvino.student.common.entity.JobTrainSection;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.common.entity.VideoResourceStat;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.init.entity.PrepareExamEntity;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyEntity;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.xsj.greendao.CarfeelClueDao;
import com.zalvino.xsj.greendao.CarfeelExamModuleDao;
import com.zalvino.xsj.greendao.CarfeelMaterialDao;
import com.zalvino.xsj.greendao.CarfeelSkillDao;
import com.zalvino.xsj.greendao.CarfeelTopicDao;
import com.zalvino.xsj.greendao.CheatsEntityDao;
import com.zalvino.xsj.greendao.ClassHourDao;
import com.zalvino.xsj.greendao.ClueDao;
import com.zalvino.xsj.greendao.ClueStateDao;
import com.zalvino.xsj.greendao.ClueTopicDao;
import com.zalvino.xsj.greendao.ClueVideoStateDao;
import com.zalvino.xsj.greendao.CourseDao;
import com.zalvino.xsj.greendao.DaoMaster;
import com.zalvino.xsj.greendao.DaoSession;
import com.zalvino.xsj.greendao.ErrorTopicDao;
import com.zalvino.xsj.greendao.ExamCourseDao;
import com.zalvino.xsj.greendao.ExamLessonDao;
import com.zalvino.xsj.greendao.ExamModuleDao;
import com.zalvino.xsj.greendao.InsureTopicRecordDao;
import com.zalvino.xsj.greendao.JobTrainCourseDao;
import com.zalvino.xsj.greendao.JobTrainDBDao;
import com.zalvino.xsj.greendao.JobTrainLessonDao;
import com.zalvino.xsj.greendao.JobTrainSectionDao;
import com.zalvino.xsj.greendao.LessonDao;
import com.zalvino.xsj.greendao.PrepareExamMessageDao;
import com.zalvino.xsj.greendao.SectionDao;
import com.zalvino.xsj.greendao.SkillDao;
import com.zalvino.xsj.greendao.SkillNativeEntityDao;
import com.zalvino.xsj.greendao.SpecialTopicStudyEntityDao;
import com.zalvino.xsj.greendao.SpecialTopicStudyTakeEntityDao;
import com.zalvino.xsj.greendao.SubTaskTypeDetailsDao;
import com.zalvino.xsj.greendao.TopicDao;
import com.zalvino.xsj.greendao.TopicExtraDao;
import com.zalvino.xsj.greendao.TopicsReviewMsgDao;
import com.zalvino.xsj.greendao.VideoInfoDao;
import com.zalvino.xsj.greendao.VideoResourceStatDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Lazily created singleton; the constructor is private, so getInstance is the only way to reach
 * the session.
 */
public class DaoManager {
    /**
     * Log tag, used by saveSubTaskTypeDetailsList.
     */
    public static final String TAG = DaoManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private static volatile DaoManager instance = null;
    /**
     * Assigned once in the constructor and never replaced; every data method goes through this
     * session's DAOs.
     */
    private DaoSession daoSession;

    /**
     * Opens the "greenDaoDb" file through CustomOpenHelper, so a schema version change runs the
     * migration in onUpgrade before any DAO is used.
     */
    private DaoManager(Context context) {
        CustomOpenHelper helper =  new CustomOpenHelper(context, "greenDaoDb");
        Database db = null;
        try {
            Log.e("加密", "直接加密");
            // First attempt: open the file directly as an encrypted database with the fixed
            // password.
            db = helper.getEncryptedWritableDb("xsj");
        } catch (Exception e) {
            e.printStackTrace();
            // If the first open throws, the existing file is converted by DataBaseEncrypt under
            // the same name and password, and the open is retried. An exception from the retry is
            // not caught, so it escapes the constructor and getInstance.
            DataBaseEncrypt.getInstences().encrypt(App.getInstance(),"greenDaoDb","xsj");
            Log.e("加密", "加密旧数据库");
            db = helper.getEncryptedWritableDb("xsj");
        }
        // DaoMaster wraps the opened database; newSession builds the DAOs that all later calls
        // share.
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each building one.
     * App.getInstance() must already return the application context when this first runs.
     */
    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager(App.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 获取dao管理类
     */
    public DaoSession getDaoSession() {
        // Exposes the raw session for callers whose queries are not wrapped here.
        return daoSession;
    }

    /**
     * 通过id获取题目
     *
     * @param id
     * @return
     */
    public Topic getTopicById(long id) {
        // Matches the Id column (the topic's own id), not the _id row key, and returns the first
        // row found or null when none match.
        TopicDao dao = daoSession.getTopicDao();
        List<Topic> topicList;
        topicList = dao.queryBuilder().where(TopicDao.Properties.Id.eq(id)).list();
        if (topicList != null && !topicList.isEmpty()) {
            return topicList.get(0);
        }
        return null;
    }

    /**
     * 通过id获取车感题目
     *
     * @param id
     * @return
     */
    public CarfeelTopic getCarfeelTopicById(long id) {
        // Same lookup as getTopicById, against the car-feel topic table; null when absent.
        CarfeelTopicDao dao = daoSession.getCarfeelTopicDao();
        List<CarfeelTopic> topicList;
        topicList = dao.queryBuilder().where(CarfeelTopicDao.Properties.Id.eq(id)).list();
        if (topicList != null && !topicList.isEmpty()) {
            return topicList.get(0);
        }
        return null;
    }

    /**
     * 通过知识点id获取题目
     *
     * @param Knowledge
     * @return
     */
    public List<Topic> getTopicByKnowledge(long Knowledge) {
        // Filters on the Knowledge column; returns an empty list rather than null when nothing
        // matches.
        TopicDao dao = daoSession.getTopicDao();
        List<Topic> topicList;
        topicList = dao.queryBuilder().where(TopicDao.Properties.Knowledge.eq(Knowledge)).list();
        if (topicList != null && !topicList.isEmpty()) {
            return topicList;
        }
        return new ArrayList<>();
    }

    /**
     * 通过id获取车感资料
     *
     * @param id
     * @return
     */
    public CarfeelMaterial getCarfeelMaterialById(long id) {
        // Returns the first car-feel material whose Id matches, or null; getMaterail does the same
        // lookup.
        CarfeelMaterialDao dao = daoSession.getCarfeelMaterialDao();
        List<CarfeelMaterial> topicList;
        topicList = dao.queryBuilder().where(CarfeelMaterialDao.Properties.Id.eq(id)).list();
        if (topicList != null && !topicList.isEmpty()) {
            return topicList.get(0);
        }
        return null;
    }

    /**
     * 通过id列表获取题目列表
     *
     * @param ids
     * @return
     */
    public List<Topic> getTopicByIds(List<Long> ids) {
        // Returns topics whose Id is in ids, in database order rather than in the order of ids. An
        // id with no row adds nothing, and within one chunk a repeated id yields the topic once.
        // ids must not be null.
        TopicDao dao = daoSession.getTopicDao();
        List<Topic> topicList = new ArrayList<>();
        List<List<Long>> baseList = new ArrayList<>();
        // Lists longer than 100 are cut into chunks of at most 100 and queried one IN clause at a
        // time; a list of exactly 100 still goes down the single-query branch.
        if (ids.size() > 100) {
            int pageSize = 100;
            // Example: 250 ids gives num = 2 and inx = 50, so the chunks are [0,100), [100,200)
            // and [200,250), and three queries run.
            int num = ids.size() / pageSize;
            int inx = ids.size() % pageSize;
            for (int i = 0; i < num; i++) {//拆分列表
                // subList returns views over ids, so the caller must not change ids structurally
                // while this method runs.
                baseList.add(ids.subList(i * pageSize, (i + 1) * pageSize));
            }
            if (inx > 0) {
                baseList.add(ids.subList(num * pageSize, ids.size()));
            }
            for (int i = 0; i < baseList.size(); i++) {
                List<Topic> list = dao.queryBuilder().where(TopicDao.Properties.Id.in(baseList.get(i))).list();
                if (list != null) {
                    topicList.addAll(list);
                }
            }
        } else {
            List<Topic> list = dao.queryBuilder().where(TopicDao.Properties.Id.in(ids)).list();
            if (list != null) {
                topicList.addAll(list);
            }
        }
        return topicList;
    }

    /**
     * 通过id创建重点题列表
     *
     * @param ids
     * @return
     */
    public List<Topic> getTopicByIdsWithKeyTopics(List<Long> ids) {
        // Same chunked IN query as getTopicByIds, but only topics whose Level equals the LEVEL_1
        // ordinal are kept. getTopicListBySetting uses this for its key-topic mode.
        TopicDao dao = daoSession.getTopicDao();
        List<Topic> topicList = new ArrayList<>();
        List<List<Long>> baseList = new ArrayList<>();
        if (ids.size() > 100) {
            int pageSize = 100;
            int num = ids.size() / pageSize;
            int inx = ids.size() % pageSize;
            for (int i = 0; i < num; i++) {//拆分列表
                baseList.add(ids.subList(i * pageSize, (i + 1) * pageSize));
            }
            if (inx > 0) {
                baseList.add(ids.subList(num * pageSize, ids.size()));
            }
            for (int i = 0; i < baseList.size(); i++) {
                // The level is matched by enum ordinal, so reordering the TopicLevel constants
                // changes which stored rows match.
                List<Topic> list = dao.queryBuilder().where(
                        TopicDao.Properties.Level.eq(TopicLevel.LEVEL_1.ordinal())
                        , TopicDao.Properties.Id.in(baseList.get(i))
                ).list();
                if (list != null) {
                    topicList.addAll(list);
                }
            }
        } else {
            List<Topic> list = dao.queryBuilder().where(
                    TopicDao.Properties.Level.eq(TopicLevel.LEVEL_1.ordinal())
                    , TopicDao.Properties.Id.in(ids)
            ).list();
            if (list != null) {
                topicList.addAll(list);
            }
        }
        return topicList;
    }

    /**
     * 通过id获取保险题目（LEVEL_2）列表
     *
     * @param ids
     * @return
     */
    public List<Topic> getTopicByIdsWithInsuranceTopics(List<Long> ids) {
        // Same chunked query as getTopicByIdsWithKeyTopics, with the Level filter set to the
        // LEVEL_2 ordinal instead.
        TopicDao dao = daoSession.getTopicDao();
        List<Topic> topicList = new ArrayList<>();
        List<List<Long>> baseList = new ArrayList<>();
        if (ids.size() > 100) {
            int pageSize = 100;
            int num = ids.size() / pageSize;
            int inx = ids.size() % pageSize;
            for (int i = 0; i < num; i++) {//拆分列表
                baseList.add(ids.subList(i * pageSize, (i + 1) * pageSize));
            }
            if (inx > 0) {
                baseList.add(ids.subList(num * pageSize, ids.size()));
            }
            for (int i = 0; i < baseList.size(); i++) {
                List<Topic> list = dao.queryBuilder().where(
                        TopicDao.Properties.Level.eq(TopicLevel.LEVEL_2.ordinal())
                        , TopicDao.Properties.Id.in(baseList.get(i))
                ).list();
                if (list != null) {
                    topicList.addAll(list);
                }
            }
        } else {
            List<Topic> list = dao.queryBuilder().where(
                    TopicDao.Properties.Level.eq(TopicLevel.LEVEL_2.ordinal())
                    , TopicDao.Properties.Id.in(ids)
            ).list();
            if (list != null) {
                topicList.addAll(list);
            }
        }
        return topicList;
    }

    /**
     * 通过id获取题目，openKeyTopics为true时只取重点题
     *
     * @param id
     * @return
     */
    public Topic getCurrTrainTypeTopicById(long id, boolean openKeyTopics) {
        String currTrainType = UserInfoPrefs.getInstance().getCurrUserTrainType().desc;
        TopicDao dao = daoSession.getTopicDao();
        List<Topic> topicList;
        // With openKeyTopics set, a topic that exists but is not LEVEL_1 gives null, just as a
        // missing id does.
        if (openKeyTopics) {
            topicList = dao.queryBuilder().where(
                    TopicDao.Properties.Id.eq(id)
                    , TopicDao.Properties.Level.eq(TopicLevel.LEVEL_1.ordinal())
            ).list();
        } else {
            topicList = dao.queryBuilder().where(TopicDao.Properties.Id.eq(id)).list();
        }
        if (topicList != null && !topicList.isEmpty()) {
            return topicList.isEmpty() ? null : topicList.get(0);
        }
        return null;
    }

    /**
     * 获取当前准考证下该科目的技能
     *
     * @param subject
     * @return
     */
    public List<Skill> getCurrTrainTypeSkillsBySubject(int subject) {
        // Both the subject and the current user's train type must match. The train type is
        // compared by its desc text against the stored Train_type column.
        String currTrainType = UserInfoPrefs.getInstance().getCurrUserTrainType().desc;
        SkillDao dao = daoSession.getSkillDao();
        QueryBuilder<Skill> qb = dao.queryBuilder();
        // qb.and joins the two conditions into one AND condition passed to where.
        List<Skill> skillList = qb
                .where(qb.and(SkillDao.Properties.Part.eq(subject), SkillDao.Properties.Train_type.eq(currTrainType)))
                .list();
        if (skillList != null && !skillList.isEmpty()) {
            return skillList;
        }
        return new ArrayList<>();
    }

    /**
     * 通过id获取技能
     *
     * @param id
     * @return
     */
    public Skill getSkillById(long id) {
        // First skill with the matching Id, or null.
        SkillDao dao = daoSession.getSkillDao();
        List<Skill> skillList;
        skillList = dao.queryBuilder().where(SkillDao.Properties.Id.eq(id)).list();
        if (skillList != null && !skillList.isEmpty()) {
            return skillList.get(0);
        }
        return null;
    }

    /**
     * 通过skillId获取考试模块
     *
     * @param skillId
     * @return
     */
    public List<ExamModule> getExamModulesBySkillId(long skillId) {
        ExamModuleDao dao = daoSession.getExamModuleDao();
        // All exam modules linked to the skill through Skill_id; an empty list when none.
        List<ExamModule> examModuleList = dao.queryBuilder().where(ExamModuleDao.Properties.Skill_id.eq(skillId)).list();
        if (examModuleList != null && !examModuleList.isEmpty()) {
            return examModuleList;
        }
        return new ArrayList<>();
    }

    /**
     * 通过id获取考试模块
     *
     * @param id
     * @return
     */
    public ExamModule getExamModuleById(long id) {
        ExamModuleDao dao = daoSession.getExamModuleDao();
        // First module with the matching Id, or null.
        List<ExamModule> examModuleList = dao.queryBuilder().where(ExamModuleDao.Properties.Id.eq(id)).list();
        if (examModuleList != null && !examModuleList.isEmpty()) {
            return examModuleList.get(0);
        }
        return null;
    }

    /**
     * 通过id列表获取考试线索列表
     *
     * @param ids
     * @return
     */
    public List<Clue> getCluesByIds(List<Long> ids) {
        List<Clue> clueList = new ArrayList<>();
        // An empty id list returns at once, before any IN query is built.
        if(ids.size() == 0){
            return clueList;
        }
        ClueDao dao = daoSession.getClueDao();
        List<List<Long>> baseList = new ArrayList<>();
        // Same 100-id chunking as getTopicByIds; results keep database order per chunk.
        if (ids.size() > 100) {
            int pageSize = 100;
            int num = ids.size() / pageSize;
            int inx = ids.size() % pageSize;
            for (int i = 0; i < num; i++) {//拆分列表
                baseList.add(ids.subList(i * pageSize, (i + 1) * pageSize));
            }
            if (inx > 0) {
                baseList.add(ids.subList(num * pageSize, ids.size()));
            }
            for (int i = 0; i < baseList.size(); i++) {
                List<Clue> list = dao.queryBuilder().where(
                        ClueDao.Properties.Id.in(baseList.get(i))
                ).list();
                if (list != null) {
                    clueList.addAll(list);
                }
            }
        } else {
            List<Clue> list = dao.queryBuilder().where(ClueDao.Properties.Id.in(ids)).list();
            if (list != null) {
                clueList.addAll(list);
            }
        }
        return clueList;
    }


    /**
     * Collects clues for every skill of the current train type in this subject, one query per
     * skill, so the result is grouped by skill. Clues linked to skills of other train types are
     * left out.
     */
    public List<Clue> getCluesBySubject(int subject) {
        List<Clue> clueList = new ArrayList<>();
        List<Skill> skillList = getCurrTrainTypeSkillsBySubject(subject);
        for (Skill skill : skillList) {
            ClueDao dao = daoSession.getClueDao();
            List<Clue> tempClueList = dao.queryBuilder().where(ClueDao.Properties.Skill_id.eq(skill.id)).list();
            clueList.addAll(tempClueList);
        }
        return clueList;
    }

    /**
     * 通过id获取知识点类型（考试章节）
     *
     * @param id
     * @return
     */
    public ExamLesson getExamLessonById(long id) {
        ExamLessonDao dao = daoSession.getExamLessonDao();
        // First exam lesson with the matching Id, or null; getTopicListBySetting looks each
        // configured section up here.
        List<ExamLesson> lessonList = dao.queryBuilder().where(ExamLessonDao.Properties.Id.eq(id)).list();
        if (lessonList != null && !lessonList.isEmpty()) {
            return lessonList.get(0);
        }
        return null;
    }

    /**
     * 通过科目获取知识点类型（考试章节）列表
     *
     * @param subject
     * @return
     */
    public List<ExamLesson> getExamLessonsBySubject(int subject) {
        List<ExamLesson> lessonList = new ArrayList<>();
        ExamLessonDao dao = daoSession.getExamLessonDao();
        // Exam lessons whose Part equals the subject, copied into a fresh list so a null query
        // result still gives an empty list.
        List<ExamLesson> tempLessonList = dao.queryBuilder().where(ExamLessonDao.Properties.Part.eq(subject)).list();
        if (tempLessonList != null) {
            lessonList.addAll(tempLessonList);
        }
        return lessonList;
    }

    /**
     * 通过科目获取知识点类型列表
     *
     * @param subject
     * @return
     */
    public List<Lesson> getLessonsBySubject(int subject) {
        List<Lesson> lessonList = new ArrayList<>();
        LessonDao dao = daoSession.getLessonDao();
        // Loads the subject's lessons, then fills each lesson's sections field with one more query
        // per lesson.
        List<Lesson> tempLessonList = dao.queryBuilder().where(LessonDao.Properties.Part.eq(subject)).list();
        if (tempLessonList != null) {
            lessonList.addAll(tempLessonList);
        }
        for (Lesson lesson : lessonList) {
            // Attaches the sections here so callers get a two-level tree without loading it
            // themselves.
            lesson.sections = getSectionsByLessonId(lesson.id);
        }
        return lessonList;
    }

    //通过科目获取知识点类型列表
    public List<JobTrainLesson> getJobTrainLessonsBySubject(int subject) {
        List<JobTrainLesson> lessonList = new ArrayList<>();
        JobTrainLessonDao dao = daoSession.getJobTrainLessonDao();
        // Same as getLessonsBySubject, for the job-training lesson and section tables.
        List<JobTrainLesson> tempLessonList = dao.queryBuilder().where(JobTrainLessonDao.Properties.Part.eq(subject)).list();
        if (tempLessonList != null) {
            lessonList.addAll(tempLessonList);
        }
        for (JobTrainLesson lesson : lessonList) {
            lesson.sections = getJobTrainSectionsByLessonId(lesson.id);
        }
        return lessonList;
    }

    //获取lesson下面的所有章节
    public List<JobTrainSection> getJobTrainSectionsByLessonId(long lessonId) {
        List<JobTrainSection> sectionList = new ArrayList<>();
        JobTrainSectionDao dao = daoSession.getJobTrainSectionDao();
        // Sections whose LessonId matches; an empty list rather than null when there are none.
        List<JobTrainSection> tempSectionList = dao.queryBuilder().where(JobTrainSectionDao.Properties.LessonId.eq(lessonId)).list();
        if (tempSectionList != null) {
            sectionList.addAll(tempSectionList);
        }
        return sectionList;
    }

    /**
     * 通过知识点id获取章节
     *
     * @param lessonId
     * @return
     */
    public List<Section> getSectionsByLessonId(long lessonId) {
        List<Section> sectionList = new ArrayList<>();
        SectionDao dao = daoSession.getSectionDao();
        // Sections whose LessonId matches, used by getLessonsBySubject to fill each lesson.
        List<Section> tempSectionList = dao.queryBuilder().where(SectionDao.Properties.LessonId.eq(lessonId)).list();
        if (tempSectionList != null) {
            sectionList.addAll(tempSectionList);
        }
        return sectionList;
    }

    /**
     * 通过抽题设置获取抽取的题目列表
     *
     * @param setting
     * @param keyTopic
     * @return
     */
    public List<Topic> getTopicListBySetting(ExamSimulationSetting setting, boolean keyTopic) {
        // Builds a simulated exam. It splits the configured single-choice, multiple-choice and
        // true-or-false counts across the weighted sections and then draws random topics from each
        // section's lesson. A null setting, a null or empty section list, or a zero total weight
        // gives an empty list.
        List<Topic> topicList = new ArrayList<>();
        if (setting == null || setting.sections == null || setting.sections.isEmpty()) {
            return topicList;
        }
        //选取被设置占用比例的章节
        List<ExamSimulationSetting.Section> sectionList = new ArrayList<>();
        // Only sections with a positive amount take part; their amounts, summed into totalWeight,
        // act as weights.
        int totalWeight = 0;
        for (ExamSimulationSetting.Section section : setting.sections) {
            if (section.amount > 0) {
                totalWeight += section.amount;
                sectionList.add(section);
            }
        }
        // After the filter, totalWeight is zero exactly when sectionList is empty; either test
        // stops the divisions below from dividing by zero.
        if (totalWeight == 0 || sectionList.isEmpty()) {
            return topicList;
        }
        //计算每个章节的期望题目数量
        int currentSingleChoiceTopicCount = 0;
        // Running totals of the floor-divided shares; the loops further down raise them to the
        // configured counts.
        int currentMultipleChoiceTopicCount = 0;
        int currentTrueOrFalseTopicCount = 0;
        Map<ExamSimulationSetting.Section, Integer> desSingleChoiceTopicCountMap = new HashMap<>();
        Map<ExamSimulationSetting.Section, Integer> desMultipleChoiceTopicCountMap = new HashMap<>();
        Map<ExamSimulationSetting.Section, Integer> desTrueOrFalseTopicCountMap = new HashMap<>();
        for (ExamSimulationSetting.Section section : sectionList) {
            int singleChoiceTopicAmount;
            // Integer division floors each share. Example: 10 single-choice over amounts 3 and 2
            // (total 5) gives 6 and 4 with nothing left over. Over amounts 1, 1 and 1 it gives 3
            // each, leaving 1 to hand out.
            singleChoiceTopicAmount = setting.singlechoice * section.amount / totalWeight;
            desSingleChoiceTopicCountMap.put(section, singleChoiceTopicAmount);
            currentSingleChoiceTopicCount += singleChoiceTopicAmount;
            int multipleChoiceTopicAmount;
            multipleChoiceTopicAmount = setting.multiplechoice * section.amount / totalWeight;
            desMultipleChoiceTopicCountMap.put(section, multipleChoiceTopicAmount);
            currentMultipleChoiceTopicCount += multipleChoiceTopicAmount;
            int trueOrFalseTopicAmount;
            trueOrFalseTopicAmount = setting.trueorfalse * section.amount / totalWeight;
            desTrueOrFalseTopicCountMap.put(section, trueOrFalseTopicAmount);
            currentTrueOrFalseTopicCount += trueOrFalseTopicAmount;
        }
        //取整后剩余的题目数量随机分配给各章节
        Random random = new Random();
        // Each loop pass gives one more topic to a randomly picked section until the total reaches
        // the configured count. Flooring loses less than one topic per section, so a loop runs
        // fewer passes than there are sections, and one section may be picked more than once.
        while (currentSingleChoiceTopicCount < setting.singlechoice) {
            int randomInt = random.nextInt(sectionList.size());
            ExamSimulationSetting.Section section = sectionList.get(randomInt);
            int singleChoiceTopicAmount = desSingleChoiceTopicCountMap.get(section);
            desSingleChoiceTopicCountMap.put(section, singleChoiceTopicAmount + 1);
            currentSingleChoiceTopicCount++;
        }
        while (currentMultipleChoiceTopicCount < setting.multiplechoice) {
            int randomInt = random.nextInt(sectionList.size());
            ExamSimulationSetting.Section section = sectionList.get(randomInt);
            int multipleChoiceTopicAmount = desMultipleChoiceTopicCountMap.get(section);
            desMultipleChoiceTopicCountMap.put(section, multipleChoiceTopicAmount + 1);
            currentMultipleChoiceTopicCount++;
        }
        // Same remainder step for true-or-false counts, written as one put with the incremented
        // value.
        while (currentTrueOrFalseTopicCount < setting.trueorfalse) {
            int randomInt = random.nextInt(sectionList.size());
            ExamSimulationSetting.Section section = sectionList.get(randomInt);
            desTrueOrFalseTopicCountMap.put(section, desTrueOrFalseTopicCountMap.get(section) + 1);
            currentTrueOrFalseTopicCount++;
        }
        //从各个章节中拾取期望数量的题目
        List<Topic> finalSelectedSingleChoiceTopicList = new ArrayList<>();
        // The picks gather here across all sections, one list per type; the contains checks below
        // test against these lists so that a topic found in two lessons is picked at most once in
        // the normal draw.
        List<Topic> finalSelectedMultipleChoiceTopicList = new ArrayList<>();
        List<Topic> finalSelectedTrueOrFalseTopicList = new ArrayList<>();
        int needComplementCount;
        for (ExamSimulationSetting.Section section : sectionList) {
            // section.id is used as an ExamLesson id. A lesson that is missing or has no topic_ids
            // adds nothing, so the paper can come out shorter than the configured total.
            ExamLesson lesson = getExamLessonById(section.id);
            if (lesson != null && lesson.topic_ids != null && !lesson.topic_ids.isEmpty()) {
                List<Topic> singleChoiceTopicList = new ArrayList<>();
                List<Topic> multipleChoiceTopicList = new ArrayList<>();
                List<Topic> trueOrFalseTopicList = new ArrayList<>();
                List<Topic> topicsInLessen;
                // In key-topic mode only LEVEL_1 topics of the lesson are candidates.
                if (keyTopic) {
                    topicsInLessen = getTopicByIdsWithKeyTopics(lesson.topic_ids);
                } else {
                    topicsInLessen = getTopicByIds(lesson.topic_ids);
                }
                // Sorts the lesson's candidate topics into three pools by topic_type; other types
                // are not drawn.
                for (Topic i : topicsInLessen) {
                    switch (i.topic_type) {
                        case SINGLE:
                            singleChoiceTopicList.add(i);
                            break;
                        case MULTI:
                            multipleChoiceTopicList.add(i);
                            break;
                        case TRUE_OR_FALSE:
                            trueOrFalseTopicList.add(i);
                            break;
                        default:
                            break;
                    }
                }
                // Reset for each section: the shortfall is how many topics the section's pools
                // lack against its targets. Example: targets 4, 2 and 3 against pools of 1, 5 and
                // 3 give 3 + 0 + 0 = 3.
                needComplementCount = 0;
                int desSingleChoiceTopicCount = desSingleChoiceTopicCountMap.get(section);
                int desMultipleChoiceTopicCount = desMultipleChoiceTopicCountMap.get(section);
                int desTrueOrFalseTopicCount = desTrueOrFalseTopicCountMap.get(section);
                if (singleChoiceTopicList.size() < desSingleChoiceTopicCount) {
                    needComplementCount += desSingleChoiceTopicCount - singleChoiceTopicList.size();
                }
                if (multipleChoiceTopicList.size() < desMultipleChoiceTopicCount) {
                    needComplementCount += desMultipleChoiceTopicCount - multipleChoiceTopicList.size();
                }
                if (trueOrFalseTopicList.size() < desTrueOrFalseTopicCount) {
                    needComplementCount += desTrueOrFalseTopicCount - trueOrFalseTopicList.size();
                }
                // Draws without replacement: each pass removes a random pool entry. If that topic
                // was already picked by an earlier section, i is stepped back so the pass does not
                // count, and the loop ends early once the pool is empty. contains relies on
                // Topic.equals.
                for (int i = 0; i < desSingleChoiceTopicCount && !singleChoiceTopicList.isEmpty(); i++) {
                    int randomIndex = random.nextInt(singleChoiceTopicList.size());
                    Topic topic = singleChoiceTopicList.get(randomIndex);
                    singleChoiceTopicList.remove(randomIndex);
                    if (!finalSelectedSingleChoiceTopicList.contains(topic)) {
                        finalSelectedSingleChoiceTopicList.add(topic);
                    } else {
                        i--;
                    }
                }
                // Same draw for multiple-choice topics, limited by this section's multiple-choice
                // target.
                for (int i = 0; i < desMultipleChoiceTopicCount && !multipleChoiceTopicList.isEmpty(); i++) {
                    int randomIndex = random.nextInt(multipleChoiceTopicList.size());
                    Topic topic = multipleChoiceTopicList.get(randomIndex);
                    multipleChoiceTopicList.remove(randomIndex);
                    if (!finalSelectedMultipleChoiceTopicList.contains(topic)) {
                        finalSelectedMultipleChoiceTopicList.add(topic);
                    } else {
                        i--;
                    }
                }
                // Same draw for true-or-false topics.
                for (int i = 0; i < desTrueOrFalseTopicCount && !trueOrFalseTopicList.isEmpty(); i++) {
                    int randomIndex = random.nextInt(trueOrFalseTopicList.size());
                    Topic topic = trueOrFalseTopicList.get(randomIndex);
                    trueOrFalseTopicList.remove(randomIndex);
                    if (!finalSelectedTrueOrFalseTopicList.contains(topic)) {
                        finalSelectedTrueOrFalseTopicList.add(topic);
                    } else {
                        i--;
                    }
                }
                //某类题目不足时，用本章节剩余的其他题目补齐
                if (needComplementCount > 0) {
                    // The shortfall is made up from whatever is left in this section's three
                    // pools, shuffled together. Each topic taken goes into the list of its own
                    // type, so the per-type totals can differ from the configured ones while the
                    // section's total moves toward its target.
                    List<Topic> allTopicList = new ArrayList<>();
                    allTopicList.addAll(singleChoiceTopicList);
                    allTopicList.addAll(multipleChoiceTopicList);
                    allTopicList.addAll(trueOrFalseTopicList);
                    Collections.shuffle(allTopicList);
                    // Stops at needComplementCount additions or when the leftovers run out,
                    // whichever comes first.
                    for (int i = 0; i < needComplementCount && !allTopicList.isEmpty(); i++) {
                        Topic topic = allTopicList.remove(0);
                        switch (topic.topic_type) {
                            case SINGLE:
                                finalSelectedSingleChoiceTopicList.add(topic);
                                break;
                            case MULTI:
                                finalSelectedMultipleChoiceTopicList.add(topic);
                                break;
                            case TRUE_OR_FALSE:
                                finalSelectedTrueOrFalseTopicList.add(topic);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Output order is every single-choice pick, then multiple-choice, then true-or-false;
        // within a type, picks follow section order and draw order.
        topicList.addAll(finalSelectedSingleChoiceTopicList);
        topicList.addAll(finalSelectedMultipleChoiceTopicList);
        topicList.addAll(finalSelectedTrueOrFalseTopicList);
        return topicList;
    }

    /**
     * 通过skillId获取该技能下的视频Id列表
     *
     * @param skillId
     * @return
     */
    public List<Long> getVideoIdListBySkillId(long skillId) {
        List<Long> videoIdList = new ArrayList<>();
        // Concatenates video_ids from every exam module of the skill; modules with null video_ids
        // are skipped and repeated ids are kept.
        List<ExamModule> examModuleList = getExamModulesBySkillId(skillId);
        for (ExamModule examModule : examModuleList) {
            if (examModule.video_ids != null) {
                videoIdList.addAll(examModule.video_ids);
            }
        }
        return videoIdList;
    }

    /**
     * 删除技能
     *
     * @param subject
     */
    public void deleteSkillBySubject(int subject) {
        // Loads every skill of the subject, whatever its train type, and deletes them one row at a
        // time.
        SkillDao dao = daoSession.getSkillDao();
        List<Skill> skillList = dao.queryBuilder().where(SkillDao.Properties.Part.eq(subject)).list();
        if (skillList != null && !skillList.isEmpty()) {
            for (Skill skill : skillList) {
                dao.delete(skill);
            }
        }
    }

    /**
     * 删除技能
     *
     * @param subject
     */
    public void deleteCarfeelSkillBySubject(int subject) {
        // Same per-row delete for car-feel skills of the subject.
        CarfeelSkillDao dao = daoSession.getCarfeelSkillDao();
        List<CarfeelSkill> skillList = dao.queryBuilder().where(CarfeelSkillDao.Properties.Part.eq(subject)).list();
        if (skillList != null && !skillList.isEmpty()) {
            for (CarfeelSkill skill : skillList) {
                dao.delete(skill);
            }
        }
    }

    /**
     * Unlike most list lookups here, this returns the query result directly without an empty-list
     * fallback.
     */
    public List<CarfeelSkill> allCarFeelSkillList(int subject){
        return daoSession.getCarfeelSkillDao().queryBuilder()
                .where(CarfeelSkillDao.Properties.Part.eq(subject)).list();
    }

    /**
     * 根据Skill_id找到相应的skill
     */
    public CarfeelSkill getCarFeelSkill(int subject,int skillId){
        // The two where calls are ANDed, so the row must match both the subject and the id; null
        // when there is no match.
        List<CarfeelSkill> list = daoSession.getCarfeelSkillDao().queryBuilder()
                .where(CarfeelSkillDao.Properties.Part.eq(subject))
                .where(CarfeelSkillDao.Properties.Id.eq(skillId))
                .list();
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * 根据moduleId获取考试模块
     * @param moduleId
     * @return
     */
    public CarfeelExamModule getCarfeelExamModule(long moduleId) {
        // Car-feel module with the matching Id, or null.
        List<CarfeelExamModule> list = daoSession.getCarfeelExamModuleDao().queryBuilder()
                .where(CarfeelExamModuleDao.Properties.Id.eq(moduleId)).list();
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * 删除考试模块
     *
     * @param subject
     */
    public void deleteExamModuleBySubject(int subject) {
        // Deletes the subject's exam modules row by row.
        ExamModuleDao dao = daoSession.getExamModuleDao();
        List<ExamModule> examModuleList = dao.queryBuilder().where(ExamModuleDao.Properties.Part.eq(subject)).list();
        if (examModuleList != null && !examModuleList.isEmpty()) {
            for (ExamModule examModule : examModuleList) {
                dao.delete(examModule);
            }
        }
    }

    /**
     * 删除考试模块
     *
     * @param subject
     */
    public void deleteCarfeelExamModuleBySubject(int subject) {
        // Car-feel counterpart of deleteExamModuleBySubject.
        CarfeelExamModuleDao dao = daoSession.getCarfeelExamModuleDao();
        List<CarfeelExamModule> examModuleList = dao.queryBuilder().where(CarfeelExamModuleDao.Properties.Part.eq(subject)).list();
        if (examModuleList != null && !examModuleList.isEmpty()) {
            for (CarfeelExamModule examModule : examModuleList) {
                dao.delete(examModule);
            }
        }
    }

    /**
     * 删除线索
     *
     * @param subject
     */
    public void deleteClueBySubject(int subject) {
        // Deletes the subject's clues row by row.
        ClueDao dao = daoSession.getClueDao();
        List<Clue> clueList = dao.queryBuilder().where(ClueDao.Properties.Part.eq(subject)).list();
        if (clueList != null && !clueList.isEmpty()) {
            for (Clue clue : clueList) {
                dao.delete(clue);
            }
        }
    }

    /**
     * 删除线索
     *
     * @param subject
     */
    public void deleteCarfeelClueBySubject(int subject) {
        // Car-feel counterpart of deleteClueBySubject.
        CarfeelClueDao dao = daoSession.getCarfeelClueDao();
        List<CarfeelClue> clueList = dao.queryBuilder().where(CarfeelClueDao.Properties.Part.eq(subject)).list();
        if (clueList != null && !clueList.isEmpty()) {
            for (CarfeelClue clue : clueList) {
                dao.delete(clue);
            }
        }
    }


    /**
     * 删除课程
     *
     * @param subject
     */
    public void deleteCourseBySubject(int subject) {
        // Deletes the subject's courses row by row.
        CourseDao dao = daoSession.getCourseDao();
        List<Course> courseList = dao.queryBuilder().where(CourseDao.Properties.Part.eq(subject)).list();
        if (courseList != null && !courseList.isEmpty()) {
            for (Course course : courseList) {
                dao.delete(course);
            }
        }
    }

    //删除课程
    public void deleteJobTrainCourseBySubject(int subject) {
        // Job-training counterpart of deleteCourseBySubject.
        JobTrainCourseDao dao = daoSession.getJobTrainCourseDao();
        List<JobTrainCourse> courseList = dao.queryBuilder().where(JobTrainCourseDao.Properties.Part.eq(subject)).list();
        if (courseList != null && !courseList.isEmpty()) {
            for (JobTrainCourse course : courseList) {
                dao.delete(course);
            }
        }
    }

    /**
     * 删除章节
     *
     * @param subject
     */
    public void deleteLessonBySubject(int subject) {
        // Deletes the subject's lessons; their sections are removed separately by
        // deleteSectionBySubject.
        LessonDao dao = daoSession.getLessonDao();
        List<Lesson> lessonList = dao.queryBuilder().where(LessonDao.Properties.Part.eq(subject)).list();
        if (lessonList != null && !lessonList.isEmpty()) {
            for (Lesson lesson : lessonList) {
                dao.delete(lesson);
            }
        }
    }

    //删除章节
    public void deleteJobTrainLessonBySubject(int subject) {
        // Job-training counterpart of deleteLessonBySubject.
        JobTrainLessonDao dao = daoSession.getJobTrainLessonDao();
        List<JobTrainLesson> lessonList = dao.queryBuilder().where(JobTrainLessonDao.Properties.Part.eq(subject)).list();
        if (lessonList != null && !lessonList.isEmpty()) {
            for (JobTrainLesson lesson : lessonList) {
                dao.delete(lesson);
            }
        }
    }

    /**
     * 删除小节
     *
     * @param subject
     */
    public void deleteSectionBySubject(int subject) {
        // Selects sections by their own Part column, not through their lessons.
        SectionDao dao = daoSession.getSectionDao();
        List<Section> sectionList = dao.queryBuilder().where(SectionDao.Properties.Part.eq(subject)).list();
        if (sectionList != null && !sectionList.isEmpty()) {
            for (Section section : sectionList) {
                dao.delete(section);
            }
        }
    }

    //删除小节
    public void deleteJobTrainSectionBySubject(int subject) {
        // Job-training counterpart of deleteSectionBySubject.
        JobTrainSectionDao dao = daoSession.getJobTrainSectionDao();
        List<JobTrainSection> sectionList = dao.queryBuilder().where(JobTrainSectionDao.Properties.Part.eq(subject)).list();
        if (sectionList != null && !sectionList.isEmpty()) {
            for (JobTrainSection section : sectionList) {
                dao.delete(section);
            }
        }
    }

    /**
     * 删除考试课程
     *
     * @param subject
     */
    public void deleteExamCourseBySubject(int subject) {
        // Deletes the subject's exam courses row by row.
        ExamCourseDao dao = daoSession.getExamCourseDao();
        List<ExamCourse> examCourseList = dao.queryBuilder().where(ExamCourseDao.Properties.Part.eq(subject)).list();
        if (examCourseList != null && !examCourseList.isEmpty()) {
            for (ExamCourse examCourse : examCourseList) {
                dao.delete(examCourse);
            }
        }
    }

    /**
     * 删除考试知识点类型（考试章节）
     *
     * @param subject
     */
    public void deleteExamLessonBySubject(int subject) {
        // Deletes the subject's exam lessons; getTopicListBySetting and the error-topic grouping
        // read these lessons.
        ExamLessonDao dao = daoSession.getExamLessonDao();
        List<ExamLesson> examLessonList = dao.queryBuilder().where(ExamLessonDao.Properties.Part.eq(subject)).list();
        if (examLessonList != null && !examLessonList.isEmpty()) {
            for (ExamLesson examLesson : examLessonList) {
                dao.delete(examLesson);
            }
        }
    }

    /**
     * 通过视频id获取视频资源检测实体类
     *
     * @param videoId
     * @return
     */
    public VideoResourceStat getVideoResourceStatByVideoId(long videoId) {
        // Rows are kept per user: the query matches both the user id and the video id. With no
        // stored user the id -1 is used, so anonymous state sits under -1.
        VideoResourceStatDao dao = daoSession.getVideoResourceStatDao();
        QueryBuilder<VideoResourceStat> qb = dao.queryBuilder();
        long userId = -1;
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            userId = userInfo.user_id;
        }
        List<VideoResourceStat> videoResourceStatList = qb.where(qb.and(
                VideoResourceStatDao.Properties.UserId.eq(userId),
                VideoResourceStatDao.Properties.VideoId.eq(videoId)
        )).list();
        if (videoResourceStatList != null && !videoResourceStatList.isEmpty()) {
            return videoResourceStatList.get(0);
        }
        return null;
    }

    /**
     * 通过视频id获取视频资源检测实体类，若没有则新建后返回
     *
     * @param videoId
     * @return
     */
    public VideoResourceStat getOrNewVideoResourceStatByVideoId(long videoId) {
        // A new object is built but not saved; it reaches the database only when the caller writes
        // it, as updateVideoIsWatched does.
        VideoResourceStat videoResourceStat = getVideoResourceStatByVideoId(videoId);
        if (videoResourceStat == null) {
            videoResourceStat = new VideoResourceStat();
            videoResourceStat.setVideoId(videoId);
            long userId = -1;
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.user_id;
            }
            videoResourceStat.setUserId(userId);
        }
        return videoResourceStat;
    }

    /**
     * 更新视频是否被看过
     *
     * @param videoId
     * @param isWatched
     */
    public void updateVideoIsWatched(long videoId, boolean isWatched) {
        // Read-modify-write: fetches the current user's row or a fresh one, sets the flag and
        // upserts it. There is no lock, unlike the TopicExtra updates.
        VideoResourceStat videoResourceStat = getOrNewVideoResourceStatByVideoId(videoId);
        videoResourceStat.setWatched(isWatched);
        VideoResourceStatDao dao = daoSession.getVideoResourceStatDao();
        dao.insertOrReplace(videoResourceStat);
    }

    /**
     * 判断该视频本地是否有记录
     *
     * @param videoId
     * @return
     */
    public boolean isVideoWatched(long videoId) {
        // Tests only whether any stat row exists for the video, for any user, and ignores the
        // watched flag.
        VideoResourceStatDao dao = daoSession.getVideoResourceStatDao();
        List<VideoResourceStat> videoResourceStatDaoList = dao.queryBuilder()
                .where(VideoResourceStatDao.Properties.VideoId.eq(videoId)).list();
        return videoResourceStatDaoList != null && !videoResourceStatDaoList.isEmpty();
    }

    /**
     * 通过题目id获取题目附加实体信息
     *
     * @param topicId
     * @return
     */
    public TopicExtra getTopicExtraByTopicId(long topicId) {
        // Per-user extra data for a topic, matched on user id (-1 with no user) and topic id; null
        // when absent.
        TopicExtraDao dao = daoSession.getTopicExtraDao();
        QueryBuilder<TopicExtra> qb = dao.queryBuilder();
        long userId = -1;
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            userId = userInfo.user_id;
        }
        List<TopicExtra> topicExtraList = qb.where(qb.and(
                TopicExtraDao.Properties.UserId.eq(userId),
                TopicExtraDao.Properties.TopicId.eq(topicId)
        )).list();
        if (topicExtraList != null && !topicExtraList.isEmpty()) {
            return topicExtraList.get(0);
        }
        return null;
    }

    /**
     * 通过id获取题目附加实体信息列表
     *
     * @param ids
     * @return
     */
    public List<TopicExtra> getTopicExtraByTopicIdList(List<Long> ids) {
        // Same 100-id chunking as getTopicByIds, with every chunk also filtered to the current
        // user's id.
        TopicExtraDao dao = daoSession.getTopicExtraDao();
        QueryBuilder<TopicExtra> qb = dao.queryBuilder();
        long userId = -1;
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            userId = userInfo.user_id;
        }
        List<TopicExtra> topicExtraList = new ArrayList<>();
        List<List<Long>> baseList = new ArrayList<>();
        if (ids.size() > 100) {
            int pageSize = 100;
            int num = ids.size() / pageSize;
            int inx = ids.size() % pageSize;
            for (int i = 0; i < num; i++) {//拆分列表
                baseList.add(ids.subList(i * pageSize, (i + 1) * pageSize));
            }
            if (inx > 0) {
                baseList.add(ids.subList(num * pageSize, ids.size()));
            }
            for (int i = 0; i < baseList.size(); i++) {
                List<TopicExtra> list = dao.queryBuilder().where(
                        TopicExtraDao.Properties.UserId.eq(userId)
                        , TopicExtraDao.Properties.TopicId.in(baseList.get(i))
                ).list();
                if (list != null) {
                    topicExtraList.addAll(list);
                }
            }
        } else {
            List<TopicExtra> list = dao.queryBuilder().where(
                    TopicExtraDao.Properties.UserId.eq(userId)
                    , TopicExtraDao.Properties.TopicId.in(ids)
            ).list();
            if (list != null) {
                topicExtraList.addAll(list);
            }
        }
        return topicExtraList;
    }

    /**
     * 通过题目id获取题目附加实体信息，若没有则新建后返回
     *
     * @param topicId
     * @return
     */
    public TopicExtra getOrNewTopicExtraByTopicId(long topicId) {
        // Returns the stored row, or a new unsaved one carrying the topic id and current user id
        // for the caller to persist.
        TopicExtra topicExtra = getTopicExtraByTopicId(topicId);
        if (topicExtra == null) {
            topicExtra = new TopicExtra();
            topicExtra.setTopicId(topicId);
            long userId = -1;
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.user_id;
            }
            topicExtra.setUserId(userId);
        }
        return topicExtra;
    }

    /**
     * Static lock held by the browsed and collected helpers, so their get-or-create followed by
     * upsert does not interleave with another of those calls. Other TopicExtra methods here do not
     * take it.
     */
    private static final Object sTopicExtraLock = new Object();

    /**
     * 获取已浏览的题目数量
     *
     * @return
     */
    public long getBrowsedTopicCount() {
        // Counts browsed rows for every user, since the query has no user filter.
        synchronized (sTopicExtraLock) {
            TopicExtraDao dao = daoSession.getTopicExtraDao();
            QueryBuilder<TopicExtra> qb = dao.queryBuilder();
            return qb.where(TopicExtraDao.Properties.Browsed.eq(true)).buildCount().count();
        }
    }

    /**
     * 获取已浏览的题目列表
     *
     * @return
     */
    public List<TopicExtra> getBrowsedTopicList() {
        // Every browsed row for all users; an empty list rather than null.
        synchronized (sTopicExtraLock) {
            TopicExtraDao dao = daoSession.getTopicExtraDao();
            QueryBuilder<TopicExtra> qb = dao.queryBuilder();
            List<TopicExtra> topicExtraList = qb.where(TopicExtraDao.Properties.Browsed.eq(true)).list();
            if (topicExtraList == null) {
                topicExtraList = new ArrayList<>();
            }
            return topicExtraList;
        }
    }

    /**
     * 更新题目是否已浏览完毕
     *
     * @param topicId
     * @param isBrowsed
     */
    public void updateTopicIsBrowsed(long topicId, boolean isBrowsed) {
        synchronized (sTopicExtraLock) {
            // Fetching or creating and then upserting happen under the lock, so two locked calls
            // for the same topic cannot both decide the row is missing.
            TopicExtra topicExtra = getOrNewTopicExtraByTopicId(topicId);
            topicExtra.setBrowsed(isBrowsed);
            TopicExtraDao dao = daoSession.getTopicExtraDao();
            dao.insertOrReplace(topicExtra);
        }
    }

    /**
     * 更新题目是否进行收藏
     *
     * @param topicId
     * @param isCollected
     */
    public void updateTopicIsCollected(long topicId, boolean isCollected) {
        // Same locked read-modify-write as updateTopicIsBrowsed, for the collected flag.
        synchronized (sTopicExtraLock) {
            TopicExtra topicExtra = getOrNewTopicExtraByTopicId(topicId);
            topicExtra.setCollected(isCollected);
            TopicExtraDao dao = daoSession.getTopicExtraDao();
            dao.insertOrReplace(topicExtra);
        }
    }

    /**
     * 清除所有题目的收藏状态
     */
    public void resetTopicIsCollected() {
        // Clears the collected flag on every user's rows and writes them back in one transaction
        // through updateInTx.
        synchronized (sTopicExtraLock) {
            TopicExtraDao dao = daoSession.getTopicExtraDao();
            List<TopicExtra> topicExtraList = dao.queryBuilder().where(TopicExtraDao.Properties.Collected.eq(true)).list();
            for (TopicExtra topicExtra : topicExtraList) {
                topicExtra.setCollected(false);
            }
            dao.updateInTx(topicExtraList);
        }
    }

    /**
     * 保存视频详情
     */
    public void saveClueVideoInfo(List<VideoInfo> videoInfoList) {
        // Each item is saved separately, not in one transaction: any row with the same business id
        // is removed first, then the new one is upserted.
        for (int i = 0; i < videoInfoList.size(); i++) {
            VideoInfo videoInfo = videoInfoList.get(i);
            //先移除数据库中已经存在的数据
            deleteClueVideoInfo(videoInfo);
            // insertOrReplace alone would match rows only on the _id key; the delete before it
            // clears a row stored under a different _id with the same id.
            daoSession.getVideoInfoDao().insertOrReplace(videoInfo);
        }
    }

    /**
     * 删除指定视频信息
     */
    public void deleteClueVideoInfo(VideoInfo videoInfo) {
        // unique() returns null when nothing matches and throws when more than one row has this
        // id.
        VideoInfo videoInfoDB = daoSession.getVideoInfoDao().queryBuilder().
                where(VideoInfoDao.Properties.Id.eq(videoInfo.id)).unique();
        if (videoInfoDB != null) {
            // Deletes by the row key _id, taken from the stored row rather than from the argument.
            daoSession.getVideoInfoDao().deleteByKey(videoInfoDB._id);
        }
    }

    /**
     * 删除全部视频数据
     */
    public void deleteAllClueVideoInfo() {
        // Clears the whole video info table.
        daoSession.getVideoInfoDao().deleteAll();
    }

    /**
     * 查询所有视频数据
     */
    public List<VideoInfo> getAllClueVideoList() {
        VideoInfoDao dao = daoSession.getVideoInfoDao();
        // loadAll returns every row; an empty list stands in for null.
        List<VideoInfo> videoInfoList = dao.loadAll();
        return videoInfoList == null ? new ArrayList<>() : videoInfoList;
    }

    /**
     * 通过id列表获取视频信息列表
     *
     * @param ids
     * @return
     */
    public List<VideoInfo> getClueVideoListByIds(List<Long> ids) {
        // Same 100-id chunking as getTopicByIds, against the video info table.
        VideoInfoDao dao = daoSession.getVideoInfoDao();
        List<VideoInfo> videoInfoList = new ArrayList<>();
        List<List<Long>> baseList = new ArrayList<>();
        if (ids.size() > 100) {
            int pageSize = 100;
            int num = ids.size() / pageSize;
            int inx = ids.size() % pageSize;
            for (int i = 0; i < num; i++) {//拆分列表
                baseList.add(ids.subList(i * pageSize, (i + 1) * pageSize));
            }
            if (inx > 0) {
                baseList.add(ids.subList(num * pageSize, ids.size()));
            }
            for (int i = 0; i < baseList.size(); i++) {
                List<VideoInfo> list = dao.queryBuilder().where(
                        VideoInfoDao.Properties.Id.in(baseList.get(i))
                ).list();
                if (list != null) {
                    videoInfoList.addAll(list);
                }
            }
        } else {
            List<VideoInfo> list = dao.queryBuilder().where(VideoInfoDao.Properties.Id.in(ids)).list();
            if (list != null) {
                videoInfoList.addAll(list);
            }
        }
        return videoInfoList;
    }

    //更新视频点击状态
    public void updateVideoClickState(ClueVideoState clueVideoState) {
        // Upsert by the entity's key, which replaces the row with the same key.
        ClueVideoStateDao infoDao = daoSession.getClueVideoStateDao();
        infoDao.insertOrReplace(clueVideoState);
    }

    /**
     * Every stored video click state, with no user filter.
     */
    public List<ClueVideoState> getAllClueVideoClickList() {
        ClueVideoStateDao infoDao = daoSession.getClueVideoStateDao();
        List<ClueVideoState> clueVideoStates = infoDao.loadAll();
        return clueVideoStates == null ? new ArrayList<>() : clueVideoStates;
    }

    public void deleteAllClueVideoStateList() {
        daoSession.getClueVideoStateDao().deleteAll();
    }

    //更新题目点击状态
    public void updateClueTopicClickState(ClueTopic clueTopic) {
        // Upsert of a clue-topic click state by key.
        ClueTopicDao infoDao = daoSession.getClueTopicDao();
        infoDao.insertOrReplace(clueTopic);
    }

    public List<ClueTopic> getAllClueTopicList() {
        ClueTopicDao infoDao = daoSession.getClueTopicDao();
        List<ClueTopic> clueTopicList = infoDao.loadAll();
        return clueTopicList == null ? new ArrayList<>() : clueTopicList;
    }

    public void deleteAllClueTopicList() {
        daoSession.getClueTopicDao().deleteAll();
    }

    //更新线索点击状态
    public void updateClueClickState(ClueState clueState) {
        // Upsert of a clue click state by key.
        ClueStateDao infoDao = daoSession.getClueStateDao();
        infoDao.insertOrReplace(clueState);
    }

    public List<ClueState> getAllClueClickList() {
        ClueStateDao infoDao = daoSession.getClueStateDao();
        List<ClueState> clueStates = infoDao.loadAll();
        return clueStates == null ? new ArrayList<>() : clueStates;
    }

    public void deleteAllClueStateList() {
        daoSession.getClueStateDao().deleteAll();
    }

    //动态保存考试信息
    private void savePrepareExamMsg(PrepareExamMessage prepareExamMessage) {
        // Plain upsert by key; the public methods below first remove the older row for the same
        // user, subject and vehicle.
        PrepareExamMessageDao dao = daoSession.getPrepareExamMessageDao();
        dao.insertOrReplace(prepareExamMessage);
    }

    //删除考试信息
    public void deleteAllPrepareExamMsg() {
        // Clears exam appointment rows for all users.
        PrepareExamMessageDao dao = daoSession.getPrepareExamMessageDao();
        dao.deleteAll();
    }

    //后台保存考试预约信息
    public void savePrepareExamMsgByService(PrepareExamMessage prepareExamMessage) {
        // Logs the full message, then replaces any row for the same user, subject and vehicle.
        // unique() throws if more than one such row already exists.
        Log.e("DaoManager", "savePrepare:" + prepareExamMessage.toString());
        PrepareExamMessageDao dao = daoSession.getPrepareExamMessageDao();
        PrepareExamMessage prepareExam = dao.queryBuilder().where(PrepareExamMessageDao.Properties.User_id.eq(prepareExamMessage.getUser_id()),
                PrepareExamMessageDao.Properties.Exam_subject.eq(prepareExamMessage.getExam_subject()), PrepareExamMessageDao.Properties.Exam_vehicle.eq(prepareExamMessage.getExam_vehicle())).unique();
        if (prepareExam != null) {
            dao.delete(prepareExam);
        }
        savePrepareExamMsg(prepareExamMessage);
    }

    //通过类型id替换信息
    public void replacePrepareExamMsgById(PrepareExamEntity entity, String id, int state) {
        // Defaults to user 0 with no stored user, while the TopicExtra and video helpers use -1.
        long user_id = 0;
        if (UserInfoPrefs.getInstance().getUserInfo() != null) {
            user_id = UserInfoPrefs.getInstance().getUserInfo().user_id;
        }
        PrepareExamMessageDao dao = daoSession.getPrepareExamMessageDao();
        PrepareExamMessage message = dao.queryBuilder().where(PrepareExamMessageDao.Properties.User_id.eq(user_id),
                PrepareExamMessageDao.Properties.Exam_subject.eq(entity.subject), PrepareExamMessageDao.Properties.Exam_vehicle.eq(entity.vehicle)).unique();
        if (message != null) {
            // An existing row is deleted before its id and status change and it is saved again.
            // Its stored start time, end time, subject and vehicle are kept, and entity's times
            // are ignored.
            dao.delete(message);
            message.setId(id);
            message.setExam_status(state);
        } else {
            // With no existing row, a new message is built from entity's subject, times and
            // vehicle plus the given id and status.
            message = new PrepareExamMessage();
            message.setUser_id(user_id);
            message.setId(id);
            message.setExam_status(state);
            message.setExam_subject(entity.subject);
            message.setStart_time(entity.start_time);
            message.setEnd_time(entity.end_time);
            message.setExam_vehicle(entity.vehicle);
        }
        savePrepareExamMsg(message);
    }

    //通过科目类型获取信息
    public PrepareExamMessage getPrepareExamMsg(int subject) {
        // Returns the stored appointment for the subject, or a new unsaved message with status 0
        // and the current user id when none exists.
        PrepareExamMessageDao dao = daoSession.getPrepareExamMessageDao();
        long user_id = 0;
        if (UserInfoPrefs.getInstance().getUserInfo() != null) {
            user_id = UserInfoPrefs.getInstance().getUserInfo().user_id;
        }
        // This matches subject and user but not vehicle, so if rows exist for several vehicles
        // under this subject only one of them is returned.
        PrepareExamMessage message = dao.queryBuilder().where(PrepareExamMessageDao.Properties.Exam_subject.eq(subject),
                PrepareExamMessageDao.Properties.User_id.eq(user_id)).limit(1).unique();
        if (message == null) {
            message = new PrepareExamMessage();
            message.setExam_status(0);
            if (UserInfoPrefs.getInstance().getUserInfo() != null) {
                message.setUser_id(UserInfoPrefs.getInstance().getUserInfo().user_id);
            }
        }
        return message;
    }

    /**
     * 保存任务类型详情列表
     */
    public void saveSubTaskTypeDetailsList(List<SubTaskTypeDetails> subTaskTypeDetailsList) {
        // Replaces the whole table: deleteAll and then a transactional insert of the new list. The
        // two steps are separate, so a failed insert leaves the table empty.
        SubTaskTypeDetailsDao subTaskTypeDetailsDao = daoSession.getSubTaskTypeDetailsDao();
        subTaskTypeDetailsDao.deleteAll();
        subTaskTypeDetailsDao.insertInTx(subTaskTypeDetailsList);
        Log.e(TAG, "保存任务类型信息集合成功：" + subTaskTypeDetailsList.size());
    }

    /**
     * 获取指定任务类型详情
     */
    public SubTaskTypeDetails getSubTaskTypeDetails(int type) {
        SubTaskTypeDetailsDao subTaskTypeDetailsDao = daoSession.getSubTaskTypeDetailsDao();
        // unique() gives null when no row has this id and throws if several do.
        SubTaskTypeDetails subTaskTypeDetails = subTaskTypeDetailsDao.queryBuilder().where(SubTaskTypeDetailsDao.Properties.Id.eq(type)).unique();
        return subTaskTypeDetails;
    }

    /**
     * 获取所有任务类型详情
     */
    public List<SubTaskTypeDetails> getAllSubTaskTypeDetails() {
        SubTaskTypeDetailsDao subTaskTypeDetailsDao = daoSession.getSubTaskTypeDetailsDao();
        // Every stored task type detail, returned as loaded.
        List<SubTaskTypeDetails> subTaskTypeDetailsList = subTaskTypeDetailsDao.loadAll();
        return subTaskTypeDetailsList;
    }

    /**
     * Several rows may match type, user and subject; the last one in query order is returned. With
     * no match the second query also finds nothing and null is returned.
     */
    public TopicsReviewMsg getTopicsReviewMsg(int type, long userId, int subject) {
        TopicsReviewMsgDao topicsReviewMsgDao = daoSession.getTopicsReviewMsgDao();
        List<TopicsReviewMsg> topicsReviewMsgList = topicsReviewMsgDao.queryBuilder().where(TopicsReviewMsgDao.Properties.Type.eq(type),
                TopicsReviewMsgDao.Properties.UserId.eq(userId), TopicsReviewMsgDao.Properties.Subject.eq(subject))
                .list();
        if (topicsReviewMsgList != null && topicsReviewMsgList.size() > 0) {
            return topicsReviewMsgList.get(topicsReviewMsgList.size() - 1);
        } else {
            TopicsReviewMsg topicsReviewMsg = topicsReviewMsgDao.queryBuilder().where(TopicsReviewMsgDao.Properties.Type.eq(type),
                    TopicsReviewMsgDao.Properties.UserId.eq(userId), TopicsReviewMsgDao.Properties.Subject.eq(subject))
                    .unique();
            return topicsReviewMsg;
        }
    }

    /**
     * Narrower lookup that also matches lessonId; unique() throws if several rows match.
     */
    public TopicsReviewMsg getTopicsReviewMsg(int type, long userId, int subject, long lessonId) {
        TopicsReviewMsgDao topicsReviewMsgDao = daoSession.getTopicsReviewMsgDao();
        TopicsReviewMsg topicsReviewMsg = topicsReviewMsgDao.queryBuilder().where(TopicsReviewMsgDao.Properties.Type.eq(type),
                TopicsReviewMsgDao.Properties.UserId.eq(userId), TopicsReviewMsgDao.Properties.Subject.eq(subject), TopicsReviewMsgDao.Properties.LessonId.eq(lessonId))
                .unique();
        return topicsReviewMsg;
    }

    public List<TopicsReviewMsg> getTopicsReviewMsgListByType(int type, long userId, int subject) {
        TopicsReviewMsgDao topicsReviewMsgDao = daoSession.getTopicsReviewMsgDao();
        List<TopicsReviewMsg> topicsReviewMsgList = topicsReviewMsgDao.queryBuilder().where(TopicsReviewMsgDao.Properties.Type.eq(type),
                TopicsReviewMsgDao.Properties.UserId.eq(userId), TopicsReviewMsgDao.Properties.Subject.eq(subject))
                .list();
        return topicsReviewMsgList == null ? new ArrayList<>() : topicsReviewMsgList;
    }

    /**
     * Removes the row the three-key lookup returns, at most one, and then upserts the new message.
     */
    public void saveTopicsReviewMsg(TopicsReviewMsg topicsReviewMsg) {
        TopicsReviewMsgDao topicsReviewMsgDao = daoSession.getTopicsReviewMsgDao();
        TopicsReviewMsg topicsReviewMsgDB = getTopicsReviewMsg(topicsReviewMsg.getType(), topicsReviewMsg.getUserId(), topicsReviewMsg.getSubject());
        if (topicsReviewMsgDB != null) {
            topicsReviewMsgDao.delete(topicsReviewMsgDB);
        }
        topicsReviewMsgDao.insertOrReplace(topicsReviewMsg);
    }

    /**
     * Like saveTopicsReviewMsg, but the row to replace must also share the lesson id.
     */
    public void saveInsureTopicsReviewMsg(TopicsReviewMsg topicsReviewMsg) {
        TopicsReviewMsgDao topicsReviewMsgDao = daoSession.getTopicsReviewMsgDao();
        TopicsReviewMsg topicsReviewMsgDB = getTopicsReviewMsg(topicsReviewMsg.getType(), topicsReviewMsg.getUserId(), topicsReviewMsg.getSubject(), topicsReviewMsg.getLessonId());
        if (topicsReviewMsgDB != null) {
            topicsReviewMsgDao.delete(topicsReviewMsgDB);
        }
        topicsReviewMsgDao.insertOrReplace(topicsReviewMsg);
    }

    /**
     * Null is ignored.
     */
    public void deleteTopicsReviewMsg(TopicsReviewMsg topicsReviewMsg) {
        TopicsReviewMsgDao topicsReviewMsgDao = daoSession.getTopicsReviewMsgDao();
        if (topicsReviewMsg != null) {
            topicsReviewMsgDao.delete(topicsReviewMsg);
        }
    }

    /**
     * Deletes only the one row that getTopicsReviewMsg returns, so other rows with the same keys
     * remain.
     */
    public void deleteTopicsReviewMsgByType(int type, long userId, int subject) {
        TopicsReviewMsgDao topicsReviewMsgDao = daoSession.getTopicsReviewMsgDao();
        TopicsReviewMsg topicsReviewMsgDB = getTopicsReviewMsg(type, userId, subject);
        if (topicsReviewMsgDB != null) {
            topicsReviewMsgDao.delete(topicsReviewMsgDB);
        }
    }

    /**
     * With a stored user, that user's record for the same id is removed before the upsert. Without
     * a user the upsert still runs.
     */
    public void saveInsureTopicRecord(InsureTopicRecord insureTopicRecord) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            InsureTopicRecord insureTopicRecordDB = getInsureTopicRecord(userInfo.user_id, insureTopicRecord.getId());
            if (insureTopicRecordDB != null) {
                insureTopicRecordDao.delete(insureTopicRecordDB);
            }
        }
        insureTopicRecordDao.insertOrReplaceInTx(insureTopicRecord);
    }

    /**
     * Replaces all of the current user's records with the list. With no stored user nothing is
     * deleted first and the list is just upserted.
     */
    public void saveInsureTopicRecordList(List<InsureTopicRecord> insureTopicRecordList) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            deleteAllInsureTopicRecordByUser(userInfo.user_id);
        }
        insureTopicRecordDao.insertOrReplaceInTx(insureTopicRecordList);
    }

    private void deleteAllInsureTopicRecordByUser(long user_id) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        // IN with a single value, so this matches UserId equal to user_id.
        List<InsureTopicRecord> insureTopicRecordList = insureTopicRecordDao.queryBuilder().where(InsureTopicRecordDao.Properties.UserId.in(user_id)).list();
        insureTopicRecordDao.deleteInTx(insureTopicRecordList);
    }

    /**
     * All records for the given user, returned as loaded.
     */
    public List<InsureTopicRecord> getInsureTopicRecordList(long user_id) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        return insureTopicRecordDao.queryBuilder().where(InsureTopicRecordDao.Properties.UserId.in(user_id)).list();
    }

    /**
     * Last matching record in query order; the fallback query runs only when the list is empty and
     * so returns null.
     */
    public InsureTopicRecord getInsureTopicRecord(long user_id, long topic_id) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        List<InsureTopicRecord> mList = insureTopicRecordDao.queryBuilder().where(InsureTopicRecordDao.Properties.UserId.in(user_id), InsureTopicRecordDao.Properties.Id.in(topic_id)).list();
        if (mList != null && mList.size() > 0) {
            return mList.get(mList.size() - 1);
        } else {
            return insureTopicRecordDao.queryBuilder().where(InsureTopicRecordDao.Properties.UserId.in(user_id), InsureTopicRecordDao.Properties.Id.in(topic_id)).unique();
        }
    }

    public CarfeelMaterial getMaterail(long id) {
        List<CarfeelMaterial> list = daoSession.getCarfeelMaterialDao().queryBuilder().where(CarfeelMaterialDao.Properties.Id.eq(id)).list();
        return list.size() == 0 ? null : list.get(0);
    }


    /**
     * Upsert by key; ErrorTopic rows built in updateErrorTopic(ErrorTopicEntity) reuse the Topic
     * _id as their key.
     */
    public void updateErrorTopic(ErrorTopic topic) {
        ErrorTopicDao dao = daoSession.getErrorTopicDao();
        dao.insertOrReplace(topic);
    }

    public ErrorTopic getErrorTopic(long id) {
        // First error topic with the matching Id for any user, or null.
        List<ErrorTopic> list = daoSession.getErrorTopicDao().queryBuilder().where(ErrorTopicDao.Properties.Id.eq(id)).list();
        return list == null || list.size() == 0 ? null : list.get(0);
    }

    /**
     * The user's error topics for the subject, most recently updated first.
     */
    public List<ErrorTopic> getAllErrorTopic(int subject, long userid) {
        List<ErrorTopic> list = daoSession.getErrorTopicDao().queryBuilder()
                .where(ErrorTopicDao.Properties.Userid.eq(userid), ErrorTopicDao.Properties.Subject.eq(subject))
                .orderDesc(ErrorTopicDao.Properties.Update_time).list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Same rows, highest error count first.
     */
    public List<ErrorTopic> getAllErrorTopicOrderCount(int subject, long userid) {
        List<ErrorTopic> list = daoSession.getErrorTopicDao().queryBuilder()
                .where(ErrorTopicDao.Properties.Userid.eq(userid), ErrorTopicDao.Properties.Subject.eq(subject))
                .orderDesc(ErrorTopicDao.Properties.Error_count).list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Deletes only the first matching row, if any.
     */
    public void removeErrorTopic(int topicid, long userid) {
        List<ErrorTopic> list = daoSession.getErrorTopicDao().queryBuilder().where(ErrorTopicDao.Properties.Userid.eq(userid), ErrorTopicDao.Properties.Id.eq(topicid)).list();
        if (list != null && list.size() > 0) {
            daoSession.getErrorTopicDao().delete(list.get(0));
        }
    }

    public HashMap<String, List<ErrorTopic>> getAllErrorTopicTypesOrderCount(int subject, long userid) {
        // Lessons give the map keys; with no error topics every lesson name still maps to an empty
        // list.
        List<ExamLesson> lessons = getExamLessonsBySubject(subject);
        HashMap<String, List<ErrorTopic>> map = new HashMap<>();
        List<ErrorTopic> list = daoSession.getErrorTopicDao().queryBuilder()
                .where(ErrorTopicDao.Properties.Userid.eq(userid), ErrorTopicDao.Properties.Subject.eq(subject))
                .orderDesc(ErrorTopicDao.Properties.Error_count).list();
        if (list == null || list.size() == 0) {
            // Early path that returns keys for all lessons without walking the error list.
            for (ExamLesson lesson : lessons) {
                map.put(lesson.name, new ArrayList<>());
            }
            return map;
        }
        // Lists are keyed by lesson name. Lessons with the same name share one list, and a topic
        // in several lessons is added to each. Within a list, the highest error count comes first.
        // A lesson whose topic_ids is null gets no error topics.
        for (ErrorTopic error : list) {
            for (ExamLesson lesson : lessons) {
                if (!map.containsKey(lesson.name)) {
                    map.put(lesson.name, new ArrayList<>());
                }
                if (lesson.topic_ids != null && lesson.topic_ids.contains(error.id)) {
                    List<ErrorTopic> errorTopics = map.get(lesson.name);
                    errorTopics.add(error);
                    map.put(lesson.name, errorTopics);
                }
            }
        }

        return map;
    }

    public HashMap<String, List<ErrorTopic>> getAllErrorTopicTypes(int subject, long userid) {
        // Same grouping as getAllErrorTopicTypesOrderCount, but rows come most recently updated
        // first, so each lesson's list keeps that order.
        List<ExamLesson> lessons = getExamLessonsBySubject(subject);
        HashMap<String, List<ErrorTopic>> map = new HashMap<>();
        List<ErrorTopic> list = daoSession.getErrorTopicDao().queryBuilder()
                .where(ErrorTopicDao.Properties.Userid.eq(userid), ErrorTopicDao.Properties.Subject.eq(subject))
                .orderDesc(ErrorTopicDao.Properties.Update_time).list();
        if (list == null || list.size() == 0) {
            for (ExamLesson lesson : lessons) {
                map.put(lesson.name, new ArrayList<>());
            }
            return map;
        }
        for (ErrorTopic error : list) {
            for (ExamLesson lesson : lessons) {
                if (!map.containsKey(lesson.name)) {
                    map.put(lesson.name, new ArrayList<>());
                }
                if (lesson.topic_ids != null && lesson.topic_ids.contains(error.id)) {
                    List<ErrorTopic> errorTopics = map.get(lesson.name);
                    errorTopics.add(error);
                    map.put(lesson.name, errorTopics);
                }
            }
        }

        return map;
    }

    /**
     * Returns before any work is done: the rebuild runs on a ThreadManager thread. A null entity
     * is ignored.
     */
    public void updateErrorTopic(ErrorTopicEntity errorTopicEntity) {
        if (errorTopicEntity == null) {
            return;
        }
        TopicDao topicDao = daoSession.getTopicDao();
        // Filled and read only inside the background task; it maps topic id to the error topic
        // built for it.
        HashMap<Long, ErrorTopic> temp = new HashMap<>();
        ThreadManager.getInstance().execute(() -> {
            // For each counted id with a stored Topic, builds an ErrorTopic copying the topic's
            // fields, its error count and its _id, under the current user. Ids without a stored
            // topic are skipped.
            for (ErrorTopicEntity.TopicCountListBean entity : errorTopicEntity.getTopicCountList()) {
                List<Topic> list = topicDao.queryBuilder().where(TopicDao.Properties.Id.eq(entity.getId())).list();
                if (list != null && list.size() > 0) {
                    Topic mCurrentTopic = list.get(0);
                    ErrorTopic e = new ErrorTopic();
                    e.error_count = entity.getCount();
                    // Reusing the topic's _id as the key means a later upsert for the same topic
                    // replaces the earlier error row.
                    e._id = mCurrentTopic._id;
                    e.id = mCurrentTopic.id;
                    e.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;
                    e.name = mCurrentTopic.name;
                    e.type = mCurrentTopic.type;
                    e.subject = mCurrentTopic.subject;
                    e.topic_type = mCurrentTopic.topic_type;
                    e.area = mCurrentTopic.area;
                    e.vehicle_type = mCurrentTopic.vehicle_type;
                    e.content = mCurrentTopic.content;
                    e.summary = mCurrentTopic.summary;
                    e.index_ = mCurrentTopic.index_;
                    e.answer_item = mCurrentTopic.answer_item;
                    e.images = mCurrentTopic.images;
                    e.videos = mCurrentTopic.videos;
                    e.level = mCurrentTopic.level;
                    e.knowledge = mCurrentTopic.knowledge;
                    e.parent_id = mCurrentTopic.parent_id;
                    e.difficulty = mCurrentTopic.difficulty;
                    e.key = mCurrentTopic.key;
                    e.point = mCurrentTopic.point;
                    e.status = mCurrentTopic.status;
                    e.remark = mCurrentTopic.remark;
                    e.create_time = mCurrentTopic.create_time;
                    e.update_time = mCurrentTopic.update_time;
                    temp.put(e.id, e);
                }
            }
            // Only topics that also appear in the time list are saved, stamped with that time. A
            // counted topic without a time entry is built but never stored.
            for (ErrorTopicEntity.TopicTimeListBean entity : errorTopicEntity.getTopicTimeList()) {
                ErrorTopic topic = temp.get(entity.getId());
                if (topic != null) {
                    topic.setUpdate_time(entity.getTime());
                    updateErrorTopic(topic);
                }
            }
        });
    }

    public void deleteAllSpecialTopicStudy() {
        // Clears special-study entities for all users and train types.
        SpecialTopicStudyEntityDao dao = daoSession.getSpecialTopicStudyEntityDao();
        dao.deleteAll();
    }

    public void updateSpecialTopicStudy(SpecialTopicStudyEntity specialTopicStudyEntity) {
        if (specialTopicStudyEntity != null) {
            SpecialTopicStudyEntityDao dao = daoSession.getSpecialTopicStudyEntityDao();
            dao.insertOrReplace(specialTopicStudyEntity);
        }
    }

    /**
     * Null list is ignored; otherwise the upsert runs in one transaction.
     */
    public void updateSpecialTopicStudyTx(List<SpecialTopicStudyEntity> list) {
        if (list != null) {
            SpecialTopicStudyEntityDao dao = daoSession.getSpecialTopicStudyEntityDao();
            dao.insertOrReplaceInTx(list);
        }
    }

    /**
     * For each type detail in the stored study-type entity with a non-zero value, loads entities
     * for that value under the current train type and last selected subject. Only values that
     * yield rows get a map entry. With no stored type entity the map is empty.
     */
    public HashMap<Integer, List<SpecialTopicStudyEntity>> getCheckAllStudyTopic() {
        HashMap<Integer, List<SpecialTopicStudyEntity>> mList = new HashMap<>();
        if (UserInfoPrefs.getInstance().getSpecialTopicStudyTypeEntity() == null)
            return mList;
        ArrayList<SpecialTopicStudyTypeEntity.Deatil> details = UserInfoPrefs.getInstance().getSpecialTopicStudyTypeEntity().details;

        for (SpecialTopicStudyTypeEntity.Deatil deatil : details) {
            if (Long.valueOf(deatil.getValue()) != 0) {
                List<SpecialTopicStudyEntity> _mlist = daoSession.getSpecialTopicStudyEntityDao().queryBuilder()
                        .where(SpecialTopicStudyEntityDao.Properties.Velty.like("%" + UserInfoPrefs.getInstance().getCurrUserTrainType().toString() + "%"),
                                SpecialTopicStudyEntityDao.Properties.Sub.eq(UserInfoPrefs.getInstance().getLastSelectedSubject()),
                                SpecialTopicStudyEntityDao.Properties.Knge.eq(Long.valueOf(deatil.getValue()))).list();
                // If two details share a value, the first non-empty result is kept.
                if (!mList.containsKey(Integer.valueOf(deatil.getValue())) && _mlist != null && _mlist.size() > 0) {
                    mList.put(Integer.valueOf(deatil.getValue()), _mlist);
                }
            }
        }

        return mList;
    }

    /**
     * Same lookup and map rules as getCheckAllStudyTopic.
     */
    public HashMap<Integer, List<SpecialTopicStudyEntity>> getAllStudyTopic() {

        HashMap<Integer, List<SpecialTopicStudyEntity>> mList = new HashMap<>();
        if (UserInfoPrefs.getInstance().getSpecialTopicStudyTypeEntity() == null)
            return mList;
        ArrayList<SpecialTopicStudyTypeEntity.Deatil> details = UserInfoPrefs.getInstance().getSpecialTopicStudyTypeEntity().details;

        for (SpecialTopicStudyTypeEntity.Deatil deatil : details) {
            if (Long.valueOf(deatil.getValue()) != 0) {
                List<SpecialTopicStudyEntity> _mlist = daoSession.getSpecialTopicStudyEntityDao().queryBuilder()
                        .where(SpecialTopicStudyEntityDao.Properties.Velty.like("%" + UserInfoPrefs.getInstance().getCurrUserTrainType().toString() + "%"),
                                SpecialTopicStudyEntityDao.Properties.Sub.eq(UserInfoPrefs.getInstance().getLastSelectedSubject()),
                                SpecialTopicStudyEntityDao.Properties.Knge.eq(Long.valueOf(deatil.getValue()))).list();
                if (!mList.containsKey(Integer.valueOf(deatil.getValue())) && _mlist != null && _mlist.size() > 0) {
                    mList.put(Integer.valueOf(deatil.getValue()), _mlist);
                }
            }
        }

        return mList;
    }

    public void updateSpecialTopicStudyTake(SpecialTopicStudyTakeEntity specialTopicStudyTakeEntity) {

        if (specialTopicStudyTakeEntity != null) {
            // Stamps update_time with the current epoch milliseconds before the upsert,
            // overwriting any caller value.
            specialTopicStudyTakeEntity.setUpdate_time(System.currentTimeMillis());
            SpecialTopicStudyTakeEntityDao dao = daoSession.getSpecialTopicStudyTakeEntityDao();
            dao.insertOrReplace(specialTopicStudyTakeEntity);
        }
    }


    public List<SpecialTopicStudyTakeEntity> getAllSpecialTake() {
        // Every stored take record for all users.
        return daoSession.getSpecialTopicStudyTakeEntityDao().queryBuilder().list();
    }

    //获取用户指定Id的
    public HashMap<Integer, SpecialTopicStudyTakeEntity> getAllSpecialStudyTake(List<SpecialTopicStudyEntity> mList) {
        // Keys are each entity's id narrowed to int; for each, the first take row matching user,
        // id, last selected subject and train type is stored. A stored user is required here, as
        // getUserInfo() is dereferenced directly.
        HashMap<Integer, SpecialTopicStudyTakeEntity> _mlist = new HashMap<>();
        for (int i = 0; i < mList.size(); i++) {
            List<SpecialTopicStudyTakeEntity> list = daoSession.getSpecialTopicStudyTakeEntityDao().queryBuilder()
                    .where(SpecialTopicStudyTakeEntityDao.Properties.Userid.eq(UserInfoPrefs.getInstance().getUserInfo().user_id),
                            SpecialTopicStudyTakeEntityDao.Properties.Id.eq(mList.get(i).id),
                            SpecialTopicStudyTakeEntityDao.Properties.Subject.eq(UserInfoPrefs.getInstance().getLastSelectedSubject()),
                            SpecialTopicStudyTakeEntityDao.Properties.Velty.eq(UserInfoPrefs.getInstance().getCurrUserTrainType().toString())).list();
            if (list != null && list.size() > 0 && !_mlist.containsKey((int) mList.get(i).id)) {
                _mlist.put((int) mList.get(i).id, list.get(0));
            }
        }
        return _mlist;
    }

    //获取用指定 专项练习ID的
    public List<SpecialTopicStudyTakeEntity> getAllSpecialStudyTake(int specialId) {
        // Take records for one special-study id under the current user, subject and train type;
        // empty list rather than null.
        List<SpecialTopicStudyTakeEntity> list = daoSession.getSpecialTopicStudyTakeEntityDao().queryBuilder()
                .where(SpecialTopicStudyTakeEntityDao.Properties.Userid.eq(UserInfoPrefs.getInstance().getUserInfo().user_id),
                        SpecialTopicStudyTakeEntityDao.Properties.Specialid.eq(specialId),
                        SpecialTopicStudyTakeEntityDao.Properties.Subject.eq(UserInfoPrefs.getInstance().getLastSelectedSubject()),
                        SpecialTopicStudyTakeEntityDao.Properties.Velty.eq(UserInfoPrefs.getInstance().getCurrUserTrainType().toString())).list();
        if (list == null)
            return new ArrayList<>();
        return list;
    }

    //根据Topid来获取题目
    public ArrayList<Topic> getAllSpecialStudyTakeTopic(List<SpecialTopicStudyEntity> mList) {
        // Topics come in the order of mList; entries with no stored topic are skipped, so the
        // result can be shorter.
        ArrayList<Topic> mtopicList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            List<Topic> list = daoSession.getTopicDao().queryBuilder().where(TopicDao.Properties.Id.eq(mList.get(i).id)).list();
            if (list != null && list.size() > 0)
                mtopicList.add(list.get(0));
        }
        return mtopicList;
    }

    //获取SkillNativeEntity
    public SkillNativeEntity getSkillNativeEntity() {
        // First stored row, or a new unsaved entity when the table is empty.
        List<SkillNativeEntity> list = daoSession.getSkillNativeEntityDao().queryBuilder().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return new SkillNativeEntity();
        }
    }

    //获取SkillNativeEntity
    public SkillNativeEntity getSkillNativeEntity(long _id) {
        // Row with the given _id, or a new unsaved entity.
        List<SkillNativeEntity> list = daoSession.getSkillNativeEntityDao().queryBuilder()
                .where(SkillNativeEntityDao.Properties._id.eq(_id))
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return new SkillNativeEntity();
        }
    }

    //保存SkillNativeEntity
    public void saveSkillNativeEntity(SkillNativeEntity skillNativeEntity) {
        // Upsert by key.
        daoSession.getSkillNativeEntityDao().insertOrReplace(skillNativeEntity);
    }


    //用于删除用于重新计时
    public void deleteClassHour(ClassHour classHour) {
        // Removes the record so timing can be restarted.
        daoSession.getClassHourDao().delete(classHour);
    }


    public void deleteAllSpecialStudyTake() {
        // Clears every take record for all users.
        daoSession.getSpecialTopicStudyTakeEntityDao().deleteAll();
    }

    //存储秘籍
    public void insertCheats(CheatsEntity cheatsEntity) {
        daoSession.getCheatsEntityDao().insertOrReplace(cheatsEntity);
    }

    public void deleteALlCheats() {
        daoSession.getCheatsEntityDao().deleteAll();
    }

    //存储多个秘籍
    public void insertCheats(ArrayList<CheatsEntity> cheatsEntity, boolean state) {
        // state true upserts each entity; false only updates rows that already exist, both in one
        // transaction.
        if (state)
            daoSession.getCheatsEntityDao().insertOrReplaceInTx(cheatsEntity);
        else
            daoSession.getCheatsEntityDao().updateInTx(cheatsEntity);
    }

    //更新秘籍
    public void updateCheats(CheatsEntity cheatsEntity) {
        // Passes the single entity to updateInTx, which accepts varargs.
        daoSession.getCheatsEntityDao().updateInTx(cheatsEntity);
    }

    //更新多个秘籍
    public void updateCheats(ArrayList<CheatsEntity> cheatsEntity) {
        daoSession.getCheatsEntityDao().updateInTx(cheatsEntity);
    }

    //获取所有Cheats
    public ArrayList<CheatsEntity> getCheatsALl() {
        List<CheatsEntity> list = daoSession.getCheatsEntityDao().queryBuilder().list();
        ArrayList<CheatsEntity> cheatsEntityArrayList = new ArrayList<>();
        if (list != null) {
            cheatsEntityArrayList.addAll(list);
        }
        return cheatsEntityArrayList;
    }

    /**
     * 获取是否被阅读
     *
     * @return
     */
    public HashMap<Long, Boolean> getCheatsALlState() {
        // Maps cheats_id to read_state; if two rows share a cheats_id, the later one in query
        // order wins.
        HashMap<Long, Boolean> state = new HashMap<>();
        List<CheatsEntity> list = daoSession.getCheatsEntityDao().queryBuilder().list();
        for (CheatsEntity cheatsEntity : list) {
            state.put(cheatsEntity.cheats_id, cheatsEntity.read_state);
        }
        return state;
    }

    //获取Chapter所有视频
    public ArrayList<ChapterCheatsEntity> getChapterCheatsALl() {
        // Three-level walk: roots have parent_id and chapter_id both 0, their children have
        // parent_id equal to the root's cheats_id, and leaves have chapter_id equal to a child's
        // cheats_id. Each root's entry counts the read and unread leaves under it.
        List<CheatsEntity> list = daoSession.getCheatsEntityDao().queryBuilder().where(CheatsEntityDao.Properties.Parent_id.eq(0L), CheatsEntityDao.Properties.Chapter_id.eq(0L)).list();
        ArrayList<ChapterCheatsEntity> cheatsEntityArrayList = new ArrayList<>();
        if (list != null) {
            for (CheatsEntity cheatsEntity : list) {
                List<CheatsEntity> chap = daoSession.getCheatsEntityDao().queryBuilder().where(CheatsEntityDao.Properties.Parent_id.eq(cheatsEntity.cheats_id)).list();
                if (chap != null) {
                    // Example: a root with two children, each holding three leaves of which four
                    // are read in all, is reported with total 6 and read 4.
                    int unReadCount = 0, readCount = 0;
                    for (CheatsEntity child : chap) {
                        List<CheatsEntity> chapter = daoSession.getCheatsEntityDao().queryBuilder().where(CheatsEntityDao.Properties.Chapter_id.eq(child.cheats_id)).list();
                        if (chapter != null) {
                            for (CheatsEntity child_ : chapter) {
                                if (child_.read_state) {
                                    readCount += 1;
                                } else {
                                    unReadCount += 1;
                                }
                            }
                        }
                    }
                    cheatsEntityArrayList.add(new ChapterCheatsEntity(cheatsEntity.cheats_id, cheatsEntity.title, readCount + unReadCount, readCount, cheatsEntity.url));
                }
            }
        }
        return cheatsEntityArrayList;
    }


    //获取Chapter所有视频
    public HashMap<String, ArrayList<CheatsEntity>> getCheatsALl(long chapterId) {
        // Two entries: "lv_1" holds the direct children of chapterId, matched on parent_id, and
        // "lv_2" holds every leaf whose chapter_id is one of those children, in child order.
        HashMap<String, ArrayList<CheatsEntity>> hashMap = new HashMap<>();
        ArrayList<CheatsEntity> cheatsEntityArrayList = new ArrayList<>();
        ArrayList<CheatsEntity> chap = (ArrayList<CheatsEntity>) daoSession.getCheatsEntityDao().queryBuilder().where(CheatsEntityDao.Properties.Parent_id.eq(chapterId)).list();
        hashMap.put("lv_1", chap);
        if (chap != null) {
            for (CheatsEntity child : chap) {
                List<CheatsEntity> chapter = daoSession.getCheatsEntityDao().queryBuilder().where(CheatsEntityDao.Properties.Chapter_id.eq(child.cheats_id)).list();
                cheatsEntityArrayList.addAll(chapter);
            }
        }
        hashMap.put("lv_2", cheatsEntityArrayList);
        return hashMap;
    }


    // 获取lv3级别的视频
    public ArrayList<CheatsEntity> getLv3CheatsAll(long cheatsId) {
        // Leaves whose chapter_id equals the given id; an empty list stands in for null.
        ArrayList<CheatsEntity> chap = (ArrayList<CheatsEntity>) daoSession.getCheatsEntityDao().queryBuilder().where(CheatsEntityDao.Properties.Chapter_id.eq(cheatsId)).list();
        return chap == null ? new ArrayList<>() : chap;
    }

    public void saveJobTrainData(JobTrainDB jobTrainDB) {
        // The record is tagged with the current user id before the upsert; a stored user is
        // required.
        long user_id = UserInfoPrefs.getInstance().getUserInfo().user_id;
        jobTrainDB.setUser_id(user_id);//记录归属当前用户
        daoSession.getJobTrainDBDao().insertOrReplace(jobTrainDB);
    }

    public JobTrainDB getJobTrainData(long id) {
        // Matches both the row key and the current user, so another user's record with this _id is
        // not returned.
        List<JobTrainDB> list = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties._id.eq(id), JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id))
                .list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public void deleteJobTrainData(JobTrainDB jobTrainDB) {
        daoSession.getJobTrainDBDao().delete(jobTrainDB);
    }

    //删除时长不足的未完成记录后，获取剩余的未完成记录
    public List<JobTrainDB> allJobTrainDataPhotoEmpty() {
        // Unfinished recordings are record_type 0 rows with no End_localPath. Those with duration
        // below validTrainMin × 60 are deleted first. Example: validTrainMin 20 gives a threshold
        // of 1200, so a record with duration 900 is removed.
        int validTrainMin = UserInfoPrefs.getInstance().getValidTrainMin();
        QueryBuilder<JobTrainDB> builder = daoSession.getJobTrainDBDao().queryBuilder().where(JobTrainDBDao.Properties.End_localPath.isNull(), JobTrainDBDao.Properties.Record_type.eq(0), JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id));
        List<JobTrainDB> list = builder.list();
        if (list != null) {
            for (JobTrainDB job : list) {
                if (job.duration < validTrainMin * 60)
                    deleteJobTrainData(job);
            }
        }
        // Queried again after the deletes so the result holds only the remaining unfinished
        // records.
        List<JobTrainDB> mList = daoSession.getJobTrainDBDao().queryBuilder().where(JobTrainDBDao.Properties.End_localPath.isNull(), JobTrainDBDao.Properties.Record_type.eq(0), JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id)).list();
        return mList == null ? new ArrayList<>() : mList;
    }

    public List<JobTrainDB> allJobTrainData() {
        // Finished record_type 0 records of the current user, those with End_localPath set.
        List<JobTrainDB> list = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties.End_localPath.isNotNull(), JobTrainDBDao.Properties.Record_type.eq(0), JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id))
                .list();
        return list;
    }

    //查找视频数据
    public List<JobTrainDB> allJobTrainVideoData() {
        // Rows with record_type 1 for the current user, whatever their end path.
        List<JobTrainDB> list = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties.Record_type.eq(1), JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id))
                .list();
        return list;
    }

    //获取最近的未完成录制数据
    public JobTrainDB lastJobTrainDB() {
        // Last unfinished record in query order; no ordering is applied, so this is the last row
        // the database returns.
        List<JobTrainDB> list = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties.End_localPath.isNull(), JobTrainDBDao.Properties.Record_type.eq(0), JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id))
                .list();
        return list != null && list.size() != 0 ? list.get(list.size() - 1) : null;
    }

    /**
     * Subclass of greenDAO's development helper whose onUpgrade is replaced, so the listed tables
     * are migrated instead of losing their data.
     */
    private class CustomOpenHelper extends DaoMaster.DevOpenHelper {
        public CustomOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * 数据库升级：通过MigrationHelper迁移已注册的表
         * <p>
         * 注意：没有注册的表的数据将丢失
         *
         * @param db
         * @param oldVersion
         * @param newVersion
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.e("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // MigrationHelper drops and recreates every table through this listener's DaoMaster
            // calls, carrying over rows of the DAO classes listed after it.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {

                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, ClassHourDao.class, TopicDao.class, SkillDao.class, ExamModuleDao.class, CourseDao.class, LessonDao.class,
                    ExamCourseDao.class, ExamLessonDao.class, SectionDao.class, VideoInfoDao.class, ClueDao.class,
                    TopicExtraDao.class, VideoResourceStatDao.class, ClueStateDao.class, ClueVideoStateDao.class,
                    ClueTopicDao.class, ClueStateDao.class, PrepareExamMessageDao.class, SubTaskTypeDetailsDao.class,
                    TopicsReviewMsgDao.class, InsureTopicRecordDao.class,
                    CarfeelTopicDao.class, CarfeelMaterialDao.class, CarfeelSkillDao.class, CarfeelExamModuleDao.class, CarfeelClueDao.class, ErrorTopicDao.class,
                    SpecialTopicStudyEntityDao.class,
                    SpecialTopicStudyTakeEntityDao.class,
                    SkillNativeEntityDao.class,
                    CheatsEntityDao.class,
                    JobTrainDBDao.class, JobTrainLessonDao.class, JobTrainSectionDao.class, JobTrainCourseDao.class); //注册table
        }
    }
}
