-- Show texts in English (the rows of data.sql point at these ids).

INSERT INTO edition_config (id, code, title, description, position) VALUES
	(1, 'hours', '2027-03-16 00:00:00', '9:00 am - 6:00 pm', 1),
	(2, 'hours', '2027-03-17 00:00:00', '9:00 am - 5:00 pm', 2),
	(3, 'login', 'Sign in', 'Enter the badge number and the zip code of your registration.', 3),
	(4, 'login', 'Not registered yet?', 'Call us, visit our website or send us an e-mail.', 4);

INSERT INTO venue (id, name, address_id) VALUES
	(1, 'Riverside Exhibition Centre', 9);

INSERT INTO organizer (id, name, description, address_id) VALUES
	(1, 'Expo Events Ltd', 'Organizer of trade shows since 1990.', 10);

INSERT INTO country (id, name, code) VALUES
	(1, 'United States', 'US'),
	(2, 'France', 'FR'),
	(3, 'Germany', 'DE');

INSERT INTO category (id, name, parent_id) VALUES
	(1, 'Machinery', NULL),
	(2, 'Automation', NULL),
	(3, 'Logistics', NULL);

UPDATE exhibitor SET description = CASE id
	WHEN 1 THEN 'Pumps for water and industrial fluids.'
	WHEN 2 THEN 'Valves and fittings for every pipe.'
	WHEN 3 THEN 'Collaborative robots for small workshops.'
	WHEN 4 THEN 'Vision and distance sensors.'
	WHEN 5 THEN 'Recyclable boxes and wrapping.'
	WHEN 6 THEN 'Freight and warehouse services.'
	WHEN 7 THEN 'Hand and power tools.'
	WHEN 8 THEN 'LED lighting for plants and stores.'
	END;

INSERT INTO product_category (id, name) VALUES
	(1, 'Pumps and valves'),
	(2, 'Robots'),
	(3, 'Sensors'),
	(4, 'Packaging'),
	(5, 'Tools');

INSERT INTO product (id, name, description, image, featured, new, exhibitor_id) VALUES
	(1, 'AquaMax 300 pump', 'A quiet pump that moves 300 litres a minute.', 'product_aquamax.png', 1, 1, 1),
	(2, 'SafeFlow valve', 'A ball valve that closes in a quarter turn.', NULL, 0, 0, 2),
	(3, 'ArmBot X', 'A six-axis arm you teach by hand.', 'product_armbot.png', 1, 1, 3),
	(4, 'Vision sensor V2', 'Reads labels at two metres a second.', NULL, 0, 0, 4),
	(5, 'EcoBox', 'A shipping box made of recycled card.', NULL, 0, 1, 5),
	(6, 'Torque wrench Pro', 'A wrench that clicks at the set torque.', NULL, 0, 0, 7);

INSERT INTO exhibitor_deal (id, title, description, image, exhibitor_id) VALUES
	(1, '10% off every pump', 'Order at the booth during the show.', 'deal_acme.png', 1),
	(2, 'A free tool case', 'With any wrench bought at booth 201.', NULL, 7);

INSERT INTO track (id, name, color) VALUES
	(1, 'Automation', '#1E88E5'),
	(2, 'Sustainability', '#43A047');

INSERT INTO geozone (id, name, booth_id) VALUES
	(1, 'Conference room A', NULL),
	(2, 'Conference room B', NULL);

INSERT INTO session (id, name, description, startdate, starttime, endtime, geozone_id, track_id, exhibitor_id, featured, free) VALUES
	(1, 'Opening keynote', 'Where industry goes next.', '2027-03-16', '2027-03-16 09:00:00', '2027-03-16 10:00:00', 1, 1, NULL, 1, 1),
	(2, 'Robots on the shop floor', 'Robots that work beside people.', '2027-03-16', '2027-03-16 10:30:00', '2027-03-16 11:30:00', 1, 1, 3, 0, 1),
	(3, 'Packaging without waste', 'Boxes that come back.', '2027-03-16', '2027-03-16 14:00:00', '2027-03-16 15:00:00', 2, 2, 5, 0, 0),
	(4, 'Sensors in practice', 'Reading the line in real time.', '2027-03-17', '2027-03-17 09:30:00', '2027-03-17 10:30:00', 1, 1, 4, 0, 1),
	(5, 'Greener logistics', 'Fewer empty trucks.', '2027-03-17', '2027-03-17 11:00:00', '2027-03-17 12:00:00', 2, 2, NULL, 0, 1),
	(6, 'Closing panel', 'What we learned this week.', '2027-03-17', '2027-03-17 16:00:00', '2027-03-17 17:00:00', 1, 2, NULL, 1, 1);

INSERT INTO speaker (id, firstname, lastname, title, company, biography, image) VALUES
	(1, 'Alice', 'Martin', 'Head of research', 'Cobalt Robotics', 'Alice builds robots that people can teach.', 'speaker_martin.png'),
	(2, 'Bruno', 'Keller', 'Engineer', 'Delta Sensors', 'Bruno designs vision sensors.', NULL),
	(3, 'Chloe', 'Durand', 'Product manager', 'Evergreen Packaging', 'Chloe works on reusable packaging.', NULL),
	(4, 'David', 'Osei', 'Analyst', 'Independent', 'David writes about industry trends.', NULL);

INSERT INTO point_of_interest (id, name, description, booth_id) VALUES
	(1, 'Cafe', 'Coffee and sandwiches all day.', 7),
	(2, 'Information desk', 'Badges, maps and lost property.', 8),
	(3, 'First aid', 'A nurse is on duty during opening hours.', 11);

INSERT INTO article_category (id, name, code) VALUES
	(1, 'Show news', 'SHOW_NEWS'),
	(2, 'New product alert', 'NEW_PRODUCT_ALERT'),
	(3, 'Special announcement', 'SPECIAL_ANNOUNCEMENT');

INSERT INTO article (id, title, content, publicationTime, purchased_option_id) VALUES
	(1, 'Welcome to Industry Expo', 'Doors open at 9:00 am in Hall 1.', '2025-03-01 09:00:00', NULL),
	(2, 'New: ArmBot X', 'See the new ArmBot X at booth 103.', '2025-03-02 10:00:00', 1),
	(3, 'Shuttle bus timetable', 'Shuttles leave every 20 minutes from the station.', '2025-03-03 08:00:00', NULL),
	(4, 'Free tool case', 'Granite Tools gives a tool case with every wrench.', '2025-03-04 12:00:00', 2);

INSERT INTO static_page (id, title, content, position) VALUES
	(1, 'Practical information', 'Badges are printed at the entrance of Hall 1.', 1),
	(2, 'Getting there', 'Take the shuttle from Central Station.', 2);

INSERT INTO purchased_promo (id, promo_slot_id, exhibitor_id, displayText1, display1_file_resource_id, display2_file_resource_id, display3_file_resource_id) VALUES
	(4, 2, 7, 'Granite Tools: a free tool case at booth 201', NULL, NULL, NULL);
