// Stand-in for the trading API: a custom key and text value carried by a message or an order.
package lansaren.ember.message.trade;

public class CustomAttribute {
    private final int key;
    private final CharSequence value;

    public CustomAttribute(int key, CharSequence value) { this.key = key; this.value = value; }

    public int getKey() { return key; }
    public CharSequence getValue() { return value; }
}
