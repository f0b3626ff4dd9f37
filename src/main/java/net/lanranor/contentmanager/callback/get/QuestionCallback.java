/*
 * Adapts the paged fetch in GenericCallback to questions: getPage sends the question request for
 * the current page and page size, passing itself as the callback, and saveData hands a received
 * batch to the question store for the request's event.
 */
package net.lanranor.contentmanager.callback.get;

import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawQuestion;
import net.lanranor.database.model.ralf.RequestJson;

public class QuestionCallback extends GenericCallback<RawQuestion>
{	
	public QuestionCallback(RequestParams params)
	{
		super(params);
	}
	
	@Override
	protected void getPage()
	{
		mParams.request.responseQuestion(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this);
	}
	
	@Override
	protected void saveData(RequestJson<RawQuestion> requestJson)
	{
		InsertionContentManager.manageQuestion(requestJson, mParams.eventSlug);
	}
}
