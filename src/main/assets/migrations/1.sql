CREATE TABLE airline (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE, name TEXT);
CREATE TABLE destination (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE, name TEXT);
CREATE TABLE my_flights (_id INTEGER PRIMARY KEY ON CONFLICT REPLACE, relevant_time TEXT, is_timeleft_relevant INTEGER, json TEXT, with_push INTEGER, is_passenger INTEGER);
CREATE TABLE slider_item (api_key TEXT UNIQUE ON CONFLICT REPLACE, updated TEXT, description TEXT, image TEXT, link TEXT);
