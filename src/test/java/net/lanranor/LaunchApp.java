package net.lanranor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.lanranor.framework.app.BaseActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would, against the server stand-in serving stubs/event.json: builds
 * the launcher, lets the first sync finish, prints what the screen shows and saves a screenshot
 * (the appgrade.screenshot property, screen.png by default). Run by the README's start command
 * only; surefire's default pattern leaves it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends StandInTest
{
	@Test
	public void launch() throws Exception
	{
		BaseActivity activity = startApp();
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		System.out.println("== Title: " + activity.getSupportActionBar().getTitle());
		System.out.println("== Menu:");
		ListAdapter menu = ((ListView) activity.findViewById(R.id.drawer_list)).getAdapter();
		for (int i = 0; i < menu.getCount(); i++) {
			System.out.println("  " + menu.getItem(i));
		}
		System.out.println("== Screen:");
		print(activity.findViewById(R.id.content_frame), "");
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String file = System.getProperty("appgrade.screenshot", "screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: " + file);
	}

	/** Prints the text of every shown TextView, list rows indented. */
	private static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE && !(view.getParent() instanceof AbsListView)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			String inner = indent + (view instanceof AbsListView ? "  - " : "");
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), inner);
			}
		}
	}
}
