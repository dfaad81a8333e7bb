// Stand-in for the image-segmentation SDK's mask classes; w is the one the app asks for.
package a.a.c.i;

public final class d_2 {

    public static final d_2 w = new d_2();

    private d_2() {
    }
}
