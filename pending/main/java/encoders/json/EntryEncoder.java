package encoders.json;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.util.Map;

public final class EntryEncoder implements V3.d_2 {
    public final int mode;

    public EntryEncoder(int mode) {
        this.mode = mode;
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // Only mode 1 has an encoder; any other mode throws, naming the value's class.
        switch (mode) {
            case 1:
                Map.Entry entry0 = (Map.Entry) value;
                V3.e_2 ctx = (V3.e_2) context;
                // The key is always written before the value.
                ctx.e(Y3.e_2.g, entry0.getKey());
                ctx.e(Y3.e_2.h, entry0.getValue());
                return;
            default:
                throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
    }
}
