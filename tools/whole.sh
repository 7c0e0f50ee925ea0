#!/usr/bin/env bash
# Compiles the whole tree (nothing left out) and reports how many files still fail, with the errors in
# target/whole-errors.txt. Kotlin is compiled first: while Kotlin files fail, javac does not run.
cd "$(dirname "$0")/.."
mvn -B -Pwhole compile "$@" > target/whole.log 2>&1
grep -E '^\[ERROR\] (file://)?/.*\.(kt|java)' target/whole.log | sed 's|file://||' > target/whole-errors.txt
cut -d' ' -f2 target/whole-errors.txt | sed -E 's/:[0-9]+(:[0-9]+)?$//; s/:\[[0-9,]+\]$//' | sort -u > target/whole-files.txt
echo "files that fail: $(wc -l < target/whole-files.txt) (errors: $(wc -l < target/whole-errors.txt)); see target/whole-errors.txt"
