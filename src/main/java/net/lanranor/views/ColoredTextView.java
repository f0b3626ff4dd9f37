package net.lanranor.views;

import android.content.Context;
import android.util.AttributeSet;

import net.lanranor.AppgradeApplication;

/**
 * A text in the event's main colour (the code may set another colour afterwards).
 */
public class ColoredTextView extends android.support.v7.widget.AppCompatTextView {

	public ColoredTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(AppgradeApplication.mainColor);
	}
}
