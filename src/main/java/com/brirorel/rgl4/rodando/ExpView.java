/*
 * A TextView that runs a new ComandoFechar on every touch event it gets; returning false declines
 * the gesture, so usually only the down event reaches it.
 */
package com.brirorel.rgl4.rodando;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirorel.rgl4.scripita.comandos.ComandoFechar;

public class ExpView extends TextView {

	public ExpView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		new ComandoFechar().executar();

		return false;
	}
}
