/*
 * Shows one driving-theory question from the local database, with an optional image, an optional
 * looping video and up to four answer options, and grades the user's answer. newInstance stores
 * the topic id, index and mode in the arguments. onCreateView binds the views, and initView
 * reloads the topic and reads shared state from the host, which must be a
 * TrainSpecialStudyTopicActivity because every access casts to it. Single-choice taps are graded
 * at once in onOptionSelect. Multi-choice taps collect in mCurrentSelectedOptions until btn_ok
 * calls onMultiOptionSelect. Both grading paths write an AnswerRecord into the host's
 * mAnswerRecordMap, store a take record, update the host's counters, and then either move to the
 * next topic after 600 ms or call the host's changeOptionSelect.
 */
package com.zalvino.student.specialstudy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.zalvino.student.specialstudy.activity.TrainSpecialStudyTopicActivity;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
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
 * The host's mAnswerRecordMap, keyed by the topic id narrowed to int, decides whether this
 * question counts as answered. That is why a recreated fragment shows the earlier result instead
 * of accepting a new answer.
 */
public class SpecialStudyTopicFragment extends Fragment {

    @BindView(R.id.btn_ok)
    TextView btn_ok;
    @BindView(R.id.iv_option_1)
    ImageView iv_option_1;
    @BindView(R.id.iv_option_2)
    ImageView iv_option_2;
    @BindView(R.id.iv_option_3)
    ImageView iv_option_3;
    @BindView(R.id.iv_option_4)
    ImageView iv_option_4;
    @BindView(R.id.iv_question_image)
    ImageView iv_question_image;
    @BindView(R.id.lay_option_1)
    LinearLayout lay_option_1;
    @BindView(R.id.lay_option_2)
    LinearLayout lay_option_2;
    @BindView(R.id.lay_option_3)
    LinearLayout lay_option_3;
    @BindView(R.id.lay_option_4)
    LinearLayout lay_option_4;
    @BindView(R.id.lay_question_answer_key)
    LinearLayout lay_question_answer_key;
    @BindView(R.id.tv_option_1)
    TextView tv_option_1;
    @BindView(R.id.tv_option_2)
    TextView tv_option_2;
    @BindView(R.id.tv_option_3)
    TextView tv_option_3;
    @BindView(R.id.tv_option_4)
    TextView tv_option_4;
    @BindView(R.id.tv_question_content)
    TextView tv_question_content;
    @BindView(R.id.tv_showing_answer)
    TextView tv_showing_answer;
    /**
     * Display mode, copied from the host in initView. In mode 1 the correct options and the key
     * are shown and taps are ignored. In mode 2 the user answers and the result is shown
     * afterwards.
     */
    private int model;
    private Topic mCurrentTopic;
    /**
     * Root view inflated in onCreateView; it is also the target of the ButterKnife binding.
     */
    private View inflate;
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    /**
     * Position passed through the arguments. When positive it is shown as an "N. " prefix, and
     * minus one it is this topic's slot in the host's mTopicList.
     */
    private int mCurrentIndex;

    @BindView(R.id.lay_video)
    RelativeLayout lay_video;
    @BindView(R.id.pvv_video)
    PolyvVideoView pvv_video;
    @BindView(R.id.iv_mask)
    ImageView iv_mask;
    @BindView(R.id.question_key)
    TextView question_key;

    /**
     * Only the id, narrowed to int, is stored and not the Topic itself; initView reloads the topic
     * from DaoManager, so the fragment can be rebuilt from its arguments alone.
     */
    public static Fragment newInstance(Topic topic, int index, int model) {
        SpecialStudyTopicFragment errorTopicFragment = new SpecialStudyTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", (int) topic.id);
        bundle.putInt("index", index);
        bundle.putInt("model", model);
        errorTopicFragment.setArguments(bundle);
        return errorTopicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must happen before initView, because initView reads and changes every bound
        // view.
        inflate = inflater.inflate(R.layout.fragment_error_topic, container, false);
        ButterKnife.bind(this, inflate);
        initView();
        return inflate;
    }


    @Override
    public void onDestroyView() {
        // Frees the player along with the view; initView releases it again before any new video is
        // loaded.
        if (pvv_video != null) {
            pvv_video.release();
        }
        super.onDestroyView();
    }

    /**
     * initView overwrites this value with the host's model, so a value set here before the view is
     * built does not last.
     */
    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Option icons in A–D order, so an option's position is also its index here. onOptionSelect
     * and changeOptionSelect rely on this order.
     */
    ArrayList<ImageView> mOptionIvList = new ArrayList<>();

    /**
     * True once setVideoPath has been called for mVideoUrl. loadVideo resets it, and playMp4 uses
     * it to choose between first load and replay.
     */
    private boolean mHasSetVideoUrlIntoVideoView;

    /**
     * Builds the whole question view from the stored topic and the host's answer state. The order
     * matters: views are hidden first, then content is filled in, then answered-state handling
     * runs last so it can override the icons and the button.
     */
    public void initView() {

        // Clearing first keeps a repeated initView from adding the four icons a second time, which
        // would shift nothing but grow the list.
        mOptionIvList.clear();
        if (iv_option_1 != null) {
            mOptionIvList.add(iv_option_1);
            mOptionIvList.add(iv_option_2);
            mOptionIvList.add(iv_option_3);
            mOptionIvList.add(iv_option_4);
        }

        // The topic comes from the local database by id. A null result is handled below.
        mCurrentTopic = DaoManager.getInstance().getTopicById(getArguments().getInt("id"));
        Log.e("mInfo", "当前题目： " + mCurrentTopic);
        mCurrentIndex = getArguments().getInt("index", 0);
        model = ((TrainSpecialStudyTopicActivity) getActivity()).model;
        // These three start hidden, and each is shown again only if the topic has matching
        // content.
        tv_showing_answer.setVisibility(View.GONE);
        lay_video.setVisibility(View.GONE);
        iv_question_image.setVisibility(View.GONE);

        // With no topic, the rest of the setup is skipped; the question text stays unset and the
        // options keep their layout defaults.
        if (mCurrentTopic == null) {
            return;
        }

        // The keyword is highlighted in the HTML, and then the index prefix is added. For example,
        // index 3 gives "3. " followed by the question, while index 0 gives no prefix.
        String topicContent = TopicUtil.highLightKeywordAsHtml(
                mCurrentTopic.content, mCurrentTopic.key);
        CharSequence questionTxt = Html.fromHtml((mCurrentIndex > 0 ? mCurrentIndex + ". " : "") + topicContent);

        SpannableStringBuilder ssb;
        // The type label goes in front of the text, and TextImageSpan draws it as a white-text
        // badge. For example, a label two characters long gets a span covering characters 0 to 2,
        // and the space after it stays plain.
        if (mCurrentTopic.topic_type != null) {
            String topicTypeTxt = mCurrentTopic.topic_type.text;
            questionTxt = TextUtils.concat(topicTypeTxt, " ", questionTxt);
            ssb = new SpannableStringBuilder(questionTxt);
            TextImageSpan imgSpan = new TextImageSpan(getActivity(), R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE);

            ssb.setSpan(imgSpan, 0, topicTypeTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssb = new SpannableStringBuilder(questionTxt);
        }
        // Matches text that ends with the full-width hint giving how many answers to choose. It
        // allows a single digit only.
        String regExp = ".*（提示：\\d个答案）$";
        if (ssb.toString().matches(regExp)) {
            // 答案提示设置小字："提示：2个答案"
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
            // That hint suffix, made of full-width brackets, the words, the colon and one digit,
            // is exactly 9 characters long, so the last 9 are set to 12 dp. ssb was built from
            // questionTxt, so both lengths are the same.
            ssb.setSpan(sizeSpan, questionTxt.length() - 9, questionTxt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        TextViewUtils.setTextOrEmpty(tv_question_content, ssb);

        // Only the first image is used, and only when its URL is non-empty. The visibility set
        // here also decides whether it is loaded below.
        iv_question_image.setVisibility(mCurrentTopic.images != null && !mCurrentTopic.images.isEmpty() && !TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url) ? View.VISIBLE : View.GONE);
        if (iv_question_image.getVisibility() == View.VISIBLE) {
            String imageUrl = mCurrentTopic.images.get(0).image_url;
            // GIFs go through the animated loader, so they play instead of showing one frame; both
            // paths fall back to the default image.
            if (TopicUtil.isGif(imageUrl)) {
                GlideHelper.loadGifIntoView(getActivity(), imageUrl, iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(getActivity(), imageUrl, iv_question_image, R.drawable.img_default_image);
            }
        }
        // The listener is set even when the image is hidden; showImageDetail repeats the checks
        // before showing anything.
        iv_question_image.setOnClickListener(v -> {
            showImageDetail();
        });
        // Stops any earlier playback before this topic decides whether it has a video.
        pvv_video.release();
        // Only the first video is used, and the URL is passed on without a check; playMp4 ignores
        // an empty one.
        if (mCurrentTopic.videos != null && !mCurrentTopic.videos.isEmpty()) {
            String videoUrl = mCurrentTopic.videos.get(0).video_url;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }

        // All four rows are hidden first, so a topic with fewer options shows no leftover rows;
        // the loop below shows only the ones that exist.
        lay_option_1.setVisibility(View.GONE);
        lay_option_2.setVisibility(View.GONE);
        lay_option_3.setVisibility(View.GONE);
        lay_option_4.setVisibility(View.GONE);
        // The confirm button is shown only for an unanswered multi-choice question in mode 2.
        // Single-choice answers are graded on the tap, so they need no button.
        btn_ok.setVisibility(model == 2
                && !((TrainSpecialStudyTopicActivity) getActivity()).mAnswerRecordMap.containsKey(((int) mCurrentTopic.id))
                && mCurrentTopic.topic_type == TopicType.MULTI ? View.VISIBLE : View.GONE);

        // Only the first four answer items get rows; any further items are never shown.
        for (int i = 0; i < 4; i++) {
            if (i < mCurrentTopic.answer_item.size()) {
                TopicAnswerItem item = mCurrentTopic.answer_item.get(i);
                changeOptionUi(i, item);

                switch (i) {
                    case 0:
                        lay_option_1.setVisibility(View.VISIBLE);
                        tv_option_1.setText(item.answer_summary);
                        break;
                    case 1:
                        lay_option_2.setVisibility(View.VISIBLE);
                        tv_option_2.setText(item.answer_summary);
                        break;
                    case 2:
                        lay_option_3.setVisibility(View.VISIBLE);
                        tv_option_3.setText(item.answer_summary);
                        break;
                    case 3:
                        lay_option_4.setVisibility(View.VISIBLE);
                        tv_option_4.setText(item.answer_summary);
                        break;

                    default:
                        break;
                }
            }
        }
        // In mode 2 the icons are reset to letters, and a stored answer, if there is one, is shown
        // again.
        if (model == 2) {
            changeOptionSelect();
        }

        // Once a question is answered, or in mode 1, the key is shown and the confirm button is
        // hidden. This comes after the earlier btn_ok setting so that it wins.
        lay_question_answer_key.setVisibility(model == 1 || ((TrainSpecialStudyTopicActivity) getActivity()).mAnswerRecordMap.containsKey(((int) mCurrentTopic.id)) ? View.VISIBLE : View.GONE);
        if (model == 1 || ((TrainSpecialStudyTopicActivity) getActivity()).mAnswerRecordMap.containsKey(((int) mCurrentTopic.id))) {
            question_key.setText(mCurrentTopic.summary);
            btn_ok.setVisibility(View.GONE);
        }
    }


    /**
     * Resets the four icons to A–D, and then, if the question has a record, shows the result:
     * every correct option gets the right icon, and each option the user chose gets right or
     * error. For example, if B is correct and the user chose C, B shows right, C shows error, and
     * A and D keep their letters.
     */
    private void changeOptionSelect() {
        iv_option_1.setImageResource(R.drawable.ic_answer_a);
        iv_option_2.setImageResource(R.drawable.ic_answer_b);
        iv_option_3.setImageResource(R.drawable.ic_answer_c);
        iv_option_4.setImageResource(R.drawable.ic_answer_d);
        if (((TrainSpecialStudyTopicActivity) getActivity()).mAnswerRecordMap.containsKey(((int) mCurrentTopic.id))) {
            this.btn_ok.setVisibility(View.GONE);//已经作答，隐藏按钮
            // Activity.runOnUiThread runs the action at once when called on the UI thread. So the
            // correct-option marks are set before the selected-option marks below, which can turn
            // a selected wrong option into the error icon.
            for (int l = 0; l < mCurrentTopic.answer_item.size(); ++l) {
                int finalL = l;
                getActivity().runOnUiThread(() -> {
                    int i1 = R.drawable.ic_answer_right;
                    switch (finalL) {
                        case 0:
                            mOptionIvList.get(finalL).setImageResource(mCurrentTopic.answer_item.get(finalL).isRight() ? i1 : R.drawable.ic_answer_a);
                            break;
                        case 1:
                            mOptionIvList.get(finalL).setImageResource(mCurrentTopic.answer_item.get(finalL).isRight() ? i1 : R.drawable.ic_answer_b);
                            break;
                        case 2:
                            mOptionIvList.get(finalL).setImageResource(mCurrentTopic.answer_item.get(finalL).isRight() ? i1 : R.drawable.ic_answer_c);
                            break;
                        case 3:
                            mOptionIvList.get(finalL).setImageResource(mCurrentTopic.answer_item.get(finalL).isRight() ? i1 : R.drawable.ic_answer_d);
                            break;
                        default:
                    }
                });
            }
            // selectedIndex holds option positions, so each one indexes both answer_item and
            // mOptionIvList.
            AnswerRecord answerRecord = ((TrainSpecialStudyTopicActivity) getActivity()).mAnswerRecordMap.get(((int) mCurrentTopic.id));
            for (int i = 0; i < answerRecord.selectedIndex.size(); i++) {
                TopicAnswerItem topicInfo = mCurrentTopic.answer_item.get(answerRecord.selectedIndex.get(i));
                mOptionIvList.get(answerRecord.selectedIndex.get(i)).setImageResource(topicInfo.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_error);
            }
        }
    }

    /**
     * Only mode 1 changes icons here, marking each correct option with the right icon. In other
     * modes the icons are left for changeOptionSelect to set.
     */
    public void changeOptionUi(int position, TopicAnswerItem item) {
        switch (model) {
            case 1:
                switch (position) {
                    case 0:
                        iv_option_1.setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_a);
                        break;
                    case 1:
                        iv_option_2.setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_b);
                        break;
                    case 2:
                        iv_option_3.setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_c);
                        break;
                    case 3:
                        iv_option_4.setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_d);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Handles a tap on option position 0–3. In mode 1, or for a question that is already answered,
     * the tap is ignored. Single-choice questions are graded and recorded at once. Multi-choice
     * taps only toggle the selection for onMultiOptionSelect.
     */
    public void onOptionSelect(int position, View view) {
        if (model == 1 || ((TrainSpecialStudyTopicActivity) getActivity()).mAnswerRecordMap.containsKey(((int) mCurrentTopic.id))) {
            return;
        }

        // The loop only reaches the body when k equals position, so a position past the topic's
        // answer items does nothing.
        for (int k = 0; k < mCurrentTopic.answer_item.size(); k++) {
            if (k == position && position < mOptionIvList.size()) {
                TopicAnswerItem topicInfo = mCurrentTopic.answer_item.get(position);
                // Every non-multi type, a null type included, is graded on this single tap.
                if (mCurrentTopic.topic_type != TopicType.MULTI) {
                    mOptionIvList.get(position).setImageResource(topicInfo.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_error);
                    // Tells the host's topic-grid popup, if it exists, that this topic is answered
                    // and whether it was right.
                    SubmitTrainRecord.TopicInfo info = new SubmitTrainRecord.TopicInfo();
                    info.topic_id = mCurrentTopic.id;
                    info.setIsRight(topicInfo.isRight());
                    if (((TrainSpecialStudyTopicActivity) getActivity()).mExamTopicGridPopupWindow != null) {
                        ((TrainSpecialStudyTopicActivity) getActivity()).mExamTopicGridPopupWindow.addAnsweredTopic(info, (int) info.topic_id);
                    }

                    // The list is copied into the record, so later changes to
                    // mCurrentSelectedOptions do not change the stored record.
                    mCurrentSelectedOptions.add(position);
                    ((TrainSpecialStudyTopicActivity) getActivity()).mAnswerRecordMap.put(((int) mCurrentTopic.id),
                            new AnswerRecord((int) mCurrentTopic.id, new ArrayList<>(mCurrentSelectedOptions), topicInfo.isRight()));

                    // The result is the position as text; for example, the third option stores
                    // "2". _id is the number of stored takes plus one, or 1 when the query returns
                    // null.
                    SpecialTopicStudyTakeEntity trainRecord =new SpecialTopicStudyTakeEntity();
                    trainRecord.setResult(position+"");
                    trainRecord.setId(mCurrentTopic.id);
                    trainRecord.set_id(DaoManager.getInstance().getAllSpecialTake()==null? 1L:DaoManager.getInstance().getAllSpecialTake().size()+1);
                    trainRecord.setCorrect(topicInfo.isRight());
                    trainRecord.setUserid(UserInfoPrefs.getInstance().getUserInfo().user_id);
                    trainRecord.setVelty(UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
                    trainRecord.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
                    trainRecord.setSpecialid(((TrainSpecialStudyTopicActivity) getActivity()).typeId);

                    // The other fields come from the signed-in user's preferences and the host's
                    // typeId, which group this take by user, type, subject and study set.
                    DaoManager.getInstance().updateSpecialTopicStudyTake(trainRecord);

                    // A wrong answer also starts the server submission, which on success copies
                    // the topic into the local wrong-question table.
                    if (topicInfo.isRight()) {
                        ((TrainSpecialStudyTopicActivity) getActivity()).rightCount++;
                    } else {
                        // 答错时提交错题到服务器保存
                        saveErrorTopic();
                        ((TrainSpecialStudyTopicActivity) getActivity()).errorCount++;
                    }

                    // Marks the topic as answered both here and in the host's list entry at
                    // mCurrentIndex - 1, so the host's view of the list matches.
                    mCurrentTopic.isSelect = true;
                    lay_question_answer_key.setVisibility(View.VISIBLE);
                    question_key.setText(mCurrentTopic.summary);
                    Topic topic = ((TrainSpecialStudyTopicActivity) getActivity()).mTopicList.get(mCurrentIndex - 1);
                    topic.isSelect = true;
                    ((TrainSpecialStudyTopicActivity) getActivity()).mTopicList.set(mCurrentIndex - 1, topic);
                    // Redraws the icons from the record just stored, which replaces the icon set a
                    // few lines above.
                    if (model == 2) {
                        changeOptionSelect();
                    }
                    // After a right answer the host moves on after 600 ms. getActivity is checked
                    // again because the fragment may be detached by then. A wrong answer stays on
                    // the page and calls the host's handler instead.
                    if (topicInfo.isRight()) {
                        // 选择正确的时候600ms自动下一题
                        handler.postDelayed(() -> {
                            if (getActivity() != null) {
                                ((TrainSpecialStudyTopicActivity) getActivity()).nextTopic();
                            }
                        }, 600);
                    } else {
                        ((TrainSpecialStudyTopicActivity) getActivity()).changeOptionSelect();
                    }
                } else {
                    // Tapping again deselects: the background goes back to white, and the letter
                    // icon comes back through getOptionIcon. For example, position 2 maps to "3",
                    // which gives the C icon. Integer.valueOf makes remove drop the value rather
                    // than the item at that index.
                    if (mCurrentSelectedOptions.contains(position)) {
                        view.setBackgroundColor(Color.WHITE);
                        mOptionIvList.get(position).setImageResource(getOptionIcon(position + 1 + "", -1));
                        mCurrentSelectedOptions.remove(Integer.valueOf(position));
                    } else {
                        // Selecting gives a light grey background and the "chosen" icon, and
                        // appends the position in tap order.
                        view.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        mOptionIvList.get(position).setImageResource(getOptionIcon("0", 3));
                        mCurrentSelectedOptions.add(position);
                    }
                }
            }
        }
    }

    /**
     * Grades the collected multi-choice selection as all-or-nothing: it counts as right only when
     * the chosen positions are exactly the items with right == 1. For example, with A and C
     * correct, choosing A and C is right; choosing A, B and C is wrong because B is chosen but not
     * correct; choosing A alone is wrong because C is missing.
     */
    public void onMultiOptionSelect() {
        boolean isRightUtil = true;
        for (int k = 0; k < mCurrentTopic.answer_item.size(); k++) {
            TopicAnswerItem topicInfo = mCurrentTopic.answer_item.get(k);

            if (topicInfo.right == 1) {
                if (!mCurrentSelectedOptions.contains(k)) {
                    isRightUtil = false;
                }
            } else if (mCurrentSelectedOptions.contains(k)) {
                isRightUtil = false;
            }
        }

        SubmitTrainRecord.TopicInfo info = new SubmitTrainRecord.TopicInfo();
        info.topic_id = mCurrentTopic.id;
        info.setIsRight(isRightUtil);

        if (((TrainSpecialStudyTopicActivity) getActivity()).mExamTopicGridPopupWindow != null) {
            ((TrainSpecialStudyTopicActivity) getActivity()).mExamTopicGridPopupWindow.addAnsweredTopic(info, (int) info.topic_id);
        }
        ((TrainSpecialStudyTopicActivity) getActivity()).mAnswerRecordMap.put((int) mCurrentTopic.id,
                new AnswerRecord((int) mCurrentTopic.id, new ArrayList<>(mCurrentSelectedOptions), isRightUtil));

        // Joins the chosen positions in tap order, with commas, and then cuts the trailing comma.
        // For example, [0, 2] becomes "0,2," and then "0,2". btn_ok only calls this method with
        // two or more chosen positions, so the string is not empty when it is cut.
        SpecialTopicStudyTakeEntity trainRecord1 =new SpecialTopicStudyTakeEntity();
        for (int index:mCurrentSelectedOptions){
            trainRecord1.setResult((TextUtils.isEmpty(trainRecord1.getResult())?"":trainRecord1.getResult())+index+",");
        }
        trainRecord1.setResult(trainRecord1.getResult().substring(0,trainRecord1.getResult().length()-1));
        trainRecord1.setId(mCurrentTopic.id);
        trainRecord1.setCorrect(isRightUtil);
        // Uses the same _id rule as the single-choice path: the count of stored takes plus one, or
        // 1 when the query returns null.
        trainRecord1.set_id(DaoManager.getInstance().getAllSpecialTake()==null? 1L:DaoManager.getInstance().getAllSpecialTake().size()+1);
        trainRecord1.setUserid(UserInfoPrefs.getInstance().getUserInfo().user_id);
        trainRecord1.setVelty(UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        trainRecord1.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
        trainRecord1.setSpecialid(((TrainSpecialStudyTopicActivity) getActivity()).typeId);
        DaoManager.getInstance().updateSpecialTopicStudyTake(trainRecord1);

        if (isRightUtil) {
            ((TrainSpecialStudyTopicActivity) getActivity()).rightCount++;
        } else {
            // 答错时提交错题到服务器保存
            saveErrorTopic();
            ((TrainSpecialStudyTopicActivity) getActivity()).errorCount++;
        }

        mCurrentTopic.isSelect = true;
        lay_question_answer_key.setVisibility(View.VISIBLE);
        question_key.setText(mCurrentTopic.summary);
        // Hidden here because the answered state does not reach the button until
        // changeOptionSelect runs, and that only happens in mode 2.
        this.btn_ok.setVisibility(View.GONE);

        // Keeps the host's list entry in step with mCurrentTopic.isSelect, as the single-choice
        // path does.
        Topic topic = ((TrainSpecialStudyTopicActivity) getActivity()).mTopicList.get(mCurrentIndex - 1);
        topic.isSelect = true;
        ((TrainSpecialStudyTopicActivity) getActivity()).mTopicList.set(mCurrentIndex - 1, topic);

        if (model == 2) {
            changeOptionSelect();
        }

        // Uses the same outcome as a single choice: a right answer moves on after 600 ms, and a
        // wrong one is left to the host's changeOptionSelect.
        if (isRightUtil) {
            // 选择正确的时候600ms自动下一题
            handler.postDelayed(() -> {
                if (getActivity() != null) {
                    ((TrainSpecialStudyTopicActivity) getActivity()).nextTopic();
                }
            }, 600);
        } else {
            // 选择错误了要做特殊处理。。
            ((TrainSpecialStudyTopicActivity) getActivity()).changeOptionSelect();
        }
    }

    /**
     * Sends this topic's id, as a one-item list, to the server. Only after the server answers with
     * success is a full copy stored locally as an ErrorTopic. A failed call is ignored, so nothing
     * is stored locally in that case.
     */
    public void saveErrorTopic() {
        // 提交错题到服务器，成功后保存到本地错题库
        ArrayList<Long> idList = new ArrayList<>();
        idList.add(mCurrentTopic.id);
        ServerApi.getInstance().subMitErrorTopic(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                // Fields are read from mCurrentTopic when the response arrives, not when the
                // request is sent; the copy includes _id, so the local wrong-question row uses the
                // topic's own key.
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
        }, idList);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed move to
     * the next topic.
     */
    Handler handler = new Handler();
    /**
     * Chosen option positions in tap order. A single choice adds the one tapped position, and a
     * multi choice toggles positions in and out. This list is copied into each AnswerRecord.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList();

    /**
     * Maps the four option rows to positions 0–3. The confirm button grades only when at least two
     * options are chosen, and otherwise shows a toast asking for a choice or for more than one.
     */
    @OnClick({R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4, R.id.btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_option_1:
                onOptionSelect(0, view);
                break;
            case R.id.lay_option_2:
                onOptionSelect(1, view);
                break;
            case R.id.lay_option_3:
                onOptionSelect(2, view);
                break;
            case R.id.lay_option_4:
                onOptionSelect(3, view);
                break;
            case R.id.btn_ok:
                if (mCurrentSelectedOptions.size() == 0) {
                    ToastUtil.showToast(getActivity(), "您还没有做出选择呢!");
                } else if (mCurrentSelectedOptions.size() < 2) {
                    ToastUtil.showToast(getActivity(), "请选择多个答案!");
                } else {
                    onMultiOptionSelect();
                }
                break;
        }
    }

    /**
     * With answerType 1, 2 or 3, the status icon (right, error or chosen) is returned and option
     * is ignored. Otherwise option is read as a letter in either case or as a 1-based digit. For
     * example, ("3", -1) gives C and ("0", 3) gives the chosen icon. Any unknown label falls back
     * to A.
     */
    private int getOptionIcon(String option, int answerType) {
        if (answerType > 0) {
            switch (answerType) {
                case 1:
                    return R.drawable.ic_answer_right;
                case 2:
                    return R.drawable.ic_answer_error;
                case 3:
                    return R.drawable.ic_answer_choose;
                default:
            }
        }

        switch (option) {
            case "A":
            case "1":
            case "a":
                return R.drawable.ic_answer_a;
            case "B":
            case "2":
            case "b":
                return R.drawable.ic_answer_b;
            case "C":
            case "3":
            case "c":
                return R.drawable.ic_answer_c;
            case "D":
            case "4":
            case "d":
                return R.drawable.ic_answer_d;
        }

        return R.drawable.ic_answer_a;
    }

    /**
     * Shows the first question image full-size in a popup. The popup is created once and then
     * reused with the current URL, and a call while it is showing does nothing.
     */
    private void showImageDetail() {
        if (mCurrentTopic == null || mCurrentTopic.images == null || mCurrentTopic.images.isEmpty() || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) {
            return;
        }

        String imgUrl = mCurrentTopic.images.get(0).image_url;
        if (mPhotoViewPopupWindow == null || !mPhotoViewPopupWindow.isShowing()) {
            if (mPhotoViewPopupWindow == null) {
                mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), imgUrl);
            }

            mPhotoViewPopupWindow.setImageUrl(imgUrl);
            mPhotoViewPopupWindow.showAtLocation(iv_question_image);
        }
    }

    /**
     * URL of the current topic's first video; playMp4 checks it and uses it.
     */
    private String mVideoUrl;

    /**
     * Sets up looped, silent-failing playback. On completion playMp4 is called again, so the clip
     * restarts. The error listener returns true, which marks errors as handled. The cover image is
     * removed once buffering starts. Listeners are set before the first playMp4, so none of these
     * events are missed.
     */
    private void loadVideo(String videoUrl) {
        this.mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;

        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> playMp4());

        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, what, extra) -> true);

        ((PolyvVideoViewListenerEvent) pvv_video).setOnInfoListener((what, extra) -> {
            //视频开始缓冲时去除封面
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });

        playMp4();
    }

    /**
     * Does nothing unless the video view itself is visible and a URL is set. The first call only
     * gives the view its path and sets the flag. Each later call, as from the completion listener,
     * resumes, seeks to 0 and starts again. Exceptions from the player are caught and dropped.
     */
    private void playMp4() {
        if (pvv_video == null || pvv_video.getVisibility() != View.VISIBLE || TextUtils.isEmpty(mVideoUrl)) {
            return;
        }

        try {
            if (mHasSetVideoUrlIntoVideoView) {
                // 如果之前已经设置过视频源，直接从头重新播放
                pvv_video.resume();
                pvv_video.seekTo(0);
                pvv_video.start();
            } else {
                // 首次播放时设置视频源
                pvv_video.setVideoPath(mVideoUrl);
                mHasSetVideoUrlIntoVideoView = true;
            }
        } catch (Exception e) {

        }
    }
}
