/*
 * Runs a timed multiple-choice exam. The exam type, subject and setting come from the launching
 * intent, and topics are loaded from the local database on a background thread according to that
 * setting. Options are shuffled where allowed, and topics are shown one at a time with fade
 * animations. Each graded topic is stored in mAnswerRecordMap, keyed by zero-based index, and in
 * mAnsweredTopicList, after which the screen moves to the next unanswered topic. A countdown,
 * hand-in, passing the last topic, or a confirmed back press all reach examEnd, which runs once
 * and then submits skill progress or opens the result screen directly.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Config;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.DoTopicsTimeUtils;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class InExamActivity
		extends BaseActivity
		implements View.OnClickListener
{
	private static final int ANIMATION_DURATION_MS_QUESTION_FADE_OUT = 150;
	private static final int ANIMATION_DURATION_MS_QUESTION_FADE_IN = 150;
	/**
	 * A zero delay still posts grading as a separate message after the click handler returns,
	 * rather than running it inside the click.
	 */
	private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;
	private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 200;
	private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 200;


	public static final String INTENT_EXTRA_EXAM_TYPE = "INTENT_EXTRA_EXAM_TYPE";
	public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
	public static final String INTENT_EXTRA_SETTING = "INTENT_EXTRA_SETTING";

	/**
	 * The setting travels as a Serializable extra and is read back with getSerializableExtra in
	 * onCreate. If it is missing, loadData shows a toast and finishes the activity.
	 */
	public static void intentTo(Context context, int examType, int subject, ExamSimulationSetting examSetting)
	{
		Intent intent = new Intent(context, InExamActivity.class);
		intent.putExtra(INTENT_EXTRA_EXAM_TYPE, examType);
		intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
		intent.putExtra(INTENT_EXTRA_SETTING, examSetting);
		context.startActivity(intent);
	}

	/**
	 * Both stay -1 when the intent lacks the extra; -1 matches neither the real nor the key-topics
	 * exam type, so such a launch gets the top-progress layout.
	 */
	private int mExamType = -1;
	private int mSubject = -1;
	private ExamSimulationSetting mSetting;
	private List<Topic> mTopicList = new ArrayList<>();

	/**
	 * After loadNextTopic runs, this holds the one-based number of the topic on screen, which is
	 * also the zero-based index of the following topic. That is why mNextTopicIndex - 1 is used as
	 * the key of the current topic.
	 */
	private int mNextTopicIndex = 0;
	private Topic mCurrentTopic;
	/**
	 * Holds one-based option positions (1 to 4) taken from the option views' tags. It is cleared
	 * only when the fade-in of the next topic finishes.
	 */
	private List<Integer> mCurrentSelectedOptions = new ArrayList<>();
	/**
	 * One entry per graded topic, in answer order. This list is sent to the server and drives the
	 * skill progress computation.
	 */
	private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();
	/**
	 * Presence of a key means the topic at that zero-based index was graded. Grading is then
	 * skipped, and its options are locked on revisit.
	 */
	private Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();
	/**
	 * Set to false by loadNextTopic when the shown topic already has an answer record, so option
	 * taps are ignored.
	 */
	private boolean mCanSelectOption = true;

	/**
	 * Set by the first examEnd call so later triggers (timer, hand-in, back, last topic) do
	 * nothing.
	 */
	private boolean mExamEnd = false;

	/**
	 * Tells playMp4 whether the current mVideoUrl was already given to the view, so a replay
	 * restarts playback instead of setting the path again.
	 */
	private boolean mHasSetVideoUrlIntoVideoView = false;

	/**
	 * Filled asynchronously by requestSkillStats and passed to the result screen. It can still be
	 * empty if the response has not arrived by then.
	 */
	private List<RecommendSkill> mSkillList = new ArrayList<>();


	/*********************************** view ***********************************/
	private ExamTopicGridPopupWindow mExamTopicGridPopupWindow;
	private PhotoViewPopupWindow mPhotoViewPopupWindow;

	private View btn_next_topic;
	private View btn_show_list;
	private LinearLayout llBottom;
	private TextView tv_current_progress;
	private TextView tv_question_count;
	private Chronometer tv_timing;
	private View lay_current_progress_on_top;
	private TextView tv_current_progress_on_top;
	private TextView tv_question_count_on_top;
	private ViewGroup lay_question;
	private TextView tv_question_content;

	private View lay_video;
	private PolyvVideoView pvv_video;
	private ImageView iv_mask;

	private ViewGroup lay_options;
	private LinearLayout lay_option_1;
	private LinearLayout lay_option_2;
	private LinearLayout lay_option_3;
	private LinearLayout lay_option_4;
	private TextView tv_option_1;
	private TextView tv_option_2;
	private TextView tv_option_3;
	private TextView tv_option_4;

	private ImageView iv_option_1;
	private ImageView iv_option_2;
	private ImageView iv_option_3;
	private ImageView iv_option_4;

	private ImageView iv_right_br_option_1;
	private ImageView iv_right_br_option_2;
	private ImageView iv_right_br_option_3;
	private ImageView iv_right_br_option_4;

	private View btn_ok;

	private ImageView iv_question_image;

	/*********************************** timer ***********************************/
	private long mStartTime;
	private long mTimeLimitMs;
	/**
	 * Decremented by 1000 on every chronometer tick rather than recomputed from the clock, so the
	 * countdown depends on one tick per second.
	 */
	private long mTimeLeftMs;

	/******************************* activity *****************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_exam);

		StatusBarUtil.setStatusBarColor(this, Color.WHITE);

		Intent intent = getIntent();
		if (intent != null)
		{
			// The extras are read before initView because initView chooses the layout from
			// mExamType.
			mExamType = intent.getIntExtra(INTENT_EXTRA_EXAM_TYPE, -1);
			mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
			mSetting = (ExamSimulationSetting) intent.getSerializableExtra(INTENT_EXTRA_SETTING);
		}

		initView();
		loadData();
	}

	@Override
	protected void onDestroy()
	{
		// Resets shared submit state in ServerApi whether or not a submission happened.
		ServerApi.reSetSubmitRecordAndLogState();
		dismissProgressDialogRightOff();

		if (null != pvv_video)
		{
			// The player is released before the view is destroyed; the same release call is also
			// made before each new topic.
			pvv_video.release();
			pvv_video.destroy();
		}

		if (null != doTopicsTimeUtils)
			doTopicsTimeUtils.destroy(isNormalEnd, mSubject);

		super.onDestroy();
	}

	/*********************************** init ***********************************/
	private void initView()
	{
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
		tv_timing = (Chronometer) findViewById(R.id.tv_timing);
		lay_current_progress_on_top = findViewById(R.id.lay_current_progress_on_top);
		tv_current_progress_on_top = (TextView) findViewById(R.id.tv_current_progress_on_top);
		tv_question_count_on_top = (TextView) findViewById(R.id.tv_question_count_on_top);
		tv_current_progress = (TextView) findViewById(R.id.tv_current_progress);
		tv_question_count = (TextView) findViewById(R.id.tv_question_count);
		lay_question = (ViewGroup) findViewById(R.id.lay_question);
		tv_question_content = (TextView) findViewById(R.id.tv_question_content);

		lay_video = findViewById(R.id.lay_video);
		pvv_video = (PolyvVideoView) findViewById(R.id.pvv_video);
		iv_mask = (ImageView) findViewById(R.id.iv_mask);

		lay_options = (ViewGroup) findViewById(R.id.lay_options);
		lay_option_1 = (LinearLayout) findViewById(R.id.lay_option_1);
		lay_option_2 = (LinearLayout) findViewById(R.id.lay_option_2);
		lay_option_3 = (LinearLayout) findViewById(R.id.lay_option_3);
		lay_option_4 = (LinearLayout) findViewById(R.id.lay_option_4);
		lay_option_1.setOnClickListener(this);
		lay_option_2.setOnClickListener(this);
		lay_option_3.setOnClickListener(this);
		lay_option_4.setOnClickListener(this);
		tv_option_1 = (TextView) findViewById(R.id.tv_option_1);
		tv_option_2 = (TextView) findViewById(R.id.tv_option_2);
		tv_option_3 = (TextView) findViewById(R.id.tv_option_3);
		tv_option_4 = (TextView) findViewById(R.id.tv_option_4);
		iv_option_1 = (ImageView) findViewById(R.id.iv_option_1);
		iv_option_2 = (ImageView) findViewById(R.id.iv_option_2);
		iv_option_3 = (ImageView) findViewById(R.id.iv_option_3);
		iv_option_4 = (ImageView) findViewById(R.id.iv_option_4);

		iv_question_image = (ImageView) findViewById(R.id.iv_question_image);
		iv_question_image.setOnClickListener(v -> showImageDetail());

		iv_right_br_option_1 = (ImageView) findViewById(R.id.iv_right_br_option_1);
		iv_right_br_option_2 = (ImageView) findViewById(R.id.iv_right_br_option_2);
		iv_right_br_option_3 = (ImageView) findViewById(R.id.iv_right_br_option_3);
		iv_right_br_option_4 = (ImageView) findViewById(R.id.iv_right_br_option_4);

		btn_ok = findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		findViewById(R.id.btn_hand_in).setOnClickListener(this);

		btn_next_topic = findViewById(R.id.btn_next_topic);
		btn_show_list = findViewById(R.id.btn_show_list);

		// Real and key-topic exams let the user skip forward and open the topic grid, with
		// progress shown in the bottom bar. Other types hide the bottom bar and show progress at
		// the top, so they advance only by answering.
		if (mExamType == InExamActivityV2.EXAM_TYPE_REAL || mExamType == InExamActivityV2.EXAM_TYPE_KEY_TOPICS)
		{
			lay_current_progress_on_top.setVisibility(View.GONE);
			btn_next_topic.setVisibility(View.VISIBLE);
			btn_next_topic.setOnClickListener(this);
			btn_show_list.setVisibility(View.VISIBLE);
			btn_show_list.setOnClickListener(this);
		} else
		{
			llBottom.setVisibility(View.GONE);
			lay_current_progress_on_top.setVisibility(View.VISIBLE);
			btn_next_topic.setVisibility(View.GONE);
			btn_show_list.setVisibility(View.GONE);
		}

		// Replaces the chronometer's own elapsed-time text with the remaining time on every tick.
		tv_timing.setOnChronometerTickListener(chronometer -> updateChronometerText());
	}

	private void updateChronometerText()
	{
		if (null == tv_timing)
			return;

		// Example: a 600 s duration starts mTimeLeftMs at 602000, so examEnd(true) fires on the
		// 602nd tick, when the value drops to 0.
		mTimeLeftMs -= 1000;
		if (mTimeLeftMs <= 0)
		{
			tv_timing.stop();
			tv_timing.setVisibility(View.GONE);
			examEnd(true);
		} else
			setChronometerText(mTimeLeftMs);
	}

	private void setChronometerText(long timeMs)
	{
		// The cast binds to timeMs before the division. Example: 125000 gives min 2 and sec
		// (125000 - 120000) / 1000 = 5, shown as "02:05". There is no hour field, so 100 minutes
		// or more shows three minute digits.
		int min = (int) timeMs / 60000;
		int sec = (int) (timeMs - min * 60000) / 1000;

		final String minStr = min < 10 ? "0" + min : min + "";
		final String secStr = sec < 10 ? "0" + sec : sec + "";
		tv_timing.setText(minStr + ":" + secStr);
	}

	/******************************* back *****************************/
	@Override
	public void onBackPressed()
	{
		// Replaces the default finish with a confirmation. Confirming ends the exam with normalEnd
		// false, so nothing is uploaded.
		WarnDialog.showSimpleMessage(this, "确定退出考试？", (dialog, which) -> examEnd(false));
	}

	/******************************* click *****************************/
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case com.zalvino.xsj.R.id.btn_back:
				onBackPressed();
				break;

			case R.id.btn_hand_in:
				// Handing in is a normal end, so answered topics are submitted to the server.
				WarnDialog.showSimpleMessage(this, "确定交卷？", (dialog, which) -> examEnd(true));
				break;

			case R.id.btn_ok:
				if (mCurrentSelectedOptions.isEmpty())
					ToastUtil.showToast(this, "请先选择答案");
				else
				{
					// Multi-choice topics need at least two selections before grading. Other types
					// never reach here with a choice, because btn_ok is shown only for MULTI
					// topics.
					if (mCurrentTopic.topic_type == TopicType.MULTI && mCurrentSelectedOptions.size() < 2)
						ToastUtil.showToast(this, "请选择多个答案");
					else
						onOptionSelected();
				}
				break;

			case R.id.lay_option_1:
			case R.id.lay_option_2:
			case R.id.lay_option_3:
			case R.id.lay_option_4:
			{
				// Locked while revisiting a topic that was already graded.
				if (false == mCanSelectOption)
				{
					return;
				}

				if (null == mCurrentTopic)
					return;

				// The tag must be a numeric string from 1 to 4; the rest of the code treats this
				// as the option's one-based position.
				final int selectedOptionIndex = Integer.parseInt((String) v.getTag());

				if (mCurrentTopic.topic_type == TopicType.MULTI)
				{
					// Multi-choice taps only toggle the selection, with shading and the CHOOSE
					// icon; grading waits for btn_ok.
					if (mCurrentSelectedOptions.contains(selectedOptionIndex))
					{
						mCurrentSelectedOptions.remove((Integer) selectedOptionIndex);
						v.setBackgroundColor(Color.parseColor("#FFFFFF"));
						setOptionIcon(selectedOptionIndex, -1);
					} else
					{
						mCurrentSelectedOptions.add(selectedOptionIndex);
						v.setBackgroundColor(Color.parseColor("#F9F9FA"));
						setOptionIcon(selectedOptionIndex, CHOOSE);
					}
				} else
				{
					// Single-answer topics are graded on the first tap. Later taps are ignored
					// until the list is cleared at the end of the next fade-in, which prevents
					// double grading during the delay.
					if (mCurrentSelectedOptions.isEmpty())
					{
						mCurrentSelectedOptions.add(selectedOptionIndex);
						v.setBackgroundColor(Color.parseColor("#F9F9FA"));
						setOptionIcon(selectedOptionIndex, CHOOSE);
						onOptionSelected();
					}
				}

				break;
			}

			case R.id.btn_next_topic:
				// Passing true skips forward over topics that are already answered.
				nextTopic(true);
				break;

			case R.id.btn_show_list:
				showTopicListPopup();
				break;
		}
	}

	/******************************* data logic *****************************/
	private void loadData()
	{
		mTopicList.clear();

		// Without a setting there is nothing to query, so the screen closes at once.
		if (mSetting == null)
		{
			ToastUtil.showToast(this, "获取配置出错");
			finish();

			return;
		}

		showProgressDialog("数据加载中，请稍候...");

		// Skill stats are fetched from the server while topics load locally.
		requestSkillStats();

		// The database query and shuffle run off the UI thread; every view change is posted back
		// with runOnUiThread.
		ThreadManager.getInstance().execute(() ->
		{
			List<Topic> list;
			try
			{
				// 根据配置选取题目
				list = DaoManager.getInstance().getTopicListBySetting(mSetting, mExamType == InExamActivityV2.EXAM_TYPE_KEY_TOPICS);
			} catch (Exception e)
			{
				runOnUiThread(() ->
				{
					dismissProgressDialogRightOff();
					ToastUtil.showToast(this, "加载题目数据出错，请退出重新登录");
					finish();
				});

				return;
			}

			// An empty result is handled exactly like a query failure.
			if (list.isEmpty())
				runOnUiThread(() ->
				{
					dismissProgressDialogRightOff();
					ToastUtil.showToast(this, "加载题目数据出错，请退出重新登录");
					finish();
				});
			else
			{
				// 乱序
				for (Topic topic : list)
				{
					if (null != topic && null != topic.answer_item)
					{
						// Only topics TrainingHelper allows are shuffled. Shuffling reorders
						// answer_item in place, and both display and grading later read that list.
						boolean canUpset = TrainingHelper.isCanUpset(topic);
						if (canUpset)
							TopicAnswerItem.shuffleOptions(topic.answer_item);
					}
				}

				// The list is filled on the worker thread before the UI-thread block is posted, so
				// the UI code sees the full list.
				mTopicList.addAll(list);

				runOnUiThread(() ->
				{
					// The grid popup is created before the first topic loads so that loadNextTopic
					// can mark index 0 as current.
					initTopicListPopup();

					tv_question_count_on_top.setText("/" + mTopicList.size());
					tv_question_count.setText("/" + mTopicList.size());
					// 加载第一题
					loadNextTopic(false);

					// The setting's duration is in seconds. The display starts at the full limit,
					// while two extra seconds are added to the remaining time.
					mTimeLimitMs = mSetting.duration * 1000L;
					mTimeLeftMs = 2 * 1000L + mTimeLimitMs;
					setChronometerText(mTimeLimitMs);

					// The chronometer base is set only so it runs; the visible text comes from
					// setChronometerText through the tick listener.
					mStartTime = SystemClock.elapsedRealtime();
					tv_timing.setBase(mStartTime);
					tv_timing.start();

					dismissProgressDialog();
					lay_question.setVisibility(View.VISIBLE);
				});
			}
		});
	}

	private void requestSkillStats()
	{
		// Skips the request when stats are already held.
		if (0 == mSkillList.size())
		{
			ServerApi.getSkillStats(mSubject, new SimpleErrorSubscriber<SkillStats>(this)
			{
				@Override
				public void onNext(SkillStats info)
				{
					if (null != info && null != info.skills)
					{
						if (mSkillList.size() > 0)
							mSkillList.clear();

						mSkillList.addAll(info.skills);
					}
				}
			});
		}
	}

	/**
	 * Shows the topic at mNextTopicIndex and returns false when the index has run past the end. In
	 * that case it clamps to the last topic and shows it again, and fadeInTopicLayout then ends
	 * the exam. Example with 5 topics, where indices 2 and 3 are answered and the index is 2:
	 * recursion reaches 4, topic 5 is shown and the index becomes 5. If 4 were also answered, the
	 * index would reach 5, clamp to 4 and return false.
	 */
	private boolean loadNextTopic(boolean jumpIfAnswered)
	{
		boolean loadNextSuccess = true;
		if (mNextTopicIndex >= mTopicList.size())
		{
			mNextTopicIndex = mTopicList.size() - 1;
			loadNextSuccess = false;
		} else
		{
			// Each recursive call moves the index forward by one, so the depth is bounded by the
			// topic count. Topics skipped earlier are not revisited here, so reaching the end
			// finishes the exam even if some were left unanswered.
			if (jumpIfAnswered && mAnswerRecordMap.containsKey(mNextTopicIndex))
			{
				mNextTopicIndex++;
				return loadNextTopic(true);
			}
		}

		resetOptions();

		if (null != mExamTopicGridPopupWindow)
			mExamTopicGridPopupWindow.setCurrentSelectedIndex(mNextTopicIndex);

		// loadData guarantees a non-empty list, so after clamping this index is valid.
		mCurrentTopic = mTopicList.get(mNextTopicIndex);

		// The pre-increment makes the field both the displayed one-based number and the index of
		// the next topic.
		setCurrentProgress(++mNextTopicIndex);

		// 设置下一题按钮显示状态
		if ((mExamType == InExamActivityV2.EXAM_TYPE_REAL || mExamType == InExamActivityV2.EXAM_TYPE_KEY_TOPICS)
				&& mNextTopicIndex < mTopicList.size())
			btn_next_topic.setVisibility(View.VISIBLE);
		else
			btn_next_topic.setVisibility(View.GONE);

		// 设置题干图片展示
		if (null == mCurrentTopic.images || mCurrentTopic.images.isEmpty() ||
				TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url))
			iv_question_image.setVisibility(View.GONE);
		else
		{
			iv_question_image.setVisibility(View.VISIBLE);

			String imageUrl = mCurrentTopic.images.get(0).image_url;

			if (TopicUtil.isGif(imageUrl))
				GlideHelper.loadGifIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
			else
				GlideHelper.loadIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
		}

		// 设置视频
		{
			// The previous topic's video is released before deciding whether this topic has one.
			pvv_video.release();
			if (null != mCurrentTopic.videos && !mCurrentTopic.videos.isEmpty())
			{
				String videoUrl = mCurrentTopic.videos.get(0).video_url;
				lay_video.setVisibility(View.VISIBLE);
				loadVideo(videoUrl);
			} else
				lay_video.setVisibility(View.GONE);
		}

		// 设置题干文本
		{
			String highLightedContent = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);
			// The question is numbered with the one-based index, for example "3. " followed by the
			// content with its keyword highlighted as HTML.
			Spanned topicSpanned = Html.fromHtml((mNextTopicIndex > 0 ? mNextTopicIndex + ". " : "") + highLightedContent);
			CharSequence topicCs = topicSpanned;
			SpannableStringBuilder topicBuilder;

			if (null != mCurrentTopic.topic_type)
			{
				String typeStr = mCurrentTopic.topic_type.text;
				// The type label plus a space is placed in front, and the label characters are
				// drawn as a rounded badge by TextImageSpan.
				topicBuilder = new SpannableStringBuilder(typeStr + " ").append(topicSpanned);
				topicCs = topicBuilder;
				TextImageSpan typeSpan = new TextImageSpan(this, R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE);
				topicBuilder.setSpan(typeSpan, 0, typeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			} else
				topicBuilder = new SpannableStringBuilder(topicCs);

			// Matches content ending in the full-width bracketed hint with a single digit. That
			// hint is exactly 9 characters long, so the last 9 characters are shrunk to 12sp.
			// topicCs has the same length as topicBuilder in both branches.
			if (topicBuilder.toString().matches(".*（提示：\\d个答案）$"))
			{
				// 设置多选题提示文字字体大小
				topicBuilder.setSpan(new AbsoluteSizeSpan(12, true), topicCs.length() - 9, topicCs.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			TextViewUtils.setTextOrEmpty(tv_question_content, topicBuilder);
		}

		// 设置多选题多选按钮显示状态
		if (mCurrentTopic.topic_type == TopicType.MULTI)
			btn_ok.setVisibility(View.VISIBLE);
		else
			btn_ok.setVisibility(View.GONE);

		AnswerRecord answerRecord = null;
		// Revisiting a graded topic restores its saved selections and locks the options.
		if (mAnswerRecordMap.containsKey(mNextTopicIndex - 1))
		{
			answerRecord = mAnswerRecordMap.get(mNextTopicIndex - 1);
			// 如果之前答过这道题，不允许再点选项
			mCanSelectOption = false;
		} else
			mCanSelectOption = true;

		// Starts per-topic timing each time a topic is displayed; showRightAnswer stops it.
		if (null != doTopicsTimeUtils)
			doTopicsTimeUtils.startTimer();

		try
		{
			// 设置选项具体内容和显示状态(是否需要显示，以及正误状态)
			for (int i = 0; i < 4; i++)
			{
				if (i < mCurrentTopic.answer_item.size())
				{
					TopicAnswerItem answerItem = mCurrentTopic.answer_item.get(i);

					setOptionLayout(i + 1, true, false);
					setOptionText(i + 1, answerItem.answer_summary);
					setOptionIcon(i + 1, -1);

					// Rebuilds the graded view: chosen options are shaded, correct ones get RIGHT,
					// and chosen wrong ones get ERROR.
					if (null != answerRecord)
					{
						boolean myChoose = false;
						if (null != answerRecord.selectedIndex && false == answerRecord.selectedIndex.isEmpty())
						{
							for (int j : answerRecord.selectedIndex)
							{
								if (j == i + 1)
								{
									setOptionLayout(i + 1, true, true);
									myChoose = true;
									break;
								}
							}
						}

						if (answerItem.isRight())
							setOptionIcon(i + 1, RIGHT);
						else if (myChoose)
							setOptionIcon(i + 1, ERROR);
					}
				} else
					setOptionLayout(i + 1, false, false);
			}
		} catch (Exception e)
		{
			ToastUtil.showToast(this, "题目数据错误");
		}

		return loadNextSuccess;
	}

	/**
	 * Clears the previous topic's text, shading and icons before the new topic fills them in.
	 */
	private void resetOptions()
	{
		// 显示所有选项，清空选项文字并复位选项图标
		for (int i = 0; i < 4; i++)
		{
			setOptionLayout(i + 1, true, false);
			setOptionText(i + 1, "");
			setOptionIcon(i + 1, -1);
		}
	}

	/******************************* find view *****************************/
	private LinearLayout getOptionLayoutView(int index)
	{
		// Maps positions 1 to 4 to views and returns null for any other value; every caller checks
		// for null.
		LinearLayout linearLayout = null;
		switch (index)
		{
			case 1:
				linearLayout = lay_option_1;
				break;

			case 2:
				linearLayout = lay_option_2;
				break;

			case 3:
				linearLayout = lay_option_3;
				break;

			case 4:
				linearLayout = lay_option_4;
				break;
		}

		return linearLayout;
	}

	private TextView getOptionTextView(int index)
	{
		TextView textView = null;
		switch (index)
		{
			case 1:
				textView = tv_option_1;
				break;

			case 2:
				textView = tv_option_2;
				break;

			case 3:
				textView = tv_option_3;
				break;

			case 4:
				textView = tv_option_4;
				break;
		}

		return textView;
	}

	private ImageView getOptionRightImageView(int index)
	{
		// Returns the icon view iv_option_N that shows the option letter or its state.
		ImageView rightImageView = null;
		switch (index)
		{
			case 1:
				rightImageView = iv_option_1;
				break;

			case 2:
				rightImageView = iv_option_2;
				break;

			case 3:
				rightImageView = iv_option_3;
				break;

			case 4:
				rightImageView = iv_option_4;
				break;
		}

		return rightImageView;
	}

	private void setOptionLayout(int index, boolean visibility, boolean isAnswer)
	{
		LinearLayout linearLayout = getOptionLayoutView(index);
		if (null != linearLayout)
		{
			// The same grey is used for a live selection and for a recorded choice, so both look
			// alike.
			linearLayout.setBackgroundColor(Color.parseColor(isAnswer ? "#F9F9FA" : "#FFFFFF"));
			linearLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	private void setOptionText(int index, String content)
	{
		TextView textView = getOptionTextView(index);
		if (null != textView)
			textView.setText(content);
	}

	private void setOptionIcon(int index, int type)
	{
		ImageView iconImageView = getOptionRightImageView(index);
		if (null != iconImageView)
			iconImageView.setImageResource(getOptionIcon(String.valueOf(index), type));
	}

	private int getOptionIcon(String selectedStr, int type)
	{
		int icon;
		// Positive types pick a state icon; any other type shows the option letter. Example:
		// setOptionIcon(3, -1) resolves "3" to ic_answer_c.
		if (type > 0)
		{
			switch (type)
			{
				case RIGHT:
					icon = R.drawable.ic_answer_right;
					break;

				case ERROR:
					icon = R.drawable.ic_answer_error;
					break;

				case CHOOSE:
					icon = R.drawable.ic_answer_choose;
					break;

				default:
					// 未知类型按选项字母显示
					icon = getOptionIcon(selectedStr, UN_ANSWER);
			}
		} else
		{
			switch (selectedStr)
			{
				case "A":
				case "a":
				case "1":
					icon = R.drawable.ic_answer_a;
					break;

				case "B":
				case "b":
				case "2":
					icon = R.drawable.ic_answer_b;
					break;

				case "C":
				case "c":
				case "3":
					icon = R.drawable.ic_answer_c;
					break;

				case "D":
				case "d":
				case "4":
					icon = R.drawable.ic_answer_d;
					break;

				default:
					// Unrecognised text falls back to the A icon.
					icon = R.drawable.ic_answer_a;
					break;
			}
		}

		return icon;
	}

	private void showOptionCorrect(int index)
	{
		ImageView imageView = getOptionRightImageView(index);
		if (null != imageView)
		{
			imageView.setImageResource(R.drawable.ic_correct_green);
			imageView.setVisibility(View.VISIBLE);
		}

		TextView textView = getOptionTextView(index);
		if (null != textView)
			textView.setTextColor(Color.parseColor("#1CB57E"));
	}

	private void showOptionIncorrect(int index)
	{
		ImageView imageView = getOptionRightImageView(index);
		if (null != imageView)
		{
			imageView.setImageResource(R.drawable.ic_error_red);
			imageView.setVisibility(View.VISIBLE);
		}

		TextView textView = getOptionTextView(index);
		if (null != textView)
			textView.setTextColor(Color.parseColor("#FB4640"));
	}

	// 选项点击与答案展示
	private void onOptionSelected()
	{
		// The no-argument Handler posts to the current thread's looper, which is the UI thread for
		// click handling.
		new Handler().postDelayed(this::showRightAnswer, ANIMATION_DURATION_MS_OPTION_SELECED);
	}

	private void showRightAnswer()
	{
		if (null == mCurrentTopic)
			return;

		// The topic on screen is graded only once.
		if (mAnswerRecordMap.containsKey(mNextTopicIndex - 1))
			return;

		/*** correct option ***/
		List<Integer> currentRightOptionIndexList = new ArrayList<>();

		boolean isAllRight = true;

		for (TopicAnswerItem rightOption : mCurrentTopic.getCorrectOption())
			currentRightOptionIndexList.add(rightOption.getOptionIndex());

		try
		{
			for (int i = 1; i <= mCurrentTopic.answer_item.size(); i++)
			{
				// show correct option
				boolean currentIsRightOption = currentRightOptionIndexList.contains(i);
				if (currentIsRightOption)
				{
					setOptionIcon(i, RIGHT);
					if (!mCurrentSelectedOptions.contains(i))
						isAllRight = false;
				} else
				{
					// show error option
					if (mCurrentSelectedOptions.contains(i))
					{
						setOptionIcon(i, ERROR);
						isAllRight = false;
					}
				}
			}
		} catch (Exception e)
		{
			ToastUtil.showToast(this, "题目数据错误：正确选项错误");
		}

		StringBuilder sb = new StringBuilder("");
		// Letters are appended in tap order, so tapping 3 then 1 yields "CA".
		for (int i = 0; i < mCurrentSelectedOptions.size(); i++)
		{
			if (mCurrentSelectedOptions.get(i) == 1)
				sb.append("A");
			else if (mCurrentSelectedOptions.get(i) == 2)
				sb.append("B");
			else if (mCurrentSelectedOptions.get(i) == 3)
				sb.append("C");
			else if (mCurrentSelectedOptions.get(i) == 4)
				sb.append("D");
		}

		if (null != doTopicsTimeUtils)
			doTopicsTimeUtils.stopTimer(mCurrentTopic.id, sb.toString(), isAllRight);


		// store current result
		SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
		topicInfo.topic_id = mCurrentTopic.id;
		topicInfo.setIsRight(isAllRight);

		mAnsweredTopicList.add(topicInfo);
		// A copy is stored because the live selection list is cleared after the next fade-in.
		mAnswerRecordMap.put(mNextTopicIndex - 1, new AnswerRecord(mNextTopicIndex - 1, new ArrayList<>(mCurrentSelectedOptions), isAllRight));

		if (null != mExamTopicGridPopupWindow)
			mExamTopicGridPopupWindow.addAnsweredTopic(topicInfo, mNextTopicIndex - 1);

		// do next
		int delay = isAllRight ? ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER : ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER;

		// Advances automatically after the feedback delay, skipping answered topics.
		new Handler().postDelayed(() -> nextTopic(true), delay);
	}

	/**
	 * Fades the question out over 150 ms, swaps in the next topic while hidden, then fades it in.
	 * INVISIBLE keeps the layout's space so the screen does not jump.
	 */
	private void nextTopic(boolean jumpIfAnswered)
	{
		/*** fade out animation ***/
		Animation fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(ANIMATION_DURATION_MS_QUESTION_FADE_OUT);
		fadeOutAnimation.setAnimationListener(new SimpleAnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// hide current and load next topic
				lay_question.setVisibility(View.INVISIBLE);
				boolean result = loadNextTopic(jumpIfAnswered);

				/*** fade in animation ***/
				fadeInTopicLayout(result);
			}
		});
		lay_question.startAnimation(fadeOutAnimation);
	}

	/**
	 * Selections are cleared only after the fade-in ends. A false result means the index ran past
	 * the end, so the exam finishes as a normal end.
	 */
	private void fadeInTopicLayout(boolean result)
	{
		Animation fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(ANIMATION_DURATION_MS_QUESTION_FADE_IN);
		fadeInAnimation.setAnimationListener(new SimpleAnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// clean current selected index
				mCurrentSelectedOptions.clear();
				// show next topic
				lay_question.setVisibility(View.VISIBLE);

				if (!result)
					examEnd(true);
			}
		});
		lay_question.startAnimation(fadeInAnimation);
	}

	private void setCurrentProgress(int index)
	{
		// Guards against numbers beyond the topic count; loadNextTopic clamps first, so it never
		// passes such a value.
		if (index > mTopicList.size())
			return;

		tv_current_progress_on_top.setText(index + "");
		tv_current_progress.setText(index + "");
	}

	private void showImageDetail()
	{
		if (null == mCurrentTopic
				|| null == mCurrentTopic.images
				|| mCurrentTopic.images.isEmpty()
				|| TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url))
			return;

		String imageUrl = mCurrentTopic.images.get(0).image_url;

		// A popup that is already showing is left as is. Otherwise the single popup is reused with
		// the current image URL.
		if (null != mPhotoViewPopupWindow && mPhotoViewPopupWindow.isShowing())
			return;

		if (null == mPhotoViewPopupWindow)
			mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, imageUrl);

		mPhotoViewPopupWindow.setImageUrl(imageUrl);
		mPhotoViewPopupWindow.showAtLocation(iv_question_image);
	}

	private void initTopicListPopup()
	{
		if (null == mExamTopicGridPopupWindow)
		{
			mExamTopicGridPopupWindow = new ExamTopicGridPopupWindow(this);
			mExamTopicGridPopupWindow.setData(mTopicList);

			// Picking a grid cell jumps straight to that topic with skipping off, so answered
			// topics can be viewed read-only.
			mExamTopicGridPopupWindow.setOnItemSelectedListener((view, data, position) ->
			{
				mNextTopicIndex = position;
				nextTopic(false);
			});
		}
	}

	private void showTopicListPopup()
	{
		if (null == mExamTopicGridPopupWindow)
			return;

		mExamTopicGridPopupWindow.show();
	}

	private void loadVideo(String videoUrl)
	{
		mVideoUrl = videoUrl;
		mHasSetVideoUrlIntoVideoView = false;

		// Playback loops: each completion calls playMp4 again, which restarts from the beginning.
		pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> playMp4());//播放完成回调

		// Returning true marks the error as handled, so the player does not go on to report
		// completion for it.
		pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, what, extra) -> true);

		((PolyvVideoViewListenerEvent) pvv_video).setOnInfoListener((what, extra) ->
		{
			// 开始缓冲(701)时隐藏遮罩
			if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START)
				iv_mask.setVisibility(View.GONE);
			return true;
		});

		playMp4();
	}

	private void playMp4()
	{
		// Plays only when the view is visible and a URL is set; exceptions from the player are
		// swallowed.
		if (null != pvv_video && View.VISIBLE == pvv_video.getVisibility())
		{
			if (!TextUtils.isEmpty(mVideoUrl))
				try
				{
					if (mHasSetVideoUrlIntoVideoView)
					{
						pvv_video.resume();
						pvv_video.seekTo(0);
						pvv_video.start();
					} else
					{
						pvv_video.setVideoPath(mVideoUrl);//设置视频地址
						mHasSetVideoUrlIntoVideoView = true;
					}
				} catch (Exception e)
				{
				}
		}
	}

	/**
	 * Tracks per-topic answer time: startTimer when a topic is shown, stopTimer on grading,
	 * destroy in onDestroy.
	 */
	private DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();
	private String mVideoUrl;

	/**
	 * The positive codes select state icons in getOptionIcon, while the negative UN_ANSWER selects
	 * the option letter.
	 */
	private final int RIGHT = 1;
	private final int ERROR = 2;
	private final int CHOOSE = 3;
	private final int UN_ANSWER = -1;

	/******************************* result *****************************/
	private void examEnd(boolean normalEnd)
	{
		if (mExamEnd)
			return;

		mExamEnd = true;
		// The progress dialog stays up until toResultActivity dismisses it, or until the submit
		// error dialog appears.
		showProgressDialog("正在处理数据，请稍等...");

		// Measured from when the countdown started, not from when the screen opened.
		final long usedTime = SystemClock.elapsedRealtime() - mStartTime;

		// Stored for onDestroy, which reports it to doTopicsTimeUtils.
		isNormalEnd = normalEnd;

		if (normalEnd)
		{
			// With no answers there is nothing to upload, so the result screen opens with an empty
			// skill list and the submit flag false. A tracking event is recorded by exam type.
			if (mAnsweredTopicList.isEmpty())
			{
				toResultActivity(usedTime, new ArrayList<>(), false);
				if (mExamType == InExamActivityV2.EXAM_TYPE_REAL || mExamType == InExamActivityV2.EXAM_TYPE_KEY_TOPICS)
					App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXAM_END_COMMIT);
				else
					App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPRINT_EXAM_END_COMMINT);
			} else
				submitExamResult(usedTime, getSkillList4Submit(true));
		} else
		{
			// 考试未正常结束，只分析成绩报告，进度不提交服务器
			List<SubmitTrainRecord.Skill> skillList = getSkillList4Submit(false);
			// After a back exit, every skill and module is listed with progress 0 and nothing is
			// sent to the server.
			toResultActivity(usedTime, skillList, false);
		}
	}

	private boolean isNormalEnd = false;

	/**
	 * Builds one entry per stored skill, containing each of its modules that has topic ids. Each
	 * correctly answered topic in a module adds a per-topic share. Example: a total of 100 over 30
	 * topics gives 3 per topic by integer division; with 150 topics the quotient 0 is raised to 1.
	 * A topic listed in several modules counts in each. The database reads run on the calling
	 * thread.
	 */
	private List<SubmitTrainRecord.Skill> getSkillList4Submit(boolean normalEnd)
	{
		if (null == mTopicList || mTopicList.isEmpty())
			return new ArrayList<>();

		int progress = Config.TOTAL_PROGRESS_PER_EXAM / mTopicList.size();
		if (0 >= progress) progress = 1;

		List<SubmitTrainRecord.Skill> submitSkillList = new ArrayList<>();
		List<Skill> skillList = DaoManager.getInstance().getDaoSession().getSkillDao().loadAll();
		for (Skill skill : skillList)
		{
			SubmitTrainRecord.Skill submitSkill = new SubmitTrainRecord.Skill();
			submitSkill.modules = new ArrayList<>();
			submitSkill.progress = 0;

			List<ExamModule> moduleList = DaoManager.getInstance().getExamModulesBySkillId(skill.id);

			for (ExamModule module : moduleList)
			{
				if (null == module.topic_ids)
					continue;

				SubmitTrainRecord.ExamModule submitModule = new SubmitTrainRecord.ExamModule();
				submitModule.id = module.id;
				submitModule.progress = 0;

				if (normalEnd)
					for (SubmitTrainRecord.TopicInfo topic : mAnsweredTopicList)
						if (topic.isRight() && module.topic_ids.contains(topic.topic_id))
							submitModule.progress += progress;

				if (submitModule.progress >= 0)
				{
					submitSkill.progress += submitModule.progress;
					submitSkill.modules.add(submitModule);
				}
			}

			if (submitSkill.progress >= 0)
			{
				submitSkill.id = skill.id;
				submitSkillList.add(submitSkill);
			}
		}

		return submitSkillList;
	}

	private void submitExamResult(long usedTime, List<SubmitTrainRecord.Skill> skillList4Submit)
	{
		// The topic count comes from the setting's three per-type counts, not from the size of the
		// loaded list.
		int topicCount = null == mSetting ? 0 : (mSetting.singlechoice + mSetting.multiplechoice + mSetting.trueorfalse);
		ServerApi.submitExamResult(mSubject, mExamType, usedTime, topicCount, mAnsweredTopicList, skillList4Submit, new ApiExceptionSubscriber<Boolean>()
		{
			@Override
			protected void onError(ApiException ex)
			{
				ToastUtil.showToast(InExamActivity.this, ex.msg);

				WarnDialog.normal(InExamActivity.this,
						"",
						"上传考试结果失败，是否尝试重新上传？",
						"重试",
						"取消",
						(dialog, which) -> submitExamResult(usedTime, skillList4Submit),
						(dialog, which) ->
						{
							// Cancel still opens the result screen, flagged as not submitted, and
							// resets the shared submit state.
							toResultActivity(usedTime, skillList4Submit, false);
							ServerApi.reSetSubmitRecordAndLogState();
						}).show();
			}

			@Override
			public void onNext(Boolean aBoolean)
			{
				ServerApi.reSetSubmitRecordAndLogState();
				// Only after a successful upload are the progress deltas added to the locally
				// stored skill progress.
				UserInfoPrefs.getInstance().addSkillProgressDelta(mSubject, skillList4Submit);
				toResultActivity(usedTime, skillList4Submit, true);
			}
		});
	}

	private void toResultActivity(long usedTime, List<SubmitTrainRecord.Skill> skillList4Submit, boolean isSubmitSuccess)
	{
		// Passes the full exam state, including the answer records, to the result screen, then
		// closes this screen so the exam cannot be resumed.
		ExamResultActivity.intentTo(this,
				mExamType,
				mSubject,
				usedTime,
				mSetting,
				mSkillList,
				mTopicList,
				mAnsweredTopicList,
				mAnswerRecordMap, skillList4Submit, isSubmitSuccess);

		dismissProgressDialogRightOff();
		// 结束考试页面,跳转到考试结果页面
		finish();
	}
}
