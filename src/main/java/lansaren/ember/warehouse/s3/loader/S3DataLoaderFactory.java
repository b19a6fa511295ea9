package lansaren.ember.warehouse.s3.loader;

import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import lansaren.ember.warehouse.api.loader.DataLoaderContext;

/**
 * Holds the S3 settings that the host sets before it calls create. maxBatchSize 0 means no size
 * limit; a null storageClass leaves the bucket's default.
 */
public abstract class S3DataLoaderFactory<T> {

    protected String bucket;
    protected String storageClass;
    protected int    minBatchSize;
    protected int    maxBatchSize;

    private String region;
    private String endpoint;

    public abstract T create (DataLoaderContext context);

    public void setBucket (String bucket) {
        this.bucket = bucket;
    }

    public void setStorageClass (String storageClass) {
        this.storageClass = storageClass;
    }

    public void setMinBatchSize (int minBatchSize) {
        this.minBatchSize = minBatchSize;
    }

    public void setMaxBatchSize (int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    public void setRegion (String region) {
        this.region = region;
    }

    /**
     * An endpoint such as "http://127.0.0.1:8080" replaces the region's own; the region then only
     * signs requests.
     */
    public void setEndpoint (String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Builds a new client on each call: each loader shuts its own down on close. Credentials come
     * from the SDK's default chain.
     */
    protected AmazonS3 getS3Client () {
        AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard();
        if (endpoint == null)
            builder.withRegion(region);
        else
            builder.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, region))
                    .withPathStyleAccessEnabled(true);
        return builder.build();
    }
}
