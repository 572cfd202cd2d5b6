package com.dorlebex.sdk.api.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;

/**
 * The parental lock's PIN dialog. To verify (verifyOnly) it checks the PIN against the stored one.
 * Otherwise it sets the PIN when none is stored, or clears it when the right one is entered. The
 * result listener gets whether the PIN was accepted; a wrong PIN changes nothing.
 */
public class DialogView extends Dialog {

    /** Told the outcome once OK is pressed. */
    public interface DialogResultListener {
        void onResult(boolean result);
    }

    static final String PIN_KEY = "PARENTAL_LOCK_ACTIVE_KEY";

    private final boolean verifyOnly;
    private final int[] size;
    private DialogResultListener resultListener;
    private EditText pinField;

    public DialogView(Context context, boolean verifyOnly, int[] size) {
        super(context);
        this.verifyOnly = verifyOnly;
        this.size = size;
    }

    /** A dialog needs a live Activity to show in. */
    public static boolean canShow(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    public void setResultListener(DialogResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final String stored = PreferenceStore.getString(getContext(), PIN_KEY);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText(verifyOnly ? "Parental lock: enter your PIN"
                : stored == null ? "Set a parental lock PIN" : "Enter your PIN to remove the parental lock");
        layout.addView(title);
        pinField = new EditText(getContext());
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        layout.addView(pinField);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Button ok = new Button(getContext());
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(pinField.getText().toString().trim(), stored);
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        layout.addView(buttons);
        setContentView(layout);
        if (size != null && getWindow() != null) {
            getWindow().setLayout(size[0], size[1]);
        }
    }

    private void submit(String pin, String stored) {
        if (pin.isEmpty()) {
            return;
        }
        boolean accepted;
        if (stored == null) {
            // Nothing to verify against: verifying passes, and a lock button sets the PIN.
            accepted = true;
            if (!verifyOnly) {
                PreferenceStore.putString(getContext(), PIN_KEY, pin);
            }
        } else {
            accepted = stored.equals(pin);
            if (accepted && !verifyOnly) {
                PreferenceStore.remove(getContext(), PIN_KEY);
            } else if (!accepted && !verifyOnly) {
                // An item's lock logs its own wrong-password event with the item.
                EventTracker.getInstance(getContext()).logEvent(getContext(), null, null,
                        EventTracker.EVENT_TYPE_WRONG_PASSWORD, null, "SDK", "Incorrect Password", "Parental Lock", false);
            }
        }
        dismiss();
        if (resultListener != null) {
            resultListener.onResult(accepted);
        }
    }
}
