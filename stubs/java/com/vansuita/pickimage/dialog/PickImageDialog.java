// Stand-in for the PickImage library (com.vansuita.pickimage): dialog offering camera/gallery picks.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.IOException;
import java.io.InputStream;

public class PickImageDialog extends DialogFragment {
    private static final int REQ_CAMERA = 1;
    private static final int REQ_GALLERY = 2;

    private PickSetup setup = new PickSetup();
    private IPickResult listener;

    public static PickImageDialog build(PickSetup setup, IPickResult listener) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.setup = setup;
        dialog.listener = listener;
        return dialog;
    }

    public PickImageDialog show(FragmentManager fm) {
        show(fm, "PickImageDialog");
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(setup.title);
        root.addView(title);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(setup.buttonOrientation);
        for (EPickType type : setup.pickTypes) {
            final boolean camera = type == EPickType.CAMERA;
            Button b = new Button(getActivity());
            b.setText(camera ? setup.cameraButtonText : setup.galleryButtonText);
            int icon = camera ? setup.cameraIcon : setup.galleryIcon;
            if (setup.iconGravity == Gravity.TOP) {
                b.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            } else {
                b.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (camera) {
                        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in
                        // the data extra, so camera picks here are low resolution.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
                    } else {
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                                REQ_GALLERY);
                    }
                }
            });
            buttons.addView(b);
        }
        root.addView(buttons);

        Button cancel = new Button(getActivity());
        cancel.setText(setup.cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        root.addView(cancel);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK
                || (requestCode != REQ_CAMERA && requestCode != REQ_GALLERY)) {
            return;
        }
        Bitmap bitmap = null;
        Exception error = null;
        try {
            if (requestCode == REQ_CAMERA) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            if (bitmap == null) {
                error = new IOException("cannot decode");
            }
        } catch (Exception e) {
            error = e;
            bitmap = null;
        }
        if (listener != null) {
            listener.onPickResult(new PickResult(bitmap, error));
        }
        dismissAllowingStateLoss();
    }
}
