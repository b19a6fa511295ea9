/*
 * Writes order records as JSON batches to an S3 bucket on top of the generic S3 batching loader.
 * The constructor binds a JSON writer to the inherited output stream, and the batch header, each
 * record and the trailer all go through that one writer.
 */
package lansaren.ember.warehouse.s3.loader;

import com.amazonaws.services.s3.AmazonS3;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.ember.warehouse.api.message.OrderData;

import java.io.IOException;

public class S3OrderDataLoader extends S3DataLoader<OrderData> {

    private S3ObjectWriter<OrderData> writer;

    S3OrderDataLoader(long term, AmazonS3 s3Client, String bucket, String storageClass, int minBatchSize, int maxBatchSize) {
        super(term, s3Client, bucket, storageClass, minBatchSize, maxBatchSize);
        try {
            // dataOut must already be set by the super constructor, since the writer is bound to
            // it here.
            writer = S3JsonObjectWriter.createOrderWriter(term, dataOut);
        } catch (IOException ex) {
            // An IOException cannot leave the constructor, so it is rethrown unchecked.
            throw new RuntimeException("Failed to create JSON generator", ex);
        }
    }

    @Override
    protected String getDataName() {
        return "orders";
    }

    @Override
    @Timestamp
    protected long getTimestamp(OrderData data) {
        // An order's close time serves as its timestamp.
        return data.getCloseTime();
    }

    @Override
    public void writeBatchHeader() throws IOException {
        writer.writeHeader();
    }

    @Override
    public long writeNextObject(OrderData data) throws IOException {
        writer.writeNextObject(data);
        // The result is the order's close sequence.
        return data.getCloseSequence();
    }

    @Override
    public void writeBatchTrailer() throws IOException {
        writer.writeTrailer();
    }
}
