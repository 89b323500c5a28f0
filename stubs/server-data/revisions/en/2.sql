-- revision 2 (en): a new show news article
INSERT INTO article (id, title, content, publicationTime, purchased_option_id) VALUES (5, 'Hall 2 opens early', 'On Wednesday Hall 2 opens at 8:30 am.', '2025-03-05 09:00:00', NULL);
INSERT INTO article_article_category (article_id, article_category_id) VALUES (5, 1);
