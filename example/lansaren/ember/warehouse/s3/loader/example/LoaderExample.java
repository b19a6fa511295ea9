/*
 * Drives one message loader and one order loader for a single term, in the order select, append,
 * hard commit, close. Both factories get identical settings from configure, so the two loaders
 * differ only in the record type they store. One running sequence, taken from the message loader
 * alone, numbers every message. The order loader's select() result is only printed. Each order row
 * points back at its request and its fill through open and close sequences, so the two streams can
 * be joined on those numbers.
 */
package lansaren.ember.warehouse.s3.loader.example;

import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.dfp.Decimal64Utils;
import lansaren.ember.message.trade.OrderEvent;
import lansaren.ember.message.trade.OrderNewRequest;
import lansaren.ember.message.trade.OrderStatus;
import lansaren.ember.message.trade.Side;
import lansaren.ember.message.trade.TradeApiMessage;
import lansaren.ember.warehouse.api.loader.DataLoader;
import lansaren.ember.warehouse.api.loader.DataLoaderContext;
import lansaren.ember.warehouse.api.message.OrderData;
import lansaren.ember.warehouse.s3.loader.S3DataLoaderFactory;
import lansaren.ember.warehouse.s3.loader.S3MessageDataLoaderFactory;
import lansaren.ember.warehouse.s3.loader.S3OrderDataLoaderFactory;

import java.util.concurrent.TimeUnit;

/**
 * Does the warehouse host's part for one term: arguments ENDPOINT BUCKET TERM. Credentials come
 * from AWS_ACCESS_KEY_ID and AWS_SECRET_ACCESS_KEY. Each run continues from the sequence that
 * select() returns, with stand-in messages around the start of the current UTC hour.
 */
public class LoaderExample {

    public static void main (String[] args) {
        // args[2] must parse as a long, and fewer than three arguments fail here. The lambda below
        // captures it, so both loaders report the same term.
        long term = Long.parseLong(args[2]);
        DataLoaderContext context = () -> term;
        DataLoader<TradeApiMessage> messages = configure(new S3MessageDataLoaderFactory(), args).create(context);
        DataLoader<OrderData> orders = configure(new S3OrderDataLoaderFactory(), args).create(context);

        // Every message below pre-increments this value, so if select() returns 40, the two rounds
        // use 41 to 46.
        long sequence = messages.select();
        System.out.println("messages: select() = " + sequence);
        System.out.println("orders: select() = " + orders.select());

        // Integer division drops everything past the whole hour, so 09:47:12.345 UTC becomes
        // 09:00:00.000. Epoch millis count from a UTC midnight, which puts this on a UTC hour.
        long hour = System.currentTimeMillis() / TimeUnit.HOURS.toMillis(1) * TimeUnit.HOURS.toMillis(1);
        long minute = TimeUnit.MINUTES.toMillis(1);
        for (int i = 0; i < 2; i++) {
            OrderNewRequest request = new OrderNewRequest();
            // The id is built after the increment, so the first request is ORDER41 when select()
            // gave 40.
            stamp(request, ++sequence, hour - 2 * minute, "ORDER" + sequence);
            request.setSymbol("AAPL");
            request.setSide(Side.BUY);
            request.setQuantity(Decimal64Utils.fromDouble(100));
            request.setLimitPrice(Decimal64Utils.fromDouble(189.5));
            messages.append(request);

            OrderEvent accepted = new OrderEvent();
            stamp(accepted, ++sequence, hour - minute, request.getOrderId());
            accepted.setOrderStatus(OrderStatus.NEW);
            messages.append(accepted);

            OrderEvent filled = new OrderEvent();
            // The first fill falls 30 seconds before the hour and the second one minute after it.
            // Only the second round's fill lands in the current hour.
            stamp(filled, ++sequence, hour + (i == 0 ? -minute / 2 : minute), request.getOrderId());
            filled.setOrderStatus(OrderStatus.FILLED);
            filled.setTradePrice(Decimal64Utils.fromDouble(189.25));
            // Filling the whole requested quantity makes FILLED a single complete fill.
            filled.setTradeQuantity(request.getQuantity());
            messages.append(filled);

            OrderData order = new OrderData();
            order.setOpenSequence(request.getSequence());
            order.setCloseSequence(sequence);
            order.setCloseTime(filled.getTimestamp());
            order.setOrderId(request.getOrderId());
            order.setSymbol(request.getSymbol());
            order.setSide(request.getSide());
            order.setOrderStatus(filled.getOrderStatus());
            order.setLimitPrice(request.getLimitPrice());
            orders.append(order);
        }

        // Six messages and two rows are below the minimum batch of 10, and the test shows that a
        // soft commit may hold such a batch back. A hard commit is used so that both uploads
        // happen before close.
        messages.commit(true);
        orders.commit(true);
        messages.close();
        orders.close();
        System.out.println("messages and orders up to sequence " + sequence + " committed");
    }

    /**
     * The method is generic in the factory type so the caller keeps the concrete factory and its
     * create. The sizes 10 and 1000 and STANDARD_IA are values that create accepts in the tests.
     */
    private static <T extends S3DataLoaderFactory<?>> T configure (T factory, String[] args) {
        factory.setEndpoint(args[0]);
        factory.setRegion("us-east-1");
        factory.setBucket(args[1]);
        factory.setStorageClass("STANDARD_IA");
        factory.setMinBatchSize(10);
        factory.setMaxBatchSize(1000);
        return factory;
    }

    /**
     * Every message of an order gets the request's id, and all messages share one source id.
     */
    private static void stamp (TradeApiMessage message, long sequence, long timestamp, CharSequence orderId) {
        message.setSequence(sequence);
        message.setTimestamp(timestamp);
        message.setSourceId(AlphanumericCodec.encode("TRADER1"));
        message.setOrderId(orderId);
    }
}
