// Stand-in for the trading API: a request for a new order, with what the order asks for.
package lansaren.ember.message.trade;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.dfp.Decimal;
import lansaren.dfp.Decimal64Utils;

public class OrderNewRequest extends TradeApiMessage {
    private CharSequence correlationOrderId, symbol, traderId, account, clearingAccount, moduleKey, portfolioKey, party, clearingBroker;
    private InstrumentType instrumentType;
    private long currency = AlphanumericCodec.NULL, exchangeId = AlphanumericCodec.NULL;
    private Side side;
    private TimeInForce timeInForce;
    private long expireTime = Long.MIN_VALUE;
    private long quantity = Decimal64Utils.NaN, minQuantity = Decimal64Utils.NaN, displayQuantity = Decimal64Utils.NaN;
    private long limitPrice = Decimal64Utils.NaN, stopPrice = Decimal64Utils.NaN, pegDifference = Decimal64Utils.NaN;
    private OrderType orderType;

    @Override public MessageType getType() { return MessageType.ORDER_NEW_REQUEST; }

    public CharSequence getCorrelationOrderId() { return correlationOrderId; }
    public CharSequence getSymbol() { return symbol; }
    public CharSequence getTraderId() { return traderId; }
    public CharSequence getAccount() { return account; }
    public CharSequence getClearingAccount() { return clearingAccount; }
    public CharSequence getModuleKey() { return moduleKey; }
    public CharSequence getPortfolioKey() { return portfolioKey; }
    public CharSequence getParty() { return party; }
    public CharSequence getClearingBroker() { return clearingBroker; }
    public InstrumentType getInstrumentType() { return instrumentType; }
    public long getCurrency() { return currency; }
    public long getExchangeId() { return exchangeId; }
    public Side getSide() { return side; }
    public TimeInForce getTimeInForce() { return timeInForce; }
    @Timestamp public long getExpireTime() { return expireTime; }
    @Decimal public long getQuantity() { return quantity; }
    @Decimal public long getMinQuantity() { return minQuantity; }
    @Decimal public long getDisplayQuantity() { return displayQuantity; }
    @Decimal public long getLimitPrice() { return limitPrice; }
    @Decimal public long getStopPrice() { return stopPrice; }
    @Decimal public long getPegDifference() { return pegDifference; }
    public OrderType getOrderType() { return orderType; }

    public void setSymbol(CharSequence symbol) { this.symbol = symbol; }
    public void setSide(Side side) { this.side = side; }
    public void setQuantity(@Decimal long quantity) { this.quantity = quantity; }
    public void setLimitPrice(@Decimal long limitPrice) { this.limitPrice = limitPrice; }
}
