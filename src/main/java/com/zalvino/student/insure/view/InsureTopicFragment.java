/*
 * Shows one quiz question inside a paged scroll view: numbered question text with an optional type
 * label, an optional image and looping video, up to four answer options, and an analysis panel.
 * onCreate reads the topic from the arguments, and onActivityCreated renders it through
 * initTopicData. If a stored answer record exists for the user, that answer is replayed read-only;
 * otherwise option taps are enabled. Taps collect 1-based option indices and go through
 * onOptionSelected to checkAnswer, which marks the icons, reveals the analysis, reports the result
 * to the callback and records wrong answers. A page-scroll listener pauses the video while the
 * page is scrolled away and restarts it once the page settles.
 */
package com.zalvino.student.insure.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.PageNestedScrollView;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.insure.callback.TopicAnswerCallback;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class InsureTopicFragment extends BaseFragment implements View.OnClickListener {

	public static final String INTENT_EXTRA_TOPICS_COUNT = "INTENT_EXTRA_TOPICS_COUNT";
	public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
	public static final String INTENT_EXTRA_CURRENT_POSITION = "INTENT_EXTRA_EXAM_TYPE";
	public static final String INTENT_EXTRA_ANSWER_RECORD = "INTENT_EXTRA_ANSWER_RECORD";
	public static final String INTENT_EXTRA_TOPICS = "INTENT_EXTRA_TOPICS";
	private static final int DURATION_MS_SWITCH_TIME = 500;
	private static final int ANIMATION_DURATION_MS_OPTION_SELECT = 100;
	/**
	 * Zero-based index of this question within the whole set; initTopicData shows it as a
	 * one-based number prefix.
	 */
	private int currentTopicPosition = 0;
	private int topicsCount;
	/**
	 * Stays -1 only when there are no arguments; when arguments exist but lack the key, onCreate
	 * stores 1 instead.
	 */
	private int mSubject = -1;
	/**
	 * One-based option indices (1 to 4) chosen so far, in the order they were tapped; getOption
	 * turns this order into letters.
	 */
	private List<Integer> mCurrentSelectedOptions = new ArrayList<>();
	/**
	 * Locks input once an answer is submitted or replayed; setTopicAnswerState reopens it only
	 * when no record exists.
	 */
	private boolean mCanSelectOption = true;
	/**
	 * False until playMp4 has handed mVideoUrl to the view; after that, playMp4 restarts playback
	 * instead of setting the path again.
	 */
	private boolean mHasSetVideoUrlIntoVideoView = false;
	private InsureTopicRecord insureTopicRecord;

	private TopicAnswerCallback mTopicAnswerCallback;

	//根元素
	private PageNestedScrollView pageNestedScrollView;
	//题目内容
	private TextView tvTopicContent;
	//题目图片
	private ImageView ivTopicImg;
	private RelativeLayout rlVideo;
	private PolyvVideoView pvVideo;
	private ImageView ivMask;
	private Topic mCurrentTopic;
	//选项
	private LinearLayout lay_options, lay_option_1, lay_option_2, lay_option_3, lay_option_4;
	private ImageView iv_option_1, iv_option_2, iv_option_3, iv_option_4;
	private TextView tv_option_1, tv_option_2, tv_option_3, tv_option_4;
	//提交答案
	private TextView btn_ok;
	//答案解析
	private LinearLayout lay_question_answer_key;
	//解析
	private TextView tvAnalysis;

	private PhotoViewPopupWindow mPhotoViewPopupWindow;
	//是否是收藏的题目
	private boolean mIsCollected;

	/**
	 * These result codes match the cases in getOptionIcon: 1, 2 and 3 pick status icons, and -1
	 * falls through to the letter icon.
	 */
	private final int RIGHT = 1;//正确
	private final int ERROR = 2;//错误
	private final int CHOOSE = 3;//选择
	private final int UN_ANSWER = -1;//未作答
	private String mVideoUrl;

	private Handler handler = new Handler();

	/**
	 * The topic is passed as a Serializable argument. The callback is kept only in a field, so a
	 * fragment recreated by the system has no callback and skips the notifications.
	 */
	public static InsureTopicFragment newFragmentInstance(Topic topic, int topicsCount, int position, int subject, TopicAnswerCallback topicAnswerCallback) {
		InsureTopicFragment fragment = new InsureTopicFragment();
		Bundle args = new Bundle();
		args.putSerializable(INTENT_EXTRA_TOPICS, topic);
		args.putInt(INTENT_EXTRA_CURRENT_POSITION, position);
		args.putInt(INTENT_EXTRA_SUBJECT, subject);
		args.putInt(INTENT_EXTRA_TOPICS_COUNT, topicsCount);
		fragment.setArguments(args);
		fragment.setTopicAnswerCallback(topicAnswerCallback);
		return fragment;
	}

	/**
	 * Stores the AnswerRecord under its own key, but onCreate reads only topic, position, subject
	 * and count.
	 */
	public static InsureTopicFragment newFragmentInstance(Topic topic, int topicsCount, AnswerRecord answerRecord, int position, int subject, TopicAnswerCallback topicAnswerCallback) {
		InsureTopicFragment fragment = new InsureTopicFragment();
		Bundle args = new Bundle();
		args.putSerializable(INTENT_EXTRA_TOPICS, topic);
		args.putSerializable(INTENT_EXTRA_ANSWER_RECORD, answerRecord);
		args.putInt(INTENT_EXTRA_CURRENT_POSITION, position);
		args.putInt(INTENT_EXTRA_SUBJECT, subject);
		args.putInt(INTENT_EXTRA_TOPICS_COUNT, topicsCount);
		fragment.setArguments(args);
		fragment.setTopicAnswerCallback(topicAnswerCallback);
		return fragment;
	}


	private void setTopicAnswerCallback(TopicAnswerCallback callback) {
		mTopicAnswerCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The subject defaults to 1 and the count to 0 when their keys are missing.
			currentTopicPosition = bundle.getInt(INTENT_EXTRA_CURRENT_POSITION);
			mCurrentTopic = (Topic) bundle.getSerializable(INTENT_EXTRA_TOPICS);
			mSubject = bundle.getInt(INTENT_EXTRA_SUBJECT, 1);
			topicsCount = bundle.getInt(INTENT_EXTRA_TOPICS_COUNT, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_insure_topics, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		pageNestedScrollView = (PageNestedScrollView) rootView.findViewById(R.id.lay_pnsv);
		pageNestedScrollView.setOnPageScrollListener(onPageScrollListener);
		tvTopicContent = (TextView) rootView.findViewById(R.id.tv_question_content);
		ivTopicImg = (ImageView) rootView.findViewById(R.id.iv_question_image);
		ivTopicImg.setOnClickListener(this);
		rlVideo = (RelativeLayout) rootView.findViewById(R.id.lay_video);
		pvVideo = (PolyvVideoView) rootView.findViewById(R.id.pvv_video);
		ivMask = (ImageView) rootView.findViewById(R.id.iv_mask);
		lay_options = (LinearLayout) rootView.findViewById(R.id.lay_options);
		lay_option_1 = (LinearLayout) rootView.findViewById(R.id.lay_option_1);
		lay_option_2 = (LinearLayout) rootView.findViewById(R.id.lay_option_2);
		lay_option_3 = (LinearLayout) rootView.findViewById(R.id.lay_option_3);
		lay_option_4 = (LinearLayout) rootView.findViewById(R.id.lay_option_4);
		lay_option_1.setOnClickListener(this);
		lay_option_2.setOnClickListener(this);
		lay_option_3.setOnClickListener(this);
		lay_option_4.setOnClickListener(this);
		iv_option_1 = (ImageView) rootView.findViewById(R.id.iv_option_1);
		iv_option_2 = (ImageView) rootView.findViewById(R.id.iv_option_2);
		iv_option_3 = (ImageView) rootView.findViewById(R.id.iv_option_3);
		iv_option_4 = (ImageView) rootView.findViewById(R.id.iv_option_4);
		tv_option_1 = (TextView) rootView.findViewById(R.id.tv_option_1);
		tv_option_2 = (TextView) rootView.findViewById(R.id.tv_option_2);
		tv_option_3 = (TextView) rootView.findViewById(R.id.tv_option_3);
		tv_option_4 = (TextView) rootView.findViewById(R.id.tv_option_4);
		btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		lay_question_answer_key = (LinearLayout) rootView.findViewById(R.id.lay_question_answer_key);
		tvAnalysis = (TextView) rootView.findViewById(R.id.tv_analysis);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTopicData();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only topic, position and subject are saved; onViewStateRestored reads them back only if
		// the topic is still null.
		outState.putSerializable(INTENT_EXTRA_TOPICS, mCurrentTopic);
		outState.putInt(INTENT_EXTRA_CURRENT_POSITION, currentTopicPosition);
		outState.putInt(INTENT_EXTRA_SUBJECT, mSubject);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null && mCurrentTopic == null) {
			currentTopicPosition = savedInstanceState.getInt(INTENT_EXTRA_CURRENT_POSITION);
			mCurrentTopic = (Topic) savedInstanceState.getSerializable(INTENT_EXTRA_TOPICS);
			mSubject = savedInstanceState.getInt(INTENT_EXTRA_SUBJECT, 1);
		}
	}

	/**
	 * mLastPosition starts at the sentinel -100, so the first callback only records the position.
	 * On that first call, a position at or below -1 is stored as 0. Afterwards, playback pauses
	 * when the position leaves 0 and restarts when it returns to 0. Example: a sequence 0, 0.4, 0
	 * gives play, stop, play.
	 */
	private PageNestedScrollView.OnPageScrollListener onPageScrollListener = (view, position) -> {
		if (this.mLastPosition == -100) {
			// Any first position at or below -1 is stored as 0, so the next callback compares
			// against the settled state.
			mLastPosition = (position > -1) ? position : 0;
			//第一次进入Fragment
			if (position < -1 || position == 0) {
				playMp4();
			}
		} else {
			if (position != 0 && this.mLastPosition == 0) {
				//滑动开始
				stopMp4();
			} else if (position == 0 && this.mLastPosition != 0) {
				//滑动结束
				playMp4();
			}
			mLastPosition = position;
		}
	};
	/**
	 * 初始化题目以及题目选项
	 */
	private void initTopicData() {
		// Without a topic nothing is rendered, and the answer state is not touched.
		if (mCurrentTopic == null) {
			return;
		}

		mCurrentSelectedOptions.clear();

		// The number prefix is added only when position + 1 > 0. For example, position 2 gives "3.
		// " in front of the highlighted content.
		String questionContent = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);
		CharSequence htmlQuestionContent = Html.fromHtml((currentTopicPosition + 1 > 0 ? (currentTopicPosition + 1) + ". " : "") + questionContent);
		SpannableStringBuilder s = null;
		if (mCurrentTopic.topic_type != null) {
			String prefixText = mCurrentTopic.topic_type.text;
			// The type text plus a space goes in front. The image span then covers just the type
			// text, drawing it as a white label on a rounded background.
			htmlQuestionContent = TextUtils.concat(prefixText + " ", htmlQuestionContent);
			s = new SpannableStringBuilder(htmlQuestionContent);

			TextImageSpan imageSpan = new TextImageSpan(getActivity(), R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE);
			s.setSpan(imageSpan, 0, prefixText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			s = new SpannableStringBuilder(htmlQuestionContent);
		}
		//处理文字比例的展示效果
		if (s.toString().matches(".*（提示：\\d个答案）$")) {
			int start = htmlQuestionContent.length() - 9;
			int end = htmlQuestionContent.length();
			s.setSpan(new AbsoluteSizeSpan(12, true), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		TextViewUtils.setTextOrEmpty(tvTopicContent, s);

		// Only multi-choice questions show the submit button; a single-choice question is
		// submitted by its first tap.
		if (mCurrentTopic.topic_type == null) {
			btn_ok.setVisibility(View.GONE);
		} else {
			//设置提交按钮
			boolean isMulti = mCurrentTopic.topic_type == TopicType.MULTI;
			if (isMulti) {
				btn_ok.setVisibility(View.VISIBLE);
			} else {
				btn_ok.setVisibility(View.GONE);
			}
		}

		//显示题目的图片
		if (mCurrentTopic.images != null && !mCurrentTopic.images.isEmpty() && !TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
			ivTopicImg.setVisibility(View.VISIBLE);
			String imageUrl = mCurrentTopic.images.get(0).image_url;
			boolean isGif = TopicUtil.isGif(imageUrl);
			if (isGif) {
				GlideHelper.loadGifIntoView(getActivity(), imageUrl, ivTopicImg, R.drawable.img_default_image);
			} else {
				GlideHelper.loadIntoView(getActivity(), imageUrl, ivTopicImg, R.drawable.img_default_image);
			}
		} else {
			//隐藏
			ivTopicImg.setVisibility(View.GONE);
		}

		// Releases any earlier playback before the video section is configured again. The try
		// block keeps a malformed video list from stopping the rest of the rendering.
		pvVideo.release();
		//视频配置
		try {
			if (mCurrentTopic.videos != null && !mCurrentTopic.videos.isEmpty()) {
				String videoUrl = mCurrentTopic.videos.get(0).video_url;
				rlVideo.setVisibility(View.VISIBLE);
				//加载视频
				loadVideo(videoUrl);
			} else {
				rlVideo.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
		// Without a DAO session, the method returns before setTopicAnswerState, so the options are
		// never filled in.
		if (DaoManager.getInstance() == null || DaoManager.getInstance().getDaoSession() == null) {
			return;
		}
		// With no logged-in user, the field keeps its earlier value (null at first), and the
		// question then shows as unanswered.
		if (userInfo != null) {
			insureTopicRecord = DaoManager.getInstance().getInsureTopicRecord(userInfo.user_id, mCurrentTopic.id);
		}
		setTopicAnswerState(insureTopicRecord);
	}

	/**
	 * Walks at most four option slots, limited to the number of answer items; slots beyond that
	 * count are left as they are. Each slot is reset to a white background, its text and its
	 * letter icon. With a record, the slot is locked, chosen letters are shaded, correct items get
	 * the right icon and chosen wrong ones the error icon, and the analysis is shown. Without a
	 * record, the slot is unlocked and showNoAnswerTopic is called, once for each option present.
	 * Any exception ends in the data-error toast.
	 */
	private void setTopicAnswerState(InsureTopicRecord insureTopicRecord) {
		if (mCurrentTopic == null) {
			return;
		}
		try {
			for (int i = 0; i < 4; i++) {
				if (i < mCurrentTopic.answer_item.size()) {
					TopicAnswerItem topicAnswerItem = mCurrentTopic.answer_item.get(i);
					setOptionLayout(i + 1, false);
					setOptionText(i + 1, topicAnswerItem.answer_summary);
					setOptionIcon(i + 1, UN_ANSWER);
					if (insureTopicRecord != null) {
						correctAndError:
						{
							lay_options.setEnabled(false);
							lay_options.setClickable(false);
							mCanSelectOption = false;
							boolean isAnswered = false;
							String choose = insureTopicRecord.getChoose().trim();
							// The stored choice is a string of letters. For example, "AC" shades
							// options 1 and 3; if the answer items say only option 1 is right,
							// option 3 gets the error icon.
							if (!TextUtils.isEmpty(choose) && choose.contains(getOptionByIndex(i + 1))) {
								setOptionLayout(i + 1, true);
								isAnswered = true;
							}
							//已经作答，用户选择的模式（包括选择，正确，错误）
							//1正确，2错误，3选择
							if (topicAnswerItem.isRight()) {
								setOptionIcon(i + 1, RIGHT);
							} else if (isAnswered) {
								setOptionIcon(i + 1, ERROR);
							}
							break correctAndError;
						}
						lay_question_answer_key.setVisibility(View.VISIBLE);
						btn_ok.setVisibility(View.GONE);
						tvAnalysis.setText(mCurrentTopic.summary);
						continue;
					}
					mCanSelectOption = true;
					lay_options.setEnabled(true);
					lay_options.setClickable(true);
					//显示表示未作答
					lay_question_answer_key.setVisibility(View.GONE);
					//通知回调
					if (mTopicAnswerCallback != null) {
						mTopicAnswerCallback.showNoAnswerTopic();
					}
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(getActivity(), "题目数据错误");
		}
	}

	/**
	 * Maps one-based positions 1 to 4 onto the letters A to D used in stored choices; any other
	 * value gives an empty string.
	 */
	private String getOptionByIndex(int position) {
		String option;
		switch (position) {
			case 1:
				option = "A";
				break;
			case 2:
				option = "B";
				break;
			case 3:
				option = "C";
				break;
			case 4:
				option = "D";
				break;
			default:
				option = "";
				break;
		}
		return option;
	}

	/**
	 * 设置选项布局的背景色
	 *
	 * @param optionIndex 代表是第几个选项
	 */
	private void setOptionLayout(int optionIndex, boolean isRightAnswer) {
		LinearLayout layOption = getOptionLayoutView(optionIndex);
		if (layOption != null) {
			layOption.setVisibility(View.VISIBLE);
			int colorLight = Color.parseColor("#F9F9FA");//浅灰色
			int colorWhite = Color.parseColor("#FFFFFF");
			layOption.setBackgroundColor(isRightAnswer ? colorLight : colorWhite);
		}
	}

	/**
	 * 获取选项的布局
	 */
	private LinearLayout getOptionLayoutView(int optionIndex) {
		LinearLayout layOption = null;
		switch (optionIndex) {
			case 1:
				layOption = lay_option_1;
				break;
			case 2:
				layOption = lay_option_2;
				break;
			case 3:
				layOption = lay_option_3;
				break;
			case 4:
				layOption = lay_option_4;
				break;
		}
		return layOption;
	}


	private void setOptionText(int optionIndex, String content) {
		TextView tvOptionText = getOptionTextView(optionIndex);
		if (tvOptionText != null) {
			tvOptionText.setText(content);
		}
	}

	private TextView getOptionTextView(int optionIndex) {
		TextView tvOptionText = null;
		switch (optionIndex) {
			case 1:
				tvOptionText = tv_option_1;
				break;
			case 2:
				tvOptionText = tv_option_2;
				break;
			case 3:
				tvOptionText = tv_option_3;
				break;
			case 4:
				tvOptionText = tv_option_4;
				break;
		}
		return tvOptionText;
	}


	/**
	 * Passes the index as a digit string, so the "1" to "4" cases in getOptionIcon pick the letter
	 * icon for the unanswered state.
	 */
	private void setOptionIcon(int optionIndex, int result) {
		ImageView riv_option_icon = getOptionRightImageView(optionIndex);
		if (riv_option_icon != null) {
			riv_option_icon.setImageResource(getOptionIcon(String.valueOf(optionIndex), result));
		}
	}

	private ImageView getOptionRightImageView(int index) {
		ImageView ivOption = null;
		switch (index) {
			case 1:
				ivOption = iv_option_1;
				break;
			case 2:
				ivOption = iv_option_2;
				break;
			case 3:
				ivOption = iv_option_3;
				break;
			case 4:
				ivOption = iv_option_4;
				break;
		}
		return ivOption;
	}

	/**
	 * 获取答案选项的图片
	 *
	 * @param index  选项
	 * @param result 正确错误还是选中
	 */
	private int getOptionIcon(String index, int result) {
		switch (result) {
			//1正确，2错误，3选择，-1未作答
			case 1:
				return R.drawable.ic_answer_right;
			case 2:
				return R.drawable.ic_answer_error;
			case 3:
				return R.drawable.ic_answer_choose;
		}
		switch (index) {
			case "A":
			case "a":
			case "1":
				return R.drawable.ic_answer_a;
			case "B":
			case "b":
			case "2":
				return R.drawable.ic_answer_b;
			case "C":
			case "c":
			case "3":
				return R.drawable.ic_answer_c;
			case "D":
			case "d":
			case "4":
				return R.drawable.ic_answer_d;
		}
		return R.drawable.ic_answer_a;
	}


	//选择当前选项
	private void onOptionSelected() {
		if (!mCanSelectOption) {
			return;
		}
		mCanSelectOption = false;
		handler.postDelayed(() -> checkAnswer(), ANIMATION_DURATION_MS_OPTION_SELECT);
	}

	//检查选项是否正确
	private void checkAnswer() {
		if (mCurrentTopic == null) {
			return;
		}
		boolean isAnswerRight = true;//判断是否正确
		List<Integer> correctOptions = new ArrayList<>();
		// Assumes getOptionIndex returns the same one-based numbering as the loop below and as the
		// selected options.
		for (TopicAnswerItem item : mCurrentTopic.getCorrectOption()) {
			correctOptions.add(item.getOptionIndex());
		}
		try {
			for (int i = 1; i <= mCurrentTopic.answer_item.size(); i++) {
				//1 - 完全正确
				//2 - 错误
				//3 - 选择
				if (correctOptions.contains(i)) {
					setOptionIcon(i, RIGHT);
					//如果有一个正确选项没有勾选，则认为错误
					if (!mCurrentSelectedOptions.contains(i)) {
						isAnswerRight = false;
					}
				} else {
					if (mCurrentSelectedOptions.contains(i)) {
						setOptionIcon(i, ERROR);
						isAnswerRight = false;
					}
				}
			}
			//显示答案解析
			lay_question_answer_key.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.GONE);
			tvAnalysis.setText(mCurrentTopic.summary);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(getActivity(), "题目数据错误：正确选项错误");
		}

		//回调作答结果
		if (mTopicAnswerCallback != null) {
			int result = isAnswerRight ? 1 : 2;
			mTopicAnswerCallback.onAnswer(mCurrentTopic.id, result, getOption(mCurrentSelectedOptions));
		}
		if (isAnswerRight) {
			return;
		}
		//题目答错时需要保存错题
		saveErrorTopic();
	}


	/**
	 * Sends a one-element id list to the server. Only when that request succeeds is a copy of
	 * every topic field stored locally as an ErrorTopic for the current user; onError is empty, so
	 * a failed request stores nothing.
	 */
	public void saveErrorTopic() {

		ArrayList<Long> topicIds = new ArrayList<>();
		topicIds.add(mCurrentTopic.id);
		ServerApi.getInstance();
		ServerApi.subMitErrorTopic(new ApiExceptionSubscriber<ResponseEmptyValue>() {
			@Override
			protected void onError(ApiException ex) {
			}

			@Override
			public void onNext(ResponseEmptyValue responseData) {
				ErrorTopic errorTopic = new ErrorTopic();
				errorTopic._id = mCurrentTopic._id;
				errorTopic.id = mCurrentTopic.id;
				errorTopic.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;
				errorTopic.name = mCurrentTopic.name;
				errorTopic.type = mCurrentTopic.type;
				errorTopic.subject = mCurrentTopic.subject;
				errorTopic.topic_type = mCurrentTopic.topic_type;
				errorTopic.area = mCurrentTopic.area;
				errorTopic.vehicle_type = mCurrentTopic.vehicle_type;
				errorTopic.content = mCurrentTopic.content;
				errorTopic.summary = mCurrentTopic.summary;
				errorTopic.index_ = mCurrentTopic.index_;
				errorTopic.answer_item = mCurrentTopic.answer_item;
				errorTopic.images = mCurrentTopic.images;
				errorTopic.videos = mCurrentTopic.videos;
				errorTopic.level = mCurrentTopic.level;
				errorTopic.knowledge = mCurrentTopic.knowledge;
				errorTopic.parent_id = mCurrentTopic.parent_id;
				errorTopic.difficulty = mCurrentTopic.difficulty;
				errorTopic.key = mCurrentTopic.key;
				errorTopic.point = mCurrentTopic.point;
				errorTopic.status = mCurrentTopic.status;
				errorTopic.remark = mCurrentTopic.remark;
				errorTopic.create_time = mCurrentTopic.create_time;
				errorTopic.update_time = mCurrentTopic.update_time;
				DaoManager.getInstance().updateErrorTopic(errorTopic);
			}
		}, topicIds);
	}



	/**
	 * Turns indices into letters in tap order; for example [3, 1] gives "CA". Values outside 1 to
	 * 4 are skipped.
	 */
	private String getOption(List<Integer> integers) {
		StringBuilder stringBuilder = new StringBuilder();
		if (integers != null) {
			for (int i = 0; i < integers.size(); i++) {
				switch (integers.get(i)) {
					case 1:
						stringBuilder.append("A");
						break;
					case 2:
						stringBuilder.append("B");
						break;
					case 3:
						stringBuilder.append("C");
						break;
					case 4:
						stringBuilder.append("D");
						break;
				}
			}
		}
		return stringBuilder.toString().trim();
	}

	/**
	 * 加载视频
	 */
	private void loadVideo(String videoUrl) {
		mVideoUrl = videoUrl;
		mHasSetVideoUrlIntoVideoView = false;
		pvVideo.setOnCompletionListener(iMediaPlayer -> playMp4());
		pvVideo.setOnErrorListener((iMediaPlayer, what, extra) -> true);
		((PolyvVideoViewListenerEvent) pvVideo).setOnInfoListener((what, extra) -> {
			if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
				ivMask.setVisibility(View.GONE);
			}
			return true;
		});
		playMp4();
	}

	private void playMp4() {
		// Does nothing while the video section is hidden or no URL is set, so scroll callbacks are
		// harmless for topics without video.
		if (pvVideo == null || rlVideo.getVisibility() != View.VISIBLE) {
			return;
		}
		if (TextUtils.isEmpty(mVideoUrl)) {
			return;
		}
		try {
			if (mHasSetVideoUrlIntoVideoView) {
				pvVideo.resume();
				pvVideo.seekTo(0);
				pvVideo.start();
			} else {
				pvVideo.setVideoPath(mVideoUrl);
				mHasSetVideoUrlIntoVideoView = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Covers the paused frame with the mask image; loadVideo's info listener hides it again when
	 * buffering starts.
	 */
	public void stopMp4() {
		if (pvVideo != null && rlVideo.getVisibility() == View.VISIBLE) {
			ivMask.setVisibility(View.VISIBLE);
			pvVideo.pause();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.lay_option_1:
			case R.id.lay_option_2:
			case R.id.lay_option_3:
			case R.id.lay_option_4:
				if (!mCanSelectOption) {
					return;
				}
				Topic topic = mCurrentTopic;
				if (topic == null) {
					return;
				}

				//答案转换成计算机编号
				int index = Integer.parseInt((String) v.getTag());
				boolean isMulti = topic.topic_type == TopicType.MULTI;
				// Multi-choice taps toggle an option in and out of the selection. Single-choice
				// accepts only the first tap and submits it straight away.
				if (isMulti) {
					if (mCurrentSelectedOptions.contains(index)) {
						mCurrentSelectedOptions.remove(Integer.valueOf(index));
						v.setBackgroundColor(Color.parseColor("#FFFFFF"));
						setOptionIcon(index, UN_ANSWER);
					} else {
						mCurrentSelectedOptions.add(index);
						v.setBackgroundColor(Color.parseColor("#F9F9FA"));
						setOptionIcon(index, CHOOSE);
					}
				} else {
					if (mCurrentSelectedOptions.isEmpty()) {
						mCurrentSelectedOptions.add(index);
						v.setBackgroundColor(Color.parseColor("#F9F9FA"));
						setOptionIcon(index, CHOOSE);
						onOptionSelected();
					}
				}
				break;
			case R.id.btn_ok:
				//没有选择答案
				if (mCurrentSelectedOptions.isEmpty()) {
					ToastUtil.showToast(getActivity(),
							"请先选择答案");
					return;
				}
				onOptionSelected();
				break;
			case R.id.iv_question_image:
				showImageDetail();
				break;
		}
	}

	/**
	 * -100 is the sentinel that onPageScrollListener checks to detect its first callback.
	 */
	private float mLastPosition = -100;

	private void showImageDetail() {
		if (mCurrentTopic == null) {
			return;
		}

		if ((mCurrentTopic.images == null) || mCurrentTopic.images.isEmpty() || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
			return;
		}
		String imageUrl = mCurrentTopic.images.get(0).image_url;
		// The popup is created once and reused with the current URL; a tap while it is showing is
		// ignored.
		if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
			return;
		}
		if (mPhotoViewPopupWindow == null) {
			mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), imageUrl);
		}
		mPhotoViewPopupWindow.setImageUrl(imageUrl);
		mPhotoViewPopupWindow.showAtLocation(ivTopicImg);
	}

	@Override
	public void onDestroy() {
		// The video is released and destroyed before the superclass teardown, so the player does
		// not outlive the fragment.
		if (pvVideo != null) {
			pvVideo.release();
			pvVideo.destroy();
		}
		super.onDestroy();
	}
}
