/*
 * Digit-code input built from two stacked children: a row of boxes that shows the code, and a
 * transparent number field over it that takes the typing. Each edit of the field, from the
 * keyboard or from setCodeData, runs updateBoxes through the text watcher. The field's text is the
 * only state, and the boxes are derived from it.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * SMS auth-code input: one box per digit over an invisible number field that takes the typing.
 * Shows 4 boxes, more when a longer code is entered (at most MAX_LENGTH).
 */
public class AuthCodeView extends FrameLayout {

    /**
     * Lower bound on the box count: a code of 0 to 4 characters still shows 4 boxes, and a
     * 5-character code shows 5.
     */
    private static final int MIN_BOXES = 4;

    /**
     * Enforced by the length filter on the field, so the row never grows past 6 boxes.
     */
    private static final int MAX_LENGTH = 6;

    private final LinearLayout mBoxContainer;

    private final EditText mEditText;

    public AuthCodeView(Context context) {
        this(context, null);
    }

    public AuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoxContainer = new LinearLayout(context);
        mBoxContainer.setOrientation(LinearLayout.HORIZONTAL);
        mBoxContainer.setGravity(Gravity.CENTER);
        // Added first, so the field added later lies on top in the FrameLayout and receives the
        // taps.
        addView(mBoxContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        // Cursor, background and text colour are all hidden so only the boxes show the digits;
        // long press is turned off so no selection actions appear over them.
        mEditText.setCursorVisible(false);
        mEditText.setBackground(null);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setLongClickable(false);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBoxes();
            }
        });
        // Runs once here so the empty row of 4 boxes is drawn before any input.
        updateBoxes();
    }

    /**
     * The digits entered so far.
     */
    public String getAuthCode() {
        return mEditText.getText().toString();
    }

    /**
     * Fills the boxes with the given characters, one per box (e.g. a code read from an SMS).
     */
    public void setCodeData(List<String> codeList) {
        // Elements are joined in order, so an element longer than one character fills several
        // boxes, and a null list clears the code. The length filter also applies to setText, so
        // ["1","2","3","4","5","6","7"] keeps only "123456".
        StringBuilder code = new StringBuilder();
        if (codeList != null) {
            for (String c : codeList) {
                code.append(c);
            }
        }
        mEditText.setText(code);
        // Puts the cursor after the last digit so further typing appends.
        mEditText.setSelection(mEditText.getText().length());
    }

    private void updateBoxes() {
        String code = getAuthCode();
        int boxCount = Math.max(MIN_BOXES, code.length());
        // Boxes are rebuilt only when the count changes; otherwise the existing views are reused
        // and only their text is set below.
        if (mBoxContainer.getChildCount() != boxCount) {
            mBoxContainer.removeAllViews();
            // Sizes are in dp scaled by the display density: at density 2.0 a box is 88 px square
            // with 12 px side margins and a 2 px border.
            float density = getResources().getDisplayMetrics().density;
            int size = (int) (44 * density);
            int margin = (int) (6 * density);
            for (int i = 0; i < boxCount; i++) {
                TextView box = new TextView(getContext());
                box.setGravity(Gravity.CENTER);
                box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                box.setTextColor(Color.parseColor("#333333"));
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(4 * density);
                background.setStroke((int) density, Color.parseColor("#CCCCCC"));
                box.setBackground(background);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = margin;
                params.rightMargin = margin;
                mBoxContainer.addView(box, params);
            }
        }
        for (int i = 0; i < boxCount; i++) {
            TextView box = (TextView) mBoxContainer.getChildAt(i);
            // Boxes past the end of the code are blanked, which also clears old digits after a
            // deletion.
            box.setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }
}
