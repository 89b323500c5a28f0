-- Show database: one file per language (db/<database_name>.<locale>.sqlite in chunks).
-- Column names are declared in the case the code reads them back with getColumnIndex
-- ("SELECT *" and unaliased columns return the declared name).
-- Dates: 'YYYY-MM-DD HH:MM:SS' (database_date_format); startdate 'YYYY-MM-DD'.

-- ---------- show data ----------

CREATE TABLE edition (
	id INTEGER PRIMARY KEY,
	name TEXT,
	loginprovider TEXT,          -- 'AutoUserAuthProvider' means auto-login
	startdate TEXT,
	enddate TEXT,
	website TEXT,
	phone TEXT,
	email TEXT,
	venue_id INTEGER,
	organizer_id INTEGER
);

CREATE TABLE edition_config (
	id INTEGER PRIMARY KEY,
	code TEXT,                   -- 'hours', 'login', 'info'
	title TEXT,                  -- for 'hours' rows: the day (YYYY-MM-DD HH:MM:SS)
	description TEXT,
	position INTEGER
);

CREATE TABLE venue (
	id INTEGER PRIMARY KEY,
	name TEXT,
	address_id INTEGER
);

CREATE TABLE exhibit_hall (
	id INTEGER PRIMARY KEY,
	name TEXT,
	venue_id INTEGER
);

CREATE TABLE booth (
	id INTEGER PRIMARY KEY,
	number TEXT,
	foreign_object_id TEXT,      -- the floor plan's booth foreign_object_id
	exhibit_hall_id INTEGER,
	xinfeet INTEGER,
	yinfeet INTEGER,
	widthinfeet INTEGER,
	heightinfeet INTEGER
);

CREATE TABLE address (
	id INTEGER PRIMARY KEY,
	street TEXT,
	city TEXT,
	zipcode TEXT,
	country_id INTEGER,
	phone TEXT,
	fax TEXT,
	email TEXT,
	website TEXT
);

CREATE TABLE country (
	id INTEGER PRIMARY KEY,
	name TEXT,
	code TEXT
);

CREATE TABLE organizer (
	id INTEGER PRIMARY KEY,
	name TEXT,
	description TEXT,
	address_id INTEGER
);

CREATE TABLE exhibitor (
	id INTEGER PRIMARY KEY,
	name TEXT,
	description TEXT,
	featured INTEGER DEFAULT 0,
	address_id INTEGER,
	website TEXT,
	email TEXT,
	phone TEXT,
	logo TEXT                    -- file_resource filename
);

CREATE TABLE exhibitor_booth (
	exhibitor_id INTEGER,
	booth_id INTEGER
);

CREATE TABLE category (
	id INTEGER PRIMARY KEY,
	name TEXT,
	parent_id INTEGER
);

CREATE TABLE exhibitor_category (
	exhibitor_id INTEGER,
	category_id INTEGER
);

CREATE TABLE mobile_showroom_config (
	id INTEGER PRIMARY KEY,
	exhibitor_id INTEGER,
	product_image TEXT,          -- file_resource filename
	logo_image TEXT              -- file_resource filename
);

CREATE TABLE product (
	id INTEGER PRIMARY KEY,
	name TEXT,
	description TEXT,
	image TEXT,                  -- file_resource filename
	featured INTEGER DEFAULT 0,
	new INTEGER DEFAULT 0,
	exhibitor_id INTEGER
);

CREATE TABLE product_category (
	id INTEGER PRIMARY KEY,
	name TEXT
);

CREATE TABLE product_product_category (
	product_id INTEGER,
	product_category_id INTEGER
);

CREATE TABLE exhibitor_deal (
	id INTEGER PRIMARY KEY,
	title TEXT,
	description TEXT,
	image TEXT,                  -- file_resource filename
	exhibitor_id INTEGER
);

CREATE TABLE track (
	id INTEGER PRIMARY KEY,
	name TEXT,
	color TEXT
);

CREATE TABLE geozone (
	id INTEGER PRIMARY KEY,
	name TEXT,
	booth_id INTEGER
);

CREATE TABLE session (
	id INTEGER PRIMARY KEY,
	name TEXT,
	description TEXT,
	startdate TEXT,              -- YYYY-MM-DD
	starttime TEXT,              -- YYYY-MM-DD HH:MM:SS
	endtime TEXT,                -- YYYY-MM-DD HH:MM:SS
	geozone_id INTEGER,
	track_id INTEGER,
	exhibitor_id INTEGER,
	featured INTEGER DEFAULT 0,
	free INTEGER DEFAULT 1
);

CREATE TABLE speaker (
	id INTEGER PRIMARY KEY,
	firstname TEXT,
	lastname TEXT,
	title TEXT,
	company TEXT,
	biography TEXT,
	image TEXT
);

CREATE TABLE session_speaker (
	session_id INTEGER,
	speaker_id INTEGER
);

CREATE TABLE point_of_interest (
	id INTEGER PRIMARY KEY,
	name TEXT,
	description TEXT,
	booth_id INTEGER
);

CREATE TABLE purchased_option (
	id INTEGER PRIMARY KEY,
	code TEXT,
	benef_exhibitor_id INTEGER
);

CREATE TABLE article_category (
	id INTEGER PRIMARY KEY,
	name TEXT,
	code TEXT                    -- SPECIAL_ANNOUNCEMENT, NEW_PRODUCT_ALERT, SHOW_NEWS
);

CREATE TABLE article (
	id INTEGER PRIMARY KEY,
	title TEXT,
	content TEXT,
	publicationTime TEXT,        -- YYYY-MM-DD HH:MM:SS
	purchased_option_id INTEGER
);

CREATE TABLE article_article_category (
	article_id INTEGER,
	article_category_id INTEGER
);

CREATE TABLE static_page (
	id INTEGER PRIMARY KEY,
	title TEXT,
	content TEXT,
	position INTEGER
);

CREATE TABLE promo_slot (
	id INTEGER PRIMARY KEY,
	code TEXT,                   -- the promoId of promoBanner / promoText items
	category_id INTEGER
);

CREATE TABLE purchased_promo (
	id INTEGER PRIMARY KEY,
	promo_slot_id INTEGER,
	exhibitor_id INTEGER,
	displayText1 TEXT,
	display1_file_resource_id INTEGER,
	display2_file_resource_id INTEGER,
	display3_file_resource_id INTEGER
);

CREATE TABLE file_resource (
	id INTEGER PRIMARY KEY,
	filename TEXT,               -- read back as "filename"
	lookupkey TEXT,              -- read back as "lookupkey"; at least 4 characters
	resourceType TEXT,           -- 'image' or 'banner'
	deleted INTEGER DEFAULT 0
);

CREATE TABLE registration_category (
	id INTEGER PRIMARY KEY,
	name TEXT
);

CREATE TABLE registration (
	id INTEGER PRIMARY KEY,
	firstname TEXT,
	lastname TEXT,
	company TEXT,
	badge TEXT,
	registration_category_id INTEGER,
	barcode_file_resource_id INTEGER
);

CREATE TABLE users (
	id TEXT PRIMARY KEY,
	registration_id INTEGER
);

CREATE TABLE voucher (
	id INTEGER PRIMARY KEY,
	user_id TEXT,
	name TEXT,
	status TEXT
);

CREATE TABLE synced_revision (
	id INTEGER PRIMARY KEY,      -- always 1: one row
	revision INTEGER
);

-- ---------- user data (ships empty) ----------

CREATE TABLE short_list (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	user_id TEXT,
	exhibitor_id INTEGER,
	session_id INTEGER,
	product_id INTEGER,
	deleted INTEGER DEFAULT 0,
	alreadySynced INTEGER DEFAULT 0
);

CREATE TABLE user_note (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	user_id TEXT,
	exhibitor_id INTEGER,
	session_id INTEGER,
	product_id INTEGER,
	title TEXT,
	content TEXT,
	editDate TEXT,
	deleted INTEGER DEFAULT 0,
	alreadySynced INTEGER DEFAULT 0
);

CREATE TABLE appointment (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	user_id TEXT,
	location TEXT,
	subject TEXT,
	type TEXT,
	description TEXT,
	starttime TEXT,
	endtime TEXT,
	creationTime TEXT,
	exhibitor_id INTEGER,
	userDeleted INTEGER DEFAULT 0,
	alreadySynced INTEGER DEFAULT 0
);

CREATE TABLE article_user_status (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	user_id TEXT,
	article_id INTEGER,
	alreadySynced INTEGER DEFAULT 0
);

CREATE TABLE exhibitor_callback_request (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	user_id TEXT,
	creationTime TEXT,
	requestText TEXT,
	foreignId TEXT,
	exhibitor_id INTEGER,
	alreadySynced INTEGER DEFAULT 0
);

CREATE TABLE usage_event (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	user_id TEXT,
	reference TEXT,
	timestamp TEXT
);
