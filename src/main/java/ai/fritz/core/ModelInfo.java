package ai.fritz.core;

public class ModelInfo {
    protected String modelName;
    protected Integer version;

    /**
     * The id is stored as modelName. version starts out null.
     */
    public ModelInfo(String modelId) {
        this.modelName = modelId;
    }

    // Not implemented in this base class.
    public String getName() {
        throw null;
    }

    public Integer getVersion() {
        return version;
    }
}
