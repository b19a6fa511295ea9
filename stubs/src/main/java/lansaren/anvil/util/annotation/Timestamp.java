// Stand-in for the maker's utilities: marks milliseconds since the epoch; Long.MIN_VALUE is unset.
package lansaren.anvil.util.annotation;

public @interface Timestamp {
}
