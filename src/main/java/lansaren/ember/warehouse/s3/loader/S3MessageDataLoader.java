/*
 * Loads trade API messages under the "messages" prefix by connecting the base loader's batch steps
 * to a JSON message writer that writes into the base loader's shared buffer. Each record's
 * timestamp picks its hour partition, and its sequence becomes the key suffix.
 */
package lansaren.ember.warehouse.s3.loader;

import com.amazonaws.services.s3.AmazonS3;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.ember.message.trade.TradeApiMessage;

import java.io.IOException;

public class S3MessageDataLoader extends S3DataLoader<TradeApiMessage> {

    private S3ObjectWriter<TradeApiMessage> writer;

    S3MessageDataLoader (long term, AmazonS3 s3Client, String bucket, String storageClass, int minBatchSize, int maxBatchSize) {
        super(term, s3Client, bucket, storageClass, minBatchSize, maxBatchSize);

        try {
            // The writer wraps dataOut, so the bytes it produces are the ones uploadBatch sends.
            this.writer = S3JsonObjectWriter.createMessageWriter(term, dataOut);
        } catch (IOException ex) {
            throw new RuntimeException("Failed to create JSON generator", ex);
        }
    }

    @Override
    protected String getDataName () {
        // Also called from the base constructor to build the key prefix, so it returns a constant.
        return "messages";
    }

    @Override
    @Timestamp
    protected long getTimestamp(TradeApiMessage data) {
        return data.getTimestamp();
    }

    @Override
    public void writeBatchHeader () throws IOException {
        writer.writeHeader();
    }

    @Override
    public long writeNextObject (TradeApiMessage data) throws IOException {
        writer.writeNextObject(data);
        // This sequence names the uploaded object and is what select reads back on restart.
        return data.getSequence();
    }

    @Override
    public void writeBatchTrailer () throws IOException {
        writer.writeTrailer();
    }
}
