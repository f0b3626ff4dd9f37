/*
 * Runs as an Android started service that refreshes the current event's local data. onStartCommand
 * clears the shared pending set and calls sync. sync builds one RequestParams per collection type,
 * registers each callback in sPending and fires its first request. Each GenericCallback pages
 * through its collection, stores it and reports to done. done removes the reporter, and the
 * removal that empties the set sends UPDATE_DONE and stops the running instance. The state is
 * static so that the static done can reach it from any callback.
 */
package net.lanranor.contentmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.callback.get.GenericCallback;
import net.lanranor.contentmanager.callback.get.MailCallback;
import net.lanranor.contentmanager.callback.get.PersonCallback;
import net.lanranor.contentmanager.callback.get.QuestionCallback;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawCategory;
import net.lanranor.database.model.ralf.RawCompany;
import net.lanranor.database.model.ralf.RawConfig;
import net.lanranor.database.model.ralf.RawEntry;
import net.lanranor.database.model.ralf.RawLink;
import net.lanranor.database.model.ralf.RawMenu;
import net.lanranor.database.model.ralf.RawOnGoing;
import net.lanranor.database.model.ralf.RawPlace;
import net.lanranor.database.model.ralf.RawProduct;
import net.lanranor.database.model.ralf.RawSubevent;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.ExternalAPI;

/**
 * Syncs every collection of the current event that the screens read (and the signed-in user's
 * mails), each only for what changed since its last sync, then broadcasts UPDATE_DONE, also when
 * some of them failed. A start while a sync runs is ignored.
 */
public class EventContentManager extends Service
{
	/**
	 * Holds the callbacks of the current sync that have not reported yet; an empty set means no
	 * sync is running. A callback left over from a run that clear() dropped is not found by done,
	 * so its late report changes nothing.
	 */
	private static final Set<Object>		sPending = new HashSet<Object>();
	/**
	 * Holds the instance that started the current sync, which done stops. It still points at that
	 * instance after stopSelf, which is why onStartCommand compares it with this.
	 */
	private static EventContentManager		sRunning;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// a new instance means the last one was stopped, whatever it left behind
		if (sRunning != this || sPending.isEmpty()) {
			// This block runs for a fresh instance or after the last sync ended. For example, a
			// second start on the same instance while three callbacks are still pending skips it
			// and changes nothing.
			sPending.clear();
			sRunning = this;
			sync();
		}
		// With START_NOT_STICKY, a process killed mid-sync is not restarted by the system on its
		// own; the next explicit start runs a new sync.
		return START_NOT_STICKY;
	}

	/**
	 * Called by each callback the sync started once its collection is stored (or failed); the last
	 * one ends the sync. Callbacks started elsewhere are not waited for.
	 */
	public static void done(Object callback)
	{
		// remove is true only for a callback of this run. With 14 collection callbacks plus mail,
		// the fifteenth report is the one that finds the set empty.
		if (sPending.remove(callback) && sPending.isEmpty()) {
			LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(new Intent("UPDATE_DONE"));
			sRunning.stopSelf();
		}
	}

	private void sync()
	{
		AppgradeDatabase.getInstance();
		// Each start pairs a type, which is the url path segment, with the RalfRequest method
		// whose answer type fits it and the InsertionContentManager method that stores it. menu
		// and webview share responseMenu, and advertisement and hyperlink share responseLink; only
		// the type string tells them apart.
		start(new GenericCallback<RawMenu>(params("menu")) {
			protected void getPage() { mParams.request.responseMenu(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawMenu> json) { InsertionContentManager.manageMenu(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawMenu>(params("webview")) {
			protected void getPage() { mParams.request.responseMenu(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawMenu> json) { InsertionContentManager.manageWebViews(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawConfig>(params("config")) {
			protected void getPage() { mParams.request.responseConfig(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawConfig> json) { InsertionContentManager.manageConfig(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawEntry>(params("entry")) {
			protected void getPage() { mParams.request.responseEntry(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawEntry> json) {
				// The broadcast comes after the rows are written, so a timeline that reloads finds
				// the new entries.
				InsertionContentManager.manageEntries(json, mParams.eventSlug);
				// an open timeline reloads its rows
				LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(new Intent("update_entry"));
			}
		});
		start(new GenericCallback<RawCompany>(params("company")) {
			protected void getPage() { mParams.request.responseCompany(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawCompany> json) { InsertionContentManager.manageCompanies(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawProduct>(params("product")) {
			protected void getPage() { mParams.request.responseProduct(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawProduct> json) { InsertionContentManager.manageProducts(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawOnGoing>(params("ongoing")) {
			protected void getPage() { mParams.request.responseOnGoing(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawOnGoing> json) { InsertionContentManager.manageOnGoings(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawPlace>(params("place")) {
			protected void getPage() { mParams.request.responsePlace(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawPlace> json) { InsertionContentManager.managePlaces(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawCategory>(params("category")) {
			protected void getPage() { mParams.request.responseCategory(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawCategory> json) { InsertionContentManager.manageCategories(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawLink>(params("advertisement")) {
			protected void getPage() { mParams.request.responseLink(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawLink> json) { InsertionContentManager.manageAdvertisements(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawLink>(params("hyperlink")) {
			protected void getPage() { mParams.request.responseLink(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawLink> json) { InsertionContentManager.manageHyperlinks(json, mParams.eventSlug); }
		});
		start(new GenericCallback<RawSubevent>(params("subevent")) {
			protected void getPage() { mParams.request.responseSubevent(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this); }
			protected void saveData(RequestJson<RawSubevent> json) { InsertionContentManager.manageSubevents(json, mParams.eventSlug); }
		});
		start(new QuestionCallback(params("question")));
		// as RequestsManager.getPersons asks for them
		RequestParams persons = params(ExternalAPI.isExternalAPI() ? "participant" : "person");
		// The larger page cuts the number of requests. For example, 1200 participants take pages
		// of 500, 500 and 200, three requests instead of the 120 that the default rpp of 10 would
		// need; the short last page ends the paging.
		if (ExternalAPI.isExternalAPI()) {
			persons.rpp = 500;
		}
		start(new PersonCallback(persons));

		// When getRequestParamsForUser gives null, no mail request goes out and the sync does not
		// wait for mail.
		RequestParams mail = RequestsManager.getRequestParamsForUser("mail", AppgradeApplication.getCurrentEventSlug());
		if (mail != null) {
			MailCallback callback = new MailCallback(mail);
			// The callback is registered before its request, as start does; there is no paging
			// because responseMail takes no page or rpp.
			sPending.add(callback);
			mail.request.responseMail(mail.userId, mail.token, mail.lastUpdate, mail.source, callback);
		}
	}

	private static RequestParams params(String type)
	{
		// Each type gets a fresh client on the base url apiServer plus event slug. The 100 asks
		// RestManager for a 100 MB response cache, used only if none is installed yet. incremental
		// true makes RequestParams load the type's stored lastUpdate.
		return new RequestParams(RestManager.createClient(AppgradeApplication.getApiServer() + AppgradeApplication.getCurrentEventSlug(),
				RalfRequest.class, 100), type, true);
	}

	private static void start(GenericCallback<?> callback)
	{
		// Adding before the first request puts the callback in the set by the time its answer
		// reaches done.
		sPending.add(callback);
		callback.start();
	}
}
