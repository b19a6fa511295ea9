/*
 * Starts one in-memory S3Proxy for the whole class and builds a test client from a loader factory,
 * so the client reaches the proxy exactly as the loaders do. Each test gets a fresh bucket from a
 * shared counter, or uses a bucket that does not exist. It then drives a loader only through its
 * factory and the host calls. Afterwards it lists the sorted keys and gunzips objects into JSON
 * lines to check key layout, batching, resume, settings checks, commit modes and failure handling.
 */
package lansaren.ember.warehouse.s3.loader;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.dfp.Decimal64Utils;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.ember.message.trade.OrderEvent;
import lansaren.ember.message.trade.OrderNewRequest;
import lansaren.ember.message.trade.TradeApiMessage;
import lansaren.ember.warehouse.api.loader.DataLoader;
import lansaren.ember.warehouse.api.message.OrderData;
import lansaren.util.collections.generated.ObjectList;

import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs the loaders as the warehouse host does, through their factories, against S3Proxy on
 * 127.0.0.1, and reads back what they uploaded.
 */
class S3DataLoaderTest {

    /**
     * The fixed UTC instant makes every date, hour and file name in the keys predictable. Tests
     * add whole minutes to it.
     */
    private static final long NINE = Instant.parse("2026-12-17T09:00:00Z").toEpochMilli();
    private static final long MINUTE = 60_000;

    private static S3Proxy proxy;
    private static AmazonS3 s3;
    /**
     * The counter gives each test its own bucket, so no test sees another's objects, whatever
     * order they run in.
     */
    private static int buckets;

    @BeforeAll
    static void startS3 () throws Exception {
        // The transient blob store keeps objects in memory only. Port 0 lets the system pick a
        // free port, which configure reads back through getPort.
        proxy = S3Proxy.builder()
                .blobStore(ContextBuilder.newBuilder("transient").build(BlobStoreContext.class).getBlobStore())
                .endpoint(URI.create("http://127.0.0.1:0"))
                .build();
        proxy.start();
        // Start-up is polled until the proxy reports STARTED, so no request or getPort call comes
        // before that.
        while (!"STARTED".equals(proxy.getState()))
            Thread.sleep(10);
        s3 = configure(new S3MessageDataLoaderFactory(), null).getS3Client();
    }

    @AfterAll
    static void stopS3 () throws Exception {
        // The client is shut down before the proxy it talks to is stopped.
        s3.shutdown();
        proxy.stop();
    }

    private static <F extends S3DataLoaderFactory<?>> F configure (F factory, String bucket) {
        factory.setEndpoint("http://127.0.0.1:" + proxy.getPort());
        factory.setRegion("us-east-1");
        factory.setBucket(bucket);
        return factory;
    }

    private static String newBucket () {
        // Buckets are named bucket-1, bucket-2, and so on, in the order tests ask for them.
        String bucket = "bucket-" + ++buckets;
        s3.createBucket(bucket);
        return bucket;
    }

    private static List<String> keys (String bucket) {
        // Keys are sorted so the assertions can compare them with fixed lists.
        return s3.listObjectsV2(bucket).getObjectSummaries().stream().map(S3ObjectSummary::getKey).sorted().collect(Collectors.toList());
    }

    private static List<JsonNode> lines (String bucket, String key) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Each object is gzip-compressed JSON with one record per line. String.split drops
        // trailing empty strings, so a final newline adds no empty record.
        String text = new String(new GZIPInputStream(s3.getObject(bucket, key).getObjectContent()).readAllBytes(), "UTF-8");
        List<JsonNode> lines = new ArrayList<>();
        for (String line : text.split("\n"))
            lines.add(mapper.readTree(line));
        return lines;
    }

    /**
     * The method returns the caller's own subtype, so a test can go on to set fields such as
     * quantity.
     */
    private static <M extends TradeApiMessage> M message (M message, long sequence, long timestamp) {
        message.setSequence(sequence);
        message.setTimestamp(timestamp);
        message.setSourceId(AlphanumericCodec.encode("SRC1"));
        return message;
    }

    private static OrderData order (long closeSequence, ObjectList<CustomAttribute> attributes) {
        OrderData order = new OrderData();
        order.setOpenSequence(closeSequence - 1);
        order.setCloseSequence(closeSequence);
        // The close time is NINE plus closeSequence minutes, so order(4) closes at 09:04 and its
        // open sequence is 3.
        order.setCloseTime(NINE + closeSequence * MINUTE);
        order.setLimitPrice(Decimal64Utils.fromDouble(12.5));
        order.setAttributes(attributes);
        return order;
    }

    @Test
    void messagesGoOneObjectPerUtcHour () throws Exception {
        String bucket = newBucket();
        DataLoader<TradeApiMessage> loader = configure(new S3MessageDataLoaderFactory(), bucket).create(() -> 5);
        OrderNewRequest request = message(new OrderNewRequest(), 1, NINE + 10 * MINUTE);
        request.setQuantity(Decimal64Utils.fromDouble(100.5));
        loader.append(request);
        OrderEvent event = message(new OrderEvent(), 2, NINE + 20 * MINUTE);
        event.setOriginalTimestamp(NINE + 19 * MINUTE);
        loader.append(event);
        // 65 minutes after NINE is 10:05, the next UTC hour, so this message gets an object of its
        // own.
        loader.append(message(new OrderEvent(), 3, NINE + 65 * MINUTE));
        loader.commit(true);
        loader.close();

        // Each key names the term, the date and the hour. The file name carries the time and
        // sequence of the object's last record: the 09 object holds sequences 1 and 2 and ends at
        // 09:20 with sequence 2.
        assertEquals(List.of("messages/term=5/date=2026-12-17/hour=09/2026-12-17_09-20-00_2.json.gz",
                "messages/term=5/date=2026-12-17/hour=10/2026-12-17_10-05-00_3.json.gz"), keys(bucket));
        List<JsonNode> lines = lines(bucket, keys(bucket).get(0));
        assertEquals(2, lines.size());
        JsonNode first = lines.get(0), second = lines.get(1);
        assertEquals(5, first.get("Term").asLong());
        assertEquals("ORDER_NEW_REQUEST", first.get("Type").asText());
        assertEquals(1, first.get("Sequence").asLong());
        assertEquals("2026-12-17 09:10:00.000", first.get("Timestamp").asText());
        // The request has no original timestamp, and its key is left out entirely. An unset limit
        // price, by contrast, is written as JSON null, as checked below.
        assertFalse(first.has("OriginalTimestamp"));
        assertEquals("SRC1", first.get("SourceId").asText());
        assertEquals(100.5, first.get("Quantity").asDouble());
        assertTrue(first.get("LimitPrice").isNull());
        assertEquals("ORDER_EVENT", second.get("Type").asText());
        assertEquals("2026-12-17 09:19:00.000", second.get("OriginalTimestamp").asText());
    }

    @Test
    void ordersSplitAtMaxBatchSize () throws Exception {
        String bucket = newBucket();
        S3OrderDataLoaderFactory factory = configure(new S3OrderDataLoaderFactory(), bucket);
        factory.setMaxBatchSize(2);
        DataLoader<OrderData> loader = factory.create(() -> 6);
        ObjectList<CustomAttribute> attributes = new ObjectList<>();
        attributes.add(new CustomAttribute(7, "blue"));
        loader.append(order(2, attributes));
        loader.append(order(4, null));
        loader.append(order(6, null));
        assertEquals(1, keys(bucket).size());
        loader.commit(true);
        loader.close();

        // Order keys use the close time and close sequence of the last row: order(4) gives
        // 09-04-00_4 and order(6) gives 09-06-00_6.
        assertEquals(List.of("orders/term=6/date=2026-12-17/hour=09/2026-12-17_09-04-00_4.json.gz",
                "orders/term=6/date=2026-12-17/hour=09/2026-12-17_09-06-00_6.json.gz"), keys(bucket));
        List<JsonNode> lines = lines(bucket, keys(bucket).get(0));
        assertEquals(2, lines.size());
        JsonNode first = lines.get(0);
        assertEquals(6, first.get("Term").asLong());
        assertEquals(1, first.get("OpenSequence").asLong());
        assertEquals(2, first.get("CloseSequence").asLong());
        assertEquals("2026-12-17 09:02:00.000", first.get("CloseTime").asText());
        assertEquals(12.5, first.get("LimitPrice").asDouble());
        assertEquals(7, first.get("Attributes").get(0).get("Key").asInt());
        assertEquals("blue", first.get("Attributes").get(0).get("Value").asText());
        // The second line is order(4), whose null attribute list is written as JSON null.
        assertTrue(lines.get(1).get("Attributes").isNull());
    }

    @Test
    void selectResumesFromTheHighestSequence () {
        String bucket = newBucket();
        // The highest sequence wins, not the latest hour, so sequence 12 in hour 09 beats sequence
        // 5 in hour 10.
        s3.putObject(bucket, "messages/term=9/date=2026-12-17/hour=09/2026-12-17_09-00-00_12.json.gz", "x");
        s3.putObject(bucket, "messages/term=9/date=2026-12-17/hour=10/2026-12-17_10-00-00_5.json.gz", "x");
        // This name has no sequence in it, and select for term 9 still returns 12.
        s3.putObject(bucket, "messages/term=9/notes_latest.json.gz", "x");
        // This key sits under messages/10/ without term=, and select for term 10 still reports 7
        // from it.
        s3.putObject(bucket, "messages/10/2026-12-17_09-00-00_7.json.gz", "x");
        S3MessageDataLoaderFactory factory = configure(new S3MessageDataLoaderFactory(), bucket);

        assertEquals(12, factory.create(() -> 9).select());
        assertEquals(7, factory.create(() -> 10).select());
        // The order loader finds no sequence for term 9 in a bucket that holds only message keys,
        // and reports 0.
        assertEquals(0, configure(new S3OrderDataLoaderFactory(), bucket).create(() -> 9).select());
    }

    @Test
    void createChecksTheSettings () {
        // The rejected cases are a negative minimum, a negative maximum, and a minimum above a
        // nonzero maximum.
        for (int[] sizes : new int[][] { { -1, 0 }, { 0, -1 }, { 3, 2 } }) {
            S3OrderDataLoaderFactory factory = configure(new S3OrderDataLoaderFactory(), "any");
            factory.setMinBatchSize(sizes[0]);
            factory.setMaxBatchSize(sizes[1]);
            assertThrows(IllegalArgumentException.class, () -> factory.create(() -> 1));
        }
        S3OrderDataLoaderFactory factory = configure(new S3OrderDataLoaderFactory(), "any");
        // The bucket "any" is never created; these cases pass only if create itself throws.
        factory.setStorageClass("COLD_CELLAR");
        assertThrows(IllegalArgumentException.class, () -> factory.create(() -> 1));
    }

    @Test
    void softCommitWaitsForMinBatchSize () {
        String bucket = newBucket();
        S3MessageDataLoaderFactory factory = configure(new S3MessageDataLoaderFactory(), bucket);
        factory.setMinBatchSize(2);
        factory.setMaxBatchSize(0);
        factory.setStorageClass("STANDARD_IA");
        DataLoader<TradeApiMessage> loader = factory.create(() -> 3);
        loader.append(message(new OrderEvent(), 1, NINE));
        // One message is below the minimum of 2, so the soft commit uploads nothing. The hard
        // commit that follows uploads it anyway.
        loader.commit(false);
        assertEquals(List.of(), keys(bucket));
        loader.commit(true);
        loader.close();

        assertEquals(1, keys(bucket).size());
        // The storage class set on the factory is read back from the uploaded object's metadata.
        assertEquals("STANDARD_IA", s3.getObjectMetadata(bucket, keys(bucket).get(0)).getStorageClass());
    }

    @Test
    void failedUploadIsRetriedThenThrownButCloseIsQuiet () {
        // The bucket is never created, so every upload attempt fails.
        DataLoader<TradeApiMessage> loader = configure(new S3MessageDataLoaderFactory(), "no-such-bucket").create(() -> 4);
        loader.append(message(new OrderEvent(), 1, NINE));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is redirected to capture the retry log. The finally block restores it even
        // when an assertion fails, so later tests print normally.
        System.setErr(new PrintStream(log, true));
        try {
            // A hard commit that keeps failing ends in a RuntimeException, but close afterwards
            // must not throw.
            assertThrows(RuntimeException.class, () -> loader.commit(true));
            assertDoesNotThrow(loader::close);
        } finally {
            System.setErr(err);
        }
        // The captured log is passed as the failure message, so a failed check shows what was
        // actually logged.
        assertTrue(log.toString().contains("Retrying messages upload"), log.toString());
    }
}
