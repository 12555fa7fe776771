package com.torbedor.iReader.JNI;

import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.JNI.ui.JNIGLRender;

/**
 * Engine side of a UICore: the engine posts its events (what, arg1, arg2, obj) to getHandler() and
 * asks the main view for frames.
 */
public abstract class JNIHandler implements JNIGLRender {
	View mView;

	public abstract Handler getHandler();

	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		Handler handler = getHandler();
		if (handler != null) {
			handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}

	@Override
	public void requestRender() {
		if (mView != null) {
			mView.postInvalidate();
		}
	}

	@Override
	public void addRectF(RectF rect) {
		if (mView != null) {
			mView.postInvalidate((int) rect.left, (int) rect.top, (int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));
		}
	}

	@Override
	public void delRectF(RectF rect) {
		addRectF(rect);
	}

	@Override
	public void clrShap() {
		requestRender();
	}
}
