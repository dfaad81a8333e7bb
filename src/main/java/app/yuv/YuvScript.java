/*
 * RenderScript wrapper that loads the yuv420888 script from 32-bit and 64-bit bitcode and keeps a
 * four-unsigned-byte element for RGBA pixels.
 */
package app.yuv;

import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class YuvScript extends ScriptC {
    private Element rgbaElement;

    public YuvScript(RenderScript rs) {
        super(rs, "yuv420888", Yuv420888BitCode.getBitCode32(), Yuv420888BitCode.getBitCode64());
        Element.I32(rs);
        Element.U32(rs);
        Element.ALLOCATION(rs);
        rgbaElement = Element.U8_4(rs);
    }

}
