/*
 * Displays one image from a URL in a plain black ImageView built in code, with no layout file. The
 * view starts fitted inside the screen; each tap toggles to CENTER, which draws the bitmap
 * unscaled and crops what does not fit. The image loader fills the view asynchronously and must
 * have been initialised at application start.
 */
package net.lanranor.appgrade;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.lanranor.framework.app.ContentFragment;

/**
 * Shows one image over the whole screen; a tap switches between the fitted and the full size.
 */
public class ZoomImageViewFragment extends ContentFragment {

	private static final String IMAGE_URL = "image_url";

	public static ZoomImageViewFragment newInstance(String imageUrl) {
		ZoomImageViewFragment fragment = new ZoomImageViewFragment();
		Bundle args = new Bundle();
		args.putString(IMAGE_URL, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ImageView imageView = new ImageView(getActivity());
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any scale type other than FIT_CENTER counts as zoomed in, so the next tap always
				// returns to FIT_CENTER.
				imageView.setScaleType(imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER
						? ImageView.ScaleType.CENTER : ImageView.ScaleType.FIT_CENTER);
			}
		});
		ImageLoader.getInstance().displayImage(getArguments().getString(IMAGE_URL), imageView);
		return imageView;
	}

	@Override
	protected String getPageName() {
		return "Zoom Image";
	}
}
