// Stand-in for the trading API: how a multi-leg trade is reported.
package lansaren.ember.message.trade;

public enum MultiLegReportingType { SINGLE_SECURITY, INDIVIDUAL_LEG, MULTI_LEG }
