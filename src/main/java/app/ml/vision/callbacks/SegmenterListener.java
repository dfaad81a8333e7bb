package app.ml.vision.callbacks;

public interface SegmenterListener {
    void onClassCount(int classCount);
}
