package app.ml.vision.base;

/**
 * What the options of every model have in common.
 */
public class OptionsBase {
}
