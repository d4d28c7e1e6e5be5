package encoders.json;

import V3.g_2;

import java.io.IOException;

public final class ScalarEncoder implements V3.f_2 {
    public final int mode;

    public ScalarEncoder(int mode) {
        this.mode = mode;
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // Mode 0 casts the value to String; every other mode casts it to Boolean, so a mismatched
        // mode throws ClassCastException.
        switch (mode) {
            case 0:
                String s = (String) value;
                ((g_2) context).f(s);
                return;
            default:
                Boolean b = (Boolean) value;
                ((g_2) context).g(b);
                return;
        }
    }
}
