// Stand-in for the trading API: which side took liquidity in a trade.
package lansaren.ember.message.trade;

public enum AggressorSide { ORDER_INITIATOR, COUNTER_PARTY_INITIATOR }
