/*
 * Writes a batch of records as gzip-compressed, newline-separated JSON: writeHeader wraps the
 * target stream in gzip and opens a Jackson generator, writeNextObject writes one object per line
 * starting with the term, and writeTrailer flushes and finishes the gzip stream. Subclasses fill
 * each object through writeData using the shared field helpers, which map missing values to JSON
 * null. The header and trailer must bracket every batch, since the trailer drops the generator and
 * the next header builds a new one over the same target stream.
 */
package lansaren.ember.warehouse.s3.loader;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.dfp.Decimal;
import lansaren.dfp.Decimal64Utils;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.ember.message.trade.TradeApiMessage;
import lansaren.ember.warehouse.api.message.OrderData;
import lansaren.util.collections.generated.ObjectList;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

public abstract class S3JsonObjectWriter<T> extends S3ObjectWriter<T> {
    /**
     * Factory methods let callers get a writer without naming the package-private subclasses.
     */
    public static S3ObjectWriter<OrderData> createOrderWriter(long term, OutputStream out) throws IOException {
        return new S3JsonOrderWriter(term, out);
    }

    public static S3ObjectWriter<TradeApiMessage> createMessageWriter(long term, OutputStream out) throws IOException {
        return new S3JsonMessageWriter(term, out);
    }

    private long term;
    private OutputStream out;

    /**
     * Only valid between writeHeader and writeTrailer; subclasses write their fields through it.
     */
    JsonGenerator generator;
    GZIPOutputStream zout;

    private final DateFormat timestampFormat;

    S3JsonObjectWriter(long term, OutputStream out) throws IOException {
        this.term = term;
        this.out = out;

        // Timestamps are written as UTC text with milliseconds, for example "... 01:00:00.000".
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void writeHeader() throws IOException {
        zout = new GZIPOutputStream(out);
        generator = new JsonFactory().createGenerator(zout);
    }

    @Override
    public void writeNextObject(T data) throws IOException {
        generator.writeStartObject();
        generator.writeNumberField("Term", term);

        writeData(data);

        generator.writeEndObject();
        // The raw newline ends each object, giving one JSON record per line inside the gzip
        // stream.
        generator.writeRaw('\n');
    }

    @Override
    public void writeTrailer() throws IOException {
        // Flushing first moves text held by the generator into the gzip stream before it is
        // finished.
        generator.flush();
        zout.finish();
        // Closing the gzip stream also closes the target; for a ByteArrayOutputStream that has no
        // effect, so the same buffer takes the next batch.
        zout.close();
        // To make object available to GC
        generator = null;
        zout = null;
    }

    protected abstract void writeData(T data) throws IOException;

    void writeAlphanumericField(String name, long value) throws IOException {
        // The long holds an alphanumeric code that AlphanumericCodec turns back into text.
        generator.writeStringField(name, AlphanumericCodec.decode(value));
    }

    void writeStringField (String name, CharSequence value) throws IOException {
        generator.writeStringField(name, value == null ? null : value.toString());
    }

    void writeEnumField (String name, Enum<?> value) throws IOException {
        generator.writeStringField(name, value == null ? null : value.name());
    }

    void writeDecimalField(String name, @Decimal long value) throws IOException {
        if (Decimal64Utils.isNaN(value))
            generator.writeNullField(name);
        else
            generator.writeNumberField(name, Decimal64Utils.toDouble(value));
    }

    void writeTimestampField(String name, @Timestamp long value) throws IOException {
        // Long.MIN_VALUE stands for no time and is written as null.
        if (value == Long.MIN_VALUE)
            generator.writeNullField(name);
        else {
            generator.writeStringField(name, timestampFormat.format(new Date(value)));
        }
    }

    void writeAttributesField(String name, ObjectList<CustomAttribute> attributes) throws IOException {

        // A null list becomes a JSON null, while an empty list becomes an empty array.
        if (attributes == null)
            generator.writeNullField(name);
        else {
            generator.writeArrayFieldStart(name);

            final int cnt = attributes.size();
            for (int i = 0; i < cnt; ++i) {
                final CustomAttribute attr = attributes.get(i);

                final CharSequence attrValue = attr.getValue();
                generator.writeStartObject();
                // Attribute keys are numbers; a null value is written as a JSON null.
                generator.writeNumberField("Key", attr.getKey());
                generator.writeStringField("Value", attrValue == null ? null : attrValue.toString());
                generator.writeEndObject();
            }

            generator.writeEndArray();
        }
    }

}
