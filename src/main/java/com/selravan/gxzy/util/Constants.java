package com.selravan.gxzy.util;

import com.bumptech.glide.request.RequestOptions;
import com.selravan.gxzy.R;

public class Constants {
    // Avatar/head images: the default avatar while loading and on error.
    public static RequestOptions recOptions = new RequestOptions()
            .placeholder(R.mipmap.default_img)
            .error(R.mipmap.default_img);
}
