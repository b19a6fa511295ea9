// Stand-in for the trading API: the state of an order.
package lansaren.ember.message.trade;

public enum OrderStatus { PENDING_NEW, NEW, PARTIALLY_FILLED, FILLED, CANCELED, REJECTED }
