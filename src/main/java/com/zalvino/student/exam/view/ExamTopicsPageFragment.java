/*
 * Shows one exam question: its text with a type label, an optional first image and first video,
 * and up to four options. It records the answer into state shared on the hosting InExamActivityV2,
 * then asks that activity to move on. newInstance packs the arguments, and onCreate reads them
 * back. onCreateView inflates the layout and binds the views in initView, and onActivityCreated
 * then runs initData, which needs both the bound views and the attached activity. A tap on an
 * option goes through onClick. A single-choice answer is graded at once through onOptionSelected
 * and showRightAnswer, while multi-choice selections wait for btn_ok. Wrong answers also go
 * through saveErrorTopic.
 */
package com.zalvino.student.exam.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.entity.AnswerRecord;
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

/**
 * A fragment page for one question, built through newInstance. It reads and writes the answer map,
 * the topic list and the counters of the InExamActivityV2 it is attached to.
 */
public class ExamTopicsPageFragment extends Fragment implements View.OnClickListener {

    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 600;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 600;
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_IN = 150;
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_OUT = 150;

    /**
     * Root view returned by onCreateView; initView looks up every child view from it.
     */
    private View inflate;
    public TextView question_key;
    public TextView tv_key_title;
    public LinearLayout lay_question_answer_key;

    private LinearLayout lay_option_1, lay_option_2, lay_option_3, lay_option_4;
    private ImageView iv_option_1, iv_option_2, iv_option_3, iv_option_4;
    public TextView tv_question_content;
    /**
     * Deserialized from the arguments. onClick changes isSelect and selectTag on it and writes it
     * back into the activity's mTopicList.
     */
    private Topic mCurrentTopic;
    public LinearLayout lay_current_progress_on_top;
    public TextView tv_current_progress_on_top;
    public TextView tv_question_count_on_top;
    public TextView btn_ok;
    /**
     * One-based position of this page, because newInstance stores index + 1. The activity's maps
     * and lists use mCurrentIndex - 1, so page "1" uses key 0. It is -1 when the argument is
     * missing.
     */
    private int mCurrentIndex;
    private PolyvVideoView pvv_video;
    public RelativeLayout lay_video;
    public ImageView iv_mask;
    /**
     * URL for playMp4. mHasSetVideoUrlIntoVideoView tells playMp4 whether to set the path (first
     * call) or restart the same video (later calls).
     */
    private String mVideoUrl;
    private boolean mHasSetVideoUrlIntoVideoView;
    public ImageView iv_question_image;
    /**
     * Created lazily on the first image tap and reused afterwards, with its URL refreshed each
     * time.
     */
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    private int mExamType = -1;
    /**
     * Total number of questions, shown after the slash in the top progress ("/" + maxSize).
     */
    public int maxSize = 0;

    /**
     * Stores index + 1 so the page number is one-based. For example, index 0 shows "1." and uses
     * answer-map key 0. The topic travels as a Serializable in the argument Bundle.
     */
    public static Fragment newInstance(Topic topic, int index, int maxSize) {
        ExamTopicsPageFragment f = new ExamTopicsPageFragment();
        Bundle args = new Bundle();
        args.putInt("index", index + 1);
        args.putInt("maxSize", maxSize);
        args.putSerializable("topic", topic);
        f.setArguments(args);
        return f;
    }

    /**
     * Option text views, reached by one-based index through getOptionTextView.
     */
    private TextView tv_option_1, tv_option_2, tv_option_3, tv_option_4;

    /**
     * One-based indexes of the options the user picked on this page. Single choice keeps at most
     * one entry. showRightAnswer grades against it and stores a copy of it in the AnswerRecord.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mCurrentTopic = (Topic) bundle.getSerializable("topic");
        mCurrentIndex = bundle.getInt("index", -1);

        maxSize = bundle.getInt("maxSize", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework,
        // not by this inflate call.
        inflate = inflater.inflate(R.layout.fragment_exam_topic, container, false);
        initView();
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here rather than in onCreateView. It casts getActivity() to
        // InExamActivityV2 and reads its maps, which needs the activity, and it needs the views
        // initView has already bound.
        initData();
    }

    /**
     * Fills the page from mCurrentTopic. If the activity's answer map already has this page's key,
     * it replays the stored result instead of allowing a new choice.
     */
    private void initData() {
        // 重置所有选项
        resetOptions();

        lay_video.setVisibility(View.GONE);
        iv_question_image.setVisibility(View.GONE);

        tv_current_progress_on_top.setText("" + mCurrentIndex);
        tv_question_count_on_top.setText("/" + maxSize);

        // Only the first image is shown, and only when its URL is non-empty. GIFs go through the
        // GIF loader so they animate.
        if (mCurrentTopic.images != null
                && !mCurrentTopic.images.isEmpty()
                && !TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            iv_question_image.setVisibility(View.VISIBLE);
            String imageUrl = mCurrentTopic.images.get(0).image_url;
            if (TopicUtil.isGif(imageUrl)) {
                GlideHelper.loadGifIntoView(getActivity(), imageUrl, iv_question_image,
                        R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(getActivity(), imageUrl, iv_question_image,
                        R.drawable.img_default_image);
            }
        } else {
            iv_question_image.setVisibility(View.GONE);
        }
        // Stops any earlier playback on this view before a new video is loaded or the video area
        // is hidden.
        pvv_video.release();
        // Only the first video is used. loadVideo sets up listeners and starts playback.
        if (mCurrentTopic.videos != null && !mCurrentTopic.videos.isEmpty()) {
            String videoUrl = mCurrentTopic.videos.get(0).video_url;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }

        // The keyword is wrapped as HTML highlighting, then parsed by Html.fromHtml. A positive
        // index prefixes "N. ", so page 3 reads "3. " followed by the content.
        String content = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);
        CharSequence question = Html.fromHtml((mCurrentIndex > 0 ? mCurrentIndex + ". " : "")
                + content);

        SpannableStringBuilder builder;
        // With a topic type, its text plus a space is put before the question. Without one, the
        // question is shown with no label.
        if (mCurrentTopic.topic_type != null) {
            String topicTypeText = mCurrentTopic.topic_type.text;
            // Appending keeps the spans of the parsed HTML. The purple label span then covers
            // the first topicTypeText.length() characters, e.g. a 2-character label gives span [0,
            // 2).
            question = new SpannableStringBuilder(topicTypeText + " ").append(question);
            builder = new SpannableStringBuilder(question);
            // Draws the label over a rounded purple background in white text.
            TextImageSpan span = new TextImageSpan(getActivity(), R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE);
            builder.setSpan(span, 0, topicTypeText.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder = new SpannableStringBuilder(question);
        }

        // 末尾的“（提示：x个答案）”改为小字
        String content1 = builder.toString();
        // Matches text ending in the full-width hint with one digit, e.g. "（提示：2个答案）". That hint
        // is exactly 9 characters, so the last 9 characters of question get a 12 dip size. builder
        // was built from question, so both have the same length and the range is valid in builder.
        if (content1.matches(".*（提示：\\d个答案）$")) {
            builder.setSpan(new AbsoluteSizeSpan(12, true),
                    question.length() - 9, question.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        TextViewUtils.setTextOrEmpty(tv_question_content, builder);
        // The confirm button exists only for multi-choice, where choices are collected first.
        // Single choice grades on the first tap.
        btn_ok.setVisibility(mCurrentTopic.topic_type == TopicType.MULTI ? View.VISIBLE : View.GONE);

        // 设置选项
        AnswerRecord answerRecord = null;

        // The map is keyed by zero-based page. mCanSelectOption is a single flag on the activity,
        // so it reflects whichever page last ran initData.
        if (((InExamActivityV2) getActivity()).mAnswerRecordMap
                .containsKey(mCurrentIndex - 1)) {
            answerRecord = ((InExamActivityV2) getActivity()).mAnswerRecordMap
                    .get(mCurrentIndex - 1);
            ((InExamActivityV2) getActivity()).mCanSelectOption = false;
        } else {
            ((InExamActivityV2) getActivity()).mCanSelectOption = true;
        }

        // A null option list or a bad item is caught here and reported with a toast instead of
        // crashing the page. Options filled before the failure stay as they are.
        try {
            List<TopicAnswerItem> options = mCurrentTopic.answer_item;

            // At most four slots exist. Options past the fourth are not shown, and missing ones
            // hide their slot.
            for (int i = 0; i < 4; i++) {
                if (i < options.size()) {
                    TopicAnswerItem item = options.get(i);
                    // Each existing option is first shown unselected with its letter icon, then
                    // marked if it was answered before.
                    setOptionLayout(i + 1, true, false);
                    setOptionText(i + 1, item.answer_summary);
                    setOptionIcon(i + 1, -1);

                    // 已做过该题
                    if (answerRecord != null) {
                        boolean isSelected = false;
                        if (answerRecord.selectedIndex != null
                                && !answerRecord.selectedIndex.isEmpty()) {

                            // Stored selections are one-based, hence the comparison with i + 1.
                            for (int j : answerRecord.selectedIndex) {
                                if (j == i + 1) {
                                    isSelected = true;
                                    setOptionLayout(i + 1, true, true);  //选中的Item背景色改成灰色
                                    break;
                                }
                            }
                        }
                        // On a replayed answer, every correct option shows a check whether picked
                        // or not. A wrong option shows a cross only if it was picked; otherwise it
                        // keeps its letter.
                        if (item.isRight()) { //正确答案显示对勾
                            setOptionIcon(i + 1, 1);
                        } else if (isSelected) {//错误答案选中了显示叉号
                            setOptionIcon(i + 1, 2);
                        }
                    }

                } else {
                    setOptionLayout(i + 1, false, false);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(getActivity(), "题目数据错误");
        }

        // The explanation block and its summary text appear only once this page has a stored
        // answer. The confirm button is then hidden so it cannot be submitted again.
        lay_question_answer_key.setVisibility((((InExamActivityV2) getActivity()).mAnswerRecordMap
                .containsKey(mCurrentIndex - 1) ? View.VISIBLE : View.GONE));

        if (((InExamActivityV2) getActivity()).mAnswerRecordMap
                .containsKey(mCurrentIndex - 1)) {
            question_key.setText(mCurrentTopic.summary);
            btn_ok.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view from inflate and wires the click handlers. It must run before initData,
     * which uses all of these fields.
     */
    private void initView() {
        btn_ok = inflate.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        //顶部显示当前进度和总数
        lay_current_progress_on_top = inflate.findViewById(R.id.lay_current_progress_on_top);
        tv_current_progress_on_top = inflate.findViewById(R.id.tv_current_progress_on_top);
        tv_question_count_on_top = inflate.findViewById(R.id.tv_question_count_on_top);

        lay_video = inflate.findViewById(R.id.lay_video);
        pvv_video = inflate.findViewById(R.id.pvv_video);
        iv_mask = inflate.findViewById(R.id.iv_mask);

        lay_option_1 = inflate.findViewById(R.id.lay_option_1);
        lay_option_2 = inflate.findViewById(R.id.lay_option_2);
        lay_option_3 = inflate.findViewById(R.id.lay_option_3);
        lay_option_4 = inflate.findViewById(R.id.lay_option_4);

        iv_option_1 = inflate.findViewById(R.id.iv_option_1);
        iv_option_2 = inflate.findViewById(R.id.iv_option_2);
        iv_option_3 = inflate.findViewById(R.id.iv_option_3);
        iv_option_4 = inflate.findViewById(R.id.iv_option_4);

        tv_option_1 = inflate.findViewById(R.id.tv_option_1);
        tv_option_2 = inflate.findViewById(R.id.tv_option_2);
        tv_option_3 = inflate.findViewById(R.id.tv_option_3);
        tv_option_4 = inflate.findViewById(R.id.tv_option_4);

        lay_question_answer_key = (LinearLayout) inflate.findViewById(R.id.lay_question_answer_key);
        tv_key_title = (TextView) inflate.findViewById(R.id.tv_key_title);
        question_key = (TextView) inflate.findViewById(R.id.question_key);

        tv_question_content = inflate.findViewById(R.id.tv_question_content);

        iv_question_image = inflate.findViewById(R.id.iv_question_image);
        // Tapping the question image opens it enlarged in a popup.
        iv_question_image.setOnClickListener(view -> {
            showImageDetail();
        });

        // All four option rows share onClick, which reads each row's tag as its one-based index.
        lay_option_1.setOnClickListener(ExamTopicsPageFragment.this);
        lay_option_2.setOnClickListener(ExamTopicsPageFragment.this);
        lay_option_3.setOnClickListener(ExamTopicsPageFragment.this);
        lay_option_4.setOnClickListener(ExamTopicsPageFragment.this);
        //考试类型为11、13时隐藏当前进度
        lay_current_progress_on_top.setVisibility(mExamType == InExamActivityV2.EXAM_TYPE_REAL || mExamType == InExamActivityV2.EXAM_TYPE_KEY_TOPICS ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing without a non-empty first image URL, or while the popup is already showing.
     * Otherwise it reuses the popup, updates its URL and anchors it to the question image.
     */
    private void showImageDetail() {
        if (mCurrentTopic == null || mCurrentTopic.images == null
                || mCurrentTopic.images.isEmpty()
                || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            return;
        }
        String imageUrl = mCurrentTopic.images.get(0).image_url;

        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), imageUrl);
        }
        mPhotoViewPopupWindow.setImageUrl(imageUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    @Override
    public void onClick(View v) {
        // Option rows are handled in the switch. btn_ok has no case there and is checked after it.
        switch (v.getId()) {
            case R.id.lay_option_1: // A
            case R.id.lay_option_2: // B
            case R.id.lay_option_3: // C
            case R.id.lay_option_4: // D
                if (mCurrentTopic == null) return;
                // A page that already has an answer record ignores further taps.
                if (((InExamActivityV2) getActivity()).mAnswerRecordMap
                        .containsKey(mCurrentIndex - 1)) {
                    // 已做过该题
                    return;
                }

                // Each option row's tag must be a numeric string "1" to "4"; any other tag makes
                // parseInt throw.
                int index = Integer.parseInt((String) v.getTag());
                // Multi-choice toggles the tapped option in and out of the selection until btn_ok
                // confirms it.
                if (mCurrentTopic.topic_type == TopicType.MULTI) {
                    // 多选
                    if (mCurrentSelectedOptions.contains(index)) {
                        // 取消选择
                        mCurrentSelectedOptions.remove((Integer) index);
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        setOptionIcon(index, -1);
                    } else {
                        // 选择该项
                        mCurrentSelectedOptions.add(index);
                        v.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        setOptionIcon(index, 3);
                    }
                } else {
                    // 单选
                    if (mCurrentSelectedOptions.isEmpty()) {
                        mCurrentSelectedOptions.add(index);
                        v.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        setOptionIcon(index, 3);
                        // 选择答案，显示对错选项
                        onOptionSelected();
                        // 添加标记
                        mCurrentTopic.isSelect = true;
                        // Turns the selection into letters and appends them to selectTag,
                        // comma-separated if it already holds text. One tap here adds one letter,
                        // e.g. "B".
                        for (int i : mCurrentSelectedOptions){
                            String tag = "";
                            switch (i) {
                                case 1:
                                    tag = "A";
                                    break;
                                case 2:
                                    tag = "B";
                                    break;
                                case 3:
                                    tag = "C";
                                    break;
                                case 4:
                                    tag = "D";
                                    break;
                            }
                            mCurrentTopic.selectTag =  TextUtils.isEmpty(mCurrentTopic.selectTag) ? tag : mCurrentTopic.selectTag + "," + tag;
                        }
                        ((InExamActivityV2) getActivity()).mTopicList.set(mCurrentIndex - 1,mCurrentTopic);

                    }
                }
                break;
        }
        if (v.getId() == R.id.btn_ok) {
            // Confirming needs at least one choice, and multi-choice needs at least two, before
            // grading runs.
            if (mCurrentSelectedOptions.isEmpty()) {
                ToastUtil.showToast(getActivity(), "请先选择答案");
            } else if (mCurrentTopic.topic_type == TopicType.MULTI
                    && mCurrentSelectedOptions.size() < 2) {
                ToastUtil.showToast(getActivity(), "请选择多个答案");
            } else {
                onOptionSelected();
            }
        }
    }

    /**
     * The completion listener calls playMp4 again, so the video replays from the start. The error
     * listener returns true, marking errors as handled. playMp4 then makes the first attempt.
     */
    private void loadVideo(String videoUrl) {
        mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;

        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> {
            playMp4();
        });
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, what, extra) -> true);
        ((PolyvVideoViewListenerEvent) pvv_video).setOnInfoListener((what, extra) -> {
            // The mask is hidden only when buffering starts. Every info event is reported as handled.
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });
        playMp4();
    }

    /**
     * Plays only when the video view exists and is visible and a URL is set. The first call sets
     * the path. Later calls, such as after completion, resume, seek to 0 and start again. Any
     * exception from the player is caught and dropped.
     */
    private void playMp4() {
        if (pvv_video == null) return;
        if (pvv_video.getVisibility() != View.VISIBLE) return;
        if (TextUtils.isEmpty(mVideoUrl)) return;
        try {
            if (mHasSetVideoUrlIntoVideoView) {
                pvv_video.resume();
                pvv_video.seekTo(0);
                pvv_video.start();
            } else {
                pvv_video.setVideoPath(mVideoUrl);
                mHasSetVideoUrlIntoVideoView = true;
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Puts all four slots back to visible, empty text, unselected background and letter icon.
     */
    private void resetOptions() {
        for (int i = 0; i < 4; i++) {
            setOptionLayout(i + 1, true, false);
            setOptionText(i + 1, "");
            setOptionIcon(i + 1, -1);
        }
    }

    /**
     * Posts the grading on a Handler bound to the current thread's looper. With a 0 ms delay it
     * runs right after the current click handling returns.
     */
    private void onOptionSelected() {
        // 显示正确答案
        new Handler().postDelayed(this::showRightAnswer,
                ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    /**
     * Grades the selection and shows each option's outcome. isAllRight stays true only if every
     * correct option was picked and no wrong one was. For example, with correct {1,3}, picking {1}
     * fails because 3 is missing, and picking {1,3,4} fails because 4 is wrong. The result then
     * updates the activity's timer, lists, counters and grid, and schedules the next question.
     */
    private void showRightAnswer() {
        if (mCurrentTopic == null) return;

        List<Integer> rightIndexes = new ArrayList<>();

        // getOptionIndex is compared with i from 1 upward below, so correct options are matched by
        // one-based position.
        for (TopicAnswerItem item : mCurrentTopic.getCorrectOption()) {
            rightIndexes.add(item.getOptionIndex());
        }

        boolean isAllRight = true;
        try {
            // Runs over all options of the topic. Indexes above 4 have no image view, so
            // setOptionIcon skips them.
            for (int i = 1; i <= mCurrentTopic.answer_item.size(); i++) {
                if (rightIndexes.contains(i)) {
                    // 正确答案，显示对号
                    setOptionIcon(i, 1);
                    if (!mCurrentSelectedOptions.contains(i)) {
                        // 该选项为正确选项，但用户未选择
                        isAllRight = false;
                    }
                } else if (mCurrentSelectedOptions.contains(i)) {
                    // 错误答案，显示叉号
                    setOptionIcon(i, 2);
                    isAllRight = false;
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(getActivity(), "题目数据错误：正确选项错误");
        }
        // Letters follow selection order, so picking 3 then 1 gives "CA".
        StringBuilder selectType = new StringBuilder();
        for (int i = 0; i < mCurrentSelectedOptions.size(); i++) {
            if (mCurrentSelectedOptions.get(i) == 1) {
                selectType.append("A");
            } else if (mCurrentSelectedOptions.get(i) == 2) {
                selectType.append("B");
            } else if (mCurrentSelectedOptions.get(i) == 3) {
                selectType.append("C");
            } else if (mCurrentSelectedOptions.get(i) == 4) {
                selectType.append("D");
            }
        }
        //计时
        if (((InExamActivityV2) getActivity()).doTopicsTimeUtils != null)
            ((InExamActivityV2) getActivity()).doTopicsTimeUtils.stopTimer(mCurrentTopic.id, selectType.toString(), isAllRight);
        // Adds the topic id and the right/wrong result to the activity's list of answered topics.
        SubmitTrainRecord.TopicInfo submitTopicInfo = new SubmitTrainRecord.TopicInfo();

        submitTopicInfo.topic_id = mCurrentTopic.id;
        submitTopicInfo.setIsRight(isAllRight);
        ((InExamActivityV2) getActivity()).mAnsweredTopicList.add(submitTopicInfo);

        ((InExamActivityV2) getActivity()).mAnswerRecordMap.put(mCurrentIndex - 1,
                new AnswerRecord(mCurrentIndex - 1,
                        new ArrayList<>(mCurrentSelectedOptions),
                        isAllRight));

        // Each graded page adds exactly one to either the right or the wrong counter.
        if (isAllRight) ((InExamActivityV2) getActivity()).rightCount++;
        else ((InExamActivityV2) getActivity()).errortCount++;
        // The topic grid popup, if the activity has built one, is told this zero-based position is
        // answered.
        if (((InExamActivityV2) getActivity()).mExamTopicGridPopupWindow != null) {
            ((InExamActivityV2) getActivity()).mExamTopicGridPopupWindow
                    .addAnsweredTopic(submitTopicInfo, mCurrentIndex - 1);
        }

        // Both constants are 600 ms, so either outcome waits 600 ms before advancing.
        long delayMills = isAllRight ? ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER
                : ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER;
        // Only wrong answers are sent to the error-topic store.
        if (!isAllRight) {
            //保存错题
            saveErrorTopic();
        }
        if (getActivity() != null && (InExamActivityV2) getActivity() != null) {

            // After the delay the activity advances with nextTopic(true). getActivity() is checked
            // again because the fragment may be detached by then.
            new Handler().postDelayed(() -> {
                if (getActivity() != null) {
                    ((InExamActivityV2) getActivity()).nextTopic(true);
                }
            }, delayMills);
            // The record for this key was just put above, so the explanation is shown and the
            // confirm button hidden, as initData does for answered pages.
            lay_question_answer_key.setVisibility((((InExamActivityV2) getActivity()).mAnswerRecordMap
                    .containsKey(mCurrentIndex - 1) ? View.VISIBLE : View.GONE));

            if (((InExamActivityV2) getActivity()).mAnswerRecordMap
                    .containsKey(mCurrentIndex - 1)) {
                question_key.setText(mCurrentTopic.summary);
                btn_ok.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends this topic's id to the server as a one-item list. Only on success does it copy the
     * topic's fields, with the current user's id, into an ErrorTopic and store it through
     * DaoManager. On error nothing is stored locally.
     */
    public void saveErrorTopic() {

        ArrayList<Long> ids = new ArrayList<>();
        ids.add(mCurrentTopic.id);
        ServerApi.getInstance().subMitErrorTopic(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                ErrorTopic errTopic = new ErrorTopic();
                errTopic._id = mCurrentTopic._id;
                errTopic.id = mCurrentTopic.id;
                errTopic.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;
                errTopic.name = mCurrentTopic.name;
                errTopic.type = mCurrentTopic.type;
                errTopic.subject = mCurrentTopic.subject;
                errTopic.topic_type = mCurrentTopic.topic_type;
                errTopic.area = mCurrentTopic.area;
                errTopic.vehicle_type = mCurrentTopic.vehicle_type;
                errTopic.content = mCurrentTopic.content;
                errTopic.summary = mCurrentTopic.summary;
                errTopic.index_ = mCurrentTopic.index_;
                errTopic.answer_item = mCurrentTopic.answer_item;
                errTopic.images = mCurrentTopic.images;
                errTopic.videos = mCurrentTopic.videos;
                errTopic.level = mCurrentTopic.level;
                errTopic.knowledge = mCurrentTopic.knowledge;
                errTopic.parent_id = mCurrentTopic.parent_id;
                errTopic.difficulty = mCurrentTopic.difficulty;
                errTopic.key = mCurrentTopic.key;
                errTopic.point = mCurrentTopic.point;
                errTopic.status = mCurrentTopic.status;
                errTopic.remark = mCurrentTopic.remark;
                errTopic.create_time = mCurrentTopic.create_time;
                errTopic.update_time = mCurrentTopic.update_time;
                DaoManager.getInstance().updateErrorTopic(errTopic);
            }

        }, ids);
    }

    /**
     * Index 1 to 4 selects a row; other values are a no-op. A selected row gets the "#F9F9FA"
     * background and an unselected one white.
     */
    private void setOptionLayout(int index, boolean show, boolean isSelect) {
        LinearLayout layout = getOptionLayoutView(index);
        if (layout != null) {
            layout.setVisibility(show ? View.VISIBLE : View.GONE);
            layout.setBackgroundColor(Color.parseColor(isSelect ? "#F9F9FA" : "#FFFFFF"));
        }
    }

    /**
     * Maps one-based index 1 to 4 to the option rows; any other value gives null, which callers
     * check.
     */
    private LinearLayout getOptionLayoutView(int index) {
        LinearLayout layout = null;

        switch (index) {
            case 1:
                layout = lay_option_1;
                break;
            case 2:
                layout = lay_option_2;
                break;
            case 3:
                layout = lay_option_3;
                break;
            case 4:
                layout = lay_option_4;
                break;
        }
        return layout;
    }

    /**
     * Sets the text of the option at one-based index, ignoring indexes outside 1 to 4.
     */
    private void setOptionText(int index, String text) {
        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setText(text);
        }
    }

    private TextView getOptionTextView(int index) {
        TextView textView = null;
        switch (index) {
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

    /**
     * @param index index
     * @param type  -1显示选项原有图标，1正确，2错误，3选中
     */
    private void setOptionIcon(int index, int type) {
        // The index is passed to getOptionIcon as a string so it can match either digits or
        // letters.
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(getOptionIcon(String.valueOf(index), type));
        }
    }

    private ImageView getOptionRightImageView(int index) {
        ImageView option = null;
        switch (index) {
            case 1:
                option = iv_option_1;
                break;
            case 2:
                option = iv_option_2;
                break;
            case 3:
                option = iv_option_3;
                break;
            case 4:
                option = iv_option_4;
                break;
        }
        return option;
    }

    /**
     * @param type -1选项图标，1对号，2叉号，3选中
     */
    private int getOptionIcon(String index, int type) {
        if (type > 0) {
            switch (type) {
                case RIGHT:
                    return R.drawable.ic_answer_right;
                case ERROR:
                    return R.drawable.ic_answer_error;
                case CHOOSE:
                    return R.drawable.ic_answer_choose;
                default:

            }
        }


        int iconRes = R.drawable.ic_answer_a;
        switch (index) {
            case "a":
            case "A":
            case "1":
                iconRes = R.drawable.ic_answer_a;
                break;
            case "b":
            case "B":
            case "2":
                iconRes = R.drawable.ic_answer_b;
                break;
            case "c":
            case "C":
            case "3":
                iconRes = R.drawable.ic_answer_c;
                break;
            case "d":
            case "D":
            case "4":
                iconRes = R.drawable.ic_answer_d;
                break;
        }
        return iconRes;
    }

    /**
     * These are constant variables, initialized with constants and final, which is what lets
     * getOptionIcon use them as switch case labels.
     */
    private final int RIGHT = 1;
    private final int ERROR = 2;
    private final int CHOOSE = 3;
    private final int UN_ANSWER = -1;

    /**
     * Marks the option at index with a visible green check and green text.
     */
    private void showOptionCorrect(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_correct_green);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#1CB57E"));
        }
    }

    /**
     * Marks the option at index with a visible red cross and red text.
     */
    private void showOptionIncorrect(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_error_red);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#FB4640"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pvv_video != null) {
            pvv_video.release();
            pvv_video.destroy();
        }
    }
}
