/*
 * Turns each trade API message into one JSON object by first copying it into a reused
 * MessageDataBean and then writing that bean's fields in a fixed order through the helpers of
 * S3JsonObjectWriter. Identifiers stored as long codes are decoded to text, decimals are written
 * as numbers or null, and timestamps as UTC text or null.
 */
package lansaren.ember.warehouse.s3.loader;

import lansaren.ember.message.trade.OrderEvent;
import lansaren.ember.message.trade.TradeApiMessage;
import lansaren.ember.warehouse.api.message.MessageDataBean;

import java.io.IOException;
import java.io.OutputStream;

class S3JsonMessageWriter extends S3JsonObjectWriter<TradeApiMessage> {
    /**
     * One bean is reused for every message; copyFrom refills it before each write.
     */
    private MessageDataBean data = new MessageDataBean();

    S3JsonMessageWriter(long term, OutputStream out) throws IOException {
        super(term, out);
    }

    @Override
    public void writeData(TradeApiMessage message) throws IOException {
        data.copyFrom(message);
        // Enum fields are written by name, or as null when the bean returns null.
        writeEnumField("Type", data.getType());
        generator.writeNumberField("Sequence", data.getSequence());
        writeTimestampField("Timestamp", data.getTimestamp());
        // Only order events carry an original timestamp, so other message types produce objects
        // without this field.
        if (message instanceof OrderEvent) {
            writeTimestampField("OriginalTimestamp", ((OrderEvent) message).getOriginalTimestamp());
        }
        // Source and destination are long codes decoded to text by AlphanumericCodec.
        writeAlphanumericField("SourceId", data.getSourceId());
        writeAlphanumericField("DestinationId", data.getDestinationId());
        writeStringField("OrderId", data.getOrderId());
        writeStringField("OriginalOrderId", data.getOriginalOrderId());
        writeStringField("CorrelationOrderId", data.getCorrelationOrderId());
        writeAlphanumericField("ParentSourceId", data.getParentSourceId());
        writeStringField("ParentOrderId", data.getParentOrderId());
        writeStringField("RequestId", data.getRequestId());
        writeStringField("ExternalOrderId", data.getExternalOrderId());
        writeStringField("EventId", data.getEventId());
        writeStringField("ReferenceEventId", data.getReferenceEventId());
        writeEnumField("OrderStatus", data.getOrderStatus());
        writeStringField("Symbol", data.getSymbol());
        writeEnumField("InstrumentType", data.getInstrumentType());
        writeAlphanumericField("Currency", data.getCurrency());
        writeAlphanumericField("ExchangeId", data.getExchangeId());
        writeStringField("TraderId", data.getTraderId());
        writeStringField("Account", data.getAccount());
        writeStringField("ClearingAccount", data.getClearingAccount());
        writeEnumField("Side", data.getSide());
        writeEnumField("TimeInForce", data.getTimeInForce());
        writeTimestampField("ExpireTime", data.getExpireTime());
        // Quantities and prices are Decimal64 values: NaN becomes a JSON null and any other value
        // a double.
        writeDecimalField("Quantity", data.getQuantity());
        writeDecimalField("MinQuantity", data.getMinQuantity());
        writeDecimalField("DisplayQuantity", data.getDisplayQuantity());
        writeEnumField("OrderType", data.getOrderType());
        writeDecimalField("LimitPrice", data.getLimitPrice());
        writeDecimalField("StopPrice", data.getStopPrice());
        writeDecimalField("PegDifference", data.getPegDifference());
        writeDecimalField("AveragePrice", data.getAveragePrice());
        writeDecimalField("CumulativeQuantity", data.getCumulativeQuantity());
        writeDecimalField("RemainingQuantity", data.getRemainingQuantity());
        writeDecimalField("TradePrice", data.getTradePrice());
        writeDecimalField("TradeQuantity", data.getTradeQuantity());
        writeDecimalField("Commission", data.getCommission());
        writeAlphanumericField("CommissionCurrency", data.getCommissionCurrency());
        writeAlphanumericField("CounterPartySourceId", data.getCounterPartySourceId());
        writeStringField("CounterPartyOrderId", data.getCounterPartyOrderId());
        writeTimestampField("SettlementDate", data.getSettlementDate());
        writeTimestampField("TradeDate", data.getTradeDate());
        writeStringField("Reason", data.getReason());
        // Reject codes and flags are written as raw numbers with no null case.
        generator.writeNumberField("VendorRejectCode", data.getVendorRejectCode());
        generator.writeNumberField("LansarenRejectCode", data.getLansarenRejectCode());
        writeEnumField("MultiLegReportingType", data.getMultiLegReportingType());
        writeEnumField("AggressorSide", data.getAggressorSide());
        // Written as a JSON true or false, never null.
        generator.writeBooleanField("OrderUnknown", data.isOrderUnknown());
        writeEnumField("CancelType", data.getCancelType());
        writeEnumField("ExecRestatementReason", data.getExecRestatementReason());
        generator.writeNumberField("Flags", data.getFlags());
        writeStringField("UserData", data.getUserData());
        writeStringField("ModuleKey", data.getModuleKey());
        writeStringField("PortfolioKey", data.getPortfolioKey());
        writeStringField("Party", data.getParty());
        writeStringField("ClearingBroker", data.getClearingBroker());
        // Custom attributes become an array of key and value objects, or null when the bean has no
        // list.
        writeAttributesField("Attributes", data.getAttributes());
    }
}
