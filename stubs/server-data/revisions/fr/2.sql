-- revision 2 (fr) : un nouvel article d'actualité du salon
INSERT INTO article (id, title, content, publicationTime, purchased_option_id) VALUES (5, 'Le hall 2 ouvre plus tôt', 'Mercredi, le hall 2 ouvre à 8 h 30.', '2025-03-05 09:00:00', NULL);
INSERT INTO article_article_category (article_id, article_category_id) VALUES (5, 1);
