// Stand-in for the map SDK's TGeoDecode: there is no geocoding service here, so every search fails.
package com.tianditu.android.maps;

import android.os.Handler;
import android.os.Looper;

public class TGeoDecode {
    /** 查询失败的结果码（0 为成功） */
    private static final int RESULT_FAILED = 1;

    public interface OnGeoResultListener {
        void onGeoDecodeResult(TGeoAddress geoAddress, int resultCode);
    }

    private final OnGeoResultListener listener;

    public TGeoDecode(OnGeoResultListener listener) {
        this.listener = listener;
    }

    /** 在主线程回调：无地址，失败码 */
    public void search(GeoPoint point) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGeoDecodeResult(null, RESULT_FAILED);
            }
        });
    }
}
