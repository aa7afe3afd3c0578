/*
 * Builds one database session that holds a data-access object (DAO) for each of 34 entity types,
 * all working over the Database passed to the constructor. The constructor runs three fixed
 * passes. First it copies each type's DaoConfig from the supplied map and gives the copy an
 * identity scope. Then it builds each DAO around its copy and this session. Last it registers each
 * DAO under its entity class, so the base session's class-keyed operations can find it. The config
 * copies hold the cached entities for each type, and clear() empties those caches without touching
 * stored rows, while the getters hand back the same DAO instances for the whole life of the
 * session.
 */
package com.zalvino.xsj.greendao;

import com.zalvino.student.api.data.cheats.CheatsEntity;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.api.data.skill.SkillNativeEntity;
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
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyEntity;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each entity type's configuration. After initIdentityScope each copy
     * also owns that type's cache of loaded entities, which is why clear() works through these
     * fields rather than through the DAOs.
     */
    private final DaoConfig cheatsEntityDaoConfig;
    private final DaoConfig jobTrainDBDaoConfig;
    private final DaoConfig skillNativeEntityDaoConfig;
    private final DaoConfig carfeelClueDaoConfig;
    private final DaoConfig carfeelExamModuleDaoConfig;
    private final DaoConfig carfeelMaterialDaoConfig;
    private final DaoConfig carfeelSkillDaoConfig;
    private final DaoConfig carfeelTopicDaoConfig;
    private final DaoConfig clueDaoConfig;
    private final DaoConfig clueStateDaoConfig;
    private final DaoConfig clueTopicDaoConfig;
    private final DaoConfig clueVideoStateDaoConfig;
    private final DaoConfig courseDaoConfig;
    private final DaoConfig examCourseDaoConfig;
    private final DaoConfig examLessonDaoConfig;
    private final DaoConfig examModuleDaoConfig;
    private final DaoConfig jobTrainCourseDaoConfig;
    private final DaoConfig jobTrainLessonDaoConfig;
    private final DaoConfig jobTrainSectionDaoConfig;
    private final DaoConfig lessonDaoConfig;
    private final DaoConfig sectionDaoConfig;
    private final DaoConfig skillDaoConfig;
    private final DaoConfig topicsReviewMsgDaoConfig;
    private final DaoConfig videoInfoDaoConfig;
    private final DaoConfig videoResourceStatDaoConfig;
    private final DaoConfig errorTopicDaoConfig;
    private final DaoConfig prepareExamMessageDaoConfig;
    private final DaoConfig insureTopicRecordDaoConfig;
    private final DaoConfig specialTopicStudyEntityDaoConfig;
    private final DaoConfig specialTopicStudyTakeEntityDaoConfig;
    private final DaoConfig subTaskTypeDetailsDaoConfig;
    private final DaoConfig classHourDaoConfig;
    private final DaoConfig topicDaoConfig;
    private final DaoConfig topicExtraDaoConfig;

    /**
     * One DAO per entity type, each bound to the config copy of the same type and to this session.
     * They are final and set once in the constructor, so after construction no getter returns
     * null.
     */
    private final CheatsEntityDao cheatsEntityDao;
    private final JobTrainDBDao jobTrainDBDao;
    private final SkillNativeEntityDao skillNativeEntityDao;
    private final CarfeelClueDao carfeelClueDao;
    private final CarfeelExamModuleDao carfeelExamModuleDao;
    private final CarfeelMaterialDao carfeelMaterialDao;
    private final CarfeelSkillDao carfeelSkillDao;
    private final CarfeelTopicDao carfeelTopicDao;
    private final ClueDao clueDao;
    private final ClueStateDao clueStateDao;
    private final ClueTopicDao clueTopicDao;
    private final ClueVideoStateDao clueVideoStateDao;
    private final CourseDao courseDao;
    private final ExamCourseDao examCourseDao;
    private final ExamLessonDao examLessonDao;
    private final ExamModuleDao examModuleDao;
    private final JobTrainCourseDao jobTrainCourseDao;
    private final JobTrainLessonDao jobTrainLessonDao;
    private final JobTrainSectionDao jobTrainSectionDao;
    private final LessonDao lessonDao;
    private final SectionDao sectionDao;
    private final SkillDao skillDao;
    private final TopicsReviewMsgDao topicsReviewMsgDao;
    private final VideoInfoDao videoInfoDao;
    private final VideoResourceStatDao videoResourceStatDao;
    private final ErrorTopicDao errorTopicDao;
    private final PrepareExamMessageDao prepareExamMessageDao;
    private final InsureTopicRecordDao insureTopicRecordDao;
    private final SpecialTopicStudyEntityDao specialTopicStudyEntityDao;
    private final SpecialTopicStudyTakeEntityDao specialTopicStudyTakeEntityDao;
    private final SubTaskTypeDetailsDao subTaskTypeDetailsDao;
    private final ClassHourDao classHourDao;
    private final TopicDao topicDao;
    private final TopicExtraDao topicExtraDao;

    /**
     * The map must hold an entry for every DAO class read below. A missing key makes get return
     * null, and the following clone() then throws a NullPointerException, so no session is
     * created. The type argument applies one caching policy to every DAO: with
     * IdentityScopeType.Session, loaded entities are cached by primary key; with
     * IdentityScopeType.None, nothing is cached.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps this handle for its own operations, such as running transactions;
        // the DAOs are built from their configs below.
        super(db);

        // Cloning first means that initIdentityScope here, and clearIdentityScope later, act on
        // this session's copy. The map's own entry is left as it was for any other session built
        // from the same map. Every pair of lines down to the DAO construction follows this
        // clone-then-initialise pattern.
        cheatsEntityDaoConfig = daoConfigMap.get(CheatsEntityDao.class).clone();
        // Creates this type's cache according to type: a long-keyed scope when the primary key is
        // a long, an object-keyed one otherwise, and none at all for IdentityScopeType.None.
        cheatsEntityDaoConfig.initIdentityScope(type);

        jobTrainDBDaoConfig = daoConfigMap.get(JobTrainDBDao.class).clone();
        jobTrainDBDaoConfig.initIdentityScope(type);

        skillNativeEntityDaoConfig = daoConfigMap.get(SkillNativeEntityDao.class).clone();
        skillNativeEntityDaoConfig.initIdentityScope(type);

        carfeelClueDaoConfig = daoConfigMap.get(CarfeelClueDao.class).clone();
        carfeelClueDaoConfig.initIdentityScope(type);

        carfeelExamModuleDaoConfig = daoConfigMap.get(CarfeelExamModuleDao.class).clone();
        carfeelExamModuleDaoConfig.initIdentityScope(type);

        carfeelMaterialDaoConfig = daoConfigMap.get(CarfeelMaterialDao.class).clone();
        carfeelMaterialDaoConfig.initIdentityScope(type);

        carfeelSkillDaoConfig = daoConfigMap.get(CarfeelSkillDao.class).clone();
        carfeelSkillDaoConfig.initIdentityScope(type);

        carfeelTopicDaoConfig = daoConfigMap.get(CarfeelTopicDao.class).clone();
        carfeelTopicDaoConfig.initIdentityScope(type);

        clueDaoConfig = daoConfigMap.get(ClueDao.class).clone();
        clueDaoConfig.initIdentityScope(type);

        clueStateDaoConfig = daoConfigMap.get(ClueStateDao.class).clone();
        clueStateDaoConfig.initIdentityScope(type);

        clueTopicDaoConfig = daoConfigMap.get(ClueTopicDao.class).clone();
        clueTopicDaoConfig.initIdentityScope(type);

        clueVideoStateDaoConfig = daoConfigMap.get(ClueVideoStateDao.class).clone();
        clueVideoStateDaoConfig.initIdentityScope(type);

        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        examCourseDaoConfig = daoConfigMap.get(ExamCourseDao.class).clone();
        examCourseDaoConfig.initIdentityScope(type);

        examLessonDaoConfig = daoConfigMap.get(ExamLessonDao.class).clone();
        examLessonDaoConfig.initIdentityScope(type);

        examModuleDaoConfig = daoConfigMap.get(ExamModuleDao.class).clone();
        examModuleDaoConfig.initIdentityScope(type);

        jobTrainCourseDaoConfig = daoConfigMap.get(JobTrainCourseDao.class).clone();
        jobTrainCourseDaoConfig.initIdentityScope(type);

        jobTrainLessonDaoConfig = daoConfigMap.get(JobTrainLessonDao.class).clone();
        jobTrainLessonDaoConfig.initIdentityScope(type);

        jobTrainSectionDaoConfig = daoConfigMap.get(JobTrainSectionDao.class).clone();
        jobTrainSectionDaoConfig.initIdentityScope(type);

        lessonDaoConfig = daoConfigMap.get(LessonDao.class).clone();
        lessonDaoConfig.initIdentityScope(type);

        sectionDaoConfig = daoConfigMap.get(SectionDao.class).clone();
        sectionDaoConfig.initIdentityScope(type);

        skillDaoConfig = daoConfigMap.get(SkillDao.class).clone();
        skillDaoConfig.initIdentityScope(type);

        topicsReviewMsgDaoConfig = daoConfigMap.get(TopicsReviewMsgDao.class).clone();
        topicsReviewMsgDaoConfig.initIdentityScope(type);

        videoInfoDaoConfig = daoConfigMap.get(VideoInfoDao.class).clone();
        videoInfoDaoConfig.initIdentityScope(type);

        videoResourceStatDaoConfig = daoConfigMap.get(VideoResourceStatDao.class).clone();
        videoResourceStatDaoConfig.initIdentityScope(type);

        errorTopicDaoConfig = daoConfigMap.get(ErrorTopicDao.class).clone();
        errorTopicDaoConfig.initIdentityScope(type);

        prepareExamMessageDaoConfig = daoConfigMap.get(PrepareExamMessageDao.class).clone();
        prepareExamMessageDaoConfig.initIdentityScope(type);

        insureTopicRecordDaoConfig = daoConfigMap.get(InsureTopicRecordDao.class).clone();
        insureTopicRecordDaoConfig.initIdentityScope(type);

        // Same clone-then-initialise step, split over two lines only for width; like the others,
        // it has to finish before the DAO for this type is constructed.
        specialTopicStudyEntityDaoConfig =
                daoConfigMap.get(SpecialTopicStudyEntityDao.class).clone();
        specialTopicStudyEntityDaoConfig.initIdentityScope(type);

        specialTopicStudyTakeEntityDaoConfig =
                daoConfigMap.get(SpecialTopicStudyTakeEntityDao.class).clone();
        specialTopicStudyTakeEntityDaoConfig.initIdentityScope(type);

        subTaskTypeDetailsDaoConfig = daoConfigMap.get(SubTaskTypeDetailsDao.class).clone();
        subTaskTypeDetailsDaoConfig.initIdentityScope(type);

        classHourDaoConfig = daoConfigMap.get(ClassHourDao.class).clone();
        classHourDaoConfig.initIdentityScope(type);

        topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
        topicDaoConfig.initIdentityScope(type);

        topicExtraDaoConfig = daoConfigMap.get(TopicExtraDao.class).clone();
        topicExtraDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because each DAO reads
        // the cache from its config when constructed. Building one earlier would leave that DAO
        // without the cache the session later clears.
        cheatsEntityDao = new CheatsEntityDao(cheatsEntityDaoConfig, this);
        jobTrainDBDao = new JobTrainDBDao(jobTrainDBDaoConfig, this);
        skillNativeEntityDao = new SkillNativeEntityDao(skillNativeEntityDaoConfig, this);
        carfeelClueDao = new CarfeelClueDao(carfeelClueDaoConfig, this);
        carfeelExamModuleDao = new CarfeelExamModuleDao(carfeelExamModuleDaoConfig, this);
        carfeelMaterialDao = new CarfeelMaterialDao(carfeelMaterialDaoConfig, this);
        carfeelSkillDao = new CarfeelSkillDao(carfeelSkillDaoConfig, this);
        carfeelTopicDao = new CarfeelTopicDao(carfeelTopicDaoConfig, this);
        clueDao = new ClueDao(clueDaoConfig, this);
        clueStateDao = new ClueStateDao(clueStateDaoConfig, this);
        clueTopicDao = new ClueTopicDao(clueTopicDaoConfig, this);
        clueVideoStateDao = new ClueVideoStateDao(clueVideoStateDaoConfig, this);
        courseDao = new CourseDao(courseDaoConfig, this);
        examCourseDao = new ExamCourseDao(examCourseDaoConfig, this);
        examLessonDao = new ExamLessonDao(examLessonDaoConfig, this);
        examModuleDao = new ExamModuleDao(examModuleDaoConfig, this);
        jobTrainCourseDao = new JobTrainCourseDao(jobTrainCourseDaoConfig, this);
        jobTrainLessonDao = new JobTrainLessonDao(jobTrainLessonDaoConfig, this);
        jobTrainSectionDao = new JobTrainSectionDao(jobTrainSectionDaoConfig, this);
        lessonDao = new LessonDao(lessonDaoConfig, this);
        sectionDao = new SectionDao(sectionDaoConfig, this);
        skillDao = new SkillDao(skillDaoConfig, this);
        topicsReviewMsgDao = new TopicsReviewMsgDao(topicsReviewMsgDaoConfig, this);
        videoInfoDao = new VideoInfoDao(videoInfoDaoConfig, this);
        videoResourceStatDao = new VideoResourceStatDao(videoResourceStatDaoConfig, this);
        errorTopicDao = new ErrorTopicDao(errorTopicDaoConfig, this);
        prepareExamMessageDao = new PrepareExamMessageDao(prepareExamMessageDaoConfig, this);
        insureTopicRecordDao = new InsureTopicRecordDao(insureTopicRecordDaoConfig, this);
        // The second constructor argument is this session, which each DAO keeps as its owner; the
        // same session instance is passed to all 34 DAOs.
        specialTopicStudyEntityDao =
                new SpecialTopicStudyEntityDao(specialTopicStudyEntityDaoConfig, this);
        specialTopicStudyTakeEntityDao =
                new SpecialTopicStudyTakeEntityDao(specialTopicStudyTakeEntityDaoConfig,
                        this);
        subTaskTypeDetailsDao = new SubTaskTypeDetailsDao(subTaskTypeDetailsDaoConfig, this);
        classHourDao = new ClassHourDao(classHourDaoConfig, this);
        topicDao = new TopicDao(topicDaoConfig, this);
        topicExtraDao = new TopicExtraDao(topicExtraDaoConfig, this);

        // Registration maps each entity class to its DAO inside the base session. The session's
        // generic calls, such as insert(entity) or load(Topic.class, key), then pick the DAO from
        // the object's class or the class given. An entity class left out here stays reachable
        // through its getter but would not be found by those generic calls.
        registerDao(CheatsEntity.class, cheatsEntityDao);
        registerDao(JobTrainDB.class, jobTrainDBDao);
        registerDao(SkillNativeEntity.class, skillNativeEntityDao);
        registerDao(CarfeelClue.class, carfeelClueDao);
        registerDao(CarfeelExamModule.class, carfeelExamModuleDao);
        registerDao(CarfeelMaterial.class, carfeelMaterialDao);
        registerDao(CarfeelSkill.class, carfeelSkillDao);
        registerDao(CarfeelTopic.class, carfeelTopicDao);
        registerDao(Clue.class, clueDao);
        registerDao(ClueState.class, clueStateDao);
        registerDao(ClueTopic.class, clueTopicDao);
        registerDao(ClueVideoState.class, clueVideoStateDao);
        registerDao(Course.class, courseDao);
        registerDao(ExamCourse.class, examCourseDao);
        registerDao(ExamLesson.class, examLessonDao);
        registerDao(ExamModule.class, examModuleDao);
        registerDao(JobTrainCourse.class, jobTrainCourseDao);
        registerDao(JobTrainLesson.class, jobTrainLessonDao);
        registerDao(JobTrainSection.class, jobTrainSectionDao);
        registerDao(Lesson.class, lessonDao);
        registerDao(Section.class, sectionDao);
        registerDao(Skill.class, skillDao);
        registerDao(TopicsReviewMsg.class, topicsReviewMsgDao);
        registerDao(VideoInfo.class, videoInfoDao);
        registerDao(VideoResourceStat.class, videoResourceStatDao);
        registerDao(ErrorTopic.class, errorTopicDao);
        registerDao(PrepareExamMessage.class, prepareExamMessageDao);
        registerDao(InsureTopicRecord.class, insureTopicRecordDao);
        // SpecialTopicStudyEntity and SpecialTopicStudyTakeEntity are separate classes with
        // separate DAOs, so each is its own registration key and its own cache.
        registerDao(SpecialTopicStudyEntity.class, specialTopicStudyEntityDao);
        registerDao(SpecialTopicStudyTakeEntity.class, specialTopicStudyTakeEntityDao);
        registerDao(SubTaskTypeDetails.class, subTaskTypeDetailsDao);
        registerDao(ClassHour.class, classHourDao);
        registerDao(Topic.class, topicDao);
        registerDao(TopicExtra.class, topicExtraDao);
    }
    
    /**
     * Empties the identity-scope cache held by every config copy; stored rows are not touched.
     * Example with IdentityScopeType.Session: loading the Topic with key 5 twice returns the same
     * object. After clear(), a third load reads the row again and returns a new object, while
     * references already handed out keep the field values they had. With IdentityScopeType.None,
     * nothing is cached and these calls have nothing to drop.
     */
    public void clear() {
        // Order among these calls does not matter, since each config owns a separate cache. A type
        // added to the constructor also needs its own line here, or its cached entities outlive
        // clear().
        cheatsEntityDaoConfig.clearIdentityScope();
        jobTrainDBDaoConfig.clearIdentityScope();
        skillNativeEntityDaoConfig.clearIdentityScope();
        carfeelClueDaoConfig.clearIdentityScope();
        carfeelExamModuleDaoConfig.clearIdentityScope();
        carfeelMaterialDaoConfig.clearIdentityScope();
        carfeelSkillDaoConfig.clearIdentityScope();
        carfeelTopicDaoConfig.clearIdentityScope();
        clueDaoConfig.clearIdentityScope();
        clueStateDaoConfig.clearIdentityScope();
        clueTopicDaoConfig.clearIdentityScope();
        clueVideoStateDaoConfig.clearIdentityScope();
        courseDaoConfig.clearIdentityScope();
        examCourseDaoConfig.clearIdentityScope();
        examLessonDaoConfig.clearIdentityScope();
        examModuleDaoConfig.clearIdentityScope();
        jobTrainCourseDaoConfig.clearIdentityScope();
        jobTrainLessonDaoConfig.clearIdentityScope();
        jobTrainSectionDaoConfig.clearIdentityScope();
        lessonDaoConfig.clearIdentityScope();
        sectionDaoConfig.clearIdentityScope();
        skillDaoConfig.clearIdentityScope();
        topicsReviewMsgDaoConfig.clearIdentityScope();
        videoInfoDaoConfig.clearIdentityScope();
        videoResourceStatDaoConfig.clearIdentityScope();
        errorTopicDaoConfig.clearIdentityScope();
        prepareExamMessageDaoConfig.clearIdentityScope();
        insureTopicRecordDaoConfig.clearIdentityScope();
        specialTopicStudyEntityDaoConfig.clearIdentityScope();
        specialTopicStudyTakeEntityDaoConfig.clearIdentityScope();
        subTaskTypeDetailsDaoConfig.clearIdentityScope();
        classHourDaoConfig.clearIdentityScope();
        topicDaoConfig.clearIdentityScope();
        topicExtraDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built once in the constructor, so repeated calls and different
     * callers share one DAO and, through it, one cache per entity type for this session.
     */
    public CheatsEntityDao getCheatsEntityDao() {
        return cheatsEntityDao;
    }

    public JobTrainDBDao getJobTrainDBDao() {
        return jobTrainDBDao;
    }

    public SkillNativeEntityDao getSkillNativeEntityDao() {
        return skillNativeEntityDao;
    }

    public CarfeelClueDao getCarfeelClueDao() {
        return carfeelClueDao;
    }

    public CarfeelExamModuleDao getCarfeelExamModuleDao() {
        return carfeelExamModuleDao;
    }

    public CarfeelMaterialDao getCarfeelMaterialDao() {
        return carfeelMaterialDao;
    }

    public CarfeelSkillDao getCarfeelSkillDao() {
        return carfeelSkillDao;
    }

    public CarfeelTopicDao getCarfeelTopicDao() {
        return carfeelTopicDao;
    }

    /**
     * The four clue-related DAOs from here on each have their own config copy, so caching an
     * entity of one of these classes never affects the others.
     */
    public ClueDao getClueDao() {
        return clueDao;
    }

    public ClueStateDao getClueStateDao() {
        return clueStateDao;
    }

    public ClueTopicDao getClueTopicDao() {
        return clueTopicDao;
    }

    public ClueVideoStateDao getClueVideoStateDao() {
        return clueVideoStateDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public ExamCourseDao getExamCourseDao() {
        return examCourseDao;
    }

    public ExamLessonDao getExamLessonDao() {
        return examLessonDao;
    }

    public ExamModuleDao getExamModuleDao() {
        return examModuleDao;
    }

    public JobTrainCourseDao getJobTrainCourseDao() {
        return jobTrainCourseDao;
    }

    public JobTrainLessonDao getJobTrainLessonDao() {
        return jobTrainLessonDao;
    }

    public JobTrainSectionDao getJobTrainSectionDao() {
        return jobTrainSectionDao;
    }

    public LessonDao getLessonDao() {
        return lessonDao;
    }

    public SectionDao getSectionDao() {
        return sectionDao;
    }

    public SkillDao getSkillDao() {
        return skillDao;
    }

    public TopicsReviewMsgDao getTopicsReviewMsgDao() {
        return topicsReviewMsgDao;
    }

    public VideoInfoDao getVideoInfoDao() {
        return videoInfoDao;
    }

    public VideoResourceStatDao getVideoResourceStatDao() {
        return videoResourceStatDao;
    }

    public ErrorTopicDao getErrorTopicDao() {
        return errorTopicDao;
    }

    public PrepareExamMessageDao getPrepareExamMessageDao() {
        return prepareExamMessageDao;
    }

    public InsureTopicRecordDao getInsureTopicRecordDao() {
        return insureTopicRecordDao;
    }

    /**
     * Returns the DAO registered for SpecialTopicStudyEntity; its companion below serves
     * SpecialTopicStudyTakeEntity with a separate cache.
     */
    public SpecialTopicStudyEntityDao getSpecialTopicStudyEntityDao() {
        return specialTopicStudyEntityDao;
    }

    public SpecialTopicStudyTakeEntityDao getSpecialTopicStudyTakeEntityDao() {
        return specialTopicStudyTakeEntityDao;
    }

    public SubTaskTypeDetailsDao getSubTaskTypeDetailsDao() {
        return subTaskTypeDetailsDao;
    }

    public ClassHourDao getClassHourDao() {
        return classHourDao;
    }

    /**
     * A DAO obtained here stays tied to this session and its database. After clear() it keeps
     * working, but it starts again from an empty cache.
     */
    public TopicDao getTopicDao() {
        return topicDao;
    }

    /**
     * Last of the 34 getters. A new entity type needs a config field, a DAO field, a
     * clone-and-initialise pair, a construction line, a registration, a clearIdentityScope call
     * and a getter like this one to behave like the existing types.
     */
    public TopicExtraDao getTopicExtraDao() {
        return topicExtraDao;
    }

}
