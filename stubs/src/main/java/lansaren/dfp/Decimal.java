// Stand-in for the maker's decimal library: marks a long that holds a Decimal64Utils value.
package lansaren.dfp;

public @interface Decimal {
}
