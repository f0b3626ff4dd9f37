/*
 * Builds REST calls for an event app's content: people, mail, meetings, appointments, bookmarks,
 * notes, timeline entries, questions, feedback, images and password recovery. Each public method
 * creates a RalfRequest client through RestManager, for either the current event's API server or
 * the auth server, and packs it in a RequestParams. It then calls one endpoint and hands the
 * outcome to a callback object made for that operation. Calls that act for a user first go through
 * a getRequestParamsForUser variant, which returns null when no user id is stored, and then
 * through hasUser, so nothing is sent without a user. The token comes from the event's
 * SharedPreferences and is normalised by getAuth, and single items are wrapped in one-element
 * lists because the endpoints take lists.
 */
package net.lanranor.contentmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.callback.delete.DeleteAppointmentCallback;
import net.lanranor.contentmanager.callback.delete.DeleteBookmarkCallback;
import net.lanranor.contentmanager.callback.delete.DeleteBookmarkSyncCallback;
import net.lanranor.contentmanager.callback.delete.DeleteEntryCallback;
import net.lanranor.contentmanager.callback.delete.DeleteNoteCallback;
import net.lanranor.contentmanager.callback.get.BookmarkCallback;
import net.lanranor.contentmanager.callback.get.MailCallback;
import net.lanranor.contentmanager.callback.get.ParticipantScheduleCallback;
import net.lanranor.contentmanager.callback.get.PersonCallback;
import net.lanranor.contentmanager.callback.get.SinglePersonCallback;
import net.lanranor.contentmanager.callback.head.BookmarkCountCallback;
import net.lanranor.contentmanager.callback.post.CreateBookmarkCallback;
import net.lanranor.contentmanager.callback.post.CreateBookmarkSyncCallback;
import net.lanranor.contentmanager.callback.post.CreateEntryCallback;
import net.lanranor.contentmanager.callback.post.CreateFeedbackCallback;
import net.lanranor.contentmanager.callback.post.CreateMailCallback;
import net.lanranor.contentmanager.callback.post.CreateNoteCallback;
import net.lanranor.contentmanager.callback.post.CreateQuestionCallback;
import net.lanranor.contentmanager.callback.post.NoteImageCallback;
import net.lanranor.contentmanager.callback.post.PersonImageCallback;
import net.lanranor.contentmanager.callback.post.PostImageCallback;
import net.lanranor.contentmanager.callback.post.ReplyMeetingCallback;
import net.lanranor.contentmanager.callback.post.SendPasswordRecoveryCallback;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateEntry;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateFeedback;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateMail;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateNote;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateQuestion;
import net.lanranor.contentmanager.callback.post.jsonbody.Image;
import net.lanranor.contentmanager.callback.post.jsonbody.MeetingResponse;
import net.lanranor.contentmanager.callback.post.jsonbody.UploadImageBody;
import net.lanranor.contentmanager.callback.put.ReadMailCallback;
import net.lanranor.model.Bookmark;
import net.lanranor.model.Entry;
import net.lanranor.model.Note;
import net.lanranor.model.User;
import net.lanranor.util.BitmapUtils;
import net.lanranor.util.ExternalAPI;
import net.lanranor.util.PassportToken;

import retrofit.mime.TypedFile;

/**
 * Holds no state; every method asks RestManager for a client and builds a new RequestParams on
 * each call.
 */
public class RequestsManager
{
	/**
	 * With the external API the type is participant and rpp is raised to 500; otherwise the type
	 * is person and rpp keeps the value RequestParams gives it. Both branches make the same
	 * responsePerson call, and PersonCallback gets the same params object that supplied the paging
	 * values.
	 */
	public static void getPersons()
	{
		RequestParams params = null;

		if (ExternalAPI.isExternalAPI()) {
			params = new RequestParams(createRequest(), "participant", true);
			params.rpp = 500;
		} else {
			params = new RequestParams(createRequest(), "person", true);
		}

		params.request.responsePerson(params.type, params.lastUpdate, params.language, params.source, params.page, params.rpp,
				new PersonCallback(params));
	}

	/**
	 * Uses the current event's slug, so it behaves like the slug overload for that event.
	 */
	public static void getMails()
	{
		getMails(AppgradeApplication.getCurrentEventSlug());
	}

    /**
     * Builds the client and reads the token and user id for the given slug rather than the current
     * event. If that event has no stored user id, no request is made.
     */
    public static void getMails(String eventSlug)
    {
	    RequestParams params = getRequestParamsForUser("mail", eventSlug);

	    if (hasUser(params))
	    {
		    params.request.responseMail(params.userId,
				    params.token, params.lastUpdate, params.source,
				    new MailCallback(params));
	    }
    }

    /**
     * Uses a client for the given slug instead of the current event, and needs no user: no token
     * or user id is sent.
     */
    public static void getSinglePerson(long personId, String slug)
    {
        RequestParams params = new RequestParams(createRequest(slug), slug, "person", false);
        params.request.getSinglePerson(personId, new SinglePersonCallback(params));
    }

	/**
	 * Sent with no user check and no token. The participant id goes both into the request and to
	 * the callback.
	 */
	public static void getParticipantSchedule(long participantId)
	{
		RequestParams params = new RequestParams(createRequest(), false);
		params.request.getParticipantSchedule(participantId, params.source, new ParticipantScheduleCallback(params, participantId));
	}

	/**
	 * The message id is sent together with a true flag. ReadMailCallback is built without params
	 * or the id.
	 */
	public static void markMailAsRead(long idMessage)
    {
	    RequestParams params = getRequestParamsForUser();

	    if (hasUser(params))
	    {
		    params.request.readMessage(params.userId,
                    idMessage,
				    true, params.token,
                    params.source, new ReadMailCallback());
	    }
    }

	/**
	 * The endpoint takes a list, so the single response is wrapped in one, while the callback
	 * keeps the unwrapped response.
	 */
	public static void replyMeeting( MeetingResponse response)
    {
	    RequestParams params = getRequestParamsForUser();

	    if (hasUser(params))
	    {
		    ArrayList<MeetingResponse> arrayResponse = new ArrayList<MeetingResponse>();
		    arrayResponse.add (response);

		    params.request.replyMeeting(params.userId, arrayResponse,
				    params.token,
				    params.source, new ReplyMeetingCallback(params, response));
	    }
    }

	/**
	 * Needs no user; only the entry id and source are sent.
	 */
	public static void getBookmarkByEntryId(long entryId)
	{
		RequestParams params = new RequestParams(createRequest(), false);
		params.request.responseEntryBookmark(entryId, params.source, new BookmarkCallback(params));
	}

	/**
	 * The count is filtered with the literal "active>0". The entry id and the caller's list
	 * position go to the callback so the result can be matched back to that row.
	 */
	public static void getBookmarkCount(Entry entry, int position)
	{
		RequestParams params = new RequestParams(createRequest(), false);
		params.request.responseEntryBookmarkCount(entry.getId(), "active>0", new BookmarkCountCallback(params, entry.getId(), position));
	}

	/**
	 * Sends the same request as deleteBookmark; only the callback differs, since it receives the
	 * bookmark itself rather than a list.
	 */
	public static void deleteBookmarkSync(Bookmark bookmark)
	{
        RequestParams params = getRequestParamsForUser();

        if (hasUser(params))
	    {
		    params.request.deleteBookmark (params.userId, bookmark.getId(),
				    params.token, params.source, new DeleteBookmarkSyncCallback(params, bookmark));
	    }
    }

    /**
     * The single bookmark is wrapped in a list only for DeleteBookmarkCallback; the request itself
     * carries just the bookmark id.
     */
    public static void deleteBookmark(Bookmark bookmark)
    {
        RequestParams params = getRequestParamsForUser();

        if (hasUser(params))
        {
        	List<Bookmark> bookmarks = new ArrayList<>();
        	bookmarks.add(bookmark);
            params.request.deleteBookmark (params.userId, bookmark.getId(),
                    params.token, params.source, new DeleteBookmarkCallback(params, bookmarks));
        }
    }

    /**
     * Sends the same request body as createBookmarkSync, but the callback gets the list that was
     * sent rather than the single bookmark.
     */
    public static void createBookmark( Bookmark bookmark)
    {
	    RequestParams params = getRequestParamsForUser();

	    if (hasUser(params))
	    {
		    ArrayList<Bookmark> arrayBookmark = new ArrayList<Bookmark>();
		    arrayBookmark.add (bookmark);

		    params.request.createBookmark(params.userId, arrayBookmark,
				    params.token,
				    params.source, new CreateBookmarkCallback(params, arrayBookmark));
	    }
    }

	public static void createBookmarkSync( Bookmark bookmark)
	{
		RequestParams params = getRequestParamsForUser();

		if (hasUser(params))
		{
			ArrayList<Bookmark> arrayBookmark = new ArrayList<Bookmark>();
			arrayBookmark.add (bookmark);

			params.request.createBookmark(params.userId, arrayBookmark,
					params.token,
					params.source, new CreateBookmarkSyncCallback(params, bookmark));
		}
	}

	/**
	 * Shares CreateMailCallback with createAppointment and sendMessage; only the endpoint differs,
	 * createMeeting here.
	 */
	public static void sendMeeting (CreateMail meet)
    {

	    RequestParams params = getRequestParamsForUser();

	    if (hasUser(params))
	    {
		    ArrayList<CreateMail> arrayMail = new ArrayList<CreateMail>();
		    arrayMail.add (meet);

		    params.request.createMeeting ( params.userId, arrayMail,
				    params.token,
				    params.source, new CreateMailCallback(params, meet));
	    }
    }

	/**
	 * Same list wrapping as sendMeeting, but posted to createAppointment.
	 */
	public static void createAppointment (CreateMail appointment)
	{
		RequestParams params = getRequestParamsForUser();

		if (hasUser(params))
		{
			ArrayList<CreateMail> arrayMail = new ArrayList<CreateMail>();
			arrayMail.add (appointment);

			params.request.createAppointment (params.userId, arrayMail,
					params.token,
					params.source, new CreateMailCallback(params, appointment));
		}
	}

	/**
	 * The appointment id is passed both to the request and to the callback.
	 */
	public static void deleteAppointment (long idAppointment)
	{
		RequestParams params = getRequestParamsForUser();

		if (hasUser(params))
		{
			params.request.deleteAppointment ( params.userId, idAppointment,
					params.token,
					params.source, new DeleteAppointmentCallback(params, idAppointment));
		}
	}

	/**
	 * Same list wrapping as sendMeeting, but posted to createMessage.
	 */
	public static void sendMessage(CreateMail message)
    {
	    RequestParams params = getRequestParamsForUser();

	    if (hasUser(params))
	    {
		    ArrayList<CreateMail> arrayMail = new ArrayList<CreateMail>();
		    arrayMail.add (message);

		    params.request.createMessage (params.userId, arrayMail, params.token, params.source,new CreateMailCallback(params, message));
	    }
    }

	/**
	 * Copies the Note into a CreateNote request body, while the callback gets the original Note in
	 * its own one-element list.
	 */
	public static void createOrUpdateNote(Note note) {
		RequestParams params = getRequestParamsForUser();

		if (hasUser(params)) {
			ArrayList<Note> arrayNote = new ArrayList<>();
			arrayNote.add(note);
			ArrayList<CreateNote> arrayCreateNote = new ArrayList<>();
			// Only the id, name, info, pub_date and company values are copied; any other Note data
			// is not sent. For a new note the copied id is 0.
			CreateNote createNote = new CreateNote();
			createNote.id = note.getRalfId();
			createNote.name = note.getName();
			createNote.info = note.getInfo();
			createNote.pub_date = note.getPubDate();
			// A missing company value becomes an empty list, so the body always carries an array.
			createNote.company = (note.getAssocHashMap().get("company")) != null ? note.getAssocHashMap().get("company") : new ArrayList<String>();
			arrayCreateNote.add(createNote);

			// A note without a server id is created, otherwise updated
			if (note.getRalfId() == 0) {
				params.request.createNote(params.userId, arrayCreateNote, params.token, params.source, new CreateNoteCallback(params, arrayNote));
			} else {
				params.request.updateNote(params.userId, arrayCreateNote, params.token, params.source, new CreateNoteCallback(params, arrayNote));
			}
		}
	}

	/**
	 * Deletes on the server by the note's ralf id; the callback gets the Note in a list.
	 */
	public static void deleteNote(Note note) {
		RequestParams params = getRequestParamsForUser();

		if (hasUser(params)) {
			ArrayList<Note> arrayNote = new ArrayList<>();
			arrayNote.add(note);

			params.request.deleteNote(params.userId, note.getRalfId(), params.token, params.source, new DeleteNoteCallback(params, arrayNote));
		}
	}

	/**
	 * The callback gets the unwrapped CreateEntry, not the list that was sent.
	 */
	public static void postTimeline(CreateEntry createEntry)
	{
		RequestParams params = getRequestParamsForUser();

		if (hasUser(params)) {
			ArrayList<CreateEntry> arrayEntry = new ArrayList<CreateEntry>();
			arrayEntry.add (createEntry);

			params.request.createEntry(params.userId, arrayEntry, params.token, params.source, new CreateEntryCallback(params, createEntry));
		}
	}

	/**
	 * The caller's list object itself is passed to both the request and the callback, unwrapped.
	 */
	public static void deleteEntry(List<Long> entriesId) {
		RequestParams params = getRequestParamsForUser();

		if (hasUser(params)) {
			params.request.deleteEntry(params.userId, entriesId, params.token, params.source, new DeleteEntryCallback(params, entriesId));
		}
	}

	/**
	 * Uploads a bitmap as a PNG multipart file to the auth server. It asks for a 640x640 image and
	 * a 104x104 thumbnail, both cropped, with entity and entityId choosing the target endpoint.
	 */
	public static void uploadImage(Bitmap bitmap, String entity, Long entityId) {

		// The file conversion and the passport token lookup run before the user check, so they
		// happen even when nothing is uploaded.
		File fileImage = BitmapUtils.bitmapToFile(bitmap);

		TypedFile photoTypedFile = new TypedFile("image/png", fileImage);
		String passportToken = PassportToken.getPassportToken("");
		String language = "bb";
		String responseFormat = "thumbnail";

		// The same size body goes with every entity type.
		Image image = new Image();
		image.height = 640;
		image.width = 640;
		image.crop = true;

		Image thumbnail = new Image();
		thumbnail.height = 104;
		thumbnail.width = 104;
		thumbnail.crop = true;

		UploadImageBody uploadImageBody = new UploadImageBody();
		uploadImageBody.image = image;
		uploadImageBody.thumbnail = thumbnail;

		// Uses the auth-server client, unlike the other user calls, which use the event API
		// server.
		RequestParams params = getPassportRequestParamsForUser();

		if (hasUser(params)) {
			// Only person, push and note send a request; any other entity value falls through
			// silently, and a null entity makes the string switch throw NullPointerException. The
			// push and note callbacks also get the entity id and bitmap; the person callback gets
			// only params.
			switch (entity) {
				case "person":
					params.request.personImage(photoTypedFile, language, responseFormat, uploadImageBody, entity, entityId, passportToken, new PersonImageCallback(params));
					break;
				case "push":
					params.request.postImage(photoTypedFile, language, responseFormat, uploadImageBody, entity, entityId, passportToken, new PostImageCallback(params, entityId, bitmap));
					break;
				case "note":
					params.request.noteImage(photoTypedFile, language, responseFormat, uploadImageBody, entity, entityId, passportToken, new NoteImageCallback(params, entityId, bitmap));
					break;
			}
		}
	}

	/**
	 * Needs no stored user. It uses the auth server with 20 as the client's cache size instead of
	 * 100, and fetches the passport token for the given event slug.
	 */
	public static void sendPasswordRecovery(String username, String eventSlug) {
		RalfRequest ralfService = createPassportRequest(20);
		String token = PassportToken.getPassportToken("", eventSlug);

		ralfService.sendRecovery(username, token, new SendPasswordRecoveryCallback());
	}

	public static void createFeedback(CreateFeedback createFeedback) {
		// The client is built for the current event.
		RequestParams params = new RequestParams(createRequest(), false);

		ArrayList<CreateFeedback> arrayFeedback = new ArrayList<>();
		arrayFeedback.add (createFeedback);

		// Sent without a user check, and this method never sets the token.
		params.request.createFeedback(arrayFeedback, params.token, params.source, new CreateFeedbackCallback());
	}

	/**
	 * The callback gets the single question, not the list that was sent.
	 */
	public static void postQuestion( CreateQuestion question)
	{
		RequestParams params = getRequestParamsForUser();

		if (hasUser(params))
		{
			ArrayList<CreateQuestion> arrayQuestion = new ArrayList<CreateQuestion>();
			arrayQuestion.add(question);

			params.request.createQuestion (params.userId, arrayQuestion, params.token, params.source, new CreateQuestionCallback (params, question));
		}
	}

	/**
	 * Public variant that works on any event by slug, where the private overloads always use the
	 * current event.
	 */
	public static RequestParams getRequestParamsForUser(String type, String eventSlug) {
		RequestParams params = null;

		// Returns null when this event has no stored user id. Callers must pass the result through
		// hasUser before using it.
		if (!TextUtils.isEmpty(User.getUserId(eventSlug)))
		{
			// The slug is appended with no separator, so the API server string must end exactly
			// where the slug begins; createRequest builds URLs the same way.
			String server = AppgradeApplication.getApiServer() + eventSlug;

			RalfRequest ralfService = RestManager.createClient(server, RalfRequest.class, 100);

			params = new RequestParams (ralfService, type, false);

			// Each event keeps its own preferences file named by its slug.
			SharedPreferences settings = AppgradeApplication.getContext().getSharedPreferences(eventSlug, Context.MODE_PRIVATE);

			// A missing key yields an empty string, which getAuth turns into a null token.
			params.token = getAuth(settings.getString("userAuthorization", ""));
			params.userId = User.getUserId(eventSlug);
			// Only this overload records the event slug on the params.
			params.eventSlug = eventSlug;
		}

		return params;
	}
	
	/**
	 * Delegates to the private single-argument overload, so it reads the current event's user id
	 * and preferences.
	 */
	public static RequestParams getRequestParamsForUser()
    {
	    return getRequestParamsForUser("");
    }

	/**
	 * Uses the user id and preferences file of the current event.
	 */
	private static RequestParams getRequestParamsForUser(String type)
    {
        RequestParams params = null;

	    if (!TextUtils.isEmpty(User.getUserId()))
	    {
            params = new RequestParams (createRequest(), type, false);

	        SharedPreferences settings = AppgradeApplication.getContext().getSharedPreferences(AppgradeApplication.getCurrentEventSlug(), Context.MODE_PRIVATE);

            params.token = getAuth(settings.getString("userAuthorization", ""));
            params.userId = User.getUserId();
	    }

        return params;
    }

	/**
	 * Same user check and token loading as the current-event variant, but the client points at the
	 * auth server with cache size 100.
	 */
	private static RequestParams getPassportRequestParamsForUser() {
		RequestParams params = null;

		if (!TextUtils.isEmpty(User.getUserId())) {
			params = new RequestParams(createPassportRequest(100), false);

			SharedPreferences settings = AppgradeApplication.getContext().getSharedPreferences(AppgradeApplication.getCurrentEventSlug(), Context.MODE_PRIVATE);

			params.token = getAuth(settings.getString("userAuthorization", ""));
			params.userId = User.getUserId();
		}

		return params;
	}

	private static boolean hasUser(RequestParams params)
	{
		// A non-null params only means a user id exists. The token can still be null when no
		// authorization string is stored.
		return (params != null);
	}

	/**
	 * The cache size is passed straight to RestManager; callers here use 20 or 100.
	 */
	private static RalfRequest createPassportRequest(int cacheSize) {
		return RestManager.createClient(AppgradeApplication.getAuthServer(), RalfRequest.class, cacheSize);
	}

    /**
     * Every no-slug request in this class resolves to the current event's API server through this
     * overload.
     */
    private static RalfRequest createRequest()
    {
        return createRequest(AppgradeApplication.getCurrentEventSlug());
    }

	private static RalfRequest createRequest(String eventSlug)
    {
        String server = AppgradeApplication.getApiServer() + eventSlug;

        return RestManager.createClient(server, RalfRequest.class, 100);
    }

	// Removes all whitespace and drops the first five characters of the stored authorization
	private static String getAuth(String auth)
    {
        // Stays null for a null or empty input.
        String user_token = null;

	    // An empty or missing stored value yields a null token.
	    if (auth != null && !auth.equals(""))
	    {
            // Only newlines, carriage returns and spaces are removed; tabs are kept. For example
            // "abcde XY\n" becomes "abcdeXY".
            user_token = auth.replace("\n", "").replace("\r", "").replace(" ", "");
            // Continuing the example, "abcdeXY" gives "XY". The stripped value needs at least five
            // characters, since a shorter one makes substring throw
            // StringIndexOutOfBoundsException.
            user_token = user_token.substring(5, user_token.length());
	    }

        return user_token;
    }
}
