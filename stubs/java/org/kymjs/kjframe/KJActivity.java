// Stand-in for KJFrame's KJActivity (not served by any registry): runs setRootView(), binds every
// @BindView field (also those of superclasses) by findViewById, then initData() and initWidget().
package org.kymjs.kjframe;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class KJActivity extends Activity implements View.OnClickListener {

	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		for (Class<?> c = getClass(); c != KJActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind != null) {
					try {
						field.setAccessible(true);
						field.set(this, findViewById(bind.id()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		initData();
		initWidget();
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
