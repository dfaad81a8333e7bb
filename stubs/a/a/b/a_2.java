// Stand-in for the image-segmentation SDK's predictor options; the stand-in predictor needs none.
package a.a.b;

public class a_2 {
}
