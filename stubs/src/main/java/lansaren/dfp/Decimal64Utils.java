// Stand-in for the maker's decimal library: a decimal is held as the bits of a double.
package lansaren.dfp;

public final class Decimal64Utils {
    @Decimal public static final long NaN = fromDouble(Double.NaN);

    @Decimal public static long fromDouble(double value) { return Double.doubleToLongBits(value); }
    public static double toDouble(@Decimal long value) { return Double.longBitsToDouble(value); }
    public static boolean isNaN(@Decimal long value) { return Double.isNaN(toDouble(value)); }
}
