/*
 * Static helpers: one reads an optional parcelable from a Parcel, one maps a protocol identifier
 * string to a Protocol constant, and three throw an exception with the given message so callers
 * can raise it in one call.
 */
package okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public abstract class Protocol$Companion {
    // Reads a nullable parcelable: a non-zero int marker means a value follows.
    public static Object _access$000(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    /**
     * Compares the exact, case-sensitive string against each known identifier in turn; a null
     * argument throws NullPointerException at the first equals call.
     */
    public static Protocol get(String protocol) throws IOException {
        Protocol protocol2 = Protocol.HTTP_1_0;
        if (protocol.equals("http/1.0")) {
            return protocol2;
        }
        Protocol protocol3 = Protocol.HTTP_1_1;
        if (protocol.equals("http/1.1")) {
            return protocol3;
        }
        Protocol protocol4 = Protocol.H2_PRIOR_KNOWLEDGE;
        if (protocol.equals("h2_prior_knowledge")) {
            return protocol4;
        }
        Protocol protocol5 = Protocol.HTTP_2;
        if (protocol.equals("h2")) {
            return protocol5;
        }
        Protocol protocol6 = Protocol.SPDY_3;
        if (protocol.equals("spdy/3.1")) {
            return protocol6;
        }
        Protocol protocol7 = Protocol.QUIC;
        if (protocol.equals("quic")) {
            return protocol7;
        }
        // Unknown identifiers raise a checked IOException instead of returning null, so callers
        // must handle it.
        throw new IOException("Unexpected protocol: ".concat(protocol));
    }

    public static final void throwIllegalArgumentException(String message) {
        throw new IllegalArgumentException(message);
    }

    public static final void throwIllegalStateException(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Behaves exactly like throwIllegalStateException; only the name differs.
     */
    public static final void throwIllegalStateExceptionForNullCheck(String message) {
        throw new IllegalStateException(message);
    }
}
