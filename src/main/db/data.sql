-- Show data shared by every language (ids, places, times, links, files).
-- The texts are in data.<locale>.sql. Booth numbers equal the floor plans' foreign_object_id.

INSERT INTO edition (id, name, loginprovider, startdate, enddate, website, phone, email, venue_id, organizer_id) VALUES
	(1, 'Industry Expo 2027', 'RegistrationUserAuthProvider', '2027-03-16 09:00:00', '2027-03-17 18:00:00',
	 'http://www.example.com/expo', '+1 555 0100', 'info@example.com', 1, 1);

INSERT INTO address (id, street, city, zipcode, country_id, phone, fax, email, website) VALUES
	(1, '12 Harbor Road', 'Boston', '02110', 1, '+1 555 0111', NULL, 'sales@acme.example.com', 'http://acme.example.com'),
	(2, '4 Mill Street', 'Denver', '80202', 1, '+1 555 0122', NULL, 'info@blueriver.example.com', 'http://blueriver.example.com'),
	(3, '8 rue des Forges', 'Lyon', '69002', 2, '+33 4 00 00 00 03', NULL, 'contact@cobalt.example.com', 'http://cobalt.example.com'),
	(4, 'Hafenweg 5', 'Hamburg', '20457', 3, '+49 40 000004', NULL, 'info@delta.example.com', 'http://delta.example.com'),
	(5, '21 Pine Avenue', 'Portland', '97201', 1, '+1 555 0155', NULL, 'hello@evergreen.example.com', 'http://evergreen.example.com'),
	(6, 'Kaiweg 9', 'Bremen', '28195', 3, '+49 421 000006', NULL, 'info@fjord.example.com', 'http://fjord.example.com'),
	(7, '3 place du Marché', 'Nantes', '44000', 2, '+33 2 00 00 00 07', NULL, 'contact@granite.example.com', 'http://granite.example.com'),
	(8, '77 Sunset Blvd', 'Austin', '73301', 1, '+1 555 0188', NULL, 'info@helios.example.com', 'http://helios.example.com'),
	(9, '1 Riverside Drive', 'Chicago', '60601', 1, '+1 555 0100', NULL, 'info@example.com', 'http://www.example.com/expo'),
	(10, '250 Market Street', 'Chicago', '60606', 1, '+1 555 0190', NULL, 'team@example.com', 'http://www.example.com');

INSERT INTO exhibit_hall (id, name, venue_id) VALUES
	(1, 'Hall 1', 1),
	(2, 'Hall 2', 1);

INSERT INTO booth (id, number, foreign_object_id, exhibit_hall_id, xinfeet, yinfeet, widthinfeet, heightinfeet) VALUES
	(1, '101', '101', 1, 0, 0, 20, 20),
	(2, '102', '102', 1, 30, 0, 20, 20),
	(3, '103', '103', 1, 60, 0, 20, 20),
	(4, '104', '104', 1, 90, 0, 20, 20),
	(5, '105', '105', 1, 0, 40, 20, 20),
	(6, '106', '106', 1, 30, 40, 20, 20),
	(7, '107', '107', 1, 60, 40, 20, 20),
	(8, '108', '108', 1, 90, 40, 20, 20),
	(9, '201', '201', 2, 0, 0, 30, 20),
	(10, '202', '202', 2, 40, 0, 30, 20),
	(11, '203', '203', 2, 0, 40, 30, 20),
	(12, '204', '204', 2, 40, 40, 30, 20);

INSERT INTO exhibitor (id, name, featured, address_id, website, email, phone, logo) VALUES
	(1, 'Acme Pumps', 1, 1, 'http://acme.example.com', 'sales@acme.example.com', '+1 555 0111', 'logo_acme.png'),
	(2, 'Blue River Valves', 0, 2, 'http://blueriver.example.com', 'info@blueriver.example.com', '+1 555 0122', NULL),
	(3, 'Cobalt Robotics', 1, 3, 'http://cobalt.example.com', 'contact@cobalt.example.com', '+33 4 00 00 00 03', 'logo_cobalt.png'),
	(4, 'Delta Sensors', 0, 4, 'http://delta.example.com', 'info@delta.example.com', '+49 40 000004', NULL),
	(5, 'Evergreen Packaging', 0, 5, 'http://evergreen.example.com', 'hello@evergreen.example.com', '+1 555 0155', NULL),
	(6, 'Fjord Logistics', 0, 6, 'http://fjord.example.com', 'info@fjord.example.com', '+49 421 000006', NULL),
	(7, 'Granite Tools', 1, 7, 'http://granite.example.com', 'contact@granite.example.com', '+33 2 00 00 00 07', NULL),
	(8, 'Helios Lighting', 0, 8, 'http://helios.example.com', 'info@helios.example.com', '+1 555 0188', NULL);

INSERT INTO exhibitor_booth (exhibitor_id, booth_id) VALUES
	(1, 1), (2, 2), (3, 3), (3, 4), (4, 5), (5, 6), (6, 6), (7, 9), (8, 10);

INSERT INTO exhibitor_category (exhibitor_id, category_id) VALUES
	(1, 1), (2, 1), (3, 2), (4, 2), (5, 3), (6, 3), (7, 1), (8, 2);

INSERT INTO mobile_showroom_config (id, exhibitor_id, product_image, logo_image) VALUES
	(1, 1, 'showroom_acme.png', 'logo_acme.png'),
	(2, 3, 'showroom_cobalt.png', 'logo_cobalt.png');

INSERT INTO product_product_category (product_id, product_category_id) VALUES
	(1, 1), (2, 1), (3, 2), (4, 3), (5, 4), (6, 5);

INSERT INTO session_speaker (session_id, speaker_id) VALUES
	(1, 4), (2, 1), (3, 3), (4, 2), (5, 3), (6, 1), (6, 4);

INSERT INTO purchased_option (id, code, benef_exhibitor_id) VALUES
	(1, 'NEW_PRODUCT_ALERT', 3),
	(2, 'SPECIAL_ANNOUNCEMENT', 7);

INSERT INTO article_article_category (article_id, article_category_id) VALUES
	(1, 1), (2, 2), (3, 3), (4, 3);

INSERT INTO promo_slot (id, code, category_id) VALUES
	(1, 'homeBanner', NULL),
	(2, 'homeText', NULL),
	(3, 'machineryBanner', 1);

INSERT INTO purchased_promo (id, promo_slot_id, exhibitor_id, displayText1, display1_file_resource_id, display2_file_resource_id, display3_file_resource_id) VALUES
	(1, 1, 1, NULL, 20, NULL, NULL),
	(2, 1, 3, NULL, 21, NULL, NULL),
	(3, 3, 7, NULL, 22, NULL, NULL);

-- Files the server serves: ressource_url + the 4 first characters of lookupkey as folders + filename.
INSERT INTO file_resource (id, filename, lookupkey, resourceType, deleted) VALUES
	(1, 'logo_acme.png', 'a1c0logo', 'image', 0),
	(2, 'logo_cobalt.png', 'c2b0logo', 'image', 0),
	(3, 'showroom_acme.png', 'a1c1show', 'image', 0),
	(4, 'showroom_cobalt.png', 'c2b1show', 'image', 0),
	(5, 'product_aquamax.png', 'p1a0prod', 'image', 0),
	(6, 'product_armbot.png', 'p3a0prod', 'image', 0),
	(7, 'deal_acme.png', 'd1a0deal', 'image', 0),
	(8, 'speaker_martin.png', 's1m0spkr', 'image', 0),
	(20, 'banner_acme.png', 'b1a0bann', 'banner', 0),
	(21, 'banner_cobalt.png', 'b2c0bann', 'banner', 0),
	(22, 'banner_granite.png', 'b3g0bann', 'banner', 0);

INSERT INTO synced_revision (id, revision) VALUES (1, 1);
