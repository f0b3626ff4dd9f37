package net.lanranor.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button in the event's main colour; disabled it turns grey.
 */
public class Button extends android.support.v7.widget.AppCompatButton {

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(android.graphics.Color.WHITE);
		setEnabled(isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setBackgroundColor(enabled ? net.lanranor.AppgradeApplication.mainColor : net.lanranor.AppgradeApplication.disabledColor);
	}
}
