// Stand-in for the trading API: an event on an order, with its status, fills and trade.
package lansaren.ember.message.trade;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.dfp.Decimal;
import lansaren.dfp.Decimal64Utils;

public class OrderEvent extends TradeApiMessage {
    private long originalTimestamp = Long.MIN_VALUE, settlementDate = Long.MIN_VALUE, tradeDate = Long.MIN_VALUE;
    private CharSequence originalOrderId, externalOrderId, eventId, referenceEventId, counterPartyOrderId, reason;
    private OrderStatus orderStatus;
    private long averagePrice = Decimal64Utils.NaN, cumulativeQuantity = Decimal64Utils.NaN, remainingQuantity = Decimal64Utils.NaN;
    private long tradePrice = Decimal64Utils.NaN, tradeQuantity = Decimal64Utils.NaN, commission = Decimal64Utils.NaN;
    private long commissionCurrency = AlphanumericCodec.NULL, counterPartySourceId = AlphanumericCodec.NULL;
    private int vendorRejectCode, lansarenRejectCode;
    private MultiLegReportingType multiLegReportingType;
    private AggressorSide aggressorSide;
    private boolean orderUnknown;
    private CancelType cancelType;
    private ExecRestatementReason execRestatementReason;

    @Override public MessageType getType() { return MessageType.ORDER_EVENT; }

    @Timestamp public long getOriginalTimestamp() { return originalTimestamp; }
    @Timestamp public long getSettlementDate() { return settlementDate; }
    @Timestamp public long getTradeDate() { return tradeDate; }
    public CharSequence getOriginalOrderId() { return originalOrderId; }
    public CharSequence getExternalOrderId() { return externalOrderId; }
    public CharSequence getEventId() { return eventId; }
    public CharSequence getReferenceEventId() { return referenceEventId; }
    public CharSequence getCounterPartyOrderId() { return counterPartyOrderId; }
    public CharSequence getReason() { return reason; }
    public OrderStatus getOrderStatus() { return orderStatus; }
    @Decimal public long getAveragePrice() { return averagePrice; }
    @Decimal public long getCumulativeQuantity() { return cumulativeQuantity; }
    @Decimal public long getRemainingQuantity() { return remainingQuantity; }
    @Decimal public long getTradePrice() { return tradePrice; }
    @Decimal public long getTradeQuantity() { return tradeQuantity; }
    @Decimal public long getCommission() { return commission; }
    public long getCommissionCurrency() { return commissionCurrency; }
    public long getCounterPartySourceId() { return counterPartySourceId; }
    public int getVendorRejectCode() { return vendorRejectCode; }
    public int getLansarenRejectCode() { return lansarenRejectCode; }
    public MultiLegReportingType getMultiLegReportingType() { return multiLegReportingType; }
    public AggressorSide getAggressorSide() { return aggressorSide; }
    public boolean isOrderUnknown() { return orderUnknown; }
    public CancelType getCancelType() { return cancelType; }
    public ExecRestatementReason getExecRestatementReason() { return execRestatementReason; }

    public void setOriginalTimestamp(@Timestamp long originalTimestamp) { this.originalTimestamp = originalTimestamp; }
    public void setOrderStatus(OrderStatus orderStatus) { this.orderStatus = orderStatus; }
    public void setTradePrice(@Decimal long tradePrice) { this.tradePrice = tradePrice; }
    public void setTradeQuantity(@Decimal long tradeQuantity) { this.tradeQuantity = tradeQuantity; }
}
