// Stand-in for the warehouse host's API: one order as the host builds it from its messages.
package lansaren.ember.warehouse.api.message;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.dfp.Decimal;
import lansaren.dfp.Decimal64Utils;
import lansaren.ember.message.trade.*;
import lansaren.util.collections.generated.ObjectList;

/**
 * Holds one order as plain fields read through getters, with no checks or logic of its own. Ids
 * and currency start at AlphanumericCodec.NULL, the three times at Long.MIN_VALUE, and prices and
 * quantities at Decimal64Utils.NaN; text, enum and list fields start null and the two reject codes
 * start at zero. Only nine fields have setters, so every other field keeps its starting value
 * here.
 */
public class OrderData {
    private long openSequence, closeSequence;
    private long sourceId = AlphanumericCodec.NULL, destinationId = AlphanumericCodec.NULL, parentSourceId = AlphanumericCodec.NULL;
    private long exchangeId = AlphanumericCodec.NULL, currency = AlphanumericCodec.NULL;
    private CharSequence orderId, parentOrderId, externalOrderId, account, clearingAccount, traderId, symbol, reason, userData,
            moduleKey, portfolioKey, party, clearingBroker;
    private InstrumentType instrumentType;
    private Side side;
    private TimeInForce timeInForce;
    private OrderStatus orderStatus;
    private OrderType orderType;
    private long expireTime = Long.MIN_VALUE, openTime = Long.MIN_VALUE, closeTime = Long.MIN_VALUE;
    private long limitPrice = Decimal64Utils.NaN, stopPrice = Decimal64Utils.NaN, quantity = Decimal64Utils.NaN;
    private long displayQuantity = Decimal64Utils.NaN, minQuantity = Decimal64Utils.NaN;
    private long cumulativeQuantity = Decimal64Utils.NaN, averagePrice = Decimal64Utils.NaN;
    private int vendorRejectCode, lansarenRejectCode;
    private ObjectList<CustomAttribute> attributes;

    public long getOpenSequence() { return openSequence; }
    public long getCloseSequence() { return closeSequence; }
    public long getSourceId() { return sourceId; }
    public long getDestinationId() { return destinationId; }
    public CharSequence getOrderId() { return orderId; }
    public long getParentSourceId() { return parentSourceId; }
    public CharSequence getParentOrderId() { return parentOrderId; }
    public CharSequence getExternalOrderId() { return externalOrderId; }
    public CharSequence getAccount() { return account; }
    public CharSequence getClearingAccount() { return clearingAccount; }
    public CharSequence getTraderId() { return traderId; }
    public CharSequence getSymbol() { return symbol; }
    public InstrumentType getInstrumentType() { return instrumentType; }
    public long getExchangeId() { return exchangeId; }
    public long getCurrency() { return currency; }
    public Side getSide() { return side; }
    public TimeInForce getTimeInForce() { return timeInForce; }
    @Timestamp public long getExpireTime() { return expireTime; }
    public OrderStatus getOrderStatus() { return orderStatus; }
    @Timestamp public long getOpenTime() { return openTime; }
    @Timestamp public long getCloseTime() { return closeTime; }
    public OrderType getOrderType() { return orderType; }
    @Decimal public long getLimitPrice() { return limitPrice; }
    @Decimal public long getStopPrice() { return stopPrice; }
    @Decimal public long getQuantity() { return quantity; }
    @Decimal public long getDisplayQuantity() { return displayQuantity; }
    @Decimal public long getMinQuantity() { return minQuantity; }
    @Decimal public long getCumulativeQuantity() { return cumulativeQuantity; }
    @Decimal public long getAveragePrice() { return averagePrice; }
    public CharSequence getReason() { return reason; }
    public int getVendorRejectCode() { return vendorRejectCode; }
    public int getLansarenRejectCode() { return lansarenRejectCode; }
    public CharSequence getUserData() { return userData; }
    public CharSequence getModuleKey() { return moduleKey; }
    public CharSequence getPortfolioKey() { return portfolioKey; }
    public CharSequence getParty() { return party; }
    public CharSequence getClearingBroker() { return clearingBroker; }
    public ObjectList<CustomAttribute> getAttributes() { return attributes; }

    public void setOpenSequence(long openSequence) { this.openSequence = openSequence; }
    public void setCloseSequence(long closeSequence) { this.closeSequence = closeSequence; }
    public void setOrderId(CharSequence orderId) { this.orderId = orderId; }
    public void setSymbol(CharSequence symbol) { this.symbol = symbol; }
    public void setSide(Side side) { this.side = side; }
    public void setOrderStatus(OrderStatus orderStatus) { this.orderStatus = orderStatus; }
    public void setCloseTime(@Timestamp long closeTime) { this.closeTime = closeTime; }
    public void setLimitPrice(@Decimal long limitPrice) { this.limitPrice = limitPrice; }
    public void setAttributes(ObjectList<CustomAttribute> attributes) { this.attributes = attributes; }
}
