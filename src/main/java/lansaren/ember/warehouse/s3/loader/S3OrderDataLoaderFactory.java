/*
 * Creates one order loader per context, using the context's term plus the factory's S3 client,
 * bucket, storage class and batch limits.
 */
package lansaren.ember.warehouse.s3.loader;

import lansaren.ember.warehouse.api.loader.DataLoaderContext;

public class S3OrderDataLoaderFactory extends S3DataLoaderFactory<S3OrderDataLoader> {

    @Override
    public S3OrderDataLoader create(DataLoaderContext context) {
        return new S3OrderDataLoader(context.getTerm(), getS3Client(), bucket, storageClass, minBatchSize, maxBatchSize);
    }
}
