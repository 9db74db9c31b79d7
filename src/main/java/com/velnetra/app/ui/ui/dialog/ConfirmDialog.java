package com.velnetra.app.ui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a message and a confirm and a cancel button; the listener hears which button
 * was pressed and decides whether to dismiss.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Neither callback dismisses the dialog. The listener must call dismiss() itself, or the
     * dialog stays open after the press.
     */
    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private final String title;
    private final String content;
    private final String confirmButtonText;
    private final String cancelButtonText;
    private ClickListenerInterface clickListenerInterface;

    public ConfirmDialog(Context context, String title, String content, String confirmButtonText, String cancelButtonText) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
    }

    /**
     * The listener is read when a button is clicked, so it may be set before or after show(). With
     * no listener set, both buttons do nothing.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The row keeps LinearLayout's default horizontal orientation. Confirm is added first, so
        // it sits on the left and cancel on the right.
        LinearLayout buttons = new LinearLayout(getContext());
        TextView confirm = addButton(buttons, confirmButtonText, 0xff0099ff);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
        TextView cancel = addButton(buttons, cancelButtonText, 0xff4f4f4f);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });
        setUp(this, title, content, buttons);
    }

    /**
     * Width 0 with weight 1 makes the buttons share the row equally: two buttons get half each, a
     * single button gets the full width. ConfirmSingleDialog uses this too.
     */
    static TextView addButton(LinearLayout row, String text, int color) {
        TextView button = new TextView(row.getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        int pad = dp(row.getContext(), 12);
        button.setPadding(pad, pad, pad, pad);
        button.setClickable(true);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /**
     * Truncates instead of rounding: 12 dp at density 1.5 gives 18 px, and 5 dp at 1.5 gives 7 px,
     * where DensityUtil.dip2px gives 8.
     */
    static int dp(Context context, int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Lays out title, message and button row on a white rounded card, 4/5 of the screen wide.
     */
    static void setUp(Dialog dialog, String title, String content, LinearLayout buttons) {
        Context context = dialog.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        root.setBackgroundDrawable(bg);
        int pad = dp(context, 16);
        // With a null or empty title there is no title row, and the message's own top padding
        // becomes the card's top edge.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(0xff333333);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView);
        }
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(0xff4f4f4f);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(pad, pad, pad, pad);
        root.addView(contentView);
        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        // The divider is 1 pixel high, not 1 dp, so it stays a hairline on every density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(buttons);

        // requestWindowFeature must run before setContentView. Android throws if a feature is
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The default window background would draw a frame behind the card and hide its
            // rounded corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Multiplies before dividing: a 1080 px wide screen gives 1080 * 4 / 5 = 864 px.
            lp.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            window.setAttributes(lp);
        }
    }
}
