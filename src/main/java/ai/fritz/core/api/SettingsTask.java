package ai.fritz.core.api;

import ai.fritz.core.session.Session;

public class SettingsTask extends ApiTask {
    public SettingsTask(Session session, ResponseCallback callback) {
        super(session, callback);
    }
}
