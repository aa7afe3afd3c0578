/*
 * Shows one learning-summary page: either a technique card with title, content and summary text,
 * or a question with its numbered stem, up to four options with the right ones marked, an
 * analysis, an optional image and an optional looping video. The static factory packs a count and
 * a TopicSummary into the arguments. onCreate unpacks them and loads the full Topic by id,
 * onCreateView binds every view, and onActivityCreated fills them, so the data is in place before
 * any view is written. The entity's type picks the header title and which of the two layouts is
 * shown. mVideoUrl and a flag let the completion callback replay the same clip, and onDestroy
 * releases the player.
 */
package com.zalvino.student.summary.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.summary.entity.TopicSummary;
import com.zalvino.student.summary.entity.TopicTechnique;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LearningSummaryFragment extends BaseFragment implements View.OnClickListener {
    public static final String INTENT_EXTRA_SUMMARY_SIZE = "INTENT_EXTRA_SUMMARY_SIZE";
    public static final String INTENT_EXTRA_SUMMARY_ENTITY = "INTENT_EXTRA_SUMMARY_ENTITY";

    private LinearLayout ll_pager;
    public Topic mCurrentTopic;
    private int currentTopicPosition;
    private ImageView btnBack;
    private TextView tvHeaderTitle;
    private LinearLayout llQuestion;
    private TextView tvTopicContent;
    private ImageView ivTopicImg;
    private RelativeLayout rlVideo;
    private PolyvVideoView pvVideo;
    private ImageView ivMask;
    private LinearLayout llTechnique;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSummary;
    private LinearLayout lay_option_1;
    private LinearLayout lay_option_2;
    private LinearLayout lay_option_3;
    private LinearLayout lay_option_4;
    private ImageView iv_option_1;
    private ImageView iv_option_2;
    private ImageView iv_option_3;
    private ImageView iv_option_4;
    private TextView tv_option_1;
    private TextView tv_option_2;
    private TextView tv_option_3;
    private TextView tv_option_4;
    private LinearLayout lay_question_answer_key;
    private TextView tvAnalysis;

    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    private TopicSummary summaryEntity;
    private TopicTechnique topicTechnique;
    /**
     * True once the current URL has been handed to setVideoPath, so that later playMp4 calls
     * rewind and restart instead of setting the path again.
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;
    private String mVideoUrl;
    /**
     * Total number of summary pages, used only to compute the count shown in the header title.
     */
    private int size;

    /**
     * Icon states passed to getOptionIcon; any value that is not positive, such as UN_ANSWER,
     * falls through to the plain option-letter icon.
     */
    private final int RIGHT = 1;
    private final int ERROR = 2;
    private final int UN_ANSWER = -1;

    /**
     * size is boxed into the Bundle as a Serializable Integer, and onCreate reads it back with
     * getInt.
     */
    public static LearningSummaryFragment newFragmentInstance(int size,TopicSummary entity) {
        LearningSummaryFragment fragment = new LearningSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_EXTRA_SUMMARY_SIZE, size);
        bundle.putSerializable(INTENT_EXTRA_SUMMARY_ENTITY, entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            size = args.getInt(INTENT_EXTRA_SUMMARY_SIZE);
            summaryEntity = (TopicSummary) args.getSerializable(INTENT_EXTRA_SUMMARY_ENTITY);
            if (summaryEntity != null) {
                // The entity's index drives both the stem number prefix and the header count.
                currentTopicPosition = summaryEntity.getIndex();
                mCurrentTopic = DaoManager.getInstance().getTopicById(summaryEntity.getId());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_learning_summary, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        ll_pager = (LinearLayout) rootView.findViewById(R.id.ll_pager);
        // The back button id comes from com.zalvino.xsj.R, so onClick must compare against that same
        // class.
        btnBack = (ImageView)rootView.findViewById(com.zalvino.xsj.R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvHeaderTitle = (TextView)rootView.findViewById(R.id.tv_header_title);
        llQuestion = (LinearLayout) rootView.findViewById(R.id.lay_question);
        tvTopicContent = (TextView) rootView.findViewById(R.id.tv_question_content);
        ivTopicImg = (ImageView) rootView.findViewById(R.id.iv_question_image);
        ivTopicImg.setOnClickListener(this);
        rlVideo = (RelativeLayout) rootView.findViewById(R.id.lay_video);
        pvVideo = (PolyvVideoView) rootView.findViewById(R.id.pvv_video);
        ivMask = (ImageView) rootView.findViewById(R.id.iv_mask);
        llTechnique = (LinearLayout)rootView.findViewById(R.id.lay_technique);
        tvTitle = (TextView)rootView.findViewById(com.zalvino.xsj.R.id.tv_title);
        tvContent = (TextView)rootView.findViewById(R.id.tv_content);
        tvSummary = (TextView)rootView.findViewById(com.zalvino.xsj.R.id.tv_summary);
        lay_option_1 = (LinearLayout) rootView.findViewById(R.id.lay_option_1);
        lay_option_2 = (LinearLayout) rootView.findViewById(R.id.lay_option_2);
        lay_option_3 = (LinearLayout) rootView.findViewById(R.id.lay_option_3);
        lay_option_4 = (LinearLayout) rootView.findViewById(R.id.lay_option_4);
        iv_option_1 = (ImageView) rootView.findViewById(R.id.iv_option_1);
        iv_option_2 = (ImageView) rootView.findViewById(R.id.iv_option_2);
        iv_option_3 = (ImageView) rootView.findViewById(R.id.iv_option_3);
        iv_option_4 = (ImageView) rootView.findViewById(R.id.iv_option_4);
        tv_option_1 = (TextView) rootView.findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) rootView.findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) rootView.findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) rootView.findViewById(R.id.tv_option_4);
        lay_question_answer_key = (LinearLayout) rootView.findViewById(R.id.lay_question_answer_key);
        tvAnalysis = (TextView) rootView.findViewById(R.id.tv_analysis);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound all the views, so initTopicData can write to them
        // without null checks.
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
        outState.putSerializable(INTENT_EXTRA_SUMMARY_ENTITY, summaryEntity);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Falls back to the saved entity only when onCreate found none in the arguments.
        if (savedInstanceState != null && summaryEntity == null) {
            summaryEntity = (TopicSummary) savedInstanceState.getSerializable(INTENT_EXTRA_SUMMARY_ENTITY);
        }
    }

    private void initTopicData() {
        // With no entity, every view keeps its inflated state.
        if(summaryEntity == null){
            return;
        }
        setTitleText(summaryEntity,summaryEntity.getIndex());
        // Type 3 uses the technique layout; every other type, including 1 and 2, goes to the
        // question branch.
        if(summaryEntity.getType() == 3) {
            // Returns before any view changes, leaving both layouts as inflated, including the
            // header colours and the back icon.
            if(topicTechnique == null){
                return;
            }
            btnBack.setImageResource(R.drawable.ic_close_white);
            tvHeaderTitle.setTextColor(Color.parseColor("#FFFFFF"));
            ll_pager.setBackgroundResource(R.drawable.bg_technique);
            llQuestion.setVisibility(View.GONE);
            llTechnique.setVisibility(View.VISIBLE);
            tvTitle.setText(topicTechnique.getTitle());
            tvContent.setText(topicTechnique.getContent());
            tvSummary.setText(topicTechnique.getSummary());
        }else{
            if (mCurrentTopic == null){
                return;
            }
            btnBack.setImageResource(R.drawable.ic_close_gray);
            tvHeaderTitle.setTextColor(Color.parseColor("#333333"));
            ll_pager.setBackgroundColor(Color.parseColor("#FFFFFF"));
            llQuestion.setVisibility(View.VISIBLE);
            llTechnique.setVisibility(View.GONE);
            String proSummary = "";
            String topicContent = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);
            // The number is prefixed only when currentTopicPosition is 0 or more, and it is shown
            // 1-based. For example, position 0 gives "1. " before the highlighted HTML, and -1
            // adds the empty prefix instead.
            CharSequence spanned = Html.fromHtml((currentTopicPosition + 1 > 0 ? ((currentTopicPosition+1) + ". ") : proSummary) + topicContent);
            SpannableStringBuilder spanMatch;

            if (mCurrentTopic.topic_type != null){
                String topicTypeNMz = mCurrentTopic.topic_type.text;
                // The type text and a space go in front of the stem. The TextImageSpan below
                // covers exactly the type characters, from 0 up to its length, so the space and
                // the stem keep normal styling.
                spanned = new SpannableStringBuilder(topicTypeNMz).append(" ").append(spanned);
                spanMatch = new SpannableStringBuilder(spanned);
                TextImageSpan span = new TextImageSpan(getActivity(),R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE);
                spanMatch.setSpan(span, 0, topicTypeNMz.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{
                spanMatch = new SpannableStringBuilder(spanned);
            }

            String regexStr = ".*\uff08\u63d0\u793a\uff1a\\d\u4e2a\u7b54\u6848\uff09$";
            //判断是否含有 （提示：xx个答案）
            if (spanMatch.toString().matches(regexStr)){
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
                // Shrinks the last 9 characters to 12dp. spanMatch was copied from spanned, so the
                // two lengths agree. For example, with a length of 40 the span covers characters
                // 31 to 40.
                spanMatch.setSpan(span,spanned.length()-9,spanned.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            TextViewUtils.setTextOrEmpty(tvTopicContent,spanMatch);
            // Only the first image is shown, and an empty URL hides the view the same way a
            // missing list does.
            if (mCurrentTopic.images != null && !mCurrentTopic.images.isEmpty() && !TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
                ivTopicImg.setVisibility(View.VISIBLE);
                String imgUrl = mCurrentTopic.images.get(0).image_url;
                if (TopicUtil.isGif(imgUrl)) {
                    GlideHelper.loadGifIntoView(getActivity(), imgUrl, ivTopicImg, R.drawable.img_default_image);
                } else {
                    GlideHelper.loadIntoView(getActivity(), imgUrl, ivTopicImg, R.drawable.img_default_image);
                }
            } else {
                ivTopicImg.setVisibility(View.GONE);
            }
            // The player is released before the video row is set up for this topic.
            pvVideo.release();
            try {
                if (mCurrentTopic.videos != null && !mCurrentTopic.videos.isEmpty()) {
                    String videoUrl = mCurrentTopic.videos.get(0).video_url;
                    // The row must be visible before loadVideo, because playMp4 returns early
                    // while rlVideo is not VISIBLE.
                    rlVideo.setVisibility(View.VISIBLE);
                    loadVideo(videoUrl);
                } else {
                    rlVideo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lay_question_answer_key.setVisibility(View.VISIBLE);
            tvAnalysis.setText(mCurrentTopic.summary);
            setTopicAnswerState();
        }
    }

    /**
     * The header count is size minus index. For example, size 10 and index 3 show 7. Any type
     * other than 1, 2 or 3 leaves the title unchanged.
     */
    private void setTitleText(TopicSummary entity,int index) {
        if(entity != null) {
            if (entity.getType() == 1) {
                tvHeaderTitle.setText("易错题（" + (size-index) + "）");
            }else if (entity.getType() == 2) {
                tvHeaderTitle.setText("难点题（" + (size-index) + "）");
            }else if(entity.getType() == 3){
                tvHeaderTitle.setText("做题技巧（" + (size-index)+"）");
            }
        }
    }

    private void setTopicAnswerState() {
        if (mCurrentTopic == null) {
            return;
        }
        try {
            // At most four options are shown. Slots beyond answer_item's size keep their inflated
            // state, and a null answer_item throws inside the try, which ends in the toast.
            for (int i = 0; i < 4; i++) {
                if (i >= mCurrentTopic.answer_item.size()) {
                    break;
                }
                TopicAnswerItem item = mCurrentTopic.answer_item.get(i);
                setOptionLayout(i + 1, false);
                setOptionText(i + 1, item.answer_summary);
                // Every option first gets its letter icon, which is then replaced by the
                // right-answer icon when item.isRight() holds, so options that are not correct
                // keep their letter.
                setOptionIcon(i + 1, UN_ANSWER);
                if (item.isRight()){
                    setOptionIcon(i + 1, RIGHT);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(getActivity(), "题目数据错误");
        }
    }

    private void setOptionLayout(int index, boolean isError) {
        LinearLayout layoutView;
        layoutView = getOptionLayoutView(index);
        if (layoutView != null) {
            layoutView.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout getOptionLayoutView(int index) {
        switch (index) {
            case 1:
                return lay_option_1;
            case 2:
                return lay_option_2;
            case 3:
                return lay_option_3;
            case 4:
                return lay_option_4;
        }
        return null;
    }

    private void setOptionText(int index, String optionText) {
        TextView textView;
        textView = getOptionTextView(index);
        if (textView != null) {
            textView.setText(optionText);
        }
    }

    private TextView getOptionTextView(int index) {
        switch (index) {
            case 1:
                return tv_option_1;
            case 2:
                return tv_option_2;
            case 3:
                return tv_option_3;
            case 4:
                return tv_option_4;
        }
        return null;
    }


    /**
     * The slot number is passed as a string, so "1" to "4" select the a to d letter icons in
     * getOptionIcon.
     */
    private void setOptionIcon(int index, int right) {
        ImageView imageView;
        imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(getOptionIcon(String.valueOf(index), right));
        }
    }

    private ImageView getOptionRightImageView(int index) {
        switch (index) {
            case 1:
                return iv_option_1;
            case 2:
                return iv_option_2;
            case 3:
                return iv_option_3;
            case 4:
                return iv_option_4;
        }
        return null;
    }

    /**
     * A positive state picks a state icon: 1 right, 2 error, 3 chosen. Otherwise, or for any other
     * positive value, the option is matched as an upper- or lower-case letter or a digit from 1 to
     * 4. Anything unknown falls back to the a icon.
     */
    private int getOptionIcon(String option, int right) {
        if (right > 0) {
            if (right == RIGHT) {
                return R.drawable.ic_answer_right;
            } else if (right == ERROR) {
                return R.drawable.ic_answer_error;
            } else if (right == 3) {
                return R.drawable.ic_answer_choose;
            }
        }
        switch (option) {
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

    private void loadVideo(String url) {
        mVideoUrl = url;
        // The flag is reset so that the playMp4 call at the end sets the new path instead of
        // restarting the previous one.
        mHasSetVideoUrlIntoVideoView = false;

        pvVideo.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Because the flag is already true by then, each completion rewinds to 0 and
                // starts again, which loops the clip.
                playMp4();
            }
        });
        pvVideo.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Returning true reports the error as handled to the player.
                return true;
            }
        });
        ((PolyvVideoViewListenerEvent) pvVideo).setOnInfoListener((what, extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // The mask over the video is hidden once buffering starts; stopMp4 shows it again.
                ivMask.setVisibility(View.GONE);
            }
            return true;
        });
        playMp4();
    }

    private void playMp4() {
        // A hidden video row or an empty URL makes this a no-op, which also stops the completion
        // loop while the row is gone.
        if (pvVideo == null || rlVideo.getVisibility() != View.VISIBLE || TextUtils.isEmpty(mVideoUrl)) {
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
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void stopMp4() {
        // Shows the mask before pausing, so the paused frame is covered until buffering starts
        // again.
        if (pvVideo == null || rlVideo.getVisibility() != View.VISIBLE) {
            return;
        }
        ivMask.setVisibility(View.VISIBLE);
        pvVideo.pause();
    }


    /**
     * Requires mCurrentTopic to be loaded, since its id is read without a check.
     */
    public String getTopicId(){
        return String.valueOf(mCurrentTopic.id);
    }


    private void showImageDetail() {
        if (mCurrentTopic == null || mCurrentTopic.images == null || mCurrentTopic.images.isEmpty() || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            return;
        }
        String imgUrl = mCurrentTopic.images.get(0).image_url;
        // A popup that is already showing is left alone, so repeated taps do not open it twice.
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        // One popup is created lazily and reused, and the current URL is set on it before each
        // show.
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), imgUrl);
        }
        mPhotoViewPopupWindow.setImageUrl(imgUrl);
        mPhotoViewPopupWindow.showAtLocation(ivTopicImg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Uses the same R class as the findViewById call for btn_back, so the ids match.
        if (id == com.zalvino.xsj.R.id.btn_back) {
            getActivity().finish();
        } else if (id == R.id.iv_question_image) {
            showImageDetail();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released and destroyed before the fragment's own teardown in
        // super.onDestroy().
        if (pvVideo != null) {
            pvVideo.release();
            pvVideo.destroy();
        }
        super.onDestroy();
    }
}
