/*
 * Maps a menu mode and a link string to the list screen to open. Most modes pass the link into the
 * fragment's newInstance or ignore it. Person lists of participants, mail and agenda require
 * User.isAccredited; otherwise they open a login form whose arguments carry a screen-specific
 * title and description. Photo and social need a connection and otherwise open
 * TryConnectionFragment, which is given the mode and link. An unmatched mode falls back to
 * UnknownEntityFragment.
 */
package net.lanranor.navigationmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.lanranor.R;
import net.lanranor.appgrade.TryConnectionFragment;
import net.lanranor.appgrade.UnknownEntityFragment;
import net.lanranor.appgrade.calendar.CalendarFragment;
import net.lanranor.appgrade.company.CompanyFragment;
import net.lanranor.appgrade.entry.EntryFragment;
import net.lanranor.appgrade.favorite.FavoriteFragment;
import net.lanranor.appgrade.feedback.FeedbackFragment;
import net.lanranor.appgrade.floorplan.FloorplanManager;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.appgrade.login.ProfileFragment;
import net.lanranor.appgrade.mail.MailFragment;
import net.lanranor.appgrade.note.NoteFragment;
import net.lanranor.appgrade.obsolete.checkin.CheckinFragment;
import net.lanranor.appgrade.obsolete.home.HomeFragment;
import net.lanranor.appgrade.obsolete.parkinglot.ParkingLotFragment;
import net.lanranor.appgrade.obsolete.photo.PhotoSetsFragment;
import net.lanranor.appgrade.obsolete.social.SocialFragment;
import net.lanranor.appgrade.ongoing.OnGoingFragment;
import net.lanranor.appgrade.person.PersonFragment;
import net.lanranor.appgrade.product.ProductFragment;
import net.lanranor.appgrade.question.SessionFragment;
import net.lanranor.appgrade.subevent.SubeventFragment;
import net.lanranor.appgrade.webview.WebViewFragment;
import net.lanranor.appgrade.webview.WebviewListFragment;
import net.lanranor.model.Person;
import net.lanranor.model.User;
import net.lanranor.util.Reachability;
import net.lanranor.util.ResourceManager;

public class ListFragmentManager {

	/**
	 * Mode keys shared with callers. The "home" case uses a literal equal to MODE_HOME.
	 */
	public static final String MODE_LOGIN = "login";
	public static final String MODE_CALENDAR = "calendar";
	public static final String MODE_HOME = "home";
	public static final String MODE_CHECKIN = "checkin";
	public static final String MODE_PHOTO = "photo";
	public static final String MODE_SOCIAL = "social";
	public static final String MODE_PARKING_LOT = "parking_lot";
	public static final String MODE_ABOUT_APP = "about_app";
	public static final String MODE_FAVORITE = "favorite";
	public static final String MODE_FEEDBACK = "feedback";
	
	/**
	 * The link must be non-null for the home and person modes, because equals is called on it.
	 */
	public static Fragment open(String mode, String link) {
		Fragment fragment;
		switch (mode) {

		// A link of "home" opens the home screen, and any other link opens an entry list. For
		// example, ("home", "news") gives EntryFragment.newInstance("news").
		case "home":
			if(link.equals(MODE_HOME))
				fragment = new HomeFragment();
			else
				fragment = EntryFragment.newInstance(link);
			break;

		case MODE_CHECKIN:
			fragment = new CheckinFragment();
			break;

		case "entry":
			fragment = EntryFragment.newInstance(link);
			break;

		case "company":
			fragment = CompanyFragment.newInstance(link);
			break;

		case "ongoing":
			fragment = OnGoingFragment.newInstance(link);
			break;

		case "product":
			fragment = ProductFragment.newInstance(link);
			break;

		case Person.ENTITY:
			fragment = showPerson(link);
			break;

		case "note":
			fragment = new NoteFragment();
			break;

		case "floorplan":
			// Passes null instead of a place list, unlike the detail path, which passes a single
			// place to highlight.
			fragment = FloorplanManager.showFloorplan(null);
			break;

		case MODE_FAVORITE:
			fragment = new FavoriteFragment();
			break;

		case MODE_PHOTO:
			fragment = showFlickr(mode, link);
			break;

		case MODE_SOCIAL:
			fragment = showSocial(mode, link);
			break;

		case "mail":
			fragment = showMail();
			break;

		case "subevent":
			fragment = SubeventFragment.newInstance(link);
			break;

		case "webview":
			fragment = WebviewListFragment.newInstance(link);
			break;

		case MODE_PARKING_LOT:
			fragment = new ParkingLotFragment();
			break;

		case MODE_ABOUT_APP:
			fragment = showAboutApp();
			break;

		case MODE_LOGIN:
			// Logged-in users see their profile, and everyone else sees the login form with no
			// extra arguments.
			fragment = (User.isLoggedIn()) ? new ProfileFragment() : new FormLoginFragment();
			break;

		case MODE_CALENDAR:
			fragment = showAgenda();
			break;

		case MODE_FEEDBACK:
			fragment = FeedbackFragment.newInstance(link);
			break;

		case "session":
			fragment = new SessionFragment();
			break;

		// Fallback case
		default:
			fragment = UnknownEntityFragment.newInstance(mode);
			break;
		}

		return fragment;
	}

	/**
	 * Loads the html_lanranor string resource with the about_app string as its title. The
	 * remaining arguments are passed through as given.
	 */
	private static Fragment showAboutApp() {
		return WebViewFragment
				.newInstance(ResourceManager.getString(R.string.html_lanranor),
						ResourceManager.getString(R.string.about_app), false,
						false, "file", "Info About lanraNor");
	}

	/**
	 * Connectivity is checked once at call time. When offline, the retry screen gets the same mode
	 * and link so it can reopen this screen.
	 */
	private static Fragment showSocial(String mode, String link) {
		return (Reachability.isConnected()) ? new SocialFragment() : TryConnectionFragment.newInstance(ResourceManager.getString(R.string.social), mode, link);
	}

	private static Fragment showFlickr(String mode, String link) {
		return (Reachability.isConnected()) ? new PhotoSetsFragment() : TryConnectionFragment.newInstance(ResourceManager.getString(R.string.photo), mode, link);
	}

	/**
	 * Only the exact link "participant" is gated; any other link, such as "speaker" or "author",
	 * goes straight to PersonFragment.
	 */
	private static Fragment showPerson(String link) {
		return (link.equals(Person.TYPE_PARTICIPANT)) ? showParticipant(link) : PersonFragment.newInstance(link);
	}
	
	/**
	 * Gated on isAccredited, whereas a single participant's detail screen in DetailFragmentManager
	 * checks isLoggedIn.
	 */
	private static Fragment showParticipant(String link) {
		if (User.isAccredited()) {
			return PersonFragment.newInstance(link);
		} else {
			Bundle args = setLoginArgs(ResourceManager.getString(R.string.participant_access_title), ResourceManager.getString(R.string.participant_access_description));
			Fragment fragment = new FormLoginFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}

	private static Fragment showMail() {
		if (User.isAccredited()) {
			return new MailFragment();
		} else {
			Bundle args = setLoginArgs(ResourceManager.getString(R.string.mail_access_title), ResourceManager.getString(R.string.mail_access_description));
			Fragment fragment = new FormLoginFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}

	private static Fragment showAgenda() {
		if (User.isAccredited()) {
			return new CalendarFragment();
		} else {
			Bundle args = setLoginArgs(ResourceManager.getString(R.string.agenda_title), ResourceManager.getString(R.string.agenda_description));
			Fragment fragment = new FormLoginFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}

	/**
	 * The two texts go under the keys screenTitle and description. Renaming a key changes what the
	 * login form receives.
	 */
	private static Bundle setLoginArgs(String screen_title, String description) {
		Bundle args = new Bundle();
		args.putString("screenTitle", screen_title);
		args.putString("description", description);
		return args;
	}
	
}
