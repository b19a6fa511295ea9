// Stand-in for the trading API: how long an order lives.
package lansaren.ember.message.trade;

public enum TimeInForce { DAY, GOOD_TILL_CANCEL, IMMEDIATE_OR_CANCEL, FILL_OR_KILL }
