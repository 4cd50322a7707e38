// Stand-in for the PickImage library (com.vansuita.pickimage): the picker dialog's settings.
package com.vansuita.pickimage.bundle;

import android.widget.LinearLayout;

import com.vansuita.pickimage.enums.EPickType;

public class PickSetup {
    public int buttonOrientation = LinearLayout.VERTICAL;
    public boolean systemDialog;
    public String title, progressText, cancelText, cameraButtonText, galleryButtonText;
    public int galleryIcon, cameraIcon, iconGravity;
    public EPickType[] pickTypes = EPickType.values();

    public PickSetup setButtonOrientation(int orientation) {
        buttonOrientation = orientation;
        return this;
    }

    /**
     * Only stored; the stub dialog never reads it, whereas the real library then uses the system
     * chooser instead of its own dialog.
     */
    public PickSetup setSystemDialog(boolean systemDialog) {
        this.systemDialog = systemDialog;
        return this;
    }

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setProgressText(String progressText) {
        this.progressText = progressText;
        return this;
    }

    public PickSetup setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PickSetup setGalleryIcon(int icon) {
        galleryIcon = icon;
        return this;
    }

    public PickSetup setCameraIcon(int icon) {
        cameraIcon = icon;
        return this;
    }

    public PickSetup setPickTypes(EPickType... types) {
        pickTypes = types;
        return this;
    }

    public PickSetup setCameraButtonText(String text) {
        cameraButtonText = text;
        return this;
    }

    public PickSetup setGalleryButtonText(String text) {
        galleryButtonText = text;
        return this;
    }

    public PickSetup setIconGravity(int gravity) {
        iconGravity = gravity;
        return this;
    }
}
