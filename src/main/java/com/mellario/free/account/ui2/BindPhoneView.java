/*
 * Phone binding page, id 8197, that takes a phone number and a three-character code and hands them
 * to the callback. The constructor builds the header, hint and form, then mirrors both inputs into
 * sessionManager entries keyed by page id and slot, so typed text is restored when the page is
 * rebuilt. The countdown thread and its counter are static, so a countdown started by one instance
 * carries on into the next. update starts a new countdown on 200, and onClick validates input
 * before calling requestCode or hookPhoneNumber.
 */
package com.mellario.free.account.ui2;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.widget.SwipeFlipperView;

import java.util.Observable;
import java.util.Observer;

public class BindPhoneView extends AccountPanel implements View.OnClickListener,
        Observer {

    protected EditText phoneInput;
    protected EditText codeInput;
    protected TextView messageText;
    protected Button codeButton;
    protected Button bindButton;
    /**
     * Used by BindBackListener to switch pages.
     */
    protected SwipeFlipperView controller;
    /**
     * Shared across instances; each place that starts a thread first marks the stored one
     * cancelled.
     */
    static BindCodeCountdownThread countdownThread;
    /**
     * Seconds left in the current countdown, set by update and decremented by the running thread;
     * 0 or less means no countdown is running.
     */
    static int countdownSeconds = 0;

    public BindPhoneView(Context context, LoginManager accountManager,
            SwipeFlipperView controller) {
        super(context, accountManager, false);
        // The id is also the key for the session entries read and written below.
        setId(8197);
        this.controller = controller;
        this.leftButton = new Button(appContext);
        leftButton.setText("返回");
        leftButton.setOnClickListener(new BindBackListener(this));

        setupButtons(leftButton, "绑定手机号码", null);

        // The form must be built before the countdown starts and before the watchers are added,
        // because both use the views it creates.
        addHintText();
        buildInputForm();
        // Stops a thread still bound to an earlier instance's views, so only the thread started
        // below writes to this page.
        if (countdownThread != null) {
            countdownThread.cancelled = true;
        }
        // Resume a countdown that is still running from an earlier instance
        if (countdownSeconds > 0) {
            countdownThread = new BindCodeCountdownThread(this);
            countdownThread.start();
        }
        String phoneNumber;

        // The watcher is attached before the saved text is restored, so setText also passes the
        // restored value back through it.
        phoneInput.addTextChangedListener(sessionManager.createWatcher(8197,0));
        phoneNumber = sessionManager
                .getEntry(8197,0);

        if (phoneNumber != null) {
            phoneInput.setText(phoneNumber);
        }
        codeInput.addTextChangedListener(sessionManager.createWatcher(8197,1));
        // The same local is reused for the code input's saved entry in slot 1.
        phoneNumber = sessionManager.getEntry(8197,1);
        if(phoneNumber != null){
            codeInput.setText(phoneNumber);
        }

    }

    public BindPhoneView(Context context, LoginManager accountManager, boolean compact) {
        super(context, accountManager, false);
    }

    protected final void addHintText() {
        TextView hintText = ViewFactory.createTextView(appContext, "请输入绑定的手机号码："
                , Color.rgb(0x66, 0x66, 0x66), 14);

        LinearLayout row = createLinearRow();
        row.addView(hintText);
    }

    protected final void buildInputForm() {
        // Compact layout stacks inputs, buttons and message vertically; the other layout keeps
        // inputs and buttons in a 240-wide left column with the message on the right.
        if(compactLayout){

            LinearLayout inputSection = createLinearRow();
            inputSection.setOrientation(LinearLayout.VERTICAL);

            // The phone field accepts up to 13 characters while onClick requires at least 11, so
            // 11 to 13 characters reach the number check.
            phoneInput = ViewFactory.createEditText(
                    appContext,
                    1,
                    new InputFilter.LengthFilter(13),
                    16);
            addPhoneRow(inputSection, "手机号码：", phoneInput);

            // The code field is capped at 3 characters, matching the exact length the bind click
            // demands.
            codeInput = ViewFactory.createEditText(
                    appContext,
                    2,
                    new InputFilter.LengthFilter(3),
                    16);
            addPhoneRow(inputSection, "验  证  码：", codeInput);

            RelativeLayout buttonSection = new RelativeLayout(appContext);
            buttonSection.setPadding(0, scaleToDensity(40), 0, scaleToDensity(20));
            inputSection.addView(buttonSection);
            codeButton = ViewFactory.createButton(appContext, "获取验证码", Color.WHITE, 16, "btn_code");
            codeButton.setOnClickListener(this);
            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(scaleToDensity(105), scaleToDensity(38));
            p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            buttonSection.addView(codeButton, p1);
            bindButton = ViewFactory.createButton(appContext, "立即绑定", Color.WHITE, 16, "login_btn");
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(scaleToDensity(105), scaleToDensity(38));
            p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bindButton.setOnClickListener(this);
            buttonSection.addView(bindButton, p2);

            LinearLayout textSection = new LinearLayout(appContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            textSection.setGravity(Gravity.CENTER);
            inputSection.addView(textSection, lp);

            messageText = ViewFactory.createTextView(appContext, "", Color.BLACK, 12);
            textSection.addView(messageText);

        }else{

            RelativeLayout inputSection = createRelativeRow();
            // The cast needs createRelativeRow to return the row already holding LinearLayout
            // params; otherwise it throws.
            LinearLayout.LayoutParams args = (LinearLayout.LayoutParams) inputSection.getLayoutParams();
            args.setMargins(scaleToDensity(18), scaleToDensity(3), scaleToDensity(18), 0);
            LinearLayout lleft = new LinearLayout(appContext);
            lleft.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams lres = new RelativeLayout.LayoutParams(scaleToDensity(240),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lres.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            inputSection.addView(lleft, lres);

            phoneInput = ViewFactory.createEditText(
                    appContext,
                    1,
                    new InputFilter.LengthFilter(13),
                    16);
            addPhoneRow(lleft, "手机号码：", phoneInput);

            codeInput = ViewFactory.createEditText(
                    appContext,
                    2,
                    new InputFilter.LengthFilter(3),
                    16);
            addPhoneRow(lleft, "验  证  码：", codeInput);

            RelativeLayout r4 = new RelativeLayout(appContext);
            lleft.addView(r4, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            codeButton = ViewFactory.createButton(appContext, "获取验证码", Color.WHITE, 16, "btn_code");
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(scaleToDensity(110), scaleToDensity(38));
            lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            codeButton.setOnClickListener(this);
            r4.addView(codeButton, lp1);
            bindButton = ViewFactory.createButton(appContext, "立即绑定", Color.WHITE, 16, "login_btn");
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(scaleToDensity(110), scaleToDensity(38));
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bindButton.setOnClickListener(this);
            r4.addView(bindButton, lp2);


            LinearLayout lright = new LinearLayout(appContext);
            RelativeLayout.LayoutParams lres2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lres2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            inputSection.addView(lright, lres2);
            messageText = ViewFactory.createTextView(appContext, "", Color.BLACK, 14);
            lright.addView(messageText);

        }


    }

    /**
     * Adds one labelled input row to host: the input gets a wide left padding, and the label,
     * taken from the phoneNumber argument, is placed over that padding. Example in the non-compact
     * layout: the input is 240 wide, so a label placed right of it with a margin of -228 starts 12
     * units from the row's left edge, inside the 88-unit padding.
     */
    private final void addPhoneRow(ViewGroup host, String phoneNumber, EditText et) {
        RelativeLayout row = new RelativeLayout(appContext);
        RelativeLayout.LayoutParams inputParams;
        if(compactLayout)
            inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        else
            inputParams = new RelativeLayout.LayoutParams(scaleToDensity(240),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

        inputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        et.setPadding(scaleToDensity(88), 0, 0, 0);
        row.addView(et, inputParams);

        // The label is pulled back over the left padding of the input box
        TextView label = ViewFactory.createTextView(appContext,phoneNumber,Color.rgb(0x66, 0x66, 0x66),16);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF resolves by view id, so the input must carry an id for the label to be placed.
        params.addRule(RelativeLayout.RIGHT_OF,et.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(-scaleToDensity(compactLayout?215:228), 0, 0, 0);
        row.addView(label, params);
        host.addView(row);

        // Each input gets its own listener, which drives the shared keyboard popup.
        et.setOnFocusChangeListener(new InputFocusListener(this,et));
    }

    @Override
    public void onClick(View view) {
        // Both buttons check the phone field and reject it with a toast before any callback call,
        // so no status is reported for invalid input.
        if (view == codeButton) {
            String code = phoneInput.getText().toString();
            if (code == null || code.length() < 11 || !isValidPhoneNumber(code)) {
                Toast.makeText(appContext, "请输入正确的手机号码", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            this.callback.notifyLoginResult(111, null);
            // The loading indicator is shown before requestCode; the countdown only starts once
            // update receives 200.
            showLoading("正在获取，请稍候");
            this.callback.requestCode(this, 1, code);
        } else if (view == bindButton) {
            String code = phoneInput.getText().toString();
            if (code == null || code.length() < 11 || !isValidPhoneNumber(code)) {
                Toast.makeText(appContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }

            String validate = codeInput.getText().toString();
            if (validate == null || validate.length() != 3) {
                Toast.makeText(appContext, "验证码为3位", Toast.LENGTH_SHORT).show();
                return;
            }
            this.callback.notifyLoginResult(112, null);
            showLoading("正在绑定，请稍候");
            this.callback.hookPhoneNumber(code, validate);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data is turned into text and parsed, so it must be a number or its string form;
        // anything else throws NumberFormatException. Only 200 is acted on.
        int code = Integer.parseInt(String.valueOf(data));
        switch (code) {
            case 200:
                // Cancels any running countdown and starts a fresh one bound to this instance at
                // 61, which displays 60 down to 00.
                if (countdownThread != null) {
                    countdownThread.cancelled = true;
                }
                countdownSeconds = 61;
                countdownThread = new BindCodeCountdownThread(this);
                countdownThread.start();
                break;
        }
    }
}
