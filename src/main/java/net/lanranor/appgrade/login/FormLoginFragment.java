/*
 * Shows a username and password form and runs either a login or a password-recovery request from
 * it. A login goes through LoginCallback.login, a recovery sends the username and the current
 * event slug through RequestsManager; both show a progress dialog first. One receiver, registered
 * between onStart and onStop for both actions, dismisses the dialog and reports the result from
 * the "success" extra, and a successful login hands control back through returnFromSignIn. Empty
 * input is refused locally with an error dialog before anything is sent.
 */
package net.lanranor.appgrade.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.contentmanager.callback.post.LoginCallback;
import net.lanranor.contentmanager.callback.post.SendPasswordRecoveryCallback;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.Toast;

/**
 * The sign-in form. Callers may pass "screenTitle" and "description" to say why a sign-in is
 * needed; without them the plain login texts are shown.
 */
public class FormLoginFragment extends ContentFragment {

	private EditText mUser;
	private EditText mPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment created without arguments gets an empty bundle, so both texts fall back to
		// the login defaults.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		String title = args.getString("screenTitle", ResourceManager.getString(R.string.login_title));
		String description = args.getString("description", ResourceManager.getString(R.string.login_description));
		getBaseActivity().configureActionBar(title);
		getBaseActivity().setBannerBehavior(View.GONE);

		View view = inflater.inflate(R.layout.fragment_login, container, false);
		((TextView) view.findViewById(R.id.login_description)).setText(description);
		mUser = (EditText) view.findViewById(R.id.login_user);
		mUser.setHint(ResourceManager.getString(R.string.login_user_hint));
		mPassword = (EditText) view.findViewById(R.id.login_password);
		mPassword.setHint(ResourceManager.getString(R.string.login_password_hint));

		Button login = (Button) view.findViewById(R.id.login_button);
		login.setText(ResourceManager.getString(R.string.login_button));
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		Button forgot = (Button) view.findViewById(R.id.login_forgot);
		forgot.setText(ResourceManager.getString(R.string.login_forgot_password));
		forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recoverPassword();
			}
		});
		return view;
	}

	private void login() {
		// The username is trimmed but the password is used as typed, so leading or trailing spaces
		// in it are sent.
		String user = mUser.getText().toString().trim();
		String password = mPassword.getText().toString();
		// Nothing is sent with an empty field, e.g. a username of only spaces counts as empty
		// after trimming.
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			showError(ResourceManager.getString(R.string.login_error_empty));
			return;
		}
		KeyboardResources.hideKeyboard(getActivity());
		getBaseActivity().showProgressDialog(ResourceManager.getString(R.string.login_progress));
		// The result is expected as a broadcast that mReceiver handles, which also dismisses the
		// progress dialog.
		LoginCallback.login(user, password);
	}

	private void recoverPassword() {
		String user = mUser.getText().toString().trim();
		// Recovery needs only the username; the password field is not read.
		if (TextUtils.isEmpty(user)) {
			showError(ResourceManager.getString(R.string.login_error_no_user));
			return;
		}
		getBaseActivity().showProgressDialog(ResourceManager.getString(R.string.login_progress));
		RequestsManager.sendPasswordRecovery(user, AppgradeApplication.getCurrentEventSlug());
	}

	private void showError(String message) {
		new AlertDialog.Builder(getActivity())
				.setTitle(ResourceManager.getString(R.string.login_error_title))
				.setMessage(message)
				.setNeutralButton(ResourceManager.getString(R.string.ok), null)
				.show();
	}

	/**
	 * Signed in, a form that a menu item showed opens that item again (the profile, the mails...);
	 * a form that a screen asked for shows that screen again.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dismissed first for every result, so no branch below leaves the progress dialog up.
			getBaseActivity().dismissProgressDialog();
			// A broadcast without the extra counts as a failure.
			boolean success = intent.getBooleanExtra("success", false);
			// Recovery is told apart by its action; the only other action registered is the login
			// result.
			if (SendPasswordRecoveryCallback.PASSWORD_RECOVERY.equals(intent.getAction())) {
				if (success)
					Toast.makeText(getActivity(), ResourceManager.getString(R.string.login_recovery_sent), Toast.LENGTH_LONG).show();
				else
					showError(ResourceManager.getString(R.string.login_recovery_error));
			} else if (!success) {
				showError(ResourceManager.getString(R.string.login_error_message));
			} else {
				Toast.makeText(getActivity(), ResourceManager.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
				getBaseActivity().returnFromSignIn();
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Both actions share one receiver, registered only while the fragment is started, so a
		// result sent while it is stopped is not received.
		IntentFilter filter = new IntentFilter(LoginCallback.LOGIN_BROADCAST);
		filter.addAction(SendPasswordRecoveryCallback.PASSWORD_RECOVERY);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
	}
}
