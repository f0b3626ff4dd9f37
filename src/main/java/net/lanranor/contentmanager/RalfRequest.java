/*
 * Declares the app's HTTP calls for Retrofit, which builds the implementation from the
 * annotations. Each void method with a Callback last sends its request asynchronously and hands
 * the parsed JSON, or a RetrofitError, to that callback. The collection GETs share one path
 * template and one query set and differ only in the element type the answer is parsed into, so the
 * type string and the method must match. Calls under /user/{user} put the user id in the path and
 * the token and source in the query. The create and update calls take their items as a list body,
 * so several can go in one request, and answer a List<Long>.
 */
package net.lanranor.contentmanager;

import java.util.List;

import net.lanranor.contentmanager.callback.post.jsonbody.CreateEntry;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateFeedback;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateMail;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateNote;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateQuestion;
import net.lanranor.contentmanager.callback.post.jsonbody.MeetingResponse;
import net.lanranor.contentmanager.callback.post.jsonbody.UploadImageBody;
import net.lanranor.contentmanager.callback.post.jsonresponse.Login;
import net.lanranor.contentmanager.callback.post.jsonresponse.UploadImage;
import net.lanranor.database.model.ralf.RawAgenda;
import net.lanranor.database.model.ralf.RawBookmark;
import net.lanranor.database.model.ralf.RawCategory;
import net.lanranor.database.model.ralf.RawCompany;
import net.lanranor.database.model.ralf.RawConfig;
import net.lanranor.database.model.ralf.RawEntry;
import net.lanranor.database.model.ralf.RawLink;
import net.lanranor.database.model.ralf.RawMail;
import net.lanranor.database.model.ralf.RawMenu;
import net.lanranor.database.model.ralf.RawOnGoing;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RawPlace;
import net.lanranor.database.model.ralf.RawProduct;
import net.lanranor.database.model.ralf.RawQuestion;
import net.lanranor.database.model.ralf.RawSubevent;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.model.Bookmark;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.HEAD;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * The event API (base url .../event/<slug>) and the sign-in server (login, recovery, images).
 * Collections answer {"content": [...]}, one page of rpp items, only those changed since
 * lastUpdate (seconds). Calls under /user/{user} need the user's token; a bad one answers 401.
 */
public interface RalfRequest
{
	/**
	 * type is the path segment: "person" gives GET
	 * <base>/person?lastUpdate=...&language=...&source=android&page=1&rpp=10.
	 */
	@GET("/{type}")
	void responsePerson(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawPerson>> callback);

	/**
	 * Returns the event's questions, paged like every /{type} call.
	 */
	@GET("/{type}")
	void responseQuestion(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawQuestion>> callback);

	/**
	 * Returns the entries changed since lastUpdate; a lastUpdate of 0 asks for the whole
	 * collection, page by page.
	 */
	@GET("/{type}")
	void responseEntry(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawEntry>> callback);

	@GET("/{type}")
	void responseOnGoing(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawOnGoing>> callback);

	@GET("/{type}")
	void responseConfig(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawConfig>> callback);

	@GET("/{type}")
	void responseCompany(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawCompany>> callback);

	@GET("/{type}")
	void responseProduct(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawProduct>> callback);

	@GET("/{type}")
	void responsePlace(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawPlace>> callback);

	/**
	 * Returns the categories, paged; each answer holds at most rpp items.
	 */
	@GET("/{type}")
	void responseCategory(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawCategory>> callback);

	@GET("/{type}")
	void responseSubevent(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawSubevent>> callback);

	/**
	 * Serves both the "menu" and "webview" types; both parse as RawMenu.
	 */
	@GET("/{type}")
	void responseMenu(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawMenu>> callback);

	/**
	 * Serves both the "advertisement" and "hyperlink" types; each parses as RawLink.
	 */
	@GET("/{type}")
	void responseLink(@Path("type") String type, @Query("lastUpdate") long lastUpdate, @Query("language") String language, @Query("source") String source, @Query("page") int page, @Query("rpp") int rpp, Callback<RequestJson<RawLink>> callback);

	/**
	 * Returns one person by id. No lastUpdate is sent, and the answer comes wrapped in the same
	 * RequestJson as the lists.
	 */
	@GET("/person/{id}")
	void getSinglePerson(@Path("id") long personId, Callback<RequestJson<RawPerson>> callback);

	/**
	 * Returns the participant's schedule, parsed as RawAgenda; the call is neither paged nor
	 * incremental.
	 */
	@GET("/participant/{id}/schedule")
	void getParticipantSchedule(@Path("id") long participantId, @Query("source") String source, Callback<RequestJson<RawAgenda>> callback);

	/**
	 * Returns every bookmark of one entry in a single unpaged answer, the shape BookmarkCallback
	 * stores.
	 */
	@GET("/entry/{id}/bookmark")
	void responseEntryBookmark(@Path("id") long entryId, @Query("source") String source, Callback<RequestJson<RawBookmark>> callback);

	/** Answers the counts in the headers Ralf-Count-<type>, or 404 when the entry has none. */
	@HEAD("/entry/{id}/bookmark")
	void responseEntryBookmarkCount(@Path("id") long entryId, @Query("filter") String filter, Callback<Object> callback);

	/**
	 * Returns the user's mails changed since lastUpdate in one answer; no page or rpp is sent.
	 */
	@GET("/user/{user}/mail")
	void responseMail(@Path("user") String userId, @Query("token") String token, @Query("lastUpdate") long lastUpdate, @Query("source") String source, Callback<RequestJson<RawMail>> callback);

	/**
	 * Sets one mail's read flag, which travels in the query, as in ?read=true&token=....
	 */
	@PUT("/user/{user}/mail/{id}")
	void readMessage(@Path("user") String userId, @Path("id") long mailId, @Query("read") boolean read, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	/**
	 * Sends replies to several meetings in one batch, one MeetingResponse per meeting.
	 */
	@POST("/user/{user}/meeting/reply")
	void replyMeeting(@Path("user") String userId, @Body List<MeetingResponse> responses, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	/**
	 * Meetings, appointments and messages all send CreateMail bodies; only the path picks what the
	 * server creates.
	 */
	@POST("/user/{user}/meeting")
	void createMeeting(@Path("user") String userId, @Body List<CreateMail> meetings, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	@POST("/user/{user}/appointment")
	void createAppointment(@Path("user") String userId, @Body List<CreateMail> appointments, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	/**
	 * DeleteAppointmentCallback fits this answer type and removes the mail row once this succeeds.
	 */
	@DELETE("/user/{user}/appointment/{id}")
	void deleteAppointment(@Path("user") String userId, @Path("id") long appointmentId, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	@POST("/user/{user}/message")
	void createMessage(@Path("user") String userId, @Body List<CreateMail> messages, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	/**
	 * Creates the given bookmarks for the user; a like or a comment built by BookmarkManager is
	 * one Bookmark.
	 */
	@POST("/user/{user}/bookmark")
	void createBookmark(@Path("user") String userId, @Body List<Bookmark> bookmarks, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	/**
	 * The local row is removed by a delete callback only after this call succeeds.
	 */
	@DELETE("/user/{user}/bookmark/{id}")
	void deleteBookmark(@Path("user") String userId, @Path("id") long bookmarkId, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	/**
	 * createNote and updateNote send the same CreateNote body; POST creates and PUT updates.
	 */
	@POST("/user/{user}/note")
	void createNote(@Path("user") String userId, @Body List<CreateNote> notes, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	@PUT("/user/{user}/note")
	void updateNote(@Path("user") String userId, @Body List<CreateNote> notes, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	@DELETE("/user/{user}/note/{id}")
	void deleteNote(@Path("user") String userId, @Path("id") long noteId, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	@POST("/user/{user}/entry")
	void createEntry(@Path("user") String userId, @Body List<CreateEntry> entries, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	/**
	 * This DELETE carries no body, so the entry ids go as query parameters named id.
	 */
	@DELETE("/user/{user}/entry")
	void deleteEntry(@Path("user") String userId, @Query("id") List<Long> entryIds, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	@POST("/user/{user}/question")
	void createQuestion(@Path("user") String userId, @Body List<CreateQuestion> questions, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	/**
	 * Feedback is posted outside /user, yet it still carries the token.
	 */
	@POST("/feedback")
	void createFeedback(@Body List<CreateFeedback> feedback, @Query("token") String token, @Query("source") String source, Callback<List<Long>> callback);

	/**
	 * With Callback<Object> the answer body is not parsed into a model type.
	 */
	@POST("/nova/{novaUser}/favorite")
	void novaFavorite(@Path("novaUser") String novaUserId, @Query("ext_id") String extId, @Query("type") String type, @Query("favorite") boolean favorite, Callback<Object> callback);

	// The sign-in server

	@FormUrlEncoded
	@POST("/login")
	void login(@Field("username") String username, @Field("password") String password, @Field("passport") String passportToken, Callback<Login> callback);

	/**
	 * Form-encoded like login; the answer is taken as a plain Object.
	 */
	@FormUrlEncoded
	@POST("/recovery")
	void sendRecovery(@Field("username") String username, @Field("passport") String passportToken, Callback<Object> callback);

	/**
	 * personImage, postImage and noteImage are the same multipart POST to /image under three
	 * names. Each sends the file plus language, response format, body, entity and entity id as
	 * parts, and the answer parses as UploadImage.
	 */
	@Multipart
	@POST("/image")
	void personImage(@Part("file") TypedFile file, @Part("language") String language, @Part("response_format") String responseFormat, @Part("body") UploadImageBody body, @Part("entity") String entity, @Part("entity_id") Long entityId, @Part("passport") String passportToken, Callback<UploadImage> callback);

	@Multipart
	@POST("/image")
	void postImage(@Part("file") TypedFile file, @Part("language") String language, @Part("response_format") String responseFormat, @Part("body") UploadImageBody body, @Part("entity") String entity, @Part("entity_id") Long entityId, @Part("passport") String passportToken, Callback<UploadImage> callback);

	@Multipart
	@POST("/image")
	void noteImage(@Part("file") TypedFile file, @Part("language") String language, @Part("response_format") String responseFormat, @Part("body") UploadImageBody body, @Part("entity") String entity, @Part("entity_id") Long entityId, @Part("passport") String passportToken, Callback<UploadImage> callback);
}
