-- The local directory database, vlepovrisko.sqlite, is created from this file on first start.
-- Each statement ends with a semicolon at the end of its line; text columns are never null.
-- The directory's own rows (prefectures, cities, types and products) go after the categories.
CREATE TABLE categories (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL DEFAULT ''
);
CREATE TABLE prefectures (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL DEFAULT ''
);
CREATE TABLE cities (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL DEFAULT ''
);
CREATE TABLE types (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL DEFAULT '',
    category_id INTEGER NOT NULL REFERENCES categories (id)
);
-- nof is '1' when the offer is new and dat is '1' when the product is new; a product has an
-- offer when its offer text is longer than 10 characters. lat and lon are decimal degrees.
CREATE TABLE products (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL DEFAULT '',
    type_id INTEGER NOT NULL REFERENCES types (id),
    category_id INTEGER NOT NULL REFERENCES categories (id),
    prefecture_id INTEGER NOT NULL REFERENCES prefectures (id),
    city_id INTEGER NOT NULL REFERENCES cities (id),
    address TEXT NOT NULL DEFAULT '',
    telephone TEXT NOT NULL DEFAULT '',
    mobile TEXT NOT NULL DEFAULT '',
    mail TEXT NOT NULL DEFAULT '',
    intro_text TEXT NOT NULL DEFAULT '',
    site TEXT NOT NULL DEFAULT '',
    facebook TEXT NOT NULL DEFAULT '',
    offer TEXT NOT NULL DEFAULT '',
    nof TEXT NOT NULL DEFAULT '0',
    dat TEXT NOT NULL DEFAULT '0',
    lat TEXT NOT NULL DEFAULT '',
    lon TEXT NOT NULL DEFAULT '',
    image0 TEXT NOT NULL DEFAULT '',
    image1 TEXT NOT NULL DEFAULT '',
    image2 TEXT NOT NULL DEFAULT '',
    image3 TEXT NOT NULL DEFAULT '',
    image4 TEXT NOT NULL DEFAULT ''
);
-- The categories' ids 1 to 8 match the order of the Around tab's map pins.
INSERT INTO categories (id, name) VALUES
    (1, 'Cars'),
    (2, 'Entertainment'),
    (3, 'Professionals'),
    (4, 'Shops'),
    (5, 'Home'),
    (6, 'Technology'),
    (7, 'Personal Care'),
    (8, 'Health');
