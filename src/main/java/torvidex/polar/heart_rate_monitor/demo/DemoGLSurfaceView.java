/*
 * Sets up a minimal renderer as soon as the view is built. When the surface is created, the clear
 * colour is set to opaque white. The viewport follows each resize, and drawing a frame only clears
 * the colour buffer.
 */
package torvidex.polar.heart_rate_monitor.demo;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DemoGLSurfaceView extends GLSurfaceView {
    public DemoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A GLSurfaceView needs a renderer once its surface exists; this one only clears the
        // frame behind the demo's text.
        setRenderer(new Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(1f, 1f, 1f, 1f);
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        // Frames are drawn only when a render is requested or the surface changes, not in a
        // continuous loop.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
