/*
 * Buffers records of type T into an in-memory byte stream and uploads each finished batch as one
 * S3 object through a TransferManager. Subclasses supply the bytes: append calls writeBatchHeader
 * when a batch opens and writeNextObject for each record, and uploadBatch calls writeBatchTrailer
 * before sending. A batch is uploaded when the next record falls in a different UTC hour, when
 * maxBatchSize is reached, on commit once minBatchSize is met or on a hard commit, and on close.
 * Object keys are grouped by term, UTC date and hour, and end with the sequence of the batch's
 * last record. select lists those keys to find the sequence to resume after.
 */
package lansaren.ember.warehouse.s3.loader;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.model.StorageClass;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.TransferManagerBuilder;
import com.amazonaws.services.s3.transfer.Upload;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.ember.warehouse.api.loader.DataLoader;
import lansaren.gflog.Log;
import lansaren.gflog.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class S3DataLoader<T> implements DataLoader<T> {

    protected static final Log LOG = LogFactory.getLog(S3DataLoader.class);

    /**
     * Separates the parts of each object key, for example the data name, the term folder and the
     * date and hour folders.
     */
    private static final String KEY_DELIMITER = "/";

    private static final long MS_PER_DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * Epoch milliseconds divided by this give whole UTC hours since the epoch, which isSameHour
     * compares.
     */
    private static final long MS_PER_HOUR = TimeUnit.HOURS.toMillis(1);

    private long                    term;
    private String                  bucket;
    private String                  storageClass;
    private int                     minBatchSize;
    private int                     maxBatchSize;
    private AmazonS3                s3Client;
    private TransferManager         transferManager;

    /**
     * Subclasses hand this buffer to their writer, so every record lands here until uploadBatch
     * sends the bytes and resets it.
     */
    protected ByteArrayOutputStream dataOut;

    /**
     * Count of records in the open batch; 0 means no batch is open, so the next append starts one
     * and writes a header.
     */
    private long                    batchSize = 0;
    private long                    batchStartTime = 0;
    /**
     * Sequence returned by writeNextObject for the latest record; it becomes the numeric suffix of
     * the batch key.
     */
    private long                    lastSequence = 0;

    private long firstMessageTimestamp;
    /**
     * Set to Long.MIN_VALUE when a batch opens and then updated only by positive timestamps, so a
     * value below zero means no record in the batch had a usable timestamp.
     */
    private long lastMessageTimestamp;

    /**
     * Prefix shared by all keys of this loader, for example "messages/term=5/" for data name
     * "messages" and term 5.
     */
    private final String termDataKey;
    private final DateFormat timestampFormat;
    private final DateFormat dateFormat;
    private final DateFormat timeFormat;
    /**
     * Reused by getBatchKey so each upload does not allocate a new builder.
     */
    private StringBuilder keyBuilder = new StringBuilder();

    /**
     * maxBatchSize 0 means no size limit, so only a set maximum is checked against the minimum.
     * StorageClass.fromValue throws on unknown names, so a bad storage class
     * fails here rather than at first upload.
     */
    S3DataLoader (long term, AmazonS3 s3Client, String bucket, String storageClass, int minBatchSize, int maxBatchSize) {
        if (maxBatchSize < 0)
            throw new IllegalArgumentException("Negative Max batch size value");
        // Check if valid storage class
        if (storageClass != null) {
            try {
                StorageClass.fromValue(storageClass);
            } catch (Exception ex) {
                throw new IllegalArgumentException("Invalid storage class value " + storageClass);
            }
        }
        if (minBatchSize < 0)
            throw new IllegalArgumentException("Negative Min batch size value");
        // A set maximum must not be below the minimum: min 10 with max 5 is rejected, while min 10
        // with max 0 is accepted because 0 means no limit.
        if (maxBatchSize > 0 && maxBatchSize < minBatchSize)
            throw new IllegalArgumentException("Max batch size < Min batch size");

        this.term = term;

        this.s3Client = s3Client;
        this.bucket = bucket;
        this.storageClass = storageClass;
        this.minBatchSize = minBatchSize;
        this.maxBatchSize = maxBatchSize;

        this.dataOut = new ByteArrayOutputStream();

        this.transferManager = TransferManagerBuilder.standard()
                .withS3Client(s3Client)
                .build();

        // getDataName is a subclass override called here before the subclass constructor body
        // runs, so it must not depend on subclass fields.
        this.termDataKey = getDataName() + KEY_DELIMITER + "term=" + term + KEY_DELIMITER;

        this.timestampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.timeFormat = new SimpleDateFormat("HH");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static final boolean isSameDay(long timestamp1, long timestamp2) {
        return timestamp1 == timestamp2 || timestamp1 / MS_PER_DAY == timestamp2 / MS_PER_DAY;
    }

    /**
     * Whole-hour division: 3,600,000 and 7,199,999 both give 1 and count as the same hour, while
     * 7,200,000 gives 2. append only calls this with two positive timestamps.
     */
    private static final boolean isSameHour(long timestamp1, long timestamp2) {
        return timestamp1 == timestamp2 || timestamp1 / MS_PER_HOUR == timestamp2 / MS_PER_HOUR;
    }

    /**
     * Returns the highest sequence already stored for this term, or 0 if there is none. It looks
     * under the "term=" layout first and falls back to a plain "<name>/<term>/" prefix only when
     * the first search finds nothing.
     */
    public long select () {
        long sequence = getLastSequence(s3Client, bucket, termDataKey);
        if (sequence == 0) {
            sequence = getLastSequence(s3Client, bucket, getDataName() + KEY_DELIMITER + term + KEY_DELIMITER);
        }
        LOG.info("S3 Warehouse starting to process %s at sequence %s")
                .with(getDataName())
                .with(sequence + 1);

        return sequence;
    }

    public void append(T data) {
        try {
            long messageTimestamp = getTimestamp(data);

            // Hour split: if the open batch's last record was at 10:59:59.999 UTC and this one is
            // at 11:00:00.000, the earlier batch is uploaded first. Records with a timestamp of
            // zero or below never cause a split.
            if (batchSize > 0 && lastMessageTimestamp > 0 && messageTimestamp > 0 && !isSameHour(messageTimestamp, lastMessageTimestamp))
                uploadBatch();

            // The header must be written before any record, because the writer opens its output
            // there.
            if (batchSize == 0) {
                batchStartTime = System.currentTimeMillis();

                writeBatchHeader();

                firstMessageTimestamp = Long.MIN_VALUE;
                lastMessageTimestamp = Long.MIN_VALUE;
            }

            // Long.MIN_VALUE from the batch start fails this test, so the first record's timestamp
            // is taken; a non-positive value is replaced again by later records.
            if (firstMessageTimestamp <= 0) {
                firstMessageTimestamp = messageTimestamp;
            }

            this.lastSequence = writeNextObject(data);

            batchSize++;

            // Only positive timestamps are kept, so the key reflects the last record that had a
            // real time.
            if (messageTimestamp > 0) {
                lastMessageTimestamp = messageTimestamp;
            }

            if (maxBatchSize > 0 && batchSize >= maxBatchSize)
                uploadBatch();

        } catch (Exception ex) {
            // Checked exceptions from the writer or upload are rethrown unchecked; counters
            // updated before the failure stay as they are.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds the key from the last record's UTC time:
     * "<termDataKey>date=<yyyy-MM-dd>/hour=<HH>/<yyyy-MM-dd_HH-mm-ss>_<lastSequence>.json.gz", so
     * with lastSequence 42 it ends in "_42.json.gz".
     */
    protected String getBatchKey () {
        // When no record had a positive timestamp, the date and time parts are the literal pattern
        // text, though the sequence suffix is still real.
        if (lastMessageTimestamp < 0)
            return termDataKey + "date=yyyy-MM-dd/hour=HH/yyyy-MM-dd_HH-mm-ss_" + lastSequence + ".json.gz";

        Date batchTime = new Date(lastMessageTimestamp);
        keyBuilder.setLength(0);
        keyBuilder.append(termDataKey);
        keyBuilder.append("date=").append(dateFormat.format(batchTime)).append(KEY_DELIMITER);
        keyBuilder.append("hour=").append(timeFormat.format(batchTime)).append(KEY_DELIMITER);
        keyBuilder.append(timestampFormat.format(batchTime)).append("_").append(lastSequence).append(".json.gz");
        return keyBuilder.toString();
    }

    protected long getTerm() {
        return term;
    }

    protected abstract String getDataName ();

    @Timestamp
    protected abstract long getTimestamp (T data);

    /**
     * Called at the start of every batch, before any writeNextObject.
     */
    public abstract void writeBatchHeader () throws IOException;
    /**
     * Must return the record's sequence, which names the uploaded object and is read back by
     * select.
     */
    public abstract long writeNextObject (T data) throws IOException;
    public abstract void writeBatchTrailer () throws IOException;

    /**
     * A soft commit uploads only a batch of at least minBatchSize records; a hard commit uploads
     * any non-empty batch. Upload failures are logged and rethrown.
     */
    public void commit(boolean hard) {
        if (batchSize > 0 && (hard || batchSize >= minBatchSize))
            try {
                uploadBatch();
            } catch (Exception ex) {
                LOG.error("Batch upload failed: %s").with(ex.getMessage());
                throw new RuntimeException(ex);
            }
    }

    /**
     * Uploads any remaining records, but only logs a failure so shutdown still goes ahead. The
     * exception class name is logged when the message is null.
     */
    public void close() {
        if (batchSize > 0) {
            try {
                uploadBatch();
            } catch (Exception ex) {
                String message = ex.getMessage();
                if (message == null)
                    message = ex.getClass().getName();
                LOG.error("Failed to upload remaining messages: %s").with(message);
            }
        }

        transferManager.shutdownNow();
    }

    private void uploadBatch() throws IOException, InterruptedException {
        // The key is computed first from lastMessageTimestamp and lastSequence; the trailer that
        // follows does not change them.
        String batchKey = getBatchKey();
        String dataName = getDataName();

        // Completes the encoded output so the buffer holds a whole object before it is copied.
        writeBatchTrailer();

        ByteArrayInputStream dataIn = new ByteArrayInputStream(dataOut.toByteArray());
        int contentLength = dataIn.available();
        long beforeTime = System.currentTimeMillis();
        // At most two attempts: a failed first upload is logged and retried, and a second failure
        // is thrown to the caller. A successful attempt breaks out of the loop.
        for (int attemptsCount = 0; attemptsCount < 2; ++attemptsCount) {
            if (attemptsCount > 0) {
                LOG.warn("Retrying %s upload").with(dataName);
                // The stream from the failed attempt may be partly read, so a fresh one is built
                // over the same buffered bytes.
                dataIn = new ByteArrayInputStream(dataOut.toByteArray());
            }

            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(contentLength);

            if (storageClass != null)
                metadata.setHeader("x-amz-storage-class", storageClass);

            Upload upload = transferManager.upload(bucket, batchKey, dataIn, metadata);

            try {
                upload.waitForCompletion();
            } catch (AmazonClientException ex) {
                LOG.warn("Upload failed with error: %s").with(ex.getMessage());
                if (attemptsCount > 0)
                    throw ex;
                continue;
            }

            break;
        }

        long afterTime = System.currentTimeMillis();
        // Measured from when the batch opened, so the per-second rate covers the time spent
        // collecting records as well as the upload.
        double batchTime = (afterTime - batchStartTime) / 1000.0;

        // Size in MB comes from whole kilobytes: 2,500,999 bytes becomes 2500, then 2.5.
        LOG.info("Processed %s %s in %s sec (%s %s per sec). Uploaded %s Mb in %s sec.")
                .with(batchSize).with(dataName).with(batchTime).with((int)(batchSize / batchTime)).with(dataName)
                .with(contentLength / 1000 / 1000.0)
                .with((afterTime - beforeTime) / 1000.0);

        assert dataIn.available() == 0;

        // Reset Output Stream
        dataOut.reset();

        batchSize = 0;
    }

    /**
     * Pages through the listing up to 1000 keys per request and keeps the largest number between
     * the last "_" and the ".json.gz" suffix, so "..._42.json.gz" gives 42. It returns 0 when no
     * key matches.
     */
    private static long getLastSequence (AmazonS3 s3Client, String bucketName, String keyPrefix) {
        S3ObjectSummary lastObject = null;
        long lastSequence = 0;

        ListObjectsV2Request req = new ListObjectsV2Request().withBucketName(bucketName)
                .withMaxKeys(1000)
                .withPrefix(keyPrefix);
        ListObjectsV2Result result;
        do {
            result = s3Client.listObjectsV2(req);

            for (S3ObjectSummary objectSummary : result.getObjectSummaries()) {
                String key = objectSummary.getKey();
                try {
                    // 8 is the length of ".json.gz"; keys without that suffix are parsed up to
                    // their end.
                    int seqEnd = key.endsWith(".json.gz") ? key.length() - 8 : key.length();
                    long sequence = Long.parseLong(key.substring(key.lastIndexOf("_") + 1, seqEnd));
                    // Comparing every key keeps the highest sequence whatever order the listing
                    // returns.
                    if (lastObject == null || sequence > lastSequence) {
                        lastObject = objectSummary;
                        lastSequence = sequence;
                    }
                } catch (NumberFormatException ex) {
                    // Keys whose suffix is not a number are logged and skipped instead of stopping
                    // the search.
                    LOG.warn("Unexpected S3 object key format: %s").with(key);
                }
            }
            // The continuation token from this page asks for the next page while the result
            // reports it was truncated.
            req.setContinuationToken(result.getNextContinuationToken());

        } while(result.isTruncated());

        return lastSequence;
    }

}
