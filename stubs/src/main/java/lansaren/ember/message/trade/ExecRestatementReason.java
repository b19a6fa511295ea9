// Stand-in for the trading API: why an exchange restated an order.
package lansaren.ember.message.trade;

public enum ExecRestatementReason { MARKET_OPTION, PARTIAL_DECLINE, CANCEL_ON_TRADING_HALT }
