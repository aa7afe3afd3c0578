/*
 * Runs a timed quiz screen for multiple-choice questions. It loads up to three stored topics,
 * plays a 3-2-1 countdown, then starts a chronometer whose ticks count the remaining time down.
 * Taps on the option tiles toggle entries in mCurrentSelectedOptions. Once the count equals the
 * number of correct options, the answer is revealed after a delay, wrong picks flash, and a full
 * match advances the correct count and progress bar. The question then fades out and the next
 * topic loads. mCurrentTopic, mCurrentTopicIndex and mCurrentSelectedOptions are shared by click
 * handling, reveal and loading, and the sequence is chained through animation-end callbacks and
 * Handler delays; running out of topics or time both reach matchEnd.
 */
package com.zalvino.student.match.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛界面（多选题）
 */
@Deprecated
public class InMatchMultipleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen with an explicit intent and no extras, because onCreate reads its
     * questions from the local database itself.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, InMatchMultipleActivity.class);
        context.startActivity(intent);
    }

    ////////////////////////
    // Match Config
    ///////////////////////

    // 等待主才UI就绪，否则animate无效
    private static final int WAIT_FOR_UI_READY_TIME = 300;
    // 准备阶段，数字显示动画的时间
    private static final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER = 200;
    // 准备阶段，数字显示持续的时间
    private static final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2 = 1000;
    // 每一题淡入动画时间
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_IN = 300;
    // 每一题淡出动画时间
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_OUT = 300;
    // 选项被点击后的动画时间
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 300;
    // 显示正确答案的动画时间
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 1000;
    // 错误闪烁总时长
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 1000;

    ///////////////////////
    // View Field
    ///////////////////////

    private View lay_get_ready;
    /**
     * Shows the countdown digit images inside the lay_get_ready overlay.
     */
    private ImageView iv_get_ready;
    /**
     * Its max is the number of loaded topics, floored at 1, and its progress is the count of fully
     * correct answers, not the question position.
     */
    private ProgressBar pb_progress;

    /**
     * Its tick callback drives mTimeLeftMs and overwrites the text with the remaining time, so its
     * own elapsed-time display is never what the user sees.
     */
    private Chronometer tv_timing;
    private TextView tv_question_count;
    private TextView tv_current_progress;
    /**
     * Weighted spacers on either side of the progress icon; setCurrentProgress splits their
     * weights to slide the icon along.
     */
    private View view_progress_left_weight;
    private View view_progress_right_weight;

    private ViewGroup lay_question;
    private TextView tv_opponent;
    private TextView tv_question_content;
    private ViewGroup lay_options;
    private View lay_option_1;
    private View lay_option_2;
    private View lay_option_3;
    private View lay_option_4;
    private TextView tv_option_1;
    private TextView tv_option_2;
    private TextView tv_option_3;
    private TextView tv_option_4;
    private ImageView iv_question_image;

    /**
     * Marker images made visible on every option that belongs to the correct answer during the
     * reveal; resetOptions hides them again.
     */
    private ImageView iv_right_br_option_1;
    private ImageView iv_right_br_option_2;
    private ImageView iv_right_br_option_3;
    private ImageView iv_right_br_option_4;

    /**
     * Created on first use and reused, so the same toast object is shown after each question.
     */
    private Toast mWinPopupToast;

    private PhotoViewPopupWindow mPhotoViewPopupWindow;

    ///////////////////////
    // Logic Field
    ///////////////////////

    // 比赛总时长
    private long mTimeLimitMs;

    // 当前还剩下多少时间
    private long mTimeLeftMs;

    // 总的试题列表
    private List<Topic> mTopicList = new ArrayList<>();

    // 整个比赛过程中，正确答题到目前为止的总数
    private int mCorrectCount = 0;

    // 当前开始到第几道题了
    private Topic mCurrentTopic;
    /**
     * Index of the next topic to load, not of the one on screen: after the first topic loads it is
     * already 1.
     */
    private int mCurrentTopicIndex = 0;

    // 当前用户所选中的选项
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();

    ///////////////////////
    // Life Cycle
    ///////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_match_multiple);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#110D1C"));

        // 初始化View逻辑
        initView();

        // 加载题目数据
        requestData();
    }

    /**
     * Binds views, wires click handlers and sizes the options grid. It has to run before
     * requestData, which writes into pb_progress, tv_question_count and the option views.
     */
    private void initView() {
        // This id comes from a different R class, and onClick matches it against that same class.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        lay_get_ready = findViewById(R.id.lay_get_ready);
        // The countdown overlay is made clickable, but onClick has no case for it, so taps on it
        // during the countdown do nothing.
        lay_get_ready.setOnClickListener(this);
        iv_get_ready = (ImageView) findViewById(R.id.iv_get_ready);
        tv_timing = (Chronometer) findViewById(R.id.tv_timing);

        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        tv_question_count = (TextView) findViewById(R.id.tv_question_count);
        tv_current_progress = (TextView) findViewById(R.id.tv_current_progress);
        view_progress_left_weight = findViewById(R.id.view_progress_left_weight);
        view_progress_right_weight = findViewById(R.id.view_progress_right_weight);
        tv_opponent = (TextView) findViewById(R.id.tv_opponent);

        lay_question = (ViewGroup) findViewById(R.id.lay_question);
        tv_question_content = (TextView) findViewById(R.id.tv_question_content);

        lay_options = (ViewGroup) findViewById(R.id.lay_options);
        lay_option_1 = findViewById(R.id.lay_option_1);
        lay_option_2 = findViewById(R.id.lay_option_2);
        lay_option_3 = findViewById(R.id.lay_option_3);
        lay_option_4 = findViewById(R.id.lay_option_4);
        // All four layouts share onClick, which parses each one's String tag as the 1-based option
        // index used by getOptionLayoutView and the reveal logic.
        lay_option_1.setOnClickListener(this);
        lay_option_2.setOnClickListener(this);
        lay_option_3.setOnClickListener(this);
        lay_option_4.setOnClickListener(this);

        tv_option_1 = (TextView) findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) findViewById(R.id.tv_option_4);

        iv_question_image = (ImageView) findViewById(R.id.iv_question_image);
        // Opens the full-size viewer; showImageDetail returns early when the current topic has no
        // usable image.
        iv_question_image.setOnClickListener(v -> showImageDetail());

        iv_right_br_option_1 = (ImageView) findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = (ImageView) findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = (ImageView) findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = (ImageView) findViewById(R.id.iv_right_br_option_4);

        findViewById(R.id.btn_use_card).setOnClickListener(this);

        // Chronometer 不支持监听主动设置其显示文本的事件
        // 必须得是其自身定时更新其文本，才会回调这个监听
        // 所以，这里通过这个监听，进行特殊设置
        tv_timing.setOnChronometerTickListener(chronometer -> {
            // Runs once per chronometer tick, after the chronometer has written its own text, so
            // the remaining time replaces it on every tick.
            updateChronometerText();
        });

        // 适配正方形
        WindowManager manager = getWindow().getWindowManager();
        Display d = manager.getDefaultDisplay();
        Point point = new Point();
        d.getSize(point);
        ViewGroup.LayoutParams lp = lay_options.getLayoutParams();
        // The grid height is set to the screen width minus 2 × 10dp. For example, a 1080px-wide
        // screen at density 3 gives 1080 − 60 = 1020px.
        lp.height = point.x - AppUtil.dp2px(this, 10) * 2;
        lay_options.setLayoutParams(lp);
    }


    @Override
    public void onBackPressed() {
        // Leaving happens only through the dialog's listener, which calls the default back
        // behaviour; otherwise the screen stays.
        WarnDialog.showSimpleMessage(this, "确定离开？",
                (dialog, which) -> InMatchMultipleActivity.super.onBackPressed());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back :
                // The toolbar back button goes through the same confirmation as the system back
                // key.
                onBackPressed();
                break;
            case R.id.btn_use_card :
                // 显示提示
                ToastUtil.showToast(this, "没有闯关答案提醒了");
                break;
            case R.id.lay_option_1 :
            case R.id.lay_option_2 :
            case R.id.lay_option_3 :
            case R.id.lay_option_4 :
                // Clicks are ignored before any topic is loaded, for example when the topic list
                // is empty.
                if (mCurrentTopic == null) {
                    return;
                }
                // 已选个数达到正确选项个数后，不再响应点击
                // mCurrentTopic.getCorrectOption() 是正确选项
                // mCurrentSelectedOptions 是用户选择的
                if (mCurrentSelectedOptions.size() >= mCurrentTopic.getCorrectOption().size()) {
                    // Because this check runs before the toggle, a complete selection is locked
                    // and cannot be undone until fadeInTopicLayout clears the list. A topic with
                    // zero correct options never accepts a click, since 0 >= 0.
                    return;
                }
                int index = Integer.parseInt((String) v.getTag());
                if (mCurrentSelectedOptions.contains(index)) {
                    // The (Integer) cast selects remove(Object), so option 2 is removed by value.
                    // remove(int) would instead delete the element at position 2.
                    mCurrentSelectedOptions.remove((Integer) index);
                    v.setBackgroundResource(R.color.match_option_bg_default);
                } else {
                    mCurrentSelectedOptions.add(index);
                    v.setBackgroundResource(R.color.match_option_bg_seleced);
                    // 检查是否满了，满了就要展示到底正确答案是什么
                    if (mCurrentSelectedOptions.size() == mCurrentTopic.getCorrectOption().size()) {
                        // For a topic with two correct options, the first tap only highlights and
                        // the second tap schedules the reveal.
                        onOptionSelected();
                    }
                }
                break;
        }
    }

    ///////////////////////
    // 题目流程
    ///////////////////////

    private void updateChronometerText() {
        // Guards the tick callback against running when the view field is unset.
        if (tv_timing == null) return;
        // Subtracts a fixed second per tick rather than measuring real time. Starting from 902000
        // ms, the first tick leaves 901000 ms, shown as 15:01, and the next shows 15:00.
        mTimeLeftMs -= 1 * 1000;

        // 当剩余时间小于0，说明比赛结束，丢弃Timing
        if (mTimeLeftMs <= 0) {
            // Stopping the chronometer ends the ticks, so this timeout path reaches matchEnd only
            // once.
            tv_timing.stop();
            tv_timing.setVisibility(View.GONE);
            matchEnd();
            return;
        }
        setChronometerText(mTimeLeftMs);
    }

    private void setChronometerText(long timeLeftMs) {
        // The cast binds before the division, so timeLeftMs is narrowed to int first. For 901000
        // ms this gives 15 minutes, the 1000 ms remainder gives 1 second, and the text is "15:01".
        int minuteLeft = (int) timeLeftMs / (1000 * 60);
        int secondLeft = (int) (timeLeftMs - (minuteLeft * 60 * 1000)) / 1000;
        String minuteStr = minuteLeft < 10 ? ("0" + minuteLeft) : (minuteLeft + "");
        String secondStr = secondLeft < 10 ? ("0" + secondLeft) : (secondLeft + "");
        tv_timing.setText(minuteStr + ":" + secondStr);
    }

    /**
     * 加载题目并准备开始比赛
     */
    private void requestData() {
        // Clears the list so a repeated call does not append to old topics.
        mTopicList.clear();
        List<Topic> topicListNetCache;

        try {
            // Reads every stored topic synchronously on the calling thread. If that throws, a
            // toast shows and the method returns before the countdown is scheduled, so the match
            // never starts.
            topicListNetCache = App.getDaoSession().getTopicDao().loadAll();
        } catch (Exception e) {
            ToastUtil.showToast(this, "加载题目数据出错");
            return;
        }

        // 只取3道题
        for (int i = 0; i < 3 && i < topicListNetCache.size(); i++) {
            mTopicList.add(topicListNetCache.get(i));
        }

        // Keeps the progress range at least 1 when there are no topics, while the question counter
        // still shows 0.
        if (mTopicList.isEmpty()) {
            pb_progress.setMax(1);
        } else {
            pb_progress.setMax(mTopicList.size());
        }
        tv_question_count.setText(mTopicList.size() + "");

        // Fills the first question while the countdown overlay is still up; startMatch hides it.
        // With an empty list this returns false and mCurrentTopic stays null.
        loadNextTopic();

        // 15 × 60 × 1000 = 900000 ms.
        mTimeLimitMs = 15 /*m*/ * 60 * 1000;
        // 多加2秒
        mTimeLeftMs = mTimeLimitMs + 2 * 1000;
        // Displays the unpadded limit, 15:00, before the clock starts.
        setChronometerText(mTimeLimitMs);

        // 最后才做这个，本质是为了给上面的view改变一个准备的动画时间：等前面的view确定下来了才可以正常显示动画
        new Handler().postDelayed(() -> showGetReadyNumber(3), WAIT_FOR_UI_READY_TIME);
    }

    /**
     * Shows the digit, scales it up over 200 ms, holds it for 1000 ms, then recurses with number −
     * 1 until 1 starts the match. Including the initial 300 ms wait, startMatch runs about 300 + 3
     * × 1200 = 3900 ms after requestData; values outside 1–3 return without animating.
     */
    private void showGetReadyNumber(int number) {
        switch (number) {
            case 1 :
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_1);
                break;
            case 2 :
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_2);
                break;
            case 3 :
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_3);
                break;
            default :
                return;
        }
        // 数字放大的动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER);
        scaleAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler is created on the UI thread here, so the delayed step also runs
                // there.
                new Handler().postDelayed(() -> {
                    // 当number为1时，说明已经是最后一个数字了，可开始比赛
                    if (number <= 1) {
                        startMatch();
                    } else {
                        showGetReadyNumber(number-1);
                    }

                }, ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2);
            }
        });
        iv_get_ready.startAnimation(scaleAnimation);
    }

    /**
     * Hides the countdown overlay and resets the chronometer's base to now before starting it, so
     * its ticks begin driving the countdown from this moment.
     */
    private void startMatch() {
        lay_get_ready.setVisibility(View.GONE);

        tv_timing.setBase(SystemClock.elapsedRealtime());//计时器清零

        tv_timing.start();
    }

    /**
     * Fades the question out, then, in the end callback, hides it, shows the win toast and loads
     * the next topic while it is invisible, so the new text never shows through the fade-out.
     */
    private void nextTopic() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(ANIMATION_DURATION_MS_QUESTION_FADE_OUT);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                lay_question.setVisibility(View.GONE);

                // Shown after every question, whether the answer was correct or not.
                showBottomPopupToastWin();

                boolean canNextTopic = loadNextTopic();
                if (canNextTopic) {
                    fadeInTopicLayout();
                } else {
                    // Reached when the last loaded topic has been answered.
                    matchEnd();
                }
            }
        });
        lay_question.startAnimation(animation);
    }

    /**
     * Builds the toast once with a fixed icon and message, then only calls show on later
     * questions.
     */
    private void showBottomPopupToastWin() {
        if (mWinPopupToast == null) {
            mWinPopupToast = InMatchBottomPopupToast.create(this,
                    R.drawable.ic_notification_match_1, "您已经赢了对手");
        }
        mWinPopupToast.show();
    }

    /**
     * Returns false once every topic has been used; otherwise it resets the option views, fills
     * them from the topic and advances the index. With three topics, the calls at indices 0, 1 and
     * 2 return true and the fourth returns false.
     */
    private boolean loadNextTopic() {
        if (mCurrentTopicIndex >= mTopicList.size()) {
            return false;
        }
        resetOptions();
        mCurrentTopic = mTopicList.get(mCurrentTopicIndex);

        // Only the first image is used, and only when its URL is non-empty; otherwise the image
        // view is removed from the layout.
        if (mCurrentTopic.images == null || mCurrentTopic.images.isEmpty()
                || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            iv_question_image.setVisibility(View.GONE);
        } else {
            iv_question_image.setVisibility(View.VISIBLE);
            String imageUrl = mCurrentTopic.images.get(0).image_url;
            // Animated and static images go through separate loaders, both with the same
            // placeholder.
            if (TopicUtil.isGif(imageUrl)) {
                GlideHelper.loadGifIntoView(this, imageUrl, iv_question_image,
                        R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(this, imageUrl, iv_question_image,
                        R.drawable.img_default_image);
            }
        }
        TextViewUtils.setTextOrEmpty(tv_question_content, mCurrentTopic.content);
        // Any exception while filling the options, for example from a null answer_item, shows a
        // toast. The options stay as far as they were filled, and the index still advances below.
        try {
            // 最多显示4个选项
            for (int i = 0; i < 4; i++) {
                // At most four answers are shown. Unused slots become INVISIBLE rather than GONE,
                // so the remaining tiles keep their grid positions.
                if (i < mCurrentTopic.answer_item.size()) {
                    setOptionText(i + 1, mCurrentTopic.answer_item.get(i).answer_summary);
                    getOptionLayoutView(i + 1).setVisibility(View.VISIBLE);
                } else {
                    getOptionLayoutView(i + 1).setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "题目数据错误");
        }
        mCurrentTopicIndex++;
        return true;
    }

    /**
     * 设置数据
     *
     * @param currentTopicIndex 当前答对的题数
     */
    private void setCurrentProgress(int currentTopicIndex) {
        // Receives the correct-answer count; values above the bar's max are ignored entirely.
        if (currentTopicIndex > pb_progress.getMax()) {
            return;
        }
        pb_progress.setProgress(currentTopicIndex);
        tv_current_progress.setText(currentTopicIndex + "");

        // 更新进度条左边的图标位置
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                view_progress_left_weight.getLayoutParams();
        // With max 3 and a count of 1, the left weight is 1 and the right weight 2, so the icon
        // sits one third along. With max 0 the left weight is 999 and the right weight 0, pushing
        // the icon to the end.
        if (pb_progress.getMax() == 0) {
            layoutParams.weight = 999f;
        } else {
            layoutParams.weight = currentTopicIndex;
        }
        view_progress_left_weight.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) view_progress_right_weight.getLayoutParams();
        layoutParams.weight = pb_progress.getMax() - currentTopicIndex;
        view_progress_right_weight.setLayoutParams(layoutParams);
    }

    /**
     * Clears the selection only when the fade-in ends. Until then, the previous full selection
     * keeps onClick's guard closed, so taps during the transition are ignored.
     */
    private void fadeInTopicLayout() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION_MS_QUESTION_FADE_IN);
        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mCurrentSelectedOptions.clear();
                lay_question.setVisibility(View.VISIBLE);
            }
        });
        lay_question.startAnimation(alphaAnimation);
    }

    /**
     * Resets only visuals: backgrounds, texts and correct-answer markers. The selection list is
     * cleared separately in fadeInTopicLayout.
     */
    private void resetOptions() {
        lay_option_1.setBackgroundResource(R.color.match_option_bg_default);
        lay_option_2.setBackgroundResource(R.color.match_option_bg_default);
        lay_option_3.setBackgroundResource(R.color.match_option_bg_default);
        lay_option_4.setBackgroundResource(R.color.match_option_bg_default);
        tv_option_1.setText("");
        tv_option_2.setText("");
        tv_option_3.setText("");
        tv_option_4.setText("");
        iv_right_br_option_1.setVisibility(View.GONE);
        iv_right_br_option_2.setVisibility(View.GONE);
        iv_right_br_option_3.setVisibility(View.GONE);
        iv_right_br_option_4.setVisibility(View.GONE);
    }

    ///////////////////////
    // Option and Logic Methods
    ///////////////////////

    private void setOptionText(int index, String text) {
        getOptionTextView(index).setText(text);
    }


    /**
     * Waits 300 ms so the last tapped option's selected colour is visible before the reveal
     * recolours the tiles.
     */
    private void onOptionSelected() {
        new Handler().postDelayed(() -> showRightAnswer(), ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    /**
     * Marks the correct options, paints wrongly picked ones, scores the question, then flashes the
     * wrong picks for one second before moving on with nextTopic.
     */
    private void showRightAnswer() {
        if (mCurrentTopic == null) {
            return;
        }

        // 正确答案的index列表
        List<Integer> rightOptionIndexList = new ArrayList<>();
        // 用户错误选择的答案的index列表
        List<Integer> wrongSelectedOptionIndexList = new ArrayList<>();

        for (TopicAnswerItem answerItem : mCurrentTopic.getCorrectOption()) {
            // The option indices are compared with the 1-based loop counter below, so they must be
            // 1-based as well.
            rightOptionIndexList.add(answerItem.getOptionIndex());
        }

        boolean isAllCorrect = true;
        try {
            // 判断用户的选择的合法性
            for (int i = 1; i <= mCurrentTopic.answer_item.size(); i++) {
                if (rightOptionIndexList.contains(i)) {
                    // 当原本的正确答案里包含这个index
                    // 并且，用户当前的选择中没有这个Index
                    // 则，用户没有全选对
                    getOptionRightImageView(i).setVisibility(View.VISIBLE);
                    if (!mCurrentSelectedOptions.contains(i)) {
                        isAllCorrect = false;
                    }
                } else {
                    if (mCurrentSelectedOptions.contains(i)) {
                        wrongSelectedOptionIndexList.add(i);
                        getOptionLayoutView(i).setBackgroundResource(R.color.match_option_bg_error);
                        isAllCorrect = false;
                    }
                }
            }
        } catch (Exception e) {
            // If the loop throws, the reveal still continues, using whatever isAllCorrect and the
            // wrong list held at that point.
            ToastUtil.showToast(this, "题目数据错误：正确选项错误");
        }

        if (isAllCorrect) {
            // Pre-increment, so the progress bar receives the updated count: the first fully
            // correct answer shows 1.
            setCurrentProgress(++mCorrectCount);
        }

        // 显示答案的总时长
        final int totalShowingDurationMs = isAllCorrect ? 1 * 1000 : 1 * 1000;
        // The animator counts 0 to 1000 over 1000 ms. Wrong picks show error above 750, default
        // above 500, error above 250 and error below that, reading from the top; over time they go
        // error, default, error, default and end on the default colour.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, totalShowingDurationMs);
        valueAnimator.setDuration(totalShowingDurationMs);
        // Copied into a final local because the lambda below cannot capture the reassigned
        // isAllCorrect.
        final boolean finalIsAllRight = isAllCorrect;
        valueAnimator.addUpdateListener(animation -> {
            if (!finalIsAllRight) {
                // 错误选项闪烁：总时长分为4等份，错误色与默认色交替显示
                final int timeMs = (int) animation.getAnimatedValue();
                if (timeMs > totalShowingDurationMs * 3 / 4) {
                    changeOptionLayoutViewBgByIndexList(wrongSelectedOptionIndexList,
                            R.color.match_option_bg_default);
                } else if (timeMs > totalShowingDurationMs * 2 / 4) {
                    changeOptionLayoutViewBgByIndexList(wrongSelectedOptionIndexList,
                            R.color.match_option_bg_error);
                } else if (timeMs > totalShowingDurationMs * 1 / 4) {
                    changeOptionLayoutViewBgByIndexList(wrongSelectedOptionIndexList,
                            R.color.match_option_bg_default);
                } else {
                    changeOptionLayoutViewBgByIndexList(wrongSelectedOptionIndexList,
                            R.color.match_option_bg_error);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Advances after the reveal whether or not the answer was right.
                nextTopic();
            }
        });
        valueAnimator.start();
    }

    /**
     * Recolours each listed option, using the same 1-based indices as getOptionLayoutView.
     */
    private void changeOptionLayoutViewBgByIndexList(List<Integer> indexList, int bgColorResId) {
        for (Integer value : indexList) {
            getOptionLayoutView(value).setBackgroundResource(bgColorResId);
        }
    }

    /**
     * Maps a 1-based option index to its tile; any other value yields null.
     */
    private View getOptionLayoutView(int optionIndex) {
        switch (optionIndex) {
            case 1 :
                return lay_option_1;
            case 2 :
                return lay_option_2;
            case 3 :
                return lay_option_3;
            case 4 :
                return lay_option_4;
        }
        return null;
    }

    /**
     * Same 1-to-4 mapping as getOptionLayoutView, returning the option's text view.
     */
    private TextView getOptionTextView(int optionIndex) {
        switch (optionIndex) {
            case 1 :
                return tv_option_1;
            case 2 :
                return tv_option_2;
            case 3 :
                return tv_option_3;
            case 4 :
                return tv_option_4;
        }
        return null;
    }

    /**
     * Same 1-to-4 mapping, returning the marker image shown on correct options.
     */
    private ImageView getOptionRightImageView(int optionIndex) {
        switch (optionIndex) {
            case 1 :
                return iv_right_br_option_1;
            case 2 :
                return iv_right_br_option_2;
            case 3 :
                return iv_right_br_option_3;
            case 4 :
                return iv_right_br_option_4;
        }
        return null;
    }

    /**
     * Does nothing without a first image URL or while the popup is already showing. The popup is
     * built once, and setImageUrl points it at the current topic's image on each later open.
     */
    private void showImageDetail() {
        if (mCurrentTopic == null || mCurrentTopic.images == null || mCurrentTopic.images.isEmpty()
                || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            return;
        }
        String imageUrl = mCurrentTopic.images.get(0).image_url;

        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }

        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, imageUrl);
        }
        mPhotoViewPopupWindow.setImageUrl(imageUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    /**
     * Reached both from the timer running out and from nextTopic when no topic remains.
     */
    private void matchEnd() {
    }

}
