/*
 * Writes a list of spec names into a TextView as "// A | B | C " and swaps the leading "//" marker
 * for an 18dp category icon through SpanHelper. A null list leaves the view untouched.
 */
package com.evrinor.web.util.spec;

import android.content.Context;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.util.SpanHelper;
import com.evrinor.web.model.ResponseModel.priceproduct.SpecInfo;

import java.util.ArrayList;

public class SpecTextHelper {
    public static void setSpecText(Context context, ArrayList<SpecInfo> specInfoArrayList, TextView txtSpecText){
        if(specInfoArrayList!=null){
            StringBuilder sbSpec = new StringBuilder();
            for (int index = 0; index < specInfoArrayList.size(); index++) {
                if (index == 0) {
                    sbSpec.append("// " + specInfoArrayList.get(0).getName() + " ");
                } else {
                    sbSpec.append("| " + specInfoArrayList.get(index).getName() + " ");
                }
            }
            // For names "Red" and "XL" the string is "// Red | XL "; the icon is decoded and
            // scaled to 18dp on each side before replacing the marker.
            txtSpecText.setText(SpanHelper.replaceWithImage(sbSpec.toString(),"//", PosterUtils.decodeScaledDrawable(context, R.drawable.bj_category, DensityUtil.dip2px(18), DensityUtil.dip2px(18))));
        }
    }
}
