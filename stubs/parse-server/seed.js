// Stand-in for the app's Parse backend: uploads seed/images/* and seed/<refCode>.json with the
// master key, then creates or updates the AppXML row of each JSON file (tag = hash of its content).
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const API = 'http://127.0.0.1:1337/parse';
const HEADERS = { 'X-Parse-Application-Id': 'reflections', 'X-Parse-Master-Key': 'reflections-master-key' };
const SEED = path.join(__dirname, 'seed');

async function call(method, url, body, type) {
  const res = await fetch(API + url, { method, body, headers: { ...HEADERS, 'Content-Type': type || 'application/json' } });
  const json = await res.json();
  if (!res.ok) throw new Error(method + ' ' + url + ': ' + JSON.stringify(json));
  return json;
}

async function main() {
  const images = fs.readdirSync(path.join(SEED, 'images'));
  for (const name of images) {
    await call('POST', '/files/' + name, fs.readFileSync(path.join(SEED, 'images', name)), 'image/png');
  }
  const rows = fs.readdirSync(SEED).filter(function (f) { return f.endsWith('.json'); });
  for (const name of rows) {
    const data = fs.readFileSync(path.join(SEED, name));
    JSON.parse(data);
    const file = await call('POST', '/files/' + name, data);
    const refCode = Number(path.basename(name, '.json'));
    const row = {
      refCode,
      jsonChangeTag: crypto.createHash('sha1').update(data).digest('hex').slice(0, 10),
      jsonFile: { __type: 'File', name: file.name },
    };
    const found = await call('GET', '/classes/AppXML?where=' + encodeURIComponent(JSON.stringify({ refCode })));
    if (found.results.length) {
      await call('PUT', '/classes/AppXML/' + found.results[0].objectId, JSON.stringify(row));
    } else {
      await call('POST', '/classes/AppXML', JSON.stringify(row));
    }
  }
  console.log('seeded ' + rows.length + ' AppXML rows and ' + images.length + ' images');
}

main().catch(function (e) { console.error(e.message); process.exit(1); });
