/*
 * Compound input widget that inflates an edit field, a remaining-count label and a prompt label
 * into itself. A text watcher caps the field at MAX_NUM characters and updates the count after
 * each edit. initShow and the setters act on the views that init looks up.
 */
package xin.banghua.beiyuan0.custom_ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xin.banghua.beiyuan0.R;

public class CustomEditView extends FrameLayout {
    private static final String TAG = "CustomEditView";
    private Context mContext;
    private View mView;
    private EditText main_et;
    private TextView remain_num;
    private TextView prompt_tv;
    /**
     * Character limit, 11 by default. setRemain replaces it, and the watcher rereads it on each
     * edit.
     */
    int MAX_NUM = 11;

    public CustomEditView(@NonNull Context context) {
        super(context);
    }

    public CustomEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CustomEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context mContext, @Nullable AttributeSet attrs) {
        this.mContext = mContext;
        // With attachToRoot true, inflate adds the layout's views as children of this frame and
        // returns the frame itself, so the lookups below search those children.
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_textview, this, true);
        main_et = mView.findViewById(R.id.main_et);
        remain_num = mView.findViewById(R.id.remain_num);
        prompt_tv = mView.findViewById(R.id.prompt_tv);
        main_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trim input to the limit and show how many characters remain
                if (s.length() > MAX_NUM) {
                    // Deleting inside afterTextChanged calls the watcher again; on that pass the
                    // length equals MAX_NUM, so no further delete happens. Pasting 14 characters
                    // at limit 11 drops the last 3.
                    s.delete(MAX_NUM, s.length());
                }
                int remain_num_int = MAX_NUM - s.length();
                // Typing 4 characters at limit 11 shows 7, and a full field shows 0.
                remain_num.setText(String.valueOf(remain_num_int));
            }
        });
    }

    public void initShow(String hint, int input_type, String remain_num, String prompt) {
        main_et.setHint(hint);
        main_et.setInputType(input_type);
        this.remain_num.setText(remain_num);
        this.prompt_tv.setText(prompt);
    }

    public void setInputType(int inputType) {
        main_et.setInputType(inputType);
    }

    public void setText(String s) {
        main_et.setText(s);
    }

    public String getText() {
        String text = main_et.getText().toString();
        return text;
    }

    public void setHint(String hint) {
        main_et.setHint(hint);
    }

    public void setPrompt(String prompt) {
        prompt_tv.setText(prompt);

    }

    public void setRemain(String remain) {
        // Integer.parseInt throws NumberFormatException on non-numeric text. Text already longer
        // than the new limit is trimmed only on its next edit.
        MAX_NUM = Integer.parseInt(remain);
        remain_num.setText(remain);
    }
}
