/*
 * Three-step contract for one batch: writeHeader once, writeNextObject for each record, then
 * writeTrailer.
 */
package lansaren.ember.warehouse.s3.loader;

import java.io.IOException;

public abstract class S3ObjectWriter<T> {
    public abstract void writeHeader () throws IOException;
    public abstract void writeNextObject (T data) throws IOException;
    public abstract void writeTrailer () throws IOException;
}
