#!/bin/bash
# Stand-in for the Oracle and SQL Server databases the code names: starts MariaDB from Debian's
# package on 127.0.0.1:3306 with its own data dir (.mariadb/ in the project, or $ONTO_DB_DIR) and
# creates the accounts and databases the code uses:
#   onto3 / <password>      databases oracle92.delphi (the EJB client's) and ontotest (navigator, tests)
#   OntoServer / <password> database OntoServer (OntologyServerImpl)
# Safe to run again: a running server is reused and existing tables are kept.
set -e
cd "$(dirname "$0")/.."
DIR="${ONTO_DB_DIR:-$PWD/.mariadb}"
SQL="$PWD/src/main/resources/sql"
PATH="$PATH:/usr/sbin"
USEROPT=""
[ "$(id -u)" = 0 ] && USEROPT="--user=root"
client() { mariadb --socket="$DIR/mysqld.sock" -uroot "$@"; }

if ! client -e "select 1" >/dev/null 2>&1; then
	if [ ! -d "$DIR/data/mysql" ]; then
		mkdir -p "$DIR"
		mariadb-install-db $USEROPT --datadir="$DIR/data" --auth-root-authentication-method=normal >"$DIR/install.log" 2>&1
	fi
	mariadbd --no-defaults $USEROPT --datadir="$DIR/data" --socket="$DIR/mysqld.sock" \
		--pid-file="$DIR/mysqld.pid" --bind-address=127.0.0.1 --port=3306 \
		--lower-case-table-names=1 --log-error="$DIR/error.log" >"$DIR/mariadbd.out" 2>&1 &
	for i in $(seq 60); do
		client -e "select 1" >/dev/null 2>&1 && break
		sleep 1
	done
fi

client <<'SQL'
CREATE DATABASE IF NOT EXISTS `oracle92.delphi`;
CREATE DATABASE IF NOT EXISTS ontotest;
CREATE DATABASE IF NOT EXISTS OntoServer;
CREATE USER IF NOT EXISTS 'onto3'@'localhost' IDENTIFIED BY '<password>';
CREATE USER IF NOT EXISTS 'onto3'@'127.0.0.1' IDENTIFIED BY '<password>';
CREATE USER IF NOT EXISTS 'OntoServer'@'localhost' IDENTIFIED BY '<password>';
CREATE USER IF NOT EXISTS 'OntoServer'@'127.0.0.1' IDENTIFIED BY '<password>';
GRANT ALL ON `oracle92.delphi`.* TO 'onto3'@'localhost', 'onto3'@'127.0.0.1';
GRANT ALL ON ontotest.* TO 'onto3'@'localhost', 'onto3'@'127.0.0.1';
GRANT ALL ON OntoServer.* TO 'OntoServer'@'localhost', 'OntoServer'@'127.0.0.1';
SQL
client oracle92.delphi <"$SQL/corpus.sql"
client ontotest <"$SQL/corpus.sql"
client OntoServer <"$SQL/directory.sql"
echo "MariaDB ready on 127.0.0.1:3306 (data in $DIR)"
