package net.lanranor.framework.app;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.lanranor.util.Placeholder;
import net.lanranor.R;

/**
 * A row of an entity list (R.layout.cell_entity): the name, the subtitle the subclass builds and
 * the photo when the cursor has one. The row id is the cursor's _id.
 */
public abstract class EntityCursorAdapter extends CursorAdapter {

	public EntityCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.cell_entity, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.text1)).setText(getString(cursor, "name"));
		TextView subtitle = (TextView) view.findViewById(R.id.text2);
		String text = getSubtitle(cursor);
		subtitle.setText(text);
		subtitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		if (cursor.getColumnIndex("photo") >= 0) {
			image.setVisibility(View.VISIBLE);
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(Placeholder.emptyPersonImage())
					.showImageOnFail(Placeholder.emptyPersonImage()).showImageOnLoading(Placeholder.loadingPersonImage())
					.cacheInMemory(true).build();
			ImageLoader.getInstance().displayImage(getString(cursor, "photo"), image, options);
		} else {
			image.setVisibility(View.GONE);
		}
	}

	protected abstract String getSubtitle(Cursor cursor);

	/**
	 * The column's text, or "" when the cursor has no such column or it is null.
	 */
	protected static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		String value = index >= 0 ? cursor.getString(index) : null;
		return value != null ? value : "";
	}

	/**
	 * The non-empty parts joined with ", ".
	 */
	protected static String join(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts)
			if (!TextUtils.isEmpty(part))
				text.append(text.length() > 0 ? ", " : "").append(part);
		return text.toString();
	}
}
