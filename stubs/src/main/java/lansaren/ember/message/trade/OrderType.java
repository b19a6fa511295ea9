// Stand-in for the trading API: the kind of an order.
package lansaren.ember.message.trade;

public enum OrderType { MARKET, LIMIT, STOP, STOP_LIMIT }
