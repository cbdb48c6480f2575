[
    {"id": "7", "title": "Summer &amp; Jazz Night", "date": "5-06-2027", "picture": "http://127.0.0.1:8000/images/jazz.png"},
    {"id": "8", "title": "Harbour &quot;Lights&quot; Festival", "date": "21-08-2027", "picture": "http://127.0.0.1:8000/images/lights.png"},
    {"id": "9", "title": "Book Fair", "date": "to be announced", "picture": "http://127.0.0.1:8000/images/books.png"}
]
