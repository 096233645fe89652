/*
 * Assembles an input row from the inflated view_focusedit layout and configures it from layout
 * attributes. The constructor copies the attributes into fields, and init then inflates the layout
 * and applies them through the set* methods. A focus listener and a text watcher both go through
 * showImage to toggle the tail icon. The stepListener flag lets setText suppress one watcher
 * update. FocusEditViewHelper changes the line, text size and delete flag after construction.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.Loger;

/**
 * Description 带头图标、删除图标和下划线的编辑框
 */

public class FocusEditView extends LinearLayout {
    /**
     * Both image defaults use the same drawable, so without attributes the head and the tail show
     * the same image.
     */
    private static final int DEFAULT_HEAD_IMAGE_RES = R.drawable.del;
    private static final int DEFAULT_TAIL_IMAGE_RES = R.drawable.del;
    private static final int DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT;
    /**
     * Read as a plain integer and applied in sp, so a value of 14 means 14sp.
     */
    private static final int DEFAULT_TEXT_SIZE = 12;
    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    private static final int DEFAULT_LINE_COLOR = Color.argb(255, 168, 168, 168);
    private static final int DEFAULT_LINE_FOCUS_COLOR = Color.argb(255, 216, 216, 216);
    private static final boolean DEFAULT_HIDE_DEL_IMAGE = false;

    private ImageView mHeadImageVIew;
    private ImageView mTailImageVIew;
    private EditText mEditText;
    private View mLine;
    private Context mContext;
    private FocusEditViewHelper mFocusEditViewHelper;
    private int mTextColor;
    private int mTextHintColor;
    private int inputType;
    private String hintText;
    private int headRes;
    private int tailRes;
    private int mLineColor;
    private int mLineFocusColor;
    private boolean hideDelImage;
    private boolean hideHeadImage;
    private int mTextSize;
    private boolean noLine;
    /**
     * One-shot flag: while it is set, the next onTextChanged clears it instead of updating the
     * delete icon.
     */
    private boolean stepListener;

    public FocusEditView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FocusEditView(Context context) {
        this(context, null);
    }

    public FocusEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mFocusEditViewHelper = new FocusEditViewHelper();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.focus_edit_view,defStyle,0);
        mTextSize = a.getInt(R.styleable.focus_edit_view_fv_textSize, DEFAULT_TEXT_SIZE);
        mTextColor = a.getColor(R.styleable.focus_edit_view_fv_textColor, DEFAULT_TEXT_COLOR);
        mTextHintColor = a.getColor(R.styleable.focus_edit_view_fv_textHintColor, DEFAULT_TEXT_COLOR);
        mLineColor = a.getColor(R.styleable.focus_edit_view_fv_lineColor, DEFAULT_LINE_COLOR);
        mLineFocusColor = a.getColor(R.styleable.focus_edit_view_fv_lineFocusColor, DEFAULT_LINE_FOCUS_COLOR);
        hideDelImage = a.getBoolean(R.styleable.focus_edit_view_fv_hideDel, DEFAULT_HIDE_DEL_IMAGE);
        hideHeadImage = a.getBoolean(R.styleable.focus_edit_view_fv_hideHead, DEFAULT_HIDE_DEL_IMAGE);
        inputType = a.getInt(R.styleable.focus_edit_view_fv_inputType, DEFAULT_INPUT_TYPE);
        headRes = a.getResourceId(R.styleable.focus_edit_view_fv_headDrawable, DEFAULT_HEAD_IMAGE_RES);
        tailRes = a.getResourceId(R.styleable.focus_edit_view_fv_tailDrawable, DEFAULT_TAIL_IMAGE_RES);
        // The value is used as the hint, not as initial text.
        hintText = a.getString(R.styleable.focus_edit_view_fv_text);
        noLine = a.getBoolean(R.styleable.focus_edit_view_fv_noLine, false);
        a.recycle();
        init();
    }

    private void init() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        // Inflated without a parent and then added with lp, so the child fills the width and wraps
        // its height.
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_focusedit, null);
        mEditText = (EditText) v.findViewById(R.id.edit);
        mTailImageVIew = (ImageView) v.findViewById(R.id.tail);
        mHeadImageVIew = (ImageView) v.findViewById(R.id.head);
        mLine = v.findViewById(R.id.line);
        addView(v, lp);
        setEditText();
        setTailImageVIew();
        setHeadImageVIew();
        setLine();
    }

    /**
     * 线
     */
    private void setLine() {
        if (noLine) {
            mLine.setVisibility(GONE);
        }
        mLine.setBackgroundColor(mLineColor);
    }

    /**
     * 尾图标
     */
    private void setTailImageVIew() {
        // When hideDelImage is set, no image or click listener is attached to the tail.
        if (!hideDelImage) {
            mTailImageVIew.setImageResource(tailRes);
            mTailImageVIew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the icon first, and clearing the text then fires onTextChanged with
                    // empty text, which hides it again unless stepListener is set.
                    showImage(View.INVISIBLE);
                    mEditText.setText("");
                }
            });
        }
    }

    /**
     * 头图标
     */
    private void setHeadImageVIew() {
        if (hideHeadImage) {
            mHeadImageVIew.setVisibility(GONE);
        } else {
            mHeadImageVIew.setVisibility(VISIBLE);
            mHeadImageVIew.setImageResource(headRes);
        }
    }

    /**
     * 编辑框
     */
    private void setEditText() {
        mEditText.setHint(hintText);
        mEditText.setInputType(inputType);
        mEditText.setTextColor(mTextColor);
        mEditText.setHintTextColor(mTextHintColor);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        mEditText.addTextChangedListener(new TextWatcherImpl());
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLine.setBackgroundColor(mLineFocusColor);
                } else {
                    mLine.setBackgroundColor(mLineColor);
                }
                // The icon shows only when the field gains focus while holding text, and losing
                // focus hides it even if text remains.
                if (!hasFocus || mEditText.getText().length() <= 0) {
                    showImage(View.INVISIBLE);
                }else{
                    showImage(View.VISIBLE);
                }
            }
        });
    }

    /**
     * With hideDelImage set, every request becomes INVISIBLE, so once hidden the icon never
     * reappears.
     */
    private void showImage(int show) {
        if (hideDelImage) {
            mTailImageVIew.setVisibility(View.INVISIBLE);
        } else {
            mTailImageVIew.setVisibility(show);
        }
    }

    /**
     * 改变文字,并移动光标
     */
    public void setText(String content) {
        setText(content, false);
    }
    /**
     * 改变文字,并移动光标
     */
    public void setText(String content, boolean stopTextChangedListener) {
        if (mEditText != null && content != null) {
            // The flag is set before setText so that the resulting onTextChanged consumes it; for
            // example, setText("abc", true) leaves the icon as it was. Null content is ignored and
            // leaves the flag untouched.
            stepListener = stopTextChangedListener;
            mEditText.setText(content);
            mEditText.setSelection(content.length());
        }
    }

    public String getText() {
        // Returns trimmed text, so "  ab " reads as "ab" and whitespace-only input reads as empty.
        return mEditText != null ?  mEditText.getText().toString().trim() : "";
    }

    /**
     * The helper is created once in the constructor, so every call returns the same instance.
     */
    public FocusEditViewHelper getFocusEditViewHelper() {
        return mFocusEditViewHelper;
    }

    public class FocusEditViewHelper {
        private FocusEditViewHelper() {}

        /**
         * 去掉线
         */
        public void setNoLine() {
            if (mLine != null) {
                mLine.setVisibility(View.GONE);
            }
        }

        /**
         * 设置线颜色
         */
        public void setLineColor(int lineColor) {
            if (mLine != null) {
                mLine.setBackgroundColor(lineColor);
            }
        }

        /**
         * 设置编辑框字体大小
         */
        public void setEditTextSize(float size) {
            // The single-argument setTextSize treats the value as sp, the same unit the
            // constructor uses.
            mEditText.setTextSize(size);
        }

        /**
         * 隐藏删除图标
         */
        public void setHideDelImage() {
            // Only sets the flag: the image and click listener attached in init stay, but later
            // showImage calls keep the icon invisible.
            hideDelImage = true;
        }
    }

    class TextWatcherImpl implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Loger.d("beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Loger.d("onTextChanged");
            // Consumes the flag set by setText, so only the first change after such a call is
            // skipped.
            if(stepListener){
                stepListener = false;
            }else{
                // Unlike the focus listener, this shows the icon for any non-empty text, whether
                // or not the field has focus.
                if (s.length() > 0) {
                    showImage(View.VISIBLE);
                } else {
                    showImage(View.INVISIBLE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            Loger.d("afterTextChanged");
        }
    }
}
