// Stand-in for the trading API: who cancelled an order.
package lansaren.ember.message.trade;

public enum CancelType { CLIENT, EXCHANGE, EXPIRED }
