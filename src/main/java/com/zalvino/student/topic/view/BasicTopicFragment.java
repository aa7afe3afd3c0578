/*
 * Shows one quiz question page: the question text, an optional image or looping video, selectable
 * answer options, the answer key and a collect button. onCreate reads the values the factory
 * methods put in the Bundle, and onViewCreated binds the views. refresh, called from
 * onActivityCreated or after state restore, fills the views through displayQuestionInfo and then
 * lets setupMode choose which option adapter to show. The page-scroll listener and the host
 * listener's current position decide when the video plays or pauses. Collecting calls the server
 * and, on success, writes the flag to the local database and rereads it to redraw the button.
 */
package com.zalvino.student.topic.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.pager.PageNestedScrollView;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.TopicPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.QuestionFragmentInterface;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TextSizeHelper;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.utils.FrameShootHelper;
import com.zalvino.student.utils.GlideHelper;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 显示题目、图片或视频、选项等page item
 */
public class BasicTopicFragment extends BaseFragment implements QuestionFragmentInterface {

    /**
     * Bundle keys shared by the factory methods, updateArguments, onCreate and
     * onSaveInstanceState; ARG_MOCK_TEST and ARG_EXAM are only read from arguments and are not
     * written by onSaveInstanceState.
     */
    protected static final String ARG_TOPIC = "ARG_TOPIC";
    protected static final String ARG_MODE = "ARG_MODE";
    protected static final String ARG_MOCK_TEST = "ARG_MOCK_TEST";
    protected static final String ARG_INDEX = "ARG_INDEX";
    protected static final String ARG_TOTAL_COUNT = "ARG_TOTAL_COUNT";
    protected static final String ARG_EXAM = "ARG_EXAM";

    /**
     * Subject id read from user prefs in onCreate and passed to both collection server calls.
     */
    private int mSubject = -1;
    /**
     * Set only in onActivityCreated, which runs after onViewCreated has bound tvQuestionContent,
     * so setUserVisibleHint can safely invalidate it.
     */
    private boolean mIsActivityCreated = false;

    /**
     * view
     */
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    protected TextView tvQuestionContent;
    private ImageView ivQuestionImage;
    private View lay_video;
    private PolyvVideoView vdQuestionMp4;
    private ImageView ivMask;
    private RecyclerView rvOptions;
    private TextView btnQuestionConfirm;
    private TextView tvRightOptions;
    private TextView tvQuestionKey;
    private RatingBar rbDifficultLevel;
    private LinearLayout llTopicList;
    private TextView tv_current_index, tv_total_count;
    private ViewGroup layQuestionKey;
    protected ImageView iv_collection;
    protected TextView tv_collection;

    /**
     * values
     */
    protected Topic mTopic = null;
    /**
     * Built with the constructor flag true, this adapter shows the correct answers in study mode;
     * both adapters are recreated by initAdapters on every displayQuestionInfo call.
     */
    protected SelectableAdapter mRightOptionAdapter;
    protected SelectableAdapter mAnswerOptionAdapter;
    // 是否是学习模式
    private boolean mIsStudyMode = false;
    // 是否是模拟考试
    private boolean mIsMockTest = false;
    // 是否是在线考试
    private boolean mIsExam = false;
    /**
     * Zero-based page index: shown as mPosition + 1 and compared with the host's current position
     * in isDisplay.
     */
    protected int mPosition = -1;
    private int mTotalCount = 0;
    private TextSizeHelper mTextSizeHelper;
    // 是否收藏
    protected boolean mIsCollected = false;

    /**
     * Stays null when the host does not implement OnTopicFragmentListener, so every use checks for
     * null, and isDisplay then returns false, which blocks selected-page video playback.
     */
    private OnTopicFragmentListener mListener;

    /**
     * Practice-mode instance; ARG_EXAM and ARG_MOCK_TEST are not set, so onCreate reads them as
     * false.
     */
    public static BasicTopicFragment newInstance(Topic topic, int position, int totalCount, boolean modeStudy) {
        BasicTopicFragment fragment = new BasicTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TOPIC, topic);
        args.putBoolean(ARG_MODE, modeStudy);
        args.putInt(ARG_INDEX, position);
        args.putInt(ARG_TOTAL_COUNT, totalCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the four-argument factory plus the exam flag, which decides which analytics event
     * the collect button sends.
     */
    public static BasicTopicFragment newInstance(Topic topic, int position, int totalCount, boolean modeStudy, boolean exam) {
        BasicTopicFragment fragment = new BasicTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TOPIC, topic);
        args.putBoolean(ARG_MODE, modeStudy);
        args.putInt(ARG_INDEX, position);
        args.putInt(ARG_TOTAL_COUNT, totalCount);
        args.putBoolean(ARG_EXAM,exam);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Mock-test instance; ARG_MODE is not set, so onCreate reads study mode as false.
     */
    public static BasicTopicFragment newMockTestInstance(Topic topic, int position, int totalCount) {
        BasicTopicFragment fragment = new BasicTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TOPIC, topic);
        args.putBoolean(ARG_MOCK_TEST, true);
        args.putInt(ARG_INDEX, position);
        args.putInt(ARG_TOTAL_COUNT, totalCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the new values into the existing Bundle and does nothing when there are no arguments;
     * fields already read in onCreate keep their old values until onCreate reads the Bundle again.
     */
    public void updateArguments(Topic topic, int position, int totalCount, boolean modeStudy) {
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable(ARG_TOPIC, topic);
            args.putBoolean(ARG_MODE, modeStudy);
            args.putInt(ARG_INDEX, position);
            args.putInt(ARG_TOTAL_COUNT, totalCount);
        }
    }

    public BasicTopicFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to -1 for the index, 0 for the total and false for every flag.
        Bundle args = getArguments();
        if (args != null) {
            mTopic = (Topic) args.getSerializable(ARG_TOPIC);
            mIsStudyMode = args.getBoolean(ARG_MODE, false);
            mIsMockTest = args.getBoolean(ARG_MOCK_TEST, false);
            mPosition = args.getInt(ARG_INDEX, -1);
            mTotalCount = args.getInt(ARG_TOTAL_COUNT, 0);
            mIsExam = args.getBoolean(ARG_EXAM, false);
        }
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        // Created here because onViewCreated registers TextViews with it before refresh applies
        // the size offset.
        mTextSizeHelper = new TextSizeHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PageNestedScrollView lay_pnsv = (PageNestedScrollView) view.findViewById(R.id.lay_pnsv);
        // Scroll state from this view drives video play and pause through onPageScrollListener.
        lay_pnsv.setOnPageScrollListener(onPageScrollListener);
        tvQuestionContent = (TextView) view.findViewById(R.id.question_content);
        ivQuestionImage = (ImageView) view.findViewById(R.id.question_image);
        lay_video = view.findViewById(R.id.lay_video);
        vdQuestionMp4 = (PolyvVideoView) view.findViewById(R.id.question_mp4);
        ivMask = (ImageView) view.findViewById(R.id.ivMask);
        rvOptions = (RecyclerView) view.findViewById(R.id.rv_question_options);
        btnQuestionConfirm = (TextView) view.findViewById(R.id.btn_question_confirm);
        // Only multi-choice questions need this button; setupMode controls its visibility.
        btnQuestionConfirm.setOnClickListener(mOnMultiAnsweredListener);
        tvRightOptions = (TextView) view.findViewById(R.id.tv_right_options);
        tvQuestionKey = (TextView) view.findViewById(R.id.question_key);
        rbDifficultLevel = (RatingBar) view.findViewById(R.id.rb_difficult_level);
        llTopicList = (LinearLayout) view.findViewById(R.id.ll_topic_list);
        llTopicList.setOnClickListener(v -> {
            if (mListener != null) mListener.showTopicsChapter();
        });
        tv_current_index = (TextView) view.findViewById(R.id.tv_current_index);
        tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
        layQuestionKey = (ViewGroup) view.findViewById(R.id.lay_question_answer_key);
        // 将中间区域的字号紧跟设置
        mTextSizeHelper.add(tvQuestionContent);
        mTextSizeHelper.add(tvRightOptions);
        mTextSizeHelper.add(tvQuestionKey);
        mTextSizeHelper.add((TextView) view.findViewById(R.id.tv_key_title));
        mTextSizeHelper.add((TextView) view.findViewById(R.id.tv_right_tip));
        view.findViewById(R.id.lay_blank_area).setOnClickListener(v -> {
            if (mListener != null) mListener.OnBlankAreaClick(mPosition);
        });
        // The int addition runs before the string concatenation, so mPosition 4 shows "5", not
        // "41".
        tv_current_index.setText(mPosition + 1 + "");
        tv_total_count.setText("/" + mTotalCount);
        iv_collection = (ImageView) view.findViewById(R.id.iv_collection);
        tv_collection = (TextView) view.findViewById(R.id.tv_collection);
        // The choice uses the current mIsCollected, which flips only after a successful server
        // call via updateIsCollected, so a failed request leaves the button unchanged; the
        // analytics event is sent on every click, with exam taking precedence over study mode.
        view.findViewById(R.id.btn_collection).setOnClickListener(v -> {
            if (mIsCollected) {
                // 已收藏
                removeTopicCollection();
            } else {
                // 未收藏
                addTopicCollection();
            }
            if(mIsExam){
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_REVIEW_COLLECTION);
            }else{
                if(mIsStudyMode){
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_REVIEW_COLLECTION);
                }else {
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_REVIEW_COLLECTION);
                }
            }
        });
        // Reads the stored flag from the local database so the button matches it before any server
        // call.
        initIsCollected();
    }

    /**
     * 所在Activity 完成创建后回调
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsActivityCreated = true;
        // Runs here because both the bound views and the topic read in onCreate are available by
        // this point.
        refresh();
    }


    /**
     * Order matters: displayQuestionInfo creates the adapters through initAdapters, setupMode then
     * attaches one, and setTextSizeOffset runs last so the new adapters get the offset.
     */
    protected void refresh() {
        displayQuestionInfo(mTopic);
        setupMode(mIsStudyMode);
        setTextSizeOffset(TopicPrefs.getInstance().getTextSizeOffset()); //每次都读取并设置字体大小
    }

    /**
     * 返回 true 表示用户已经回答过问题, 界面直接显示对错答案(返回false则显示答题前的状态)
     */
    protected boolean hasAnswered() {
        // The base page always reports unanswered; a subclass overriding this gets updateAnswered
        // called from setupMode.
        return false;
    }

    /**
     * @param isStudyMode 是否是学习模式,学习模式显示对错答案,隐藏提交按钮,不可点击
     */
    @Override
    public void setupMode(boolean isStudyMode) {
        // Study mode shows the right-answer adapter; the list is disabled in study mode or once
        // answered.
        rvOptions.setAdapter(isStudyMode ? mRightOptionAdapter : mAnswerOptionAdapter);
        rvOptions.setEnabled(!isStudyMode && !hasAnswered());

        // Three states: study mode shows the key, answered delegates to updateAnswered (empty
        // here), otherwise the key is hidden and any previous selection result is cleared.
        if (isStudyMode) {
            // 学习模式
            setDisplayAnswerKey(true);
        } else if (hasAnswered()) {
            updateAnswered();
        } else {
            setDisplayAnswerKey(false);
            if (mAnswerOptionAdapter instanceof OptionAdapter) {
                ((OptionAdapter) mAnswerOptionAdapter).setAnsweredOption(null);
                ((OptionAdapter) mAnswerOptionAdapter).displayAnsweredResult(false);
            }
        }
        // Visible only for an unanswered multi-choice question outside study mode; single-choice
        // answers are committed on tap by mOnOptionSelectedListener instead.
        if (TopicType.MULTI.equals(mTopic.topic_type) &&
                !hasAnswered() && !isStudyMode) {
            btnQuestionConfirm.setVisibility(View.VISIBLE);
        } else {
            btnQuestionConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * 更新为已经回答过的状态
     */
    public void updateAnswered() {

    }

    @Override
    public void setTextSizeOffset(float textSizeOffset) {
        // Applies to every TextView registered in onViewCreated and to each adapter that is an
        // OptionAdapter.
        updateCurrentTextSize(textSizeOffset);
        if (mAnswerOptionAdapter instanceof OptionAdapter) {
            ((OptionAdapter) mAnswerOptionAdapter).setTextSizeOffset(textSizeOffset);
        }
        if (mRightOptionAdapter instanceof OptionAdapter) {
            ((OptionAdapter) mRightOptionAdapter).setTextSizeOffset(textSizeOffset);
        }
    }

    private void updateCurrentTextSize(float textSizeOffset) {
        mTextSizeHelper.updateSizeOffset(textSizeOffset);
    }

    /**
     * 设置答案、解析等显示
     */
    protected void setDisplayAnswerKey(boolean displayAnswer) {
        // layQuestionKey contains the correct-options text and the summary filled in
        // displayQuestionInfo.
        layQuestionKey.setVisibility(displayAnswer ? View.VISIBLE : View.GONE);
    }

    /**
     * Attached only to the single-choice answer adapter, so any selection change finishes the
     * answer at once.
     */
    protected SelectableAdapter.OnItemSelectChangeListener mOnOptionSelectedListener
            = new SelectableAdapter.OnItemSelectChangeListener() {
        @Override
        public void onSelectChange(View v, SelectableAdapter adapter, int position, boolean isSelected) {
            if (mAnswerOptionAdapter instanceof OptionAdapter) {
                ((OptionAdapter) mAnswerOptionAdapter).doneAnswer();
            }
        }

    };

    /**
     * Confirm handler for multi-choice questions: with one selected item it shows a toast and
     * returns; with two or more it calls doneAnswer.
     */
    private View.OnClickListener mOnMultiAnsweredListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            List selectedItems = mAnswerOptionAdapter.getSelectedItems();
            if (selectedItems == null || selectedItems.size() < 2) {
                // 没有足够选择
                ToastUtil.showToast(getActivity(), "请至少选择两个答案");
                return;
            }
            if (mAnswerOptionAdapter instanceof OptionAdapter) {
                ((OptionAdapter) mAnswerOptionAdapter).doneAnswer();
            }
        }
    };

    /**
     * MULTI gets MultiOptionAdapter and every other type gets SingleOptionAdapter; new instances
     * on each call drop any earlier selection.
     */
    protected void initAdapters() {
        if (TopicType.MULTI.equals(mTopic.topic_type)) {
            // 多选题
            mAnswerOptionAdapter = new MultiOptionAdapter();
            mRightOptionAdapter = new MultiOptionAdapter(true);
        } else {
            // 单选或判断题
            mAnswerOptionAdapter = new SingleOptionAdapter();
            mAnswerOptionAdapter.setOnItemSelectChangeListener(mOnOptionSelectedListener);
            mRightOptionAdapter = new SingleOptionAdapter(true);
        }
    }

    protected void displayQuestionInfo(Topic topic) {
        // A null topic returns before the adapters are built, so the adapter fields keep their
        // previous values.
        if (topic == null) return;

        setupContent(topic);

        // 配图
        ivQuestionImage.setVisibility(View.GONE);
        if (topic.images != null && !topic.images.isEmpty()) {
            String imgUrl = topic.images.get(0).image_url;
            loadImage(imgUrl);
        }

        // Only the first video is used; exceptions while loading are printed and swallowed so the
        // options and key still get filled.
        try {
            //video 是一个列表, 直接显示列表第一项
            if (topic.videos != null && !topic.videos.isEmpty()) {
                String videoUrl = topic.videos.get(0).video_url;
                //显示video view
                lay_video.setVisibility(View.VISIBLE);
                loadVideo(videoUrl);
            } else {
                lay_video.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both adapters receive the same answer_item list; the correct ones are also joined with
        // ", " into tvRightOptions.
        initAdapters();

        if (topic.answer_item != null) {
            mAnswerOptionAdapter.clear();
            mAnswerOptionAdapter.addAll(topic.answer_item);
            mRightOptionAdapter.clear();
            mRightOptionAdapter.addAll(topic.answer_item);

            // 将正确答案 单独提出来显示
            String rights = TopicUtil.getRightsString(topic.answer_item, ", ");
            TextViewUtils.setTextOrEmpty(tvRightOptions, rights);
        }
        TextViewUtils.setTextOrEmpty(tvQuestionKey, topic.summary);
    }

    /**
     * 加载图片
     */
    private void loadImage(final String imgUrl) {
        // An empty URL leaves the image hidden; GIFs load animated with no click handler, while
        // static images open in a popup on tap.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (TopicUtil.isGif(imgUrl)) {
                ivQuestionImage.setVisibility(View.VISIBLE);
                GlideHelper.loadGifIntoView(getContext(),imgUrl,ivQuestionImage,R.drawable.img_default_image);
            } else {
                ivQuestionImage.setVisibility(View.VISIBLE);
                GlideHelper.loadIntoView(getActivity(), imgUrl, ivQuestionImage, R.drawable.img_default_image);
                ivQuestionImage.setOnClickListener(v -> {
                    showImageDetail(ivQuestionImage, imgUrl);
                });
            }
        }
    }

    /**
     * 加载视频
     *
     */
    private void loadVideo(String videoUrl) {
        // Stores the URL for playMp4 and FrameShootHelper; on completion playMp4 restarts the
        // clip, which loops it while this page is current.
        mVideoUrl = videoUrl;
        vdQuestionMp4.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                playMp4();
            }
        });
        vdQuestionMp4.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
        ((PolyvVideoViewListenerEvent) vdQuestionMp4).setOnInfoListener((what, extra) -> {
            // The first-frame mask stays over the video until buffering starts.
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                ivMask.setVisibility(View.GONE);
            }
            return true;
        });
        // Draws a frame of the video into ivMask as a placeholder before playback.
        videoShoot();
    }

    private void showImageDetail(ImageView imageView, String contentImg) {
        // A tap is ignored while the popup is showing; the popup is created once, so the URL given
        // on later calls is not applied.
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), contentImg);
        }
        mPhotoViewPopupWindow.showAtLocation(imageView);
    }

    protected void setupContent(Topic topic) {
        // Subclasses may override this; the index is passed so TopicUtil can use it with the
        // content.
        TopicUtil.updateTopicContent(tvQuestionContent, mPosition, topic);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context leaves mListener null.
        if (context instanceof OnTopicFragmentListener) mListener = (OnTopicFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the topic, study mode, index and total are saved; onViewStateRestored reads them
        // back.
        outState.putSerializable(ARG_TOPIC, mTopic);
        outState.putBoolean(ARG_MODE, mIsStudyMode);
        outState.putInt(ARG_INDEX, mPosition);
        outState.putInt(ARG_TOTAL_COUNT, mTotalCount);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores only when mTopic is still null, that is, when the arguments supplied no topic,
        // and then redraws with refresh.
        if (savedInstanceState != null && mTopic == null) {
            mTopic = (Topic) savedInstanceState.getSerializable(ARG_TOPIC);
            mIsStudyMode = savedInstanceState.getBoolean(ARG_MODE, false);
            mPosition = savedInstanceState.getInt(ARG_INDEX, -1);
            mTotalCount = savedInstanceState.getInt(ARG_TOTAL_COUNT, 0);

            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the question text when the page becomes visible, once the activity has been
        // created.
        if (isVisibleToUser && mIsActivityCreated) {
            tvQuestionContent.invalidate();
        }
    }

    /**
     * 初始化收藏状态
     */
    protected void initIsCollected() {
        updateIsCollected();
    }

    /**
     * 更新收藏状态
     */
    protected void updateIsCollected() {
        // A null topic leaves the flag untouched; a missing TopicExtra row counts as not
        // collected.
        if (mTopic != null) {
            TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(mTopic.id);
            if (topicExtra != null && topicExtra.collected) {
                setIsCollected(true);
            } else {
                setIsCollected(false);
            }
        }
    }

    /**
     * 设置收藏
     */
    protected void setIsCollected(boolean iscollected) {
        // Keeps the flag and the button's icon, label and colour in step.
        mIsCollected = iscollected;
        if (iscollected) {
            iv_collection.setImageResource(R.drawable.ic_collection_purple);
            tv_collection.setText("已收藏");
            tv_collection.setTextColor(getResources().getColor(R.color.purple));
        } else {
            iv_collection.setImageResource(R.drawable.ic_collection_black_strokes);
            tv_collection.setText("收藏");
            tv_collection.setTextColor(getResources().getColor(R.color.gray_33));
        }
    }

    /**
     * 添加考题收藏
     */
    private void addTopicCollection() {
        // Server call first; on success the local database is updated and then reread to redraw
        // the button, while failures are handled by SimpleErrorSubscriber and leave local state
        // unchanged.
        ServerApi.addTopicCollection(mSubject, mTopic.id, new SimpleErrorSubscriber<RequestEmptyValue>(getContext()) {
            @Override
            public void onNext(RequestEmptyValue value) {
                //添加成功
                ToastUtil.showToast(BasicTopicFragment.this.getContext(), "添加收藏成功");
                //重新设置收藏状态
                DaoManager.getInstance().updateTopicIsCollected(mTopic.id, true);
                updateIsCollected();
            }
        });
    }

    /**
     * 删除考题收藏
     */
    private void removeTopicCollection() {
        // Mirror of addTopicCollection, storing false in the local database on success.
        ServerApi.removeTopicCollection(mSubject, mTopic.id, new SimpleErrorSubscriber<RequestEmptyValue>(getContext()) {
            @Override
            public void onNext(RequestEmptyValue value) {
                //删除成功
                ToastUtil.showToast(BasicTopicFragment.this.getContext(), "删除收藏成功");
                //重新设置收藏状态
                DaoManager.getInstance().updateTopicIsCollected(mTopic.id, false);
                updateIsCollected();
            }
        });
    }


    /**
     * Used on completion and on finger release, so playback happens only while this page is the
     * host's current one.
     */
    private void playMp4() {
        playMp4(true);
    }

    /**
     * With isSelected true, playback needs isDisplay; false skips that check. The first call sets
     * the video path; later calls resume, seek to 0 and start. Exceptions are swallowed.
     */
    private void playMp4(boolean isSelected) {
        if (isSelected && !isDisplay()) {
            return;
        }
        if (vdQuestionMp4 != null && vdQuestionMp4.getVisibility() == View.VISIBLE
                && !android.text.TextUtils.isEmpty(mVideoUrl)) {
            try {
                if (mIsSetPath) {
                    LogUtil.d("restartVideoPlay: " + mVideoUrl);
                    vdQuestionMp4.resume();
                    vdQuestionMp4.seekTo(0);
                    vdQuestionMp4.start();
                } else {
                    LogUtil.d("setVideoPath: " + mVideoUrl);
                    vdQuestionMp4.setVideoPath(mVideoUrl);
                    mIsSetPath = true;
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shows the frame mask before pausing so the captured frame covers the paused video; buffering
     * start hides it again.
     */
    private void stopMp4() {
        if (vdQuestionMp4 != null && vdQuestionMp4.getVisibility() == View.VISIBLE) {
            ivMask.setVisibility(View.VISIBLE);
            vdQuestionMp4.pause();
        }
    }

    /**
     * Becomes true after the first setVideoPath and switches playMp4 to the restart branch.
     */
    private boolean mIsSetPath = false;
    /**
     * -100 is a sentinel meaning no scroll event has arrived yet.
     */
    private float mLastPosition = -100;
    /**
     * direction 0 means the page is at rest. The first event stores it, with values of -1 or below
     * stored as 0, and plays if it is 0 or below -1. After that, leaving rest pauses and returning
     * to rest plays: events 0, 3, 5, 0 play, pause, do nothing, then play.
     */
    private PageNestedScrollView.OnPageScrollListener onPageScrollListener = (scrollView, direction) -> {
        if (mLastPosition == -100) {
            mLastPosition = direction > -1 ? direction : 0;
            // 第一次进入，去获取当前页面的位置，有可能在可视范围内，或者正在跳转
            if (direction < -1 || direction == 0) {
                // For index 1 the current-page check is skipped; for every other index playback
                // needs isDisplay.
                playMp4(mPosition != 1);
            }
        } else {
            if (direction != 0 && mLastPosition == 0) {
                // 手指滑动了
                stopMp4();
            } else if (direction == 0 && mLastPosition != 0) {
                // 手指松开了
                playMp4();
            }
            mLastPosition = direction;
        }
    };
    protected String mVideoUrl;
    protected FrameShootHelper frameShootHelper;
    /**
     * Guards videoShoot so the frame is captured only once per fragment.
     */
    boolean mIsVideoShoot = false;

    private boolean isDisplay() {
        // True only when the host reports this page's index as current.
        return mListener != null && mListener.getCurrentPosition() == mPosition;
    }


    private void videoShoot() {
        if (mIsVideoShoot) {
            return;
        }
        if (frameShootHelper == null) {
            // Created lazily with the URL stored by loadVideo, so it captures that video's frame.
            frameShootHelper = new FrameShootHelper(ivMask, mVideoUrl);
        }
        frameShootHelper.doFrameShoot();
        mIsVideoShoot = true;
    }

    @Override
    public void onDestroy() {
        // Releases and destroys the player before the fragment is destroyed.
        if (vdQuestionMp4 != null) {
            vdQuestionMp4.release();
            vdQuestionMp4.destroy();
        }
        super.onDestroy();
    }
}
