// Stand-in for the trading API: the ids and times that every trade message carries.
package lansaren.ember.message.trade;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.util.collections.generated.ObjectList;

public abstract class TradeApiMessage {
    private long sequence;
    private long timestamp = Long.MIN_VALUE;
    private long sourceId = AlphanumericCodec.NULL, destinationId = AlphanumericCodec.NULL, parentSourceId = AlphanumericCodec.NULL;
    private CharSequence orderId, parentOrderId, requestId, userData;
    private int flags;
    private ObjectList<CustomAttribute> attributes;

    public abstract MessageType getType();

    public long getSequence() { return sequence; }
    @Timestamp public long getTimestamp() { return timestamp; }
    public long getSourceId() { return sourceId; }
    public long getDestinationId() { return destinationId; }
    public long getParentSourceId() { return parentSourceId; }
    public CharSequence getOrderId() { return orderId; }
    public CharSequence getParentOrderId() { return parentOrderId; }
    public CharSequence getRequestId() { return requestId; }
    public CharSequence getUserData() { return userData; }
    public int getFlags() { return flags; }
    public ObjectList<CustomAttribute> getAttributes() { return attributes; }

    public void setSequence(long sequence) { this.sequence = sequence; }
    public void setTimestamp(@Timestamp long timestamp) { this.timestamp = timestamp; }
    public void setSourceId(long sourceId) { this.sourceId = sourceId; }
    public void setOrderId(CharSequence orderId) { this.orderId = orderId; }
}
