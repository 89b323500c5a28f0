/*
 * Maps each screen template to the ordered list of SQL-to-XML serializers that build its data.
 * Each constant passes an AbstractSql2XmlSerializer array to the constructor, and
 * getSerializerFilters hands out that same array. An entry pairs an element name with a query
 * given as a StaticSqlStatements constant, a literal SQL string or an R.string resource id. Most
 * entries then take a group name and an item name, which are null for some. Image entries add an
 * array of column names such as image or barCode. The literal queries take the named placeholders
 * :id or :user.
 */
package com.syrivel.android.core.db.xml;

import com.syrivel.android.R;
import com.syrivel.android.core.db.StaticSqlStatements;
import com.syrivel.android.core.db.xml.items.AbstractSql2XmlSerializer;
import com.syrivel.android.core.db.xml.items.DateProfilElement;
import com.syrivel.android.core.db.xml.items.ImageProfilElement;
import com.syrivel.android.core.db.xml.items.SimpleProfilElement;

public enum Profile {

	/**
	 * The first entry lists two image columns, product_image and logo_image. The session entry
	 * takes its query from a string resource rather than a StaticSqlStatements constant. Two
	 * entries share the name exhibitor, each with its own query, one of them the event-categories
	 * request.
	 */
	EXHIBITORDETAILTEMPLATE(new AbstractSql2XmlSerializer[] {
			new ImageProfilElement("mobile_showroom_config", StaticSqlStatements.EXHIBITOR_REQUEST_MOBILE_SHOWROOM_CONFIG, null, null, new String[] { "product_image", "logo_image" }),
			new SimpleProfilElement("exhibitor", StaticSqlStatements.EXHIBITOR_REQUEST_EXHIBITOR, null, null), 
			new SimpleProfilElement("address", StaticSqlStatements.EXHIBITOR_REQUEST_ADDRESS, null, null), 
			new SimpleProfilElement("country", StaticSqlStatements.EXHIBITOR_REQUEST_COUNTRY, null, null), 
			new ImageProfilElement("product", StaticSqlStatements.EXHIBITOR_REQUEST_PRODUCT, "news", "news", new String[] { "image" }),
			new ImageProfilElement("exhibitor_deal", StaticSqlStatements.EXHIBITOR_REQUEST_DEAL, "deals", "deal", new String[] { "image" }),
			new SimpleProfilElement("session", R.string.sql_req_exhibitor_request_sessions,"sessions", "session"),

			new SimpleProfilElement("booth", StaticSqlStatements.EXHIBITOR_REQUEST_BOOTH, "booths", "booth"),
			new SimpleProfilElement("exhibitor", StaticSqlStatements.EXHIBITOR_REQUEST_EVENT_CATEGORIES, null, null),
			}),

	/**
	 * Two entries are named session: a DateProfilElement with the session query and a
	 * SimpleProfilElement with the track query.
	 */
	SESSIONDETAILTEMPLATE(new AbstractSql2XmlSerializer[] {
			new DateProfilElement("session", StaticSqlStatements.EDUCATION_REQUEST_ALL_SESSION, null, null),
			new SimpleProfilElement("session", StaticSqlStatements.EDUCATION_REQUEST_TRACK_FROM_SESSION, null, null),
			new SimpleProfilElement("speaker", StaticSqlStatements.EDUCATION_REQUEST_SPEAKER_FROM_SESSION, "speakers", "speaker")
			
		}),
		
		PRODUCTDETAILTEMPLATE(new AbstractSql2XmlSerializer[] {
			new ImageProfilElement("product", StaticSqlStatements.PRODUCT_REQUEST, null, null, new String[] { "image" }),
			new SimpleProfilElement("booth", StaticSqlStatements.EDUCATION_REQUEST_BOOTH, "booths", "booth"),
			new SimpleProfilElement("product_category", StaticSqlStatements.PRODUCT_CATEGORY_REQUEST, null, null)
		}),
		
		/**
		 * The speaker query is written inline and filters on the :id placeholder.
		 */
		SPEAKERDETAILTEMPLATE(new AbstractSql2XmlSerializer[] {
			new SimpleProfilElement("speaker", "SELECT speaker.* FROM speaker WHERE speaker.id = :id", null, null),
			new DateProfilElement("session", StaticSqlStatements.SPEAKER_REQUEST_SESSION, "sessions", "session")
		}),
		SHOWSPECIALDETAILTEMPLATE(new AbstractSql2XmlSerializer[] {
				new ImageProfilElement("exhibitor_deal", StaticSqlStatements.SHOWSPECIAL_REQUEST, null, null, new String[] { "image" }),
				new SimpleProfilElement("booth", StaticSqlStatements.SHOWSPECIAL_REQUEST_BOOTH, "booths", "booth")
		}),

		/**
		 * Keyed by the :user placeholder rather than :id. The LEFT JOIN keeps the registration row
		 * when it has no barcode file, leaving barCode null, and barCode is the column listed as
		 * an image.
		 */
		EVENTSERVICESREGISTRATIONSTATUSTEMPLATE(new AbstractSql2XmlSerializer[] {
				new ImageProfilElement("registration", "SELECT registration.*, file_resource.fileName AS barCode FROM registration, users LEFT JOIN file_resource ON registration.barcode_file_resource_id = file_resource.id WHERE registration.id = users.registration_id AND users.id = :user", null, null, new String[] { "barCode" }),
				new SimpleProfilElement("edition",StaticSqlStatements.EDITION_REQUEST, null, null ),
				new SimpleProfilElement("venue", "SELECT id, name FROM venue", null, null),
				new SimpleProfilElement("registration_category", "SELECT registration_category.id, registration_category.name FROM registration_category, registration, users WHERE registration_category.id = registration.registration_category_id AND registration.id = users.registration_id AND users.id = :user", null, null),
		}),
		/**
		 * The hours template and the help template below list identical serializers in the same
		 * order.
		 */
		EVENTSERVICESREGISTRATIONHOURSTEMPLATE(new AbstractSql2XmlSerializer[] {
				new SimpleProfilElement("edition_config", "SELECT * FROM edition_config", "editionConfigs", "editionConfig"),
				new SimpleProfilElement("edition",StaticSqlStatements.EDITION_REQUEST, null, null ),
				new SimpleProfilElement("organizer",StaticSqlStatements.ORGANIZER_REQUEST, null, null ),
				new SimpleProfilElement("address",StaticSqlStatements.ADDRESS_ORGANIZER_REQUEST, null, null )
		}),			
		EVENTSERVICESREGISTRATIONHELPTEMPLATE(new AbstractSql2XmlSerializer[] {
				new SimpleProfilElement("edition_config", "SELECT * FROM edition_config", "editionConfigs", "editionConfig"),
				new SimpleProfilElement("edition",StaticSqlStatements.EDITION_REQUEST, null, null ),
				new SimpleProfilElement("organizer",StaticSqlStatements.ORGANIZER_REQUEST, null, null ),
				new SimpleProfilElement("address",StaticSqlStatements.ADDRESS_ORGANIZER_REQUEST, null, null )
		}),

		/**
		 * Both booth entries are grouped as booths/booth. The first reaches booths through the
		 * article's purchased option and beneficiary exhibitor; the second uses the exhibitor
		 * booth constant.
		 */
		ARTICLEDETAILTEMPLATE(new AbstractSql2XmlSerializer[] {
				new DateProfilElement("article", "SELECT article.* FROM article WHERE article.id=:id", null, null),
				new SimpleProfilElement("article_category", "SELECT article_category.* FROM article_category,  article_article_category WHERE article_category.id=article_article_category.article_category_id AND article_article_category.article_id=:id", null, null),
				new SimpleProfilElement("exhibitor", "SELECT purchased_option.benef_exhibitor_id AS id FROM purchased_option,  article WHERE purchased_option.id=article.purchased_option_id AND article.id=:id", null, null),
				new SimpleProfilElement("booth", "SELECT booth.* FROM booth, exhibitor_booth, purchased_option, article WHERE exhibitor_booth.booth_id=booth.id AND exhibitor_booth.exhibitor_id=purchased_option.benef_exhibitor_id AND purchased_option.id=article.purchased_option_id AND article.id=:id", "booths", "booth"),
				new SimpleProfilElement("booth", StaticSqlStatements.EXHIBITOR_REQUEST_BOOTH, "booths", "booth")
		}),
		/**
		 * The show-info hours and static-page detail templates share the same single
		 * edition_config query, grouped as elements/element.
		 */
		SHOWINFOHOURSTEMPLATE(new AbstractSql2XmlSerializer[] {
				new SimpleProfilElement("edition_config", "SELECT * FROM edition_config", "elements", "element")
		}),
		STATICPAGEDETAILTEMPLATE(new AbstractSql2XmlSerializer[] {
				new SimpleProfilElement("edition_config", "SELECT * FROM edition_config", "elements", "element")
		}),
		STATICPAGETEMPLATE(new AbstractSql2XmlSerializer[] {
				new SimpleProfilElement("static_page", StaticSqlStatements.STATIC_PAGE_REQUEST, "elements", "element")
		}),
		EVENTSERVICESVOUCHERSTATUSTEMPLATE(new AbstractSql2XmlSerializer[] {
				new SimpleProfilElement("voucher", StaticSqlStatements.VOUCHER_REQUEST, "elements", "element")
		}),
		/**
		 * The full and short login templates are identical. Their login entry uses the
		 * two-argument constructor, taking only a name and a resource id.
		 */
		LOGINREQUIREDFULLTEMPLATE(new AbstractSql2XmlSerializer[] {
				new SimpleProfilElement("edition_config", R.string.sql_req_login_settings, "editionConfigs", "editionConfig"),
				new SimpleProfilElement("login", R.string.sql_req_login_edition_name)
		}),
		LOGINREQUIREDSHORTTEMPLATE(new AbstractSql2XmlSerializer[] {
				new SimpleProfilElement("edition_config", R.string.sql_req_login_settings, "editionConfigs", "editionConfig"),
				new SimpleProfilElement("login", R.string.sql_req_login_edition_name)
		}),
		POINTOFINTERESTDETAILTEMPLATE(new AbstractSql2XmlSerializer[] {
				new SimpleProfilElement("poi", R.string.sql_req_template_pointofinterest)
		});

	/**
	 * Assigned only in the constructor and never reassigned afterwards.
	 */
	private AbstractSql2XmlSerializer[] serializerFilters;

	private Profile(AbstractSql2XmlSerializer[] serializerFilters) {
		this.serializerFilters = serializerFilters;
	}

	/**
	 * Returns the enum's own array, which every caller of this constant shares, so its entries
	 * should not be replaced through it.
	 */
	public AbstractSql2XmlSerializer[] getSerializerFilters() {
		return serializerFilters;
	}
}
