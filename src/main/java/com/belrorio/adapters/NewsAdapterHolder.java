/*
 * Keeps a news row's photo and two text views, so recycled rows skip findViewById.
 */
package com.belrorio.adapters;

import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

class NewsAdapterHolder {
	CircularImageView imgPhoto;
	TextView txtTitle, txtDesc;
}
