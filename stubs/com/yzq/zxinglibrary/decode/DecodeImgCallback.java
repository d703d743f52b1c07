// Stand-in for the zxing scanner library's DecodeImgCallback, not served here: the outcome of
// decoding a QR code picture with DecodeImgThread.
package com.yzq.zxinglibrary.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {

    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
