/*
 * Maps each FilterType to a tone-curve filter loaded from a curve file in the app's assets.
 */
package com.telrania.reflections.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

public class GPUImageFilterTools {

    /** Tone-curve filters; each reads assets/filters/<name without ACV_, lower case>.acv. */
    public enum FilterType {
        ACV_AIMEI, ACV_DANHUANG, ACV_DANLAN, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN, ACV_KEAI,
        ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN, ACV_CURVES01,
        ACV_CURVES02, ACV_CURVES03, ACV_AQUA, ACV_ARROW, ACV_BERRY, ACV_GREEN, ACV_MIXED, ACV_YELLOW, ACV_ZEEBRA
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        // substring(4) drops the ACV_ prefix, e.g. ACV_CURVES01 becomes filters/curves01.acv.
        // Locale.US keeps the lowercasing the same under every device locale.
        String file = "filters/" + type.name().substring(4).toLowerCase(Locale.US) + ".acv";
        try {
            filter.setFromCurveFileInputStream(context.getAssets().open(file));
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception, so callers need no try
            // block but crash when a curve file is absent.
            throw new IllegalStateException("Missing curve file " + file, e);
        }
        return filter;
    }
}
