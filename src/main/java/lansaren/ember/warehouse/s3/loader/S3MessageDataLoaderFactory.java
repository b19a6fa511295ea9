/*
 * Builds one S3MessageDataLoader for each context, taking the term from the context and the
 * client, bucket, storage class and batch limits from the factory.
 */
package lansaren.ember.warehouse.s3.loader;

import lansaren.ember.warehouse.api.loader.DataLoaderContext;

public class S3MessageDataLoaderFactory extends S3DataLoaderFactory <S3MessageDataLoader> {

    @Override
    public S3MessageDataLoader create (DataLoaderContext context) {
        return new S3MessageDataLoader(context.getTerm(), getS3Client(), bucket, storageClass, minBatchSize, maxBatchSize);
    }
}
