// Stand-in for the maker's utilities: packs up to 10 characters from ' ' to '^' into a long,
// six bits each; NULL stands for no value.
package lansaren.anvil.util.codec;

public final class AlphanumericCodec {
    public static final long NULL = Long.MIN_VALUE;

    public static long encode(CharSequence text) {
        if (text == null)
            return NULL;
        if (text.length() > 10)
            throw new IllegalArgumentException("Longer than 10 characters: " + text);
        long value = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < ' ' || c > '^')
                throw new IllegalArgumentException("Not alphanumeric: " + text);
            value = value << 6 | c - ' ' + 1;
        }
        return value;
    }

    public static String decode(long value) {
        if (value == NULL)
            return null;
        StringBuilder text = new StringBuilder();
        for (; value != 0; value >>>= 6)
            text.append((char) ((value & 63) + ' ' - 1));
        return text.reverse().toString();
    }
}
