// Stand-in for the trading API: the kind of a trade message.
package lansaren.ember.message.trade;

public enum MessageType { ORDER_NEW_REQUEST, ORDER_EVENT }
