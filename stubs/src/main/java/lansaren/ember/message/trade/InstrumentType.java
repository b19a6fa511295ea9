// Stand-in for the trading API: the kind of an instrument.
package lansaren.ember.message.trade;

public enum InstrumentType { EQUITY, FUTURE, OPTION, FX }
