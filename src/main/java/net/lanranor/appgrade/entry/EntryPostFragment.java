/*
 * Lets the user write a timeline post and optionally attach an image, then sends it in two steps.
 * sendEntry posts the text and shows a progress dialog. The "TIMELINE_POST" broadcast returns the
 * new entry id, and if an image was picked, it is uploaded against that id. The "TIMELINE_IMAGE"
 * broadcast then closes the dialog and the screen. The picked bitmap is kept in a field, so
 * setPhoto can show it again when the view is rebuilt.
 */
package net.lanranor.appgrade.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateEntry;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.model.User;
import net.lanranor.util.BitmapUtils;
import net.lanranor.util.ImagePicker;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.Reachability;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.ColoredTextView;
import net.lanranor.views.Toast;

public class EntryPostFragment extends ContentFragment {

	/**
	 * Request code used to match the image picker result in onActivityResult.
	 */
	private static final int SELECT_IMAGE = 4715;
	private TextView mTextViewContent;
    private ImageView mImageHolder;
    private ProgressDialog mDialog;
    /**
     * The picked image; null until one is chosen, and kept across view rebuilds.
     */
    private Bitmap mImage;

	/**
	 * Broadcast actions this screen listens for: the post result and the image upload result.
	 */
	public final static String TIMELINE_POST = "TIMELINE_POST";
	public final static String TIMELINE_IMAGE = "TIMELINE_IMAGE";

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_timeline_post, null, false);
		// Registered as long as the view lives; a result that arrives while the screen is stopped
		// is held until it starts again.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCreateEntryBroadcastReceiver, new IntentFilter(TIMELINE_POST));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPostImageBroadcastReceiver, new IntentFilter(TIMELINE_IMAGE));

        mTextViewContent = (TextView) view.findViewById(R.id.post_content);
        mImageHolder = (ImageView) view.findViewById(R.id.image_holder);

		ImageView imagePhoto = (ImageView) view.findViewById(R.id.image_photo);
		BitmapUtils.applyRawColor(imagePhoto, R.color.list_section_color);
		imagePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent chooseImageIntent = ImagePicker.getPickImageIntent(getActivity());
                startActivityForResult(chooseImageIntent, SELECT_IMAGE);
            }
		});
		
		ColoredTextView textSendButton = (ColoredTextView) view.findViewById(R.id.textSendButton);
		textSendButton.setText(ResourceManager.getString(R.string.timeline_post));
		textSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks in order: connection first, then content, so an offline user sees the
				// connection dialog even for an empty post.
				if (!Reachability.isConnected()) {
					showNoConnectionDialog();
				} else {
					if (isEmpty()) {
						showEmptyError();
                    } else {
					    sendEntry();
                    }
				}
			}
		});

        // Shows an image picked earlier if the view is being rebuilt.
        setPhoto();
		return view;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Ignores other request codes and canceled picks, so mImage keeps its last value.
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            mImage = ImagePicker.getImageFromResult(getActivity(), resultCode, imageReturnedIntent);
            setPhoto();
        }
    }

    private void setPhoto() {
        if (mImage != null) {
            mImageHolder.setImageBitmap(mImage);
            mImageHolder.setVisibility(View.VISIBLE);
        }
    }

    private void sendEntry() {
		CreateEntry createEntry = new CreateEntry();
		// Only the text and author are sent here; the image goes up separately once the entry id
		// is known.
		createEntry.type = "person_post";
		createEntry.info = mTextViewContent.getText().toString();
		createEntry.name = "";
		createEntry.mode = "";
		createEntry.link = "";
		createEntry.from_person = User.getParticipantId();

        showSendingProgressDialog();
		RequestsManager.postTimeline(createEntry);
	}

    private boolean isEmpty() {
        // A post is empty only when the text is blank and no image is picked; an image alone
        // counts as content.
        return TextUtils.isEmpty(mTextViewContent.getText().toString()) && mImage == null;
    }

	private void showSendingProgressDialog() {
		// Indeterminate progress dialog, dismissed by one of the two receivers when the send ends.
		mDialog = ProgressDialog.show(getActivity(), "", ResourceManager.getString(R.string.timeline_send_post), true);
		mDialog.show();
	}

	private void showNotSentError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ResourceManager.getString(R.string.timeline_send_error_title))
		.setMessage(ResourceManager.getString(R.string.timeline_send_error_content))
		.setCancelable(true)
		.setNeutralButton(ResourceManager.getString(R.string.timeline_got_it), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void showNoConnectionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ResourceManager.getString(R.string.login_error_bad_connection_title))
		.setMessage(ResourceManager.getString(R.string.timeline_send_no_connection))
		.setCancelable(true)
		.setNeutralButton(ResourceManager.getString(R.string.timeline_got_it), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void showEmptyError() {
		Toast.makeText(getActivity(), ResourceManager.getString(R.string.timeline_send_empty),Toast.LENGTH_SHORT).show();
	}

	private BroadcastReceiver mCreateEntryBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (holdUntilStart(this, intent)) {
				return;
			}
            // An id of 0, including a missing extra, counts as a failed post.
            long entryId = intent.getLongExtra("_id", 0);
			if (entryId != 0) {
                if (mImage != null) {
                    // The dialog stays open during the upload and is closed by
                    // mPostImageBroadcastReceiver.
                    RequestsManager.uploadImage(mImage, "push", entryId);
                } else {
                    mDialog.dismiss();
			        getFragmentManager().popBackStack();
                }
            } else {
                mDialog.dismiss();
                showNotSentError();
            }
		}
	};

    private BroadcastReceiver mPostImageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			if (holdUntilStart(this, intent)) {
				return;
			}
            // Ends the image step: closes the dialog and leaves the post screen.
            mDialog.dismiss();
			getFragmentManager().popBackStack();
        }
    };

	@Override
	public void onPause() {
		// Hides the keyboard before pausing, so it doesn't stay open over the next screen.
		KeyboardResources.hideKeyboard(getActivity());
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registrations in onCreateView.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCreateEntryBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPostImageBroadcastReceiver);
	}
}
