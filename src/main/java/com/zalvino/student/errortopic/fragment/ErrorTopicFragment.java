/*
 * Shows one stored wrong-answer question in a practice screen and records the user's answer to it.
 * newInstance puts the topic id, a 1-based position and a mode into the arguments. onCreateView
 * binds the views, and initView reloads the topic from DaoManager and draws its text, its first
 * image, its first video and up to four options. In mode 1, or once an answer is recorded,
 * initView also marks the answers and shows the explanation. Taps go through onClick:
 * onOptionSelect scores a single-choice question at once, and btn_ok sends a multi-choice
 * selection to onMultiOptionSelect. Both store an AnswerRecord, update counters and flags on the
 * host TrainErrorTopicActivity, and call updateErrorTopic on a wrong answer, so the host activity
 * must be that class.
 */
package com.zalvino.student.errortopic.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.zalvino.student.errortopic.activity.TrainErrorTopicActivity;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 刷题Fragment
 */
public class ErrorTopicFragment extends Fragment {

    /**
     * The long topic id is narrowed to int here, and the same int cast keys the host's
     * mAnswerRecordMap throughout. The model argument is stored but never read back, because
     * initView takes model from the host activity instead.
     */
    public static Fragment newInstance(ErrorTopic questionsBean, int mCurrentIndex, int model) {
        ErrorTopicFragment fragment = new ErrorTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id",(int) questionsBean.id);
        bundle.putInt("index", mCurrentIndex);
        bundle.putInt("model",model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.tv_question_content) TextView tv_question_content;
    @BindView(R.id.iv_question_image) ImageView iv_question_image;//图片
    @BindView(R.id.iv_mask) ImageView iv_mask;//视频遮罩
    @BindView(R.id.lay_option_1) LinearLayout lay_option_1;
    @BindView(R.id.lay_option_2) LinearLayout lay_option_2;
    @BindView(R.id.lay_option_3) LinearLayout lay_option_3;
    @BindView(R.id.lay_option_4) LinearLayout lay_option_4;
    @BindView(R.id.tv_option_1) TextView tv_option_1;
    @BindView(R.id.tv_option_2) TextView tv_option_2;
    @BindView(R.id.tv_option_3) TextView tv_option_3;
    @BindView(R.id.tv_option_4) TextView tv_option_4;
    @BindView(R.id.iv_option_1) ImageView iv_option_1;
    @BindView(R.id.iv_option_2) ImageView iv_option_2;
    @BindView(R.id.iv_option_3) ImageView iv_option_3;
    @BindView(R.id.iv_option_4) ImageView iv_option_4;
    @BindView(R.id.lay_question_answer_key) LinearLayout lay_question_answer_key;//提示，选择后出现
    @BindView(R.id.question_key) TextView question_key;//提示，选择后出现
    @BindView(R.id.lay_video) RelativeLayout lay_video;//视频布局
    @BindView(R.id.pvv_video) PolyvVideoView pvv_video;//视频
    @BindView(R.id.btn_ok) TextView btn_ok;//多选题
    @BindView(R.id.tv_showing_answer) TextView tv_showing_answer;//放大显示答案

    /**
     * Reloaded from the database in initView. It stays null if no row matches the id.
     */
    private ErrorTopic mCurrentTopic;
    /**
     * Option icons in A to D order, so a position in this list matches the same position in
     * answer_item.
     */
    ArrayList<ImageView> mOptionIvList=new ArrayList<>();
    /**
     * Treated as 1-based. It is shown as a number prefix on the question text and used as
     * mCurrentIndex - 1 into the host's mTopicList.
     */
    private int mCurrentIndex;//<当前题目序号
    /**
     * Zero-based option positions chosen so far. A multi-choice question collects them until
     * btn_ok is pressed. The list is cleared after every scored answer.
     */
    private List<Integer> mCurrentSelectedOptions=new ArrayList<>();//<当前所选的选项
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    private String mVideoUrl;//<视频地址
    private boolean mHasSetVideoUrlIntoVideoView;//<是否已经将视频地址设置入视频播放器
    /**
     * Runs the 600 ms delayed jump to the next topic after a right answer. Its pending callbacks
     * are dropped in onDestroyView.
     */
    Handler handler = new Handler();
    private View inflate;
    /**
     * Value 1 reveals the answers up front, and value 2 restores a recorded answer. Whatever
     * setModel stores is replaced the next time initView runs.
     */
    private int model;//练习模式

    public ErrorTopicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run after ButterKnife.bind, since it touches every bound view.
        inflate = inflater.inflate(R.layout.fragment_error_topic, container, false);
        ButterKnife.bind(this, inflate);
        initView();//<初始化基本信息
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending delayed nextTopic call, so it cannot reach the activity after this
        // view is gone.
        handler.removeCallbacksAndMessages(null);
        if (pvv_video != null) {
            // Frees the video player together with the view.
            pvv_video.release();
        }
        super.onDestroyView();
    }

    public void setModel(int model){
        this.model = model;
    }

    public void initView(){
        // Cleared first so that running initView again does not append a second set of four icons.
        mOptionIvList.clear();
        if(iv_option_1 != null){
            mOptionIvList.add(iv_option_1);
            mOptionIvList.add(iv_option_2);
            mOptionIvList.add(iv_option_3);
            mOptionIvList.add(iv_option_4);
        }
        // Reads the topic fresh from the database by id, so an error count written by
        // updateErrorTopic shows up the next time the page is rebuilt.
        mCurrentTopic=DaoManager.getInstance().getErrorTopic(getArguments().getInt("id"));
        mCurrentIndex=getArguments().getInt("index", 0);
        model = ((TrainErrorTopicActivity) getActivity()).model;
        // The video and image areas are hidden before the null check, so a missing topic leaves an
        // empty page rather than stale media.
        tv_showing_answer.setVisibility(View.GONE);
        lay_video.setVisibility(View.GONE);
        iv_question_image.setVisibility(View.GONE);//<首先隐藏图片自布局
        if(mCurrentTopic==null)return;
        CharSequence content = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);//将关键词高亮为Html字符串
        // The prefix is added only for a positive index. For example, index 3 with content "X"
        // becomes "3. X" before the HTML is parsed.
        content = Html.fromHtml((mCurrentIndex > 0 ? (mCurrentIndex + ". ") : "") + content);
        SpannableStringBuilder formattedContent = null;
        if(mCurrentTopic.topic_type != null){
            String topicTypeText = mCurrentTopic.topic_type.text;//<获取问题类型
            // The type label and a space go in front. The tag span then covers only the label
            // characters, from 0 to topicTypeText.length().
            content = TextUtils.concat(topicTypeText + " ", content);
            formattedContent = new SpannableStringBuilder(content);
            final TextImageSpan tag = new TextImageSpan(getActivity()
                    , R.drawable.shape_rounded_rectangle_purple_2_6156f4
                    , Color.WHITE);
            formattedContent.setSpan(tag, 0, topicTypeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else {
            formattedContent = new SpannableStringBuilder(content);
        }
        // Matches text ending in the hint suffix with a single digit. That suffix is exactly 9
        // characters long, so the last 9 characters of content get a 12 dp size. content and
        // formattedContent have the same length here.
        if (formattedContent.toString().matches(".*（提示：\\d个答案）$")) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
            formattedContent.setSpan(sizeSpan, content.length() - 9, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        TextViewUtils.setTextOrEmpty(tv_question_content, formattedContent);
        // Only the first image is used. It is shown only when the list is non-empty and the first
        // URL is not empty.
        iv_question_image.setVisibility((mCurrentTopic.images != null && !mCurrentTopic.images.isEmpty()
                && !TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url)) ? View.VISIBLE : View.GONE);
        if (iv_question_image.getVisibility() == View.VISIBLE) {
            String imageUrl = mCurrentTopic.images.get(0).image_url;
            // GIFs go through a separate GlideHelper loader. Both loaders show img_default_image
            // as the placeholder.
            boolean isGif = TopicUtil.isGif(imageUrl);
            if (isGif) {
                GlideHelper.loadGifIntoView(getActivity(), imageUrl
                        , iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(getActivity(), imageUrl, iv_question_image
                        , R.drawable.img_default_image);
            }
        }
        // The listener is set even when the image is hidden, because showImageDetail repeats the
        // checks itself.
        iv_question_image.setOnClickListener(v -> {
            showImageDetail();//<展示图片大图
        });
        // Stops any earlier playback before a new video may be loaded.
        pvv_video.release();
        // Only the first video is used.
        if(mCurrentTopic.videos != null && !mCurrentTopic.videos.isEmpty()){
            String videoUrl = mCurrentTopic.videos.get(0).video_url;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);//<加载视频
        }else {
            lay_video.setVisibility(View.GONE);//<内容布局向下顶
        }

        // All four options are hidden first, and the loop below shows only those backed by an
        // answer item. The lines that follow show btn_ok only in mode 2, for a multi-choice topic
        // that has no stored record yet.
        lay_option_1.setVisibility(View.GONE);
        lay_option_2.setVisibility(View.GONE);
        lay_option_3.setVisibility(View.GONE);
        lay_option_4.setVisibility(View.GONE);
        //判断是否是多选  多选显示确定按钮
        btn_ok.setVisibility(model==2 &&!((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey(
                (int) mCurrentTopic.id) && mCurrentTopic.topic_type== TopicType.MULTI ? View.VISIBLE : View.GONE);
        // Answer items past the fourth are ignored. With fewer than four items the remaining rows
        // stay hidden.
        for (int i = 0; i < 4; i++) {//<最多四个选项
            if (i >= mCurrentTopic.answer_item.size())continue;
            TopicAnswerItem topicAnswerItem = mCurrentTopic.answer_item.get(i);
            changeOptionUi(i,topicAnswerItem);
            switch (i) {
                case 0:
                    tv_option_1.setText(topicAnswerItem.answer_summary);
                    lay_option_1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tv_option_2.setText(topicAnswerItem.answer_summary);
                    lay_option_2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_option_3.setText(topicAnswerItem.answer_summary);
                    lay_option_3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tv_option_4.setText(topicAnswerItem.answer_summary);
                    lay_option_4.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // In mode 2 a stored answer is redrawn, so a page revisited after answering keeps its
        // marks.
        if(model==2)changeOptionSelect();//修改当前选择题
        lay_question_answer_key.setVisibility(model==1 || ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey(
                (int) mCurrentTopic.id)?View.VISIBLE: View.GONE);//已作答时显示解析
        //显示解析内容并隐藏确定按钮
        if(model==1 || ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey((int) mCurrentTopic.id)){
            question_key.setText(mCurrentTopic.summary);
            btn_ok.setVisibility(View.GONE);
        }
    }

    /**
     * 选择后讲答案选项与回答状态显示
     */
    private void changeOptionSelect() {
        // Resets every icon to its letter so that marks from an earlier draw do not remain.
        iv_option_1.setImageResource(R.drawable.ic_answer_a);
        iv_option_2.setImageResource(R.drawable.ic_answer_b);
        iv_option_3.setImageResource(R.drawable.ic_answer_c);
        iv_option_4.setImageResource(R.drawable.ic_answer_d);
        // Nothing more happens while the topic has no AnswerRecord.
        if(((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey((int) mCurrentTopic.id)){
            btn_ok.setVisibility(View.GONE);
            for (int i = 0; i < mCurrentTopic.answer_item.size(); i++) {
                int finalI = i;
                // On the UI thread, runOnUiThread runs each block at once. The loop over selected
                // options below therefore overwrites these marks. Positions above 3 match no case
                // and are skipped.
                getActivity().runOnUiThread(() -> {
                    switch (finalI){
                        //判断是哪个图片
                        case 0:
                            mOptionIvList.get(finalI).setImageResource(mCurrentTopic.answer_item.get(finalI).isRight()?R.drawable.ic_answer_right:R.drawable.ic_answer_a);
                            break;
                        case 1:
                            mOptionIvList.get(finalI).setImageResource(mCurrentTopic.answer_item.get(finalI).isRight()?R.drawable.ic_answer_right:R.drawable.ic_answer_b);
                            break;
                        case 2:
                            mOptionIvList.get(finalI).setImageResource(mCurrentTopic.answer_item.get(finalI).isRight()?R.drawable.ic_answer_right:R.drawable.ic_answer_c);
                            break;
                        case 3:
                            mOptionIvList.get(finalI).setImageResource(mCurrentTopic.answer_item.get(finalI).isRight()?R.drawable.ic_answer_right:R.drawable.ic_answer_d);
                            break;
                    }
                });
            }
            // selectedIndex holds zero-based option positions. For example, if B is right and A
            // was chosen, A shows the error icon, B shows the right icon, and C and D keep their
            // letters.
            AnswerRecord answerRecord = ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.get((int) mCurrentTopic.id);
            for (int i = 0; i < answerRecord.selectedIndex.size(); i++) {
                TopicAnswerItem answerItem = mCurrentTopic.answer_item.get(answerRecord.selectedIndex.get(i));
                mOptionIvList.get(answerRecord.selectedIndex.get(i)).setImageResource(answerItem.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_error);
            }
        }
    }

    /**
     * 修改ui
     */
    public void changeOptionUi(int i, TopicAnswerItem topicAnswerItem) {
        // Only mode 1 marks the right options while the rows are drawn. In other modes the icons
        // are left as they are.
        if(model==1){
            switch (i) {
                case 0:
                    iv_option_1.setImageResource(topicAnswerItem.isRight()?R.drawable.ic_answer_right:R.drawable.ic_answer_a);
                    break;
                case 1:
                    iv_option_2.setImageResource(topicAnswerItem.isRight()?R.drawable.ic_answer_right:R.drawable.ic_answer_b);
                    break;
                case 2:
                    iv_option_3.setImageResource(topicAnswerItem.isRight()?R.drawable.ic_answer_right:R.drawable.ic_answer_c);
                    break;
                case 3:
                    iv_option_4.setImageResource(topicAnswerItem.isRight()?R.drawable.ic_answer_right:R.drawable.ic_answer_d);
                    break;
            }
        }
    }

    /**
     * 选项选择
     */
    public void onOptionSelect(int index, View view) {
        // Taps do nothing in mode 1 or once a record exists for this topic. The loop acts only on
        // i == index, and only when that index has an icon in mOptionIvList.
        if(!(model==1 || ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.containsKey((int) mCurrentTopic.id))){
            for (int i = 0; i < mCurrentTopic.answer_item.size(); i++) {
                if (i == index && index < mOptionIvList.size()) {
                    TopicAnswerItem item = mCurrentTopic.answer_item.get(index);
                    // For multi-choice, a tap toggles the option. The row background and icon
                    // change, and the choice is only scored when btn_ok is pressed.
                    if (mCurrentTopic.topic_type == TopicType.MULTI) {//<多选题
                        if (mCurrentSelectedOptions.contains(index)) {//<已经选择此答案
                            view.setBackgroundColor(Color.WHITE);
                            // Restores the letter icon. For example, index 1 gives "2" and type
                            // -1, which getOptionIcon maps to ic_answer_b.
                            mOptionIvList.get(index).setImageResource(getOptionIcon(index + 1 + "", -1));
                            // Integer.valueOf makes this remove the stored value, not the element
                            // at that position.
                            mCurrentSelectedOptions.remove(Integer.valueOf(index));//<取消此选择
                        } else {//<未选择此答案
                            view.setBackgroundColor(Color.parseColor("#F9F9FA"));
                            // Type 3 returns the chosen icon; the "0" string is not used in that
                            // case.
                            mOptionIvList.get(index).setImageResource(getOptionIcon("0", 3));
                            mCurrentSelectedOptions.add(Integer.valueOf(index));//<加入此选择
                        }
                    } else {//<判断是否是正确答案
                        // A single-choice tap is scored at once: the tapped option gets the right
                        // or error icon.
                        mOptionIvList.get(index).setImageResource(item.isRight() ? R.drawable.ic_answer_right : R.drawable.ic_answer_error);
                        // This entry is passed to the host's topic grid popup, if one exists, to
                        // mark the topic as answered.
                        SubmitTrainRecord.TopicInfo answerRecord = new SubmitTrainRecord.TopicInfo();
                        answerRecord.topic_id = mCurrentTopic.id;
                        answerRecord.setIsRight(item.isRight());
                        if (((TrainErrorTopicActivity) getActivity()).mExamTopicGridPopupWindow != null) {
                            ((TrainErrorTopicActivity) getActivity()).mExamTopicGridPopupWindow.addAnsweredTopic(answerRecord, (int) answerRecord.topic_id);
                        }
                        // The tapped index is added before the record is built, so the stored
                        // AnswerRecord holds exactly this one choice, in its own copy of the list.
                        mCurrentSelectedOptions.add(Integer.valueOf(index));//<添加所选答案
                        ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.put((int) mCurrentTopic.id, new AnswerRecord((int) mCurrentTopic.id, new ArrayList<Integer>(mCurrentSelectedOptions), item.isRight()));
                        // Right answers raise the host's rightCount. Wrong ones raise errorCount
                        // and report the topic through updateErrorTopic.
                        if (item.isRight()) {
                            ((TrainErrorTopicActivity) getActivity()).rightCount++;
                        } else {
                            ((TrainErrorTopicActivity) getActivity()).errorCount++;
                            updateErrorTopic();
                        }
                        mCurrentTopic.isSelect=true;
                        //显示提示
                        lay_question_answer_key.setVisibility(View.VISIBLE);
                        question_key.setText(mCurrentTopic.summary);
                        // Marks the host's list entry at mCurrentIndex - 1 as answered as well as
                        // this fragment's own topic object.
                        ErrorTopic errorTopic = ((TrainErrorTopicActivity) getActivity()).mTopicList.get(mCurrentIndex - 1);
                        errorTopic.isSelect=true;
                        ((TrainErrorTopicActivity) getActivity()).mTopicList.set(mCurrentIndex -1 , errorTopic);
                        // Redraws the icons from the record just stored, showing the right options
                        // next to the user's choice.
                        if(model==2)changeOptionSelect();//修改当前选择题
                        //判断是否是正确  如果是正确 延时进入下一题
                        if(item.isRight()){
                            // Waits 600 ms so the right mark is visible, then moves on. A wrong
                            // answer keeps the page and calls the host's changeOptionSelect
                            // instead.
                            handler.postDelayed(() -> ((TrainErrorTopicActivity) getActivity()).nextTopic(),600);
                        }else{
                            ((TrainErrorTopicActivity) getActivity()).changeOptionSelect();
                        }
                        // The record holds its own copy, so clearing here leaves no selection
                        // behind for the next tap.
                        mCurrentSelectedOptions.clear();
                    }
                }
            }
        }
    }
    /**
     * Scores a multi-choice answer by exact match, treating right == 1 as a correct option. If A
     * and C are right, the selection {0,2} passes, {0} fails because C is missing, and {0,1,2}
     * fails because B is wrong.
     */
    public void onMultiOptionSelect() {
        boolean allRight=true;
        for (int i = 0; i < mCurrentTopic.answer_item.size(); i++) {
            TopicAnswerItem answerItem =  mCurrentTopic.answer_item.get(i);
            //如果为正确答案    应该判断选择中包含 如果不是正确答案应该判断不包含
            if(answerItem.right==1){
                if(!mCurrentSelectedOptions.contains(i)){
                    allRight = false;
                }
            }else if(mCurrentSelectedOptions.contains(i)){//如果不是正确答案应该判断也应该判断不包含否则就算错误
                allRight=false;
            }
        }
        // From here the steps mirror the single-choice branch of onOptionSelect, using allRight in
        // place of item.isRight().
        SubmitTrainRecord.TopicInfo answerRecord = new SubmitTrainRecord.TopicInfo();
        answerRecord.topic_id = mCurrentTopic.id;
        answerRecord.setIsRight(allRight);
        if (((TrainErrorTopicActivity) getActivity()).mExamTopicGridPopupWindow != null) {
            ((TrainErrorTopicActivity) getActivity()).mExamTopicGridPopupWindow.addAnsweredTopic(answerRecord, (int) answerRecord.topic_id);
        }

        ((TrainErrorTopicActivity) getActivity()).mAnswerRecordMap.put((int) mCurrentTopic.id, new AnswerRecord((int) mCurrentTopic.id, new ArrayList<Integer>(mCurrentSelectedOptions), allRight));
        if (allRight) {
            ((TrainErrorTopicActivity) getActivity()).rightCount++;
        } else {
            ((TrainErrorTopicActivity) getActivity()).errorCount++;
            updateErrorTopic();
        }
        mCurrentTopic.isSelect=true;
        //显示提示
        lay_question_answer_key.setVisibility(View.VISIBLE);
        // Hides the submit button so the same question cannot be submitted twice.
        btn_ok.setVisibility(View.GONE);
        question_key.setText(mCurrentTopic.summary);
        // Same 1-based lookup into the host list as in onOptionSelect.
        ErrorTopic errorTopic = ((TrainErrorTopicActivity) getActivity()).mTopicList.get(mCurrentIndex - 1);
        errorTopic.isSelect=true;
        ((TrainErrorTopicActivity) getActivity()).mTopicList.set(mCurrentIndex -1 , errorTopic);
        if(model==2)changeOptionSelect();//修改当前选择题
        //判断是否是正确  如果是正确 延时进入下一题
        if(allRight){
            // Same 600 ms pause before nextTopic as for a right single-choice answer.
            handler.postDelayed(() -> ((TrainErrorTopicActivity) getActivity()).nextTopic(),600);
        }else{
            ((TrainErrorTopicActivity) getActivity()).changeOptionSelect();
        }
        // Clears the collected choices; the stored record keeps its own copy.
        mCurrentSelectedOptions.clear();
    }

    /**
     * Sends a one-element id list to the server. Only on success does it write a copy of the topic
     * with the error count raised by one, the current user id and the current time as update_time.
     * onError does nothing, so a failed request leaves the stored row as it was.
     */
    public void updateErrorTopic(){
        ArrayList<Long> list=new ArrayList<>();
        list.add(mCurrentTopic.id);
        ServerApi.getInstance().subMitErrorTopic(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                // The copy is built field by field. List and object fields such as answer_item,
                // images and videos are shared with mCurrentTopic rather than copied.
                ErrorTopic errorTopic = new ErrorTopic();
                errorTopic._id = mCurrentTopic._id;
                errorTopic.id = mCurrentTopic.id;
                errorTopic.setError_count(mCurrentTopic.getError_count()+1);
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
                errorTopic.setUpdate_time(System.currentTimeMillis());
                DaoManager.getInstance().updateErrorTopic(errorTopic);
            }
        },list);
    }

    /**
     * The four option rows map to option positions 0 to 3, and btn_ok submits a multi-choice
     * selection.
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
                // Zero selections and a single selection each show a toast. Only two or more
                // selections are scored.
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
     * Types 1, 2 and 3 return the right, error and chosen icons. Any other type, such as -1, falls
     * through to the letter mapping, where an unknown string gives the A icon.
     */
    private int getOptionIcon(String s, int type) {
        if (type > 0) {//<正确选项
            if (type == 1) return R.drawable.ic_answer_right;//<正确
            if (type == 2) return R.drawable.ic_answer_error;//<错误
            if (type == 3) return R.drawable.ic_answer_choose;//<选中
        }
        switch (s) {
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
            default:
                return R.drawable.ic_answer_a;
        }
    }

    /**
     * 显示图片详情
     */
    private void showImageDetail() {
        // Nothing is shown without a first image URL. The same first image is used as on the page.
        if (mCurrentTopic == null || mCurrentTopic.images == null || mCurrentTopic.images.isEmpty()
                || TextUtils.isEmpty(mCurrentTopic.images.get(0).image_url))return;
        String imageUrl = mCurrentTopic.images.get(0).image_url;//<获取第一张图
        // A second popup is not opened while one is showing. The popup is created once and reused,
        // with its URL reset on each call.
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing())return;
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), imageUrl);
        }
        mPhotoViewPopupWindow.setImageUrl(imageUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    /**
     * 加载视频
     */
    private void loadVideo(String videoUrl) {
        // The flag is reset so the next playMp4 sets the new path rather than resuming the old
        // one.
        mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;
        // When playback ends, playMp4 takes its resume branch, seeking to 0 and starting again, so
        // the video loops.
        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> {
            playMp4();
        });
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, i, i1) -> true);//<遇到播放错误，不显示系统对话框
        ((PolyvVideoViewListenerEvent) pvv_video).setOnInfoListener((what, extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                iv_mask.setVisibility(View.GONE);//<隐藏遮罩
            }
            return true;//<不处理系统缓冲状态
        });
        // This first call sets the video path, because the flag was just reset.
        playMp4();
    }

    /**
     * 播放视频
     */
    private void playMp4() {
        // Does nothing if the view is gone, if the player view itself is not visible, or if there
        // is no URL.
        if (pvv_video == null || pvv_video.getVisibility() != View.VISIBLE || TextUtils.isEmpty(mVideoUrl))return;
        try {
            // The first call only sets the path. Later calls, including those from the completion
            // listener, rewind to 0 and start again.
            if (mHasSetVideoUrlIntoVideoView) {//<已经将视频地址设置入视频播放器，直接播放
                pvv_video.resume();
                pvv_video.seekTo(0);
                pvv_video.start();
            } else {
                pvv_video.setVideoPath(mVideoUrl);
                mHasSetVideoUrlIntoVideoView = true;
            }
        } catch (Exception e) {
        }
    }

}
