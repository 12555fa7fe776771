#!/usr/bin/env bash
# Regenerates the flattened Android dependency block of pom.xml from android-deps.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
kv=$(sed -n 's:.*<kotlin.version>\(.*\)</kotlin.version>.*:\1:p' pom.xml | head -1)
python3 tools/flatten_deps.py android-deps.txt \
  --pin org.jetbrains.kotlin:kotlin-stdlib=$kv --pin org.jetbrains.kotlin:kotlin-stdlib-jdk7=$kv \
  --pin org.jetbrains.kotlin:kotlin-stdlib-jdk8=$kv --pin org.jetbrains.kotlin:kotlin-stdlib-common=$kv \
  --pin androidx.annotation:annotation=1.8.1 --pin androidx.fragment:fragment=1.5.7 --pin com.squareup.okio:okio=1.17.2 \
  $(for a in common livedata livedata-core livedata-core-ktx runtime runtime-ktx viewmodel viewmodel-ktx viewmodel-savedstate; do echo --pin androidx.lifecycle:lifecycle-$a=2.5.1; done) "$@" > target-deps.xml.tmp
python3 - <<'PY'
import re
pom = open('pom.xml').read()
block = open('target-deps.xml.tmp').read().strip()
pom = re.sub(r'<!-- BEGIN flattened android deps.*?<!-- END flattened android deps -->', lambda m: block, pom, flags=re.S)
open('pom.xml', 'w').write(pom)
PY
rm target-deps.xml.tmp
