package b.b.a.a.y;

import android.content.Context;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class a_2 {
    public final boolean a_4;
    public final int b_4;
    public final int c;
    public final float d;

    public a_2(Context context) {
        // All four values are read once, here, so later theme or display changes are not
        // reflected.
        a_4 = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        b_4 = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        c = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        d = context.getResources().getDisplayMetrics().density;
    }
}
