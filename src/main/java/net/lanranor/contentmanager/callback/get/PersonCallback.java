/*
 * Fetches persons page by page for the GenericCallback base. getPage issues the person request
 * with the type, last update, language, source, page and rows-per-page held in mParams, passing
 * itself as the callback. saveData stores a received page through managePersons under the event
 * slug.
 */
package net.lanranor.contentmanager.callback.get;

import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.InsertionContentManager;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RequestJson;

public class PersonCallback extends GenericCallback<RawPerson>
{
	public PersonCallback(RequestParams params)
	{
		super(params);
	}

	@Override
	protected void getPage()
	{
		mParams.request.responsePerson(mParams.type, mParams.lastUpdate, mParams.language, mParams.source, mParams.page, mParams.rpp, this);
	}

	@Override
	protected void saveData(RequestJson<RawPerson> requestJson)
	{
		InsertionContentManager.managePersons(requestJson, mParams.eventSlug);
	}
}
