/*
 * Builds a bottom-anchored dialog that cannot be cancelled, with a title, a message whose links
 * can be tapped, an optional error-code line and one or two buttons. Callers fill the fields
 * through the chaining setters before showing it. onCreate then inflates a light or dark layout,
 * copies the fields into its views, wires the buttons and applies window insets and dimming.
 * onStart, and handleConfigurationChanged when a caller invokes it, size the window to a fraction
 * of the current screen width.
 */
package com.samsung.android.sdk.iap.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.sdk.iap.lib.R;
import com.samsung.android.sdk.iap.lib.util.LogUtil;

public class BaseDialog extends Dialog {
    private final String TAG = BaseDialog.class.getSimpleName();
    private CharSequence message;
    /**
     * Starts empty so the error-code line stays hidden unless setDialogMessageExtra supplies a
     * non-empty value.
     */
    private String messageExtra = "";
    private String negativeBtnText;
    private String positiveBtnText;
    private String title;
    /**
     * Both listeners start null, and a null negative listener is what keeps the cancel button
     * hidden.
     */
    private OnClickListener positiveButtonListener = null;
    private OnClickListener negativeButtonListener = null;

    public BaseDialog(Context context) {
        super(context, R.style.Theme_DialogTransparent);
        LogUtil.i(TAG, "BaseDialog");
    }

    /**
     * Picks the layout by the night-mode flag and returns null if inflation fails; initDialog then
     * leaves the content view unset.
     */
    private View getDialogLayout() {
        try {
            if (isDarkMode()) {
                return LayoutInflater.from(getContext())
                        .inflate(R.layout.dialog_dark, null);
            } else {
                return LayoutInflater.from(getContext())
                        .inflate(R.layout.dialog_light, null);
            }
        } catch (AssertionError | InflateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the float stored in the width resource and scales the current display width by it,
     * truncating toward zero; with a 1080-pixel-wide display and a stored 0.9 the window gets 972
     * pixels.
     */
    private int getDialogWidth() {
        TypedValue value = new TypedValue();
        getContext().getResources().getValue(R.integer.dialog_width_percentage, value, true);
        float percentage = value.getFloat();
        return (int) (getContext().getResources().getDisplayMetrics().widthPixels * percentage);
    }

    private void initDialog() {
        // Back presses and outside taps are both disabled, so only a button press or an explicit
        // dismiss closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setDialogWindowInsets(getWindow());

        View v = setViewDetails(getDialogLayout());
        if (v != null) {
            setContentView(v);
        }

        setWindowProperties(getWindow());
    }

    /**
     * Any failure reading the configuration falls back to the light layout and light dim amount.
     */
    private boolean isDarkMode() {
        try {
            return (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setButtonLayout(View v) {
        Button okButton = v.findViewById(R.id.dialog_ok_btn);
        okButton.setText(positiveBtnText);
        // The positive listener runs before dismiss, and a press with no listener still closes the
        // dialog.
        okButton.setOnClickListener(view -> {
            if (positiveButtonListener != null) {
                positiveButtonListener.onClick();
            }
            dismiss();
        });

        Button cancelButton = v.findViewById(R.id.dialog_cancel_btn);
        // The cancel button and its padding view are shown or hidden together, and both are shown
        // only when a negative listener was given.
        if (negativeButtonListener != null) {
            cancelButton.setText(negativeBtnText);
            cancelButton.setVisibility(View.VISIBLE);
            v.findViewById(R.id.dialog_btn_padding).setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(view -> {
                if (negativeButtonListener != null) {
                    negativeButtonListener.onClick();
                }
                dismiss();
            });
        } else {
            cancelButton.setVisibility(View.GONE);
            v.findViewById(R.id.dialog_btn_padding).setVisibility(View.GONE);
        }
    }

    private void setDialogWindowInsets(Window window) {
        if (null == window) {
            return;
        }
        // The insets listener is installed only on API level 30 and later; older levels keep the
        // default insets handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Keep the dialog clear of the navigation bar
            window.getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
                // Navigation-bar insets are read even while the bar is hidden, and only their top
                // and bottom become padding; returning CONSUMED keeps the insets from reaching
                // child views.
                Insets inset = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
                v.setPadding(0, inset.top , 0, inset.bottom);
                return WindowInsets.CONSUMED;
            });
        }
    }

    private void setTextView(View v) {
        ((TextView) v.findViewById(R.id.dialog_title)).setText(title);

        TextView tvMessage = v.findViewById(R.id.dialog_message);
        tvMessage.setText(message);
        tvMessage.setLinksClickable(true);
        // LinkMovementMethod makes link spans in the message respond to taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView tvMessageExtra = v.findViewById(R.id.dialog_message_extra);
        if (TextUtils.isEmpty(messageExtra)) {
            tvMessageExtra.setVisibility(View.GONE);
        } else {
            // Prefixes the localized error-code label and a space, so an extra of "1234" shows as
            // that label followed by " 1234".
            tvMessageExtra.setText(getContext().getString(R.string.ids_com_body_error_code_c) + " " + messageExtra);
        }
    }

    /**
     * A missing view throws inside setTextView or setButtonLayout; the exception is swallowed and
     * the partly filled layout is still returned and shown.
     */
    private View setViewDetails(View layout) {
        try {
            if (null == layout) {
                return null;
            }
            setTextView(layout);
            setButtonLayout(layout);
            return layout;
        } catch (Exception e) {
            e.printStackTrace();
            return layout;
        }
    }

    private void setWindowProperties(Window window) {
        if (null == window) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TypedValue backgroundDimValue = new TypedValue();
        // The dim amount comes from separate light and dark float resources, chosen by the same
        // night-mode check as the layout.
        if (isDarkMode()) {
            getContext().getResources().getValue(R.integer.dim_dark, backgroundDimValue, true);
        } else {
            getContext().getResources().getValue(R.integer.dim_light, backgroundDimValue, true);
        }

        window.setDimAmount(backgroundDimValue.getFloat());
    }

    /**
     * Reapplies the width after a change such as rotation, because getDialogWidth reads the
     * display width at call time; does nothing while the dialog has no window.
     */
    public void handleConfigurationChanged() {
        if (null == getWindow()) {
            return;
        }
        getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        initDialog();
    }

    @Override
    protected void onStart() {
        LogUtil.i(TAG, "onStart");
        super.onStart();
        // Runs after super.onStart on every showing, so the width follows the current display; the
        // height wraps the content.
        getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each setter ignores null or empty input, keeps the earlier value and returns this for
     * chaining.
     */
    public BaseDialog setDialogMessageExtra(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageExtra = message;
        }
        return this;
    }

    public BaseDialog setDialogMessageText(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }
        return this;
    }

    public BaseDialog setDialogNegativeButton(String negativeBtnText, OnClickListener listener) {
        if (!TextUtils.isEmpty(negativeBtnText)) {
            this.negativeBtnText = negativeBtnText;
        }
        if (listener != null) {
            negativeButtonListener = listener;
        }
        return this;
    }

    public BaseDialog setDialogPositiveButton(String positiveBtnText, OnClickListener listener) {
        if (!TextUtils.isEmpty(positiveBtnText)) {
            this.positiveBtnText = positiveBtnText;
        } else {
            // An empty text falls back to the platform's OK string, so once this is called the
            // positive button always has a label.
            this.positiveBtnText = (String) getContext().getText(android.R.string.ok);
        }
        if (listener != null) {
            positiveButtonListener = listener;
        }
        return this;
    }

    public BaseDialog setDialogTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

    /**
     * Called with no arguments just before the dialog dismisses itself.
     */
    public interface OnClickListener {
        void onClick();
    }
}
