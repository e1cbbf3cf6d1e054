#!/usr/bin/env bash
# Собирает плагин и Eclipse IDE с ним, затем запускает IDE на рабочей области из первого аргумента.
# Пример: ide/start.sh ~/platforma-workspace
set -euo pipefail
workspace=${1:?укажите папку рабочей области}
cd "$(dirname "$0")/.."
mvn -B -q install -DskipTests
mvn -B -q -f ide/pom.xml package
exec java -Dfile.encoding=UTF-8 -Declipse.e4.inject.javax.warning=false \
  -jar ide/target/products/platforma.ide/linux/gtk/"$(uname -m)"/plugins/org.eclipse.equinox.launcher_*.jar \
  -data "$workspace"
