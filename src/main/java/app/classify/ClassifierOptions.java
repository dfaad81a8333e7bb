/*
 * Classifier options that add nothing beyond the settings inherited from OptionsBase.
 */
package app.classify;

import app.ml.vision.base.OptionsBase;

public class ClassifierOptions extends OptionsBase {
}
