/*
 * Holds a model's name, set at construction, and a version that starts null.
 */
package ai.fritz.core;

public class ModelInfo {
    protected String modelName;
    protected Integer version;

    public ModelInfo(String modelId) {
        this.modelName = modelId;
    }

    public String getName() {
        return modelName;
    }

    public Integer getVersion() {
        return version;
    }
}
