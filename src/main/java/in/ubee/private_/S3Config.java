package in.ubee.private_;

/**
 * Where and how the crowdsourcing logs are posted: the bucket's endpoint, a key prefix and the
 * three values of an S3 browser-form upload (access key id, policy and signature).
 */
public class S3Config {
    private String primaryValue;
    private String secondaryValue;
    private String tertiaryValue;
    private String path;
    private String endpoint;

    public void setPrimaryValue(String primaryValue) {
        this.primaryValue = primaryValue;
    }

    public void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    public void setTertiaryValue(String tertiaryValue) {
        this.tertiaryValue = tertiaryValue;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getPrimaryValue() {
        return primaryValue;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }

    public String getTertiaryValue() {
        return tertiaryValue;
    }

    public String getPath() {
        return path;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
