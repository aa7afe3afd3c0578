/*
 * Displays the text read from a scanned QR code, which arrives as a string extra set by
 * actionView. Text that looks like a web address becomes a tappable link; any other text is made
 * selectable so it can be copied.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.StatusBarUtil;

public class QRCodeScanResultActivity extends BaseActivity {

    private static final String EXTRA_RESULT = "extra_result";
    private TextView textViewResult;

    /**
     * Returns the Intent rather than starting it, so the caller decides how to launch the screen.
     */
    public static Intent actionView(Context context, String result) {
        return new Intent(context, QRCodeScanResultActivity.class)
                .putExtra(EXTRA_RESULT, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scan_result);
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        textViewResult = findViewById(R.id.tv_qr_scan_result);

        String result = getIntent().getStringExtra(EXTRA_RESULT);
        textViewResult.setText(result);
        // Any text beginning with "http", which includes "https", is treated as a link.
        if (result.startsWith("http") || result.startsWith("https")) {
            textViewResult.setAutoLinkMask(Linkify.WEB_URLS);
            // Set again after the mask because TextView applies auto-link detection when text is
            // set.
            textViewResult.setText(result);
            textViewResult.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textViewResult.setTextIsSelectable(true);
        }
    }
}
