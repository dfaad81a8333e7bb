/*
 * Base for loaders that keep an app model in a store and notify subclasses when a download
 * finishes. The constructor saves the given model and reads it back by uid as the working copy. It
 * then wires a ModelDownloader whose completion reloads the model from preferences and passes it
 * to onModelLoaded.
 */
package ai.fritz.core;

import android.os.Handler;
import android.os.Looper;

import ai.fritz.core.error.ModelNotLoadedException;
import ai.fritz.core.storage.FritzOptional;
import ai.fritz.core.storage.ModelDownloader;
import ai.fritz.core.storage.ModelStore;
import ai.fritz.core.storage.PrefsStore;

public abstract class FritzModelLoader<T> {

    protected FritzApp app;
    protected ModelDownloader modelDownloader;

    public FritzModelLoader(FritzApp appModel) {
        // The model is saved before it is loaded, so the read-back below fails only if the store
        // did not keep it, and that case throws ModelNotLoadedException.
        ModelStore.saveModel(appModel);

        FritzOptional<FritzApp> storedModel = ModelStore.loadModel(appModel.getUid());
        if (!storedModel.isPresent()) {
            throw new ModelNotLoadedException();
        }

        app = storedModel.get();
        modelDownloader = new ModelDownloader(app);

        // Deliver updates on the creating thread's looper when there is one
        Looper looper = Looper.myLooper();
        // On a thread without a looper, completion runs on whichever thread the downloader calls
        // the listener from.
        final Handler mainHandler = looper != null ? new Handler(looper) : null;

        modelDownloader.setListener(new ModelDownloader.Listener() {
            @Override
            public void onDownloadComplete() {
                Runnable onModelLoadedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        FritzOptional<FritzApp> storedModel = PrefsStore.loadModel(AppContextProvider.getAppContext(), app.getUid());
                        // When no stored model is found for the uid, onModelLoaded is skipped
                        // silently.
                        if (storedModel.isPresent()) {
                            FritzApp updatedApp = storedModel.get();
                            onModelLoaded(updatedApp);
                        }
                    }
                };

                if (mainHandler != null) {
                    mainHandler.post(onModelLoadedRunnable);
                } else {
                    onModelLoadedRunnable.run();
                }
            }
        });

    }

    public abstract void onModelLoaded(FritzApp model);

    /**
     * Only the enabled flag counts as a change, so models that differ in any other field return
     * false.
     */
    protected boolean hasChanged(FritzApp storedModel, FritzApp model) {
        if (model.isEnabled() != storedModel.isEnabled()) {
            return true;
        }

        return false;
    }
}
