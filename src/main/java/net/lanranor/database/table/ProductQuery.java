/*
 * Writes one event's products into the product table after handling their category and attachment
 * relations. Each row also carries the place name from the product's meta data. Its search text is
 * built from the name, the brand and that place name.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawProduct;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

public class ProductQuery extends EntityUpdater<RawProduct> {

    /**
     * The sixteen values insert passes must follow this column order.
     */
    private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO product(_id,event_slug,ext_id,type,name,info,cod,brand,person,company,place,ongoing,sort,premium,product_place_name,search_ascii) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

    public ProductQuery(RequestJson<RawProduct> jsonData, String eventSlug) {
        mTableName = "product";
        this.mData = jsonData.content;
        this.mEventSlug = eventSlug;
    }

    @Override
    protected void insert(RawProduct product) {
        manageCategoryRelations(product);
        manageAttachmentRelations(product);
        String placeName = product.getMetaString("place_name");
        // A null brand is replaced by "", so the text never holds "null"; e.g. name "Lamp", no
        // brand and place "B4" give normalize("Lamp  B4") with two spaces.
        execute(sqLiteStatement, product.getId(), mEventSlug, product.getExtId(), product.getType(), product.getName(), product.getInfo(),
                product.getCod(), product.getBrand(), product.getPerson(), product.getCompany(), product.getPlace(), product.getOnGoing(),
                product.getSort(), product.getPremium(), placeName,
                StringNormalizer.normalize(product.getName() + " " + (product.getBrand() != null ? product.getBrand() : "") + " " + placeName));
    }
}
