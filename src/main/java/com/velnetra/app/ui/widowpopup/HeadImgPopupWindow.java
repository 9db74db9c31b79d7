/*
 * Photo-source popup with take-photo, pick-photo and cancel buttons on a root layout. initViews
 * looks up the root and the three buttons, and initEvents routes all four clicks to onClick.
 * onClick closes the popup for the root or cancel and forwards the other two taps to the
 * registered listener. init does nothing here, and initEvents relies on initViews having filled
 * the fields first.
 */
package com.velnetra.app.ui.widowpopup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.windowpopup.BasePopupWindow;

public class HeadImgPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private RelativeLayout mLayoutRoot;
    private Button BtnTakePhoto;
    private Button BtnPickPhoto;
    private Button BtnCancel;

    private onPhotoPopupItemClickListener mOnPhotoPopupItemClickListener;

    public HeadImgPopupWindow(Context context, int dw, int dh) {
        // The inflated layout and the dw and dh sizes are handed to the base class; the context
        // itself is not kept.
        super(LayoutInflater.from(context).inflate(R.layout.include_dialog_photo, null), dw, dh);

    }

    @Override
    public void initViews() {
        mLayoutRoot = (RelativeLayout) findViewById(R.id.dialog_photo_layout_root);
        BtnTakePhoto = (Button) findViewById(R.id.btn_take_photo);
        BtnPickPhoto = (Button) findViewById(R.id.btn_pick_photo);
        BtnCancel = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    public void initEvents() {
        mLayoutRoot.setOnClickListener(this);
        BtnTakePhoto.setOnClickListener(this);
        BtnPickPhoto.setOnClickListener(this);
        BtnCancel.setOnClickListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_photo_layout_root:
                dismiss();
                break;
            // Take and pick do not dismiss the popup here; closing it after either choice is left
            // to the listener or the caller.
            case R.id.btn_take_photo:

                // Without a listener both photo buttons do nothing.
                if (mOnPhotoPopupItemClickListener != null) {
                    mOnPhotoPopupItemClickListener.onTakePhotoClick();
                }
                break;
            case R.id.btn_pick_photo:
                if (mOnPhotoPopupItemClickListener != null) {
                    mOnPhotoPopupItemClickListener.onPickPhotoClick();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * One callback per photo button, fired once per tap.
     */
    public interface onPhotoPopupItemClickListener {
        public void onTakePhotoClick();

        public void onPickPhotoClick();
    }

    /**
     * Replaces any earlier listener; passing null turns the photo buttons off again.
     */
    public void setOnPhotoPopupItemClickListener(onPhotoPopupItemClickListener mOnPhotoPopupItemClickListener) {
        this.mOnPhotoPopupItemClickListener = mOnPhotoPopupItemClickListener;
    }

}
