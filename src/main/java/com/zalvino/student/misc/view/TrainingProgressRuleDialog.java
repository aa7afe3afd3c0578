/*
 * Shows the rules for the exam ability grade by filling the activity and skill-progress thresholds
 * of three levels into a fixed HTML template. The thresholds come from the TrainingSetting cached
 * in AppPrefs. When no cached setting exists, the dialog shows a loading text, fetches the
 * setting, caches it, and then builds the content or shows a failure text. updateContent maps each
 * level entry to its template slots and renders the HTML in tv_content.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.AppPrefs;

import java.text.DecimalFormat;
import java.util.Locale;

public class TrainingProgressRuleDialog extends BaseDialog {

    /**
     * Holds three %d/%s pairs in level order 1 to 3: activity points as an integer, then the
     * progress threshold as a percentage string that is already formatted.
     */
    private static final String sTrainingProgressRule = "<font color='666666'>考试能力评估等级由</font><strong>学习活跃度</strong><font color='666666'>和</font><strong>综合技能进度</strong><font color='666666'>组成</font>" +
            "<br><br><strong>学习活跃度</strong><br>多做训练多看视频学习，根据你的学习训练情况记录你的学习活跃度，单位为点" +
            "<br><br><strong>综合技能进度</strong><br>即每个考试能力等级所需要的所有技能进度要达到的进度百分比" +
            "<br>考试能力评估等级详情如下：" +
            "<br><strong>▪碰碰运气</strong>：学习活跃度≥%d点，所有技能进度≥%s" +
            "<br><strong>▪有点把握</strong>：学习活跃度≥%d点，所有技能进度≥%s" +
            "<br><strong>▪出神入化</strong>：学习活跃度≥%d点，所有技能进度≥%s" +
            "<br>";

    private TextView tv_content;

    // 考试能力评估相关数值
    private TrainingSetting mTrainingSetting = null;

    public TrainingProgressRuleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_training_progress_rule);
        // Touches outside the dialog do not close it; only the OK button does.
        setCanceledOnTouchOutside(false);

        tv_content = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());

        // Runs after tv_content is found, because both the loading text and the failure text are
        // written into it.
        getTrainingSettingAndUpdateContent();
    }

    private void getTrainingSettingAndUpdateContent() {
        mTrainingSetting
                = AppPrefs.getInstance().getTrainingSetting();
        // 本地没有缓存时从服务器获取
        if (mTrainingSetting == null) {
            tv_content.setText("内容加载中...");
            ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                @Override
                public void onAllHandlingFinished() {
                    super.onAllHandlingFinished();

                    // The content is rebuilt here rather than in onNext, once a setting was stored;
                    // an error or an empty answer shows the failure text.
                    if (mTrainingSetting != null) {
                        updateContent();
                    } else {
                        tv_content.setText("内容加载失败");
                    }
                }

                // Errors are not reported here.
                @Override
                protected void onError(ApiException ex) {

                }

                @Override
                public void onNext(TrainingSetting trainingSetting) {
                    // Kept both in the field, which onAllHandlingFinished checks, and in the
                    // cache, so later dialogs skip the request.
                    mTrainingSetting = trainingSetting;
                    AppPrefs.getInstance().saveTrainingSetting(trainingSetting);
                }
            });
            return;
        }

        updateContent();
    }

    private void updateContent() {
        // 各等级技能进度下限
        int progressLevel1 = 0;
        int progressLevel2 = 0;
        int progressLevel3 = 0;
        // 各等级活跃度下限
        int activityLevel1 = 0;
        int activityLevel2 = 0;
        int activityLevel3 = 0;
        if (mTrainingSetting != null
                && mTrainingSetting.level_setting != null) {
            // Entries whose level is not 1, 2 or 3 are ignored. If a level appears twice, the
            // later entry wins.
            for (TrainingSetting.LevelSetting levelSetting : mTrainingSetting.level_setting) {
                switch (levelSetting.level) {
                    case 1:
                        progressLevel1 = levelSetting.progress_lower;
                        activityLevel1 = levelSetting.activity_lower;
                        break;
                    case 2:
                        progressLevel2 = levelSetting.progress_lower;
                        activityLevel2 = levelSetting.activity_lower;
                        break;
                    case 3:
                        progressLevel3 = levelSetting.progress_lower;
                        activityLevel3 = levelSetting.activity_lower;
                        break;
                }
            }
        }

        // progress_lower is in hundredths of a percent. For example, 6500 / 10000f = 0.65 prints
        // as 65%, and 6525 gives 0.6525, which prints as 65.25%. The pattern keeps at most two
        // decimals.
        DecimalFormat df = new DecimalFormat("0.##%");
        // Locale.CHINA fixes how the %d values are formatted regardless of the device locale.
        // Html.fromHtml turns the font, strong and br tags into styled text.
        tv_content.setText(Html.fromHtml(String.format(Locale.CHINA,
                sTrainingProgressRule,
                activityLevel1, df.format(progressLevel1 / 10000f),
                activityLevel2, df.format(progressLevel2 / 10000f),
                activityLevel3, df.format(progressLevel3 / 10000f))));
    }

}
