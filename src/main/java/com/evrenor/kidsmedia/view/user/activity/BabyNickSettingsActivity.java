/*
 * Lets the user edit a nickname received in the "nick_name" extra and returns the edited text
 * under the same key with RESULT_OK. Two input filters decide what text can enter the field: a
 * letter check and a six-character cap. A text watcher keeps the delete icon and the finish button
 * in step with whether the field is empty. Cancel closes the screen without setting a result.
 */
package com.evrenor.kidsmedia.view.user.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 宝宝昵称设置界面
 */
public class BabyNickSettingsActivity extends BaseAppActivity {
    @BindView(R.id.et_input_nick)
    EditText etInputNick;
    @BindView(R.id.btn_delete)
    ImageView btnDelete;
    @BindView(R.id.btn_finish)
    TextView btnFinish;

    /**
     * The whole string must match: one or more ASCII letters or characters from U+4E00 to U+9FA5,
     * so an empty string, a digit or a space fails.
     */
    private static final String DEFAULT_REGEX = "^[a-zA-Z\\u4e00-\\u9fa5]+$";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mitu_set_nick;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        etInputNick.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        String nick = getIntent().getStringExtra("nick_name");
        // Filters run in array order: the letter check sees each insertion first, then
        // LengthFilter caps the text at 6 chars. They are set before setText, so the incoming nick
        // passes through both, and the cursor goes to the end of what they keep.
        etInputNick.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(6)});
        // Because the filters apply here, a passed-in nick such as "Tom1" is rejected whole by the
        // letter check, which leaves the field empty and shows the toast.
        etInputNick.setText(nick);
        etInputNick.setSelection(etInputNick.getText().length());
    }

    @Override
    public void destroy() {

    }

    @OnClick(R.id.btn_cancel)
    public void onBtnCancelClicked() {
        finish();
    }

    @OnClick(R.id.btn_finish)
    public void onBtnFinishClicked() {
        Intent intent = new Intent();
        intent.putExtra("nick_name", etInputNick.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.btn_delete)
    public void onBtnDeleteClicked() {
        // Clearing goes through the text watcher, which then hides this icon and disables finish.
        etInputNick.setText(null);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (btnDelete != null) {
                btnDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }

            // An empty field leaves finish at half opacity and disabled, so it cannot be tapped
            // until some text is typed.
            if (TextUtils.isEmpty(s.toString())) {
                btnFinish.setAlpha(0.5f);
                btnFinish.setEnabled(false);
            } else {
                btnFinish.setAlpha(1.0f);
                btnFinish.setEnabled(true);
            }
        }
    };

    private InputFilter inputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source is a deletion; returning "" lets it remove the selected range as
            // usual.
            if (TextUtils.isEmpty(source)) {
                return "";
            }
            Pattern pattern = Pattern.compile(DEFAULT_REGEX);
            Matcher matcher = pattern.matcher(source);

            // matches() tests the whole inserted chunk, so pasting "ab1" drops all three
            // characters instead of keeping "ab".
            if (!matcher.matches()) {
                ToastUtils.toastShort("请输入字母或汉字");
                return "";
            }
            // Returning the source unchanged accepts it; the LengthFilter after this one may still
            // cut it short.
            return source;
        }
    };
}
