/*
 * Keeps a scene row's four image views and two text views, so recycled rows skip findViewById.
 */
package com.belrorio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class SceneAdapterHolder {
    ImageView imgBG, imgFav, imgApply, imgLike;
    TextView txtTitle, txtSubTitle;
}
