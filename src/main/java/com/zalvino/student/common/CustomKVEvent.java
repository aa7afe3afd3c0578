/*
 * Holds the event ID strings sent as custom key-value analytics events, one field per screen and
 * action pair. The Javadoc on each field names the screen and the action in the form
 * screen-action, and the field value is the ID string. Every ID is lowercase snake case with the
 * jp5_ prefix, though a few IDs contain camel-case parts.
 */
package com.zalvino.student.common;

/**
 * Each field is public static and not final, so any code can reassign an ID at runtime, and
 * callers read it when they send the event. Some constant names have spellings that differ from
 * their values, for example JP5_REAL_EXAM_HISTORT holds jp5_real_exam_history. When looking up an
 * event, go by the string value, not the field name.
 */
public class CustomKVEvent {
    /**
     * 首页-应修课程
     */
    public static String JP5_HOME_REQUIRE_COURSE = "jp5_home_required_course";

    /**
     * 首页-学习方法
     */
    public static String JP5_HOME_LEARNING_GUIDELINES = "jp5_home_learning_guidelines";

    /**
     * 首页-趣味游戏
     */
    public static String JP5_HOME_GAME = "jp5_home_game";

    /**
     * 首页-系统训练
     */
    public static String JP5_HOME_TRAIN = "jp5_home_train";

    /**
     * 首页-比拼pk
     */
    public static String JP5_HOME_PK = "jp5_home_pk";

    /**
     * 首页-随机考试
     */
    public static String JP5_HOME_EXAM = "jp5_home_exam";

    /**
     * 游戏中心-系统训练
     */
    public static String JP5_GAME_TRAIN = "jp5_game_train";

    /**
     * 游戏中心-单人pk
     */
    public static String JP5_GAME_SINGLEPK = "jp5_game_singlePK";

    /**
     * 游戏中心-多人pk
     */
    public static String JP5_GAME_MUTILPK = "jp5_game_mutilPK";

    /**
     * 游戏中心-模考评估
     */
    public static String JP5_GAME_EXAM_EVALUATE = "jp5_game_exam_evaluate";

    /**
     * 游戏中心-模考考点
     */
    public static String JP5_GAME_EXAM_CLUE = "jp5_game_exam_clue";

    /**
     * 训练-开始训练
     */
    public static String JP5_GAME_START_TRAIN = "jp5_game_start_train";

    /**
     * 单人PK-开始比拼
     */
    public static String JP5_GAME_START_SINGLE_PK = "jp5_game_start_single_pk";

    /**
     * 多人PK-开始比拼
     */
    public static String JP5_GAME_START_MUTIL_PL = "jp5_game_start_mutil_pk";

    /**
     * PK答题-提醒
     */
    public static String JP5_GAME_PK_ANSWER_REMIND = "jp5_game_pk_answer_remind";

    /**
     * 训练结束-训练回顾
     */
    public static String JP5_GAME_END_TRAIN_REVIEW = "jp5_game_end_train_review";

    /**
     * 训练结束-收藏夹
     */
    public static String JP5_GAME_END_TRAIN_REVIEW_COLLECTION = "jp5_game_end_train_review_collection";

    /**
     * 训练结束-再来一次
     */
    public static String JP5_GAME_END_TRAIN_AGAIN = "jp5_game_end_train_again";

    /**
     * 训练结束-去比分
     */
    public static String JP5_GAME_END_TRAIN_GOTO_PK = "jp5_game_end_train_goto_pk";

    /**
     * 比赛结果-分析回顾
     */
    public static String JP5_GAME_END_PK_REVIEW = "jp5_game_end_pk_review";

    /**
     * 比赛结果-收藏夹
     */
    public static String JP5_GAME_END_PK_REVIEW_COLLECTION = "jp5_game_end_pk_review_collection";

    /**
     * 比赛结果-考点考面
     */
    public static String JP5_GAME_END_PK_EXAM_CLUE = "jp5_game_end_pk_exam_clue";

    /**
     * 比赛结果-再来一次
     */
    public static String JP5_GAME_END_PK_AGAIN = "jp5_game_end_pk_again";

    /**
     * 比赛结果-换一批
     */
    public static String JP5_GAME_END_PK_RECOMMAND = "jp5_game_end_pk_recommand";

    /**
     * 实战考试
     */
    public static String JP5_REAL_EXM = "jp5_real_exam";
    /**
     * 冲刺考试
     */
    public static String JP5_SPINT_EXAM = "jp5_spint_exam";
    /**
     * 考前过一遍
     */
    public static String JP5_BEFORE_EXAM_REVIEW = "jp5_before_exam_review";
    /**
     * 实战考试-考试
     */
    public static String JP5_REAL_EXAM_START = "jp5_real_exam_start";
    /**
     * 冲刺考试-考试
     */
    public static String JP5_SPRINT_EAXM_START = "jp5_sprint_exam_start";
    /**
     * 实战考试-历史
     */
    public static String JP5_REAL_EXAM_HISTORT = "jp5_real_exam_history";
    /**
     * 冲刺考试-历史
     */
    public static String JP5_SPRINT_EXAM_HISTORY = "jp5_sprint_exam_history";
    /**
     * 实战考试-交卷
     */
    public static String JP5_REAL_EXAM_END_COMMIT = "jp5_real_exam_end_commit";
    /**
     * 冲刺考试-交卷
     */
    public static String JP5_SPRINT_EXAM_END_COMMINT = "jp5_sprint_exam_end_commit";
    /**
     * 考试结果-考试回顾
     */
    public static String JP5_END_EXAM_REVIEW = "jp5_end_exam_review";
    /**
     * 考试结果-再来一次
     */
    public static String JP5_END_EXAM_AGIAN = "jp5_end_exam_again";
    /**
     * 考试结果-去训练
     */
    public static String JP5_END_EXAM_GOTO_TRAIN = "jp5_end_exam_goto_train";
    /**
     * 考试结果-回顾
     */
    public static String JP5_END_EXAM_GOTO_REVIEW = "jp5_end_exam_goto_review";
    /**
     * 考试结果-收藏夹
     */
    public static String JP5_END_EXAM_REVIEW_COLLECTION = "jp5_end_exam_review_collection";
    /**
     * 我的-时间统计
     */
    public static String JP5_MINE_TIME_STATISTIC = "jp5_mine_time_statistic";
    /**
     * 我的-指定训练
     */
    public static String JP5_MINE_APPOINT_TRAIN = "jp5_mine_appoint_train";
    /**
     * 我的-考试评估
     */
    public static String JP5_MINE_EXAM_EVALUATE_ = "jp5_mine_exam_evaluate";
    /**
     * 我的-考点考面
     */
    public static String JP5_MINE_EXAM_CLUE = "jp5_mine_exam_clue";
    /**
     * 我的-收藏夹
     */
    public static String JP5_MINE_COLLECTION = "jp5_mine_collection";
    /**
     * 发现-动态首页
     */
    public static String JP5_DYNAMIC_HOME = "jp5_dynamic_home";
    /**
     * 发现-动态详情
     */
    public static String JP5_DYNAMIC_DETAIL = "jp5_dynamic_detail";
    /**
     * 发现-一对一点击
     */
    public static String JP5_CLICK_PRIVILEGE = "jp5_click_privilege";
    /**
     * 发现-下单
     */
    public static String JP5_ORDER_PRIVILEGE = "jp5_order_privilege";
    /**
     * 首页-专项训练
     */
    public static String JP5_HOME_SPECIALTRAIN = "jp5_home_specialTrain";
    /**
     * 首页-错题本
     */
    public static String JP5_HOME_ERROR_BOOK = "jp5_home_errorBook";
}
