/*
 * Turns each OrderData record into one JSON object by writing its fields in a fixed order through
 * the helpers of S3JsonObjectWriter. It covers the order's opening and closing sequences and
 * times, identifiers, instrument, side, prices and quantities, status, reject details and custom
 * attributes. Identifiers stored as long codes are decoded to text, Decimal64 NaN values become
 * null, and timestamps are written as UTC text, or null for Long.MIN_VALUE.
 */
package lansaren.ember.warehouse.s3.loader;

import lansaren.ember.warehouse.api.message.OrderData;

import java.io.IOException;
import java.io.OutputStream;

class S3JsonOrderWriter extends S3JsonObjectWriter<OrderData> {
    S3JsonOrderWriter(long term, OutputStream out) throws IOException {
        super(term, out);
    }

    @Override
    public void writeData(OrderData data) throws IOException {
        // Sequence numbers are written raw; there is no null case for them.
        generator.writeNumberField("OpenSequence", data.getOpenSequence());
        generator.writeNumberField("CloseSequence", data.getCloseSequence());
        // Source, destination, parent source, exchange and currency are long codes decoded to
        // text.
        writeAlphanumericField("SourceId", data.getSourceId());
        writeAlphanumericField("DestinationId", data.getDestinationId());
        writeStringField("OrderId", data.getOrderId());
        writeAlphanumericField("ParentSourceId", data.getParentSourceId());
        writeStringField("ParentOrderId", data.getParentOrderId());
        writeStringField("ExternalOrderId", data.getExternalOrderId());
        writeStringField("Account", data.getAccount());
        writeStringField("ClearingAccount", data.getClearingAccount());
        writeStringField("TraderId", data.getTraderId());
        writeStringField("Symbol", data.getSymbol());
        writeEnumField("InstrumentType", data.getInstrumentType());
        writeAlphanumericField("ExchangeId", data.getExchangeId());
        writeAlphanumericField("Currency", data.getCurrency());
        writeEnumField("Side", data.getSide());
        writeEnumField("TimeInForce", data.getTimeInForce());
        // Expire, open and close times share the timestamp helper, so a Long.MIN_VALUE time
        // becomes null.
        writeTimestampField("ExpireTime", data.getExpireTime());
        writeEnumField("OrderStatus", data.getOrderStatus());
        writeTimestampField("OpenTime", data.getOpenTime());
        writeTimestampField("CloseTime", data.getCloseTime());
        writeEnumField("OrderType", data.getOrderType());
        // Prices and quantities become doubles, or null when the Decimal64 value is NaN.
        writeDecimalField("LimitPrice", data.getLimitPrice());
        writeDecimalField("StopPrice", data.getStopPrice());
        writeDecimalField("Quantity", data.getQuantity());
        writeDecimalField("DisplayQuantity", data.getDisplayQuantity());
        writeDecimalField("MinQuantity", data.getMinQuantity());
        writeDecimalField("CumulativeQuantity", data.getCumulativeQuantity());
        writeDecimalField("AveragePrice", data.getAveragePrice());
        writeStringField("Reason", data.getReason());
        // Reject codes are written as plain numbers even when no reject happened.
        generator.writeNumberField("VendorRejectCode", data.getVendorRejectCode());
        generator.writeNumberField("LansarenRejectCode", data.getLansarenRejectCode());
        writeStringField("UserData", data.getUserData());
        writeStringField("ModuleKey", data.getModuleKey());
        writeStringField("PortfolioKey", data.getPortfolioKey());
        writeStringField("Party", data.getParty());
        writeStringField("ClearingBroker", data.getClearingBroker());
        // Attributes go out as an array of key and value objects, or null when the list is null.
        writeAttributesField("Attributes", data.getAttributes());
    }
}
