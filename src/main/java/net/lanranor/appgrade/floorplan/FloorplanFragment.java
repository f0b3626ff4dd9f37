/*
 * Parses the floorplan, looks up the name of each place id passed in, and stacks a comma-separated
 * list of those names above a FloorplanView that marks the same ids. The ids arrive through the
 * arguments as a long array, so an empty array shows the whole plan with the label hidden. The
 * floorplan view takes all the height left below the label.
 */
package net.lanranor.appgrade.floorplan;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.lanranor.R;
import net.lanranor.appgrade.floorplan.interactive.ParserFloorplan;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.util.ResourceManager;

/**
 * The floorplan, with the names of the marked places above it.
 */
public class FloorplanFragment extends ContentFragment {

	public static FloorplanFragment newInstance(long[] placeIds) {
		FloorplanFragment fragment = new FloorplanFragment();
		Bundle args = new Bundle();
		args.putLongArray("placeIds", placeIds);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(ResourceManager.getString(R.string.floorplan));

		ParserFloorplan parser = new ParserFloorplan();
		// Parsed before the view is created, which takes parser.mStandList as it stands after this
		// call.
		parser.parse();

		ArrayList<Long> marked = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		// Every id is marked even when no place row exists for it; only found places add a name,
		// e.g. ids 3 and 9 with only 3 stored mark both and list one name.
		for (long id : getArguments().getLongArray("placeIds")) {
			marked.add(id);
			Cursor place = AppgradeDatabase.getInstance().retrievePlaceById(id);
			if (place.moveToFirst()) names.add(place.getString(place.getColumnIndex("name")));
			place.close();
		}

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(getActivity());
		textView.setId(R.id.floorplan_marked);
		textView.setText(TextUtils.join(", ", names));
		textView.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
		layout.addView(textView);

		FloorplanView floorplanView = new FloorplanView(getActivity(), parser.mStandList, marked);
		floorplanView.setId(R.id.floorplan_view);
		layout.addView(floorplanView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return layout;
	}

	@Override
	protected String getPageName() {
		return "Floorplan";
	}
}
