package com.velnetra.app.ui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a message and a single confirm button.
 */
public class ConfirmSingleDialog extends Dialog {

    /**
     * A separate interface from ConfirmDialog's, with no cancel callback. Confirm does not
     * dismiss; the listener must do it. The back key still closes the dialog.
     */
    public interface ClickListenerInterface {
        void doConfirm();
    }

    private final String title;
    private final String content;
    private final String confirmButtonText;
    private ClickListenerInterface clickListenerInterface;

    public ConfirmSingleDialog(Context context, String title, String content, String confirmButtonText) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmButtonText = confirmButtonText;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(getContext());
        // Through addButton's weight the single button spans the whole row.
        TextView confirm = ConfirmDialog.addButton(buttons, confirmButtonText, 0xff0099ff);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
        // Uses the same layout as ConfirmDialog, so the optional title, the divider and the 4/5
        // width match.
        ConfirmDialog.setUp(this, title, content, buttons);
    }
}
