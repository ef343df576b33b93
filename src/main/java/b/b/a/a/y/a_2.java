package b.b.a.a.y;

import a.b.k.s;

import android.content.Context;

import b.b.a.a.b_2;

public class a_2 {
    public final boolean a_4;
    public final int b_4;
    public final int c;
    public final float d;

    public a_2(Context context) {
        // All four values are read once, here, so later theme or display changes are not
        // reflected.
        a_4 = s.R0(context, b_2.elevationOverlayEnabled, false);
        b_4 = s.K(context, b_2.elevationOverlayColor, 0);
        c = s.K(context, b_2.colorSurface, 0);
        d = context.getResources().getDisplayMetrics().density;
    }
}
