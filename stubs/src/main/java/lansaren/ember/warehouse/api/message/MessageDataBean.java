// Stand-in for the warehouse host's API: one flat row of a trade message, reused for each message.
package lansaren.ember.warehouse.api.message;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.dfp.Decimal;
import lansaren.dfp.Decimal64Utils;
import lansaren.ember.message.trade.*;
import lansaren.util.collections.generated.ObjectList;

public class MessageDataBean {
    private MessageType type;
    private long sequence, timestamp, expireTime, settlementDate, tradeDate;
    private long sourceId, destinationId, parentSourceId, currency, exchangeId, commissionCurrency, counterPartySourceId;
    private CharSequence orderId, originalOrderId, correlationOrderId, parentOrderId, requestId, externalOrderId, eventId,
            referenceEventId, symbol, traderId, account, clearingAccount, counterPartyOrderId, reason, userData, moduleKey,
            portfolioKey, party, clearingBroker;
    private OrderStatus orderStatus;
    private InstrumentType instrumentType;
    private Side side;
    private TimeInForce timeInForce;
    private OrderType orderType;
    private long quantity, minQuantity, displayQuantity, limitPrice, stopPrice, pegDifference, averagePrice,
            cumulativeQuantity, remainingQuantity, tradePrice, tradeQuantity, commission;
    private int vendorRejectCode, lansarenRejectCode, flags;
    private MultiLegReportingType multiLegReportingType;
    private AggressorSide aggressorSide;
    private boolean orderUnknown;
    private CancelType cancelType;
    private ExecRestatementReason execRestatementReason;
    private ObjectList<CustomAttribute> attributes;

    public void copyFrom(TradeApiMessage message) {
        // Every message carries the fields copied first; the rest start at "no value" unless its class carries them.
        expireTime = settlementDate = tradeDate = Long.MIN_VALUE;
        currency = exchangeId = commissionCurrency = counterPartySourceId = AlphanumericCodec.NULL;
        originalOrderId = correlationOrderId = externalOrderId = eventId = referenceEventId = symbol = traderId = account =
                clearingAccount = counterPartyOrderId = reason = moduleKey = portfolioKey = party = clearingBroker = null;
        quantity = minQuantity = displayQuantity = limitPrice = stopPrice = pegDifference = averagePrice = cumulativeQuantity =
                remainingQuantity = tradePrice = tradeQuantity = commission = Decimal64Utils.NaN;
        orderStatus = null; instrumentType = null; side = null; timeInForce = null; orderType = null;
        multiLegReportingType = null; aggressorSide = null; cancelType = null; execRestatementReason = null;
        vendorRejectCode = lansarenRejectCode = 0;
        orderUnknown = false;

        type = message.getType();
        sequence = message.getSequence();
        timestamp = message.getTimestamp();
        sourceId = message.getSourceId();
        destinationId = message.getDestinationId();
        parentSourceId = message.getParentSourceId();
        orderId = message.getOrderId();
        parentOrderId = message.getParentOrderId();
        requestId = message.getRequestId();
        userData = message.getUserData();
        flags = message.getFlags();
        attributes = message.getAttributes();

        if (message instanceof OrderNewRequest) {
            OrderNewRequest request = (OrderNewRequest) message;
            correlationOrderId = request.getCorrelationOrderId();
            symbol = request.getSymbol();
            traderId = request.getTraderId();
            account = request.getAccount();
            clearingAccount = request.getClearingAccount();
            moduleKey = request.getModuleKey();
            portfolioKey = request.getPortfolioKey();
            party = request.getParty();
            clearingBroker = request.getClearingBroker();
            instrumentType = request.getInstrumentType();
            currency = request.getCurrency();
            exchangeId = request.getExchangeId();
            side = request.getSide();
            timeInForce = request.getTimeInForce();
            expireTime = request.getExpireTime();
            quantity = request.getQuantity();
            minQuantity = request.getMinQuantity();
            displayQuantity = request.getDisplayQuantity();
            limitPrice = request.getLimitPrice();
            stopPrice = request.getStopPrice();
            pegDifference = request.getPegDifference();
            orderType = request.getOrderType();
        }
        if (message instanceof OrderEvent) {
            OrderEvent event = (OrderEvent) message;
            settlementDate = event.getSettlementDate();
            tradeDate = event.getTradeDate();
            originalOrderId = event.getOriginalOrderId();
            externalOrderId = event.getExternalOrderId();
            eventId = event.getEventId();
            referenceEventId = event.getReferenceEventId();
            counterPartyOrderId = event.getCounterPartyOrderId();
            reason = event.getReason();
            orderStatus = event.getOrderStatus();
            averagePrice = event.getAveragePrice();
            cumulativeQuantity = event.getCumulativeQuantity();
            remainingQuantity = event.getRemainingQuantity();
            tradePrice = event.getTradePrice();
            tradeQuantity = event.getTradeQuantity();
            commission = event.getCommission();
            commissionCurrency = event.getCommissionCurrency();
            counterPartySourceId = event.getCounterPartySourceId();
            vendorRejectCode = event.getVendorRejectCode();
            lansarenRejectCode = event.getLansarenRejectCode();
            multiLegReportingType = event.getMultiLegReportingType();
            aggressorSide = event.getAggressorSide();
            orderUnknown = event.isOrderUnknown();
            cancelType = event.getCancelType();
            execRestatementReason = event.getExecRestatementReason();
        }
    }

    public MessageType getType() { return type; }
    public long getSequence() { return sequence; }
    @Timestamp public long getTimestamp() { return timestamp; }
    public long getSourceId() { return sourceId; }
    public long getDestinationId() { return destinationId; }
    public CharSequence getOrderId() { return orderId; }
    public CharSequence getOriginalOrderId() { return originalOrderId; }
    public CharSequence getCorrelationOrderId() { return correlationOrderId; }
    public long getParentSourceId() { return parentSourceId; }
    public CharSequence getParentOrderId() { return parentOrderId; }
    public CharSequence getRequestId() { return requestId; }
    public CharSequence getExternalOrderId() { return externalOrderId; }
    public CharSequence getEventId() { return eventId; }
    public CharSequence getReferenceEventId() { return referenceEventId; }
    public OrderStatus getOrderStatus() { return orderStatus; }
    public CharSequence getSymbol() { return symbol; }
    public InstrumentType getInstrumentType() { return instrumentType; }
    public long getCurrency() { return currency; }
    public long getExchangeId() { return exchangeId; }
    public CharSequence getTraderId() { return traderId; }
    public CharSequence getAccount() { return account; }
    public CharSequence getClearingAccount() { return clearingAccount; }
    public Side getSide() { return side; }
    public TimeInForce getTimeInForce() { return timeInForce; }
    @Timestamp public long getExpireTime() { return expireTime; }
    @Decimal public long getQuantity() { return quantity; }
    @Decimal public long getMinQuantity() { return minQuantity; }
    @Decimal public long getDisplayQuantity() { return displayQuantity; }
    public OrderType getOrderType() { return orderType; }
    @Decimal public long getLimitPrice() { return limitPrice; }
    @Decimal public long getStopPrice() { return stopPrice; }
    @Decimal public long getPegDifference() { return pegDifference; }
    @Decimal public long getAveragePrice() { return averagePrice; }
    @Decimal public long getCumulativeQuantity() { return cumulativeQuantity; }
    @Decimal public long getRemainingQuantity() { return remainingQuantity; }
    @Decimal public long getTradePrice() { return tradePrice; }
    @Decimal public long getTradeQuantity() { return tradeQuantity; }
    @Decimal public long getCommission() { return commission; }
    public long getCommissionCurrency() { return commissionCurrency; }
    public long getCounterPartySourceId() { return counterPartySourceId; }
    public CharSequence getCounterPartyOrderId() { return counterPartyOrderId; }
    @Timestamp public long getSettlementDate() { return settlementDate; }
    @Timestamp public long getTradeDate() { return tradeDate; }
    public CharSequence getReason() { return reason; }
    public int getVendorRejectCode() { return vendorRejectCode; }
    public int getLansarenRejectCode() { return lansarenRejectCode; }
    public MultiLegReportingType getMultiLegReportingType() { return multiLegReportingType; }
    public AggressorSide getAggressorSide() { return aggressorSide; }
    public boolean isOrderUnknown() { return orderUnknown; }
    public CancelType getCancelType() { return cancelType; }
    public ExecRestatementReason getExecRestatementReason() { return execRestatementReason; }
    public int getFlags() { return flags; }
    public CharSequence getUserData() { return userData; }
    public CharSequence getModuleKey() { return moduleKey; }
    public CharSequence getPortfolioKey() { return portfolioKey; }
    public CharSequence getParty() { return party; }
    public CharSequence getClearingBroker() { return clearingBroker; }
    public ObjectList<CustomAttribute> getAttributes() { return attributes; }
}
