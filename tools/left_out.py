#!/usr/bin/env python3
"""Keeps left-out.txt in step with the build: compiles (mvn compile) and adds every first-commit
source file that fails, with its first error as the reason, until the build passes.

  python3 tools/left_out.py            add the files that fail now to the list
  python3 tools/left_out.py --retry    first try every listed file again (drops those that now compile)
Errors in stubs/ or generated R stop it: those are mended by hand.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'left-out.txt')
COPY = os.path.join(ROOT, 'target', 'src-main') + '/'
ERR = re.compile(r'^\[ERROR\] (?:file://)?(/\S+?\.(?:kt|java))(?::\[?\d+[,:]\d+\]?)?:? (.*)$')
PIECE = re.compile(r'\.\d+\.(java|kt)$')


def read_list():
    entries = {}
    if os.path.exists(LIST):
        for line in open(LIST):
            path, _, why = line.partition(' ')
            if path.strip():
                entries[path.strip()] = why.strip().lstrip('#').strip()
    return entries


def write_list(entries):
    with open(LIST, 'w') as f:
        for path in sorted(entries):
            f.write(f'{path}  # {entries[path]}\n')


def compile_errors():
    out = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], cwd=ROOT, capture_output=True, text=True).stdout
    errors, foreign = {}, []
    lines = out.splitlines()
    for i, line in enumerate(lines):
        m = ERR.match(line)
        if not m:
            continue
        path, msg = m.groups()
        if msg.startswith('cannot find symbol') and i + 1 < len(lines) and 'symbol:' in lines[i + 1]:
            msg += ': ' + lines[i + 1].split('symbol:', 1)[1].strip()
        if path.startswith(COPY):
            errors.setdefault(path[len(COPY):], msg[:120])
        else:
            foreign.append(line)
    ok = 'BUILD FAILURE' not in out and '[ERROR]' not in out
    return ok, errors, foreign, out


def main():
    entries = read_list()
    if '--retry' in sys.argv:
        entries = {p: w for p, w in entries.items() if PIECE.search(p)}
        write_list(entries)
    for pieces in subprocess.run(['git', 'ls-files', 'src/main/java'], cwd=ROOT, capture_output=True,
                                 text=True).stdout.split():
        rel = pieces[len('src/main/java/'):]
        if PIECE.search(rel) and rel not in entries and os.path.exists(os.path.join(ROOT, pieces)):
            entries[rel] = 'a piece of a class that stands in another file: to be merged'
    write_list(entries)
    rounds = 0
    while True:
        rounds += 1
        ok, errors, foreign, out = compile_errors()
        if ok:
            print(f'compiles after {rounds} round(s); {len(entries)} file(s) left out')
            return 0
        if foreign:
            print('errors outside src/main/java (mend by hand):')
            print('\n'.join(foreign[:40]))
            return 1
        if not errors:
            print(out[-4000:])
            return 1
        for path, msg in errors.items():
            entries[path] = msg
        write_list(entries)
        print(f'round {rounds}: {len(errors)} more file(s) left out, {len(entries)} in all', flush=True)


if __name__ == '__main__':
    sys.exit(main())
