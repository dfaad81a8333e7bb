// Stand-in for the image-segmentation SDK's entry point: a holds the one instance, a(options) gives a predictor.
package a.a.c;

public final class a_2 {

    public static final a_2 a = new a_2();

    private a_2() {
    }

    public a.a.c.i.a_2 a(a.a.b.a_2 options) {
        return new a.a.c.i.a_2();
    }
}
