// Stand-in for the RenderScript compiler's bitcode of the yuv420888 script: that script is not in the sources and no RenderScript compiler is served, so there is no bitcode to give.
package app.yuv;

public class Yuv420888BitCode {
    public static byte[] getBitCode32() {
        throw new UnsupportedOperationException("no bitcode: the yuv420888 RenderScript script was never compiled here");
    }

    public static byte[] getBitCode64() {
        throw new UnsupportedOperationException("no bitcode: the yuv420888 RenderScript script was never compiled here");
    }
}
