/*
 * A rectangle that, once setRatio(true) is called, draws with one RGBA color per vertex from the
 * array given at construction, so GL blends a gradient across it; otherwise it draws as a plain
 * rectangle.
 */
package cn.syvevel.game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;

public class RatioRectengle extends Rectangle {

	private FloatBuffer colorBuffer;
	private boolean mRatio;

	public RatioRectengle(float pX, float pY, float pWidth, float pHeight,float[] colors) {
		super(pX, pY, pWidth, pHeight);
		
		// Four bytes per float; glColorPointer reads this direct, native-order buffer, four values
		// for each vertex.
		ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		colorBuffer = cbb.asFloatBuffer();
		colorBuffer.put(colors);
		colorBuffer.position(0);
	}
	@Override
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
		if (mRatio) {
			// draw with per-vertex colors (gradient)
			pGL.glEnableClientState(GL10.GL_COLOR_ARRAY);
			pGL.glShadeModel(GL10.GL_SMOOTH);
			pGL.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
			super.drawVertices(pGL, pCamera);
			// Turned off again so later draws do not take colors from this buffer.
			pGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
		} else {
			super.drawVertices(pGL, pCamera);
		}
	}
	public void setRatio(boolean ratio){
		mRatio = ratio;
	}
}
