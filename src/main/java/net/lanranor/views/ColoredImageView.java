package net.lanranor.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An action icon (like, comment). The icons carry their own colours (like on / off), which the
 * code tints where it needs to.
 */
public class ColoredImageView extends android.support.v7.widget.AppCompatImageView {

	public ColoredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
