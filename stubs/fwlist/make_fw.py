# Makes the made-up offline full-mark essay database src/main/assets/fwlist/fw.zip (holding zw.db)
# from the full-mark essays of stubs/server/content.json, in the schema commonx DbUtils creates for
# createdata.data.FullMarkCompositionEntity. Run from the repository root: python3 stubs/fwlist/make_fw.py
import io, json, os, sqlite3, tempfile, zipfile

COLUMNS = [("id", "TEXT PRIMARY KEY"), ("location_id_list", "TEXT"), ("tag_wordcount", "TEXT"),
           ("grade_name", "TEXT"), ("loc_name", "TEXT"), ("wordcount", "TEXT"), ("title", "TEXT"),
           ("summary", "TEXT"), ("content", "TEXT"), ("year", "INTEGER"), ("fav_count", "TEXT")]

essays = [c for c in json.load(io.open("stubs/server/content.json", encoding="utf-8"))["composition"]
          if not c.get("is_diary")]
path = os.path.join(tempfile.mkdtemp(), "zw.db")
db = sqlite3.connect(path)
db.execute("CREATE TABLE FullMarkCompositionEntity (%s)" % ", ".join('"%s" %s' % c for c in COLUMNS))
for e in essays:
    db.execute("INSERT INTO FullMarkCompositionEntity VALUES (%s)" % ", ".join("?" * len(COLUMNS)),
               [e.get(name) if name != "fav_count" else None for name, _ in COLUMNS])
db.execute("PRAGMA user_version = 1")
db.commit()
db.execute("VACUUM")
db.close()
with zipfile.ZipFile("src/main/assets/fwlist/fw.zip", "w", zipfile.ZIP_DEFLATED) as z:
    z.write(path, "zw.db")
