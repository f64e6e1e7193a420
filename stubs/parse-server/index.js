// Stand-in for the app's Parse backend: parse-server on PostgreSQL, files on disk, 127.0.0.1:1337.
process.chdir(__dirname); // the files adapter writes under ./files
process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // no ./logs from the default logger made at require time
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const server = new ParseServer({
  appId: 'reflections',
  clientKey: 'reflections-client-key',
  masterKey: 'reflections-master-key',
  databaseURI: 'postgres://reflections:reflections@127.0.0.1:5432/reflections',
  serverURL: 'http://127.0.0.1:1337/parse',
  filesAdapter: new FSFilesAdapter(),
  preserveFileName: true,
  logsFolder: null,
});

server.start().then(function () {
  const app = express();
  app.get('/generate_204', function (req, res) { res.set('Content-Length', '0').status(204).end(); });
  app.use('/parse', server.app);
  app.listen(1337, '127.0.0.1', function () { console.log('listening on 127.0.0.1:1337'); });
}).catch(function (e) { console.error(e); process.exit(1); });
