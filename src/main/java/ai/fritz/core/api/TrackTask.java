package ai.fritz.core.api;

import ai.fritz.core.session.Session;

public class TrackTask extends ApiTask {
    public TrackTask(Session session, ResponseCallback callback) {
        super(session, callback);
    }
}
