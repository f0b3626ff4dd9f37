/*
 * Writes one event's companies into the company table together with their stand links in
 * rel_company_place. Category and attachment relations are handled by the inherited helpers before
 * the row itself is written. The stand links are rebuilt on every insert and removed on delete,
 * both through deletePlaces, so the link table follows the latest data. The search column holds
 * the normalized name followed by the stand name.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawCompany;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

/**
 * Writes companies with their category, attachment and stand (rel_company_place) relations.
 */
public class CompanyQuery extends EntityUpdater<RawCompany> {

    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO company(_id,event_slug,ext_id,type,name,info,address,email,phone,site,photo,premium,product_count,company_place_name,search_ascii) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    /**
     * Plain INSERT, not OR REPLACE: duplicate links are avoided only because insert runs
     * deletePlaces before adding them.
     */
    private SQLiteStatement sqLitePlaceStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT INTO rel_company_place(company_id,place_id,event_slug) VALUES (?,?,?)");

    public CompanyQuery(RequestJson<RawCompany> jsonData, String eventSlug) {
        mTableName = "company";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawCompany company) {
        manageCategoryRelations(company);
        manageAttachmentRelations(company);
        // Without clearing first, a company moved to another stand would keep its old link as well
        // as the new one.
        deletePlaces(company.getId());
        // With a null or empty place list the company ends up with no stand links.
        if (company.getPlace() != null) {
            for (Long place : company.getPlace()) {
                execute(sqLitePlaceStatement, company.getId(), place, mEventSlug);
            }
        }
        String placeName = company.getMetaString("place_name");
        // placeName is stored in its own column and again inside the search text, e.g. name "Acme"
        // and place_name "Hall 2" give normalize("Acme Hall 2").
        execute(sqLiteStatement, company.getId(), mEventSlug, company.getExtId(), company.getType(), company.getName(), company.getInfo(),
                company.getAddress(), company.getEmail(), company.getPhone(), company.getSite(), company.getFirstImage(), company.getPremium(),
                company.getProductCount(), placeName, StringNormalizer.normalize(company.getName() + " " + placeName));
    }

    @Override
    protected void delete(RawCompany company) {
        super.delete(company);
        // Stand links go together with the company row, so none is left pointing at a removed
        // company.
        deletePlaces(company.getId());
    }

    private void deletePlaces(long companyId) {
        AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM rel_company_place WHERE company_id = ? AND event_slug = ?", new Object[]{companyId, mEventSlug});
    }
}
