package torvidex.polar.heart_rate_monitor.demo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The (Context, AttributeSet) constructor lets this view be inflated from XML.
 */
public class DemoGLSurfaceView extends GLSurfaceView {
    public DemoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
