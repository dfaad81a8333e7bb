package app.ml.vision.base;

import ai.fritz.core.FritzApp;
import ai.fritz.core.FritzModelLoader;

import android.util.Size;

import java.io.File;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.Tensor;

/**
 * Loads the model file of the stored app record into an interpreter, and loads it again when the
 * SDK hands over an updated model.
 */
public abstract class ModelBase extends FritzModelLoader<Interpreter> {
    protected Interpreter interpreter;

    protected Size inputSize;

    public ModelBase(FritzApp app, OptionsBase options) {
        super(app);
        interpreter = new Interpreter(new File(this.app.getFilePath()));
    }

    @Override
    public void onModelLoaded(FritzApp model) {
        app = model;
        interpreter = new Interpreter(new File(model.getFilePath()));
    }

    /**
     * Width and height of an NHWC tensor, shape [1, height, width, channels].
     */
    protected Size sizeOf(Tensor tensor) {
        int[] shape = tensor.shape();
        return new Size(shape[2], shape[1]);
    }
}
