-- Textes du salon en français (les lignes de data.sql renvoient à ces id).

INSERT INTO edition_config (id, code, title, description, position) VALUES
	(1, 'hours', '2027-03-16 00:00:00', '9 h - 18 h', 1),
	(2, 'hours', '2027-03-17 00:00:00', '9 h - 17 h', 2),
	(3, 'login', 'Connexion', 'Saisissez le numéro de badge et le code postal de votre inscription.', 3),
	(4, 'login', 'Pas encore inscrit ?', 'Appelez-nous, visitez notre site ou écrivez-nous.', 4);

INSERT INTO venue (id, name, address_id) VALUES
	(1, 'Parc des expositions Riverside', 9);

INSERT INTO organizer (id, name, description, address_id) VALUES
	(1, 'Expo Events Ltd', 'Organisateur de salons depuis 1990.', 10);

INSERT INTO country (id, name, code) VALUES
	(1, 'États-Unis', 'US'),
	(2, 'France', 'FR'),
	(3, 'Allemagne', 'DE');

INSERT INTO category (id, name, parent_id) VALUES
	(1, 'Machines', NULL),
	(2, 'Automatisation', NULL),
	(3, 'Logistique', NULL);

UPDATE exhibitor SET description = CASE id
	WHEN 1 THEN 'Pompes pour l''eau et les fluides industriels.'
	WHEN 2 THEN 'Vannes et raccords pour tous les tuyaux.'
	WHEN 3 THEN 'Robots collaboratifs pour petits ateliers.'
	WHEN 4 THEN 'Capteurs de vision et de distance.'
	WHEN 5 THEN 'Cartons et emballages recyclables.'
	WHEN 6 THEN 'Transport et entreposage.'
	WHEN 7 THEN 'Outils à main et électroportatifs.'
	WHEN 8 THEN 'Éclairage LED pour usines et magasins.'
	END;

INSERT INTO product_category (id, name) VALUES
	(1, 'Pompes et vannes'),
	(2, 'Robots'),
	(3, 'Capteurs'),
	(4, 'Emballage'),
	(5, 'Outillage');

INSERT INTO product (id, name, description, image, featured, new, exhibitor_id) VALUES
	(1, 'Pompe AquaMax 300', 'Une pompe silencieuse de 300 litres par minute.', 'product_aquamax.png', 1, 1, 1),
	(2, 'Vanne SafeFlow', 'Une vanne à boisseau qui se ferme en un quart de tour.', NULL, 0, 0, 2),
	(3, 'ArmBot X', 'Un bras à six axes que l''on guide à la main.', 'product_armbot.png', 1, 1, 3),
	(4, 'Capteur de vision V2', 'Lit les étiquettes à deux mètres par seconde.', NULL, 0, 0, 4),
	(5, 'EcoBox', 'Un carton d''expédition en carton recyclé.', NULL, 0, 1, 5),
	(6, 'Clé dynamométrique Pro', 'Une clé qui déclenche au couple réglé.', NULL, 0, 0, 7);

INSERT INTO exhibitor_deal (id, title, description, image, exhibitor_id) VALUES
	(1, '10 % sur toutes les pompes', 'Commande au stand pendant le salon.', 'deal_acme.png', 1),
	(2, 'Une caisse à outils offerte', 'Pour toute clé achetée au stand 201.', NULL, 7);

INSERT INTO track (id, name, color) VALUES
	(1, 'Automatisation', '#1E88E5'),
	(2, 'Développement durable', '#43A047');

INSERT INTO geozone (id, name, booth_id) VALUES
	(1, 'Salle de conférence A', NULL),
	(2, 'Salle de conférence B', NULL);

INSERT INTO session (id, name, description, startdate, starttime, endtime, geozone_id, track_id, exhibitor_id, featured, free) VALUES
	(1, 'Conférence d''ouverture', 'Où va l''industrie.', '2027-03-16', '2027-03-16 09:00:00', '2027-03-16 10:00:00', 1, 1, NULL, 1, 1),
	(2, 'Des robots dans l''atelier', 'Des robots qui travaillent à côté des gens.', '2027-03-16', '2027-03-16 10:30:00', '2027-03-16 11:30:00', 1, 1, 3, 0, 1),
	(3, 'Emballer sans déchets', 'Des cartons qui reviennent.', '2027-03-16', '2027-03-16 14:00:00', '2027-03-16 15:00:00', 2, 2, 5, 0, 0),
	(4, 'Les capteurs en pratique', 'Lire la ligne en temps réel.', '2027-03-17', '2027-03-17 09:30:00', '2027-03-17 10:30:00', 1, 1, 4, 0, 1),
	(5, 'Une logistique plus verte', 'Moins de camions à vide.', '2027-03-17', '2027-03-17 11:00:00', '2027-03-17 12:00:00', 2, 2, NULL, 0, 1),
	(6, 'Table ronde de clôture', 'Ce que nous avons appris cette semaine.', '2027-03-17', '2027-03-17 16:00:00', '2027-03-17 17:00:00', 1, 2, NULL, 1, 1);

INSERT INTO speaker (id, firstname, lastname, title, company, biography, image) VALUES
	(1, 'Alice', 'Martin', 'Directrice de la recherche', 'Cobalt Robotics', 'Alice construit des robots que l''on peut former.', 'speaker_martin.png'),
	(2, 'Bruno', 'Keller', 'Ingénieur', 'Delta Sensors', 'Bruno conçoit des capteurs de vision.', NULL),
	(3, 'Chloé', 'Durand', 'Cheffe de produit', 'Evergreen Packaging', 'Chloé travaille sur les emballages réutilisables.', NULL),
	(4, 'David', 'Osei', 'Analyste', 'Indépendant', 'David écrit sur les tendances de l''industrie.', NULL);

INSERT INTO point_of_interest (id, name, description, booth_id) VALUES
	(1, 'Café', 'Café et sandwichs toute la journée.', 7),
	(2, 'Accueil', 'Badges, plans et objets trouvés.', 8),
	(3, 'Premiers secours', 'Une infirmière est présente pendant les heures d''ouverture.', 11);

INSERT INTO article_category (id, name, code) VALUES
	(1, 'Actualités du salon', 'SHOW_NEWS'),
	(2, 'Nouveau produit', 'NEW_PRODUCT_ALERT'),
	(3, 'Annonce spéciale', 'SPECIAL_ANNOUNCEMENT');

INSERT INTO article (id, title, content, publicationTime, purchased_option_id) VALUES
	(1, 'Bienvenue à Industry Expo', 'Ouverture des portes à 9 h dans le hall 1.', '2025-03-01 09:00:00', NULL),
	(2, 'Nouveau : ArmBot X', 'Découvrez le nouvel ArmBot X au stand 103.', '2025-03-02 10:00:00', 1),
	(3, 'Horaires des navettes', 'Une navette part de la gare toutes les 20 minutes.', '2025-03-03 08:00:00', NULL),
	(4, 'Caisse à outils offerte', 'Granite Tools offre une caisse à outils pour toute clé.', '2025-03-04 12:00:00', 2);

INSERT INTO static_page (id, title, content, position) VALUES
	(1, 'Infos pratiques', 'Les badges sont imprimés à l''entrée du hall 1.', 1),
	(2, 'Venir au salon', 'Prenez la navette depuis la gare centrale.', 2);

INSERT INTO purchased_promo (id, promo_slot_id, exhibitor_id, displayText1, display1_file_resource_id, display2_file_resource_id, display3_file_resource_id) VALUES
	(4, 2, 7, 'Granite Tools : une caisse à outils offerte au stand 201', NULL, NULL, NULL);
