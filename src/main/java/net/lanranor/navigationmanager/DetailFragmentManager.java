/*
 * Turns a mode string and an id into the detail fragment to show. For company, ongoing, product,
 * entry, person and subevent, the helper first checks that the id exists in the local database. If
 * it does, the helper returns the fragment; if not, it shows a toast saying data is syncing and
 * returns null. An id of 0 returns null with no message, and so does an unmatched mode, so callers
 * must handle null. Person rows of participant type are also gated on login, with a dialog that
 * leads to the login form.
 */
package net.lanranor.navigationmanager;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

import net.lanranor.R;
import net.lanranor.appgrade.company.CompanyDetailFragment;
import net.lanranor.appgrade.entry.EntryDetailFragment;
import net.lanranor.appgrade.floorplan.FloorplanManager;
import net.lanranor.appgrade.login.FormLoginFragment;
import net.lanranor.appgrade.ongoing.OnGoingDetailFragment;
import net.lanranor.appgrade.person.ParticipantDetailFragment;
import net.lanranor.appgrade.person.PersonDetailFragment;
import net.lanranor.appgrade.product.ProductDetailFragment;
import net.lanranor.appgrade.question.QuestionOnGoingFragment;
import net.lanranor.appgrade.subevent.SubeventDetailFragment;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.model.Person;
import net.lanranor.model.Place;
import net.lanranor.model.Question;
import net.lanranor.model.User;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.Toast;

public class DetailFragmentManager {
				
	/**
	 * The mode is matched exactly against the case labels, and a null mode throws from the string
	 * switch. The place and question modes skip the database check and accept any id.
	 */
	public static Fragment open(final BaseActivity baseActivity, String mode, long id) {
		Fragment fragment = null;

		switch (mode) {
		case "company":
			fragment = showCompanyDetail(baseActivity, id);
			break;
		case "ongoing":
			fragment = showOnGoingDetail(baseActivity, id);
			break;

		case "product":
			fragment = showProductDetail(baseActivity, id);
			break;
		
		case "entry":
			fragment = showEntryDetail(baseActivity, id);
			break;
	
		case Person.ENTITY:
			fragment = showPersonDetail(baseActivity, id);
			break;
			
		case "subevent":
			fragment = showSubeventDetail(baseActivity, id);
			break;
		
		case "place":
			fragment = showFloorplanWithPlace(id);
			break;
		
		case Question.ONGOING:
			fragment = showQuestionOnGoing(id);
			break;
		
		}

		return fragment;
	}

	/**
	 * The cursor is only used to count rows, and it is closed on both branches before returning.
	 */
	private static Fragment showCompanyDetail(BaseActivity baseActivity,	long id) {
		if (id != 0) {
			Cursor cursor = AppgradeDatabase.getInstance().retrieveCompanyById(id);
			if (cursor.getCount() > 0) {
				cursor.close();
				return CompanyDetailFragment.newInstance(id);
			}
			else {
				cursor.close();
				showSyncingDataMessage(baseActivity);
				return null;
			}		
		}
		else {
			return null;
		}		
	}
	
	/**
	 * No existence check is made, so any id, including 0, is passed straight to the fragment.
	 */
	private static Fragment showQuestionOnGoing(long id) {
		return QuestionOnGoingFragment.newInstance(id);
	}
	
	private static Fragment showEntryDetail(BaseActivity baseActivity,	long id) {
		if (id != 0) {
			Cursor cursor = AppgradeDatabase.getInstance().retrieveEntryById(id);
			if (cursor.getCount() > 0) {
				cursor.close();
				return EntryDetailFragment.newInstance(id);
			}
			else {
				cursor.close();
				showSyncingDataMessage(baseActivity);
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	private static Fragment showProductDetail(BaseActivity baseActivity,long id) {
		if (id != 0) {
			Cursor cursor = AppgradeDatabase.getInstance().retrieveProductById(id);
			if (cursor.getCount() > 0) {
				cursor.close();
				return ProductDetailFragment.newInstance(id);
			}		
			else {
				cursor.close();
				showSyncingDataMessage(baseActivity);
				return null;
			}
		}
		else {
			return null;
		}		
	}
	
	private static Fragment showOnGoingDetail(BaseActivity baseActivity,	long id) {
		if (id != 0) {
			Cursor cursor = AppgradeDatabase.getInstance().retrieveOnGoingById(id);
			if (cursor.getCount() > 0) {
				cursor.close();
				return OnGoingDetailFragment.newInstance(id);
			}
			else {
				cursor.close();
				showSyncingDataMessage(baseActivity);
				return null;
			}			
		}
		else {
			return null;
		}		
	}

	/**
	 * Non-participants open PersonDetailFragment. Participants open ParticipantDetailFragment only
	 * when logged in; otherwise the login dialog is shown. The type is read before the cursor is
	 * closed, because the cursor cannot be read afterwards.
	 */
	private static Fragment showPersonDetail(BaseActivity baseActivity, long id) {
		if (id != 0) {
			Cursor cursor = AppgradeDatabase.getInstance().retrievePersonById(id);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String type = cursor.getString(cursor.getColumnIndex("type"));
				cursor.close();

				if (!type.equals(Person.TYPE_PARTICIPANT))
					return PersonDetailFragment.newInstance(id);
				else {
					if (User.isLoggedIn())
						return ParticipantDetailFragment.newInstance(id);
					else {						
						showLoginDialog(baseActivity);			
					}
				}
			} else {
				cursor.close();
				showSyncingDataMessage(baseActivity);
				return null;
			}
		} else {
			return null;
		}
		// Reached only by the participant who is not logged in, after the dialog is shown.
		return null;
	}
	
	/**
	 * Uses the result of moveToFirst instead of getCount. The cursor is closed before branching,
	 * so both paths release it.
	 */
	private static Fragment showSubeventDetail(BaseActivity baseActivity, long id) {
		if (id != 0) {
			Cursor cursor = AppgradeDatabase.getInstance().retrieveSubeventById(id);
			boolean found = cursor.moveToFirst();
			cursor.close();
			if (found)
				return SubeventDetailFragment.newInstance(id);
			else {
				showSyncingDataMessage(baseActivity);
				return null;
			}
		}
		else {
			return null;
		}		
	}
	
	/**
	 * Wraps the id in a single Place that has only its id set, so the floor plan receives a
	 * one-element list.
	 */
	private static Fragment showFloorplanWithPlace(long id) {
		ArrayList<Place> placeList = new ArrayList<Place>();
		Place place = new Place();
		place.setId(id);	
		placeList.add(place);
		return FloorplanManager.showFloorplan(placeList);
	}
			
	/**
	 * Not cancellable by back or outside touch, so the user must choose. The positive button swaps
	 * the activity content to a new login form, and the negative button only dismisses the dialog.
	 */
	private static void showLoginDialog(final BaseActivity baseActivity) {
		new AlertDialog.Builder(baseActivity)
		.setMessage(ResourceManager.getString(R.string.login_required))
		.setCancelable(false)
		.setPositiveButton(ResourceManager.getString(R.string.login_message_title),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				baseActivity.switchContent(new FormLoginFragment());		
			}
		})
		.setNegativeButton(ResourceManager.getString(R.string.cancel),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.create()
		.show();
	}
	
	private static void showSyncingDataMessage(BaseActivity baseActivity){
		Toast.makeText(baseActivity, ResourceManager.getString(R.string.ralf_sync_data), Toast.LENGTH_SHORT).show();
	}

}
