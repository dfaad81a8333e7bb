/*
 * Detector options, and each instance reads its label list from the coco_labels_list.txt asset.
 */
package app.detect.coco;

import app.ml.vision.base.AssetLoader;
import app.ml.vision.base.OptionsBase;

import java.util.List;

public class CocoDetectorOptions extends OptionsBase {
    public List<String> labels = AssetLoader.readLines("coco_labels_list.txt");
}
