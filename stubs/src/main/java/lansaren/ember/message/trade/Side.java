// Stand-in for the trading API: the side of an order.
package lansaren.ember.message.trade;

public enum Side { BUY, SELL }
