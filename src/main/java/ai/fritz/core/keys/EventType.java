/*
 * Analytics event kinds, each mapped to the type string placed in an event's JSON.
 */
package ai.fritz.core.keys;

public enum EventType {
    /**
     * The constant name and the sent string can differ.
     */
    PREDICTION_TIMING("prediction"),
    MODEL_INSTALL("model_installed"),
    MODEL_PREPROCESS("model_preprocess"),
    MODEL_POSTPROCESS("model_postprocess"),
    MODEL_DOWNLOAD_COMPLETED("model_download_completed");
    private String eventName;

    private EventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
