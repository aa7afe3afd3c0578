/*
 * Opens a clue article screen. intentTo places an ArticleInfo in the intent as a Serializable
 * extra, and onCreate reads it back before initView uses it to set the title. The back button
 * leaves the screen through onBackPressed.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ArticleInfo;
import com.zalvino.student.utils.StatusBarUtil;

/**
 * 查看线索
 */
public class ClueArticleDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_ARTICLE_INFO = "INTENT_EXTRA_ARTICLE_INFO";
    private ArticleInfo mArticleInfo;
    private TextView tv_title;

    /**
     * The ArticleInfo must be Serializable, because onCreate reads it with getSerializableExtra
     * and casts it back.
     */
    public static void intentTo(Context context, ArticleInfo articleInfo) {
        Intent intent = new Intent(context, ClueArticleDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_ARTICLE_INFO, articleInfo);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_article_detail);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#242327"));
        Intent intent = getIntent();
        if (intent != null) {
            // This is null when the extra is absent. initView then leaves the title as the layout
            // sets it.
            mArticleInfo = (ArticleInfo) intent.getSerializableExtra(INTENT_EXTRA_ARTICLE_INFO);
        }
        initView();
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(view -> onBackPressed());
        tv_title = findViewById(com.zalvino.xsj.R.id.tv_title);
        if (mArticleInfo != null) {
            // TextViewUtils chooses between the article title and the fixed fallback text for the
            // header.
            TextViewUtils.setTextOrDefault(tv_title, mArticleInfo.title, "考试技巧");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        }
    }
}
