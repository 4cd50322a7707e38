// Stand-in for the PickImage library (com.vansuita.pickimage): the kinds of picker buttons.
package com.vansuita.pickimage.enums;

public enum EPickType {
    CAMERA, GALLERY
}
