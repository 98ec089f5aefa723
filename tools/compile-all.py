#!/usr/bin/env python3
"""Compiles every source file of the project, kept out of the build or not, and never fails.

Prints the error count, the files with errors and the names that no file or jar holds.
Run `mvn -q -B process-sources` once first (it builds R, unpacks the AARs and compiles the Kotlin
file, whose classes the Java files use).
Usage: tools/compile-all.py [--log FILE] [--excludes]   (--excludes: also rewrite pom.xml's list
of files kept out, to those that don't compile with the rest)
"""
import collections, os, re, shutil, subprocess, sys, tempfile

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(TOP, 'target')
ROOTS = ['src/main/java', 'stubs', 'target/generated-sources/r']


def classpath():
    cache = os.path.join(TARGET, 'classpath.txt')
    if not os.path.exists(cache) or os.path.getmtime(cache) < os.path.getmtime(os.path.join(TOP, 'pom.xml')):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cache],
                       cwd=TOP, check=True, stdout=subprocess.DEVNULL)
    return open(cache).read().strip() + os.pathsep + os.path.join(TARGET, 'aar-classes') + os.pathsep + kotlin_classes()


def kotlin_classes():
    """The classes that kotlin-maven-plugin made from the Kotlin files (at process-sources), copied
    apart so that the Java files that use them compile here too."""
    out = os.path.join(TARGET, 'kotlin-classes')
    for d, _, files in os.walk(os.path.join(TOP, 'src/main/java')):
        for f in files:
            if f.endswith('.kt'):
                pkg = re.search(r'^package\s+([\w.]+)', open(os.path.join(d, f)).read(), re.M).group(1)
                rel = pkg.replace('.', '/')
                src = os.path.join(TARGET, 'classes', rel)
                for c in os.listdir(src) if os.path.isdir(src) else []:
                    if c == f[:-3] + '.class' or c.startswith(f[:-3] + '$'):
                        os.makedirs(os.path.join(out, rel), exist_ok=True)
                        shutil.copy(os.path.join(src, c), os.path.join(out, rel, c))
    return out


def sources():
    out = []
    for root in ROOTS:
        for d, _, files in os.walk(os.path.join(TOP, root)):
            out += [os.path.relpath(os.path.join(d, f), TOP) for f in files if f.endswith('.java')]
    return sorted(out)


def javac(files, cp):
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile('w', suffix='.txt') as args:
        args.write('\n'.join(files))
        args.flush()
        r = subprocess.run(['javac', '-J-Xmx6g', '--release', '17', '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                            '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-sourcepath', out, '-cp', cp, '-d', out, '@' + args.name],
                           cwd=TOP, capture_output=True, text=True)
    return r.stderr


def errors(log):
    per_file = collections.Counter()
    missing = collections.defaultdict(set)
    lines = log.splitlines()
    for i, line in enumerate(lines):
        m = re.match(r'^(\S+\.java):\d+: error: (.*)', line)
        if not m:
            continue
        path = os.path.relpath(os.path.join(TOP, m.group(1)), TOP)
        per_file[path] += 1
        msg = m.group(2)
        p = re.match(r'package (\S+) does not exist', msg)
        if p:
            missing['pkg:' + p.group(1)].add(path)
        for follow in lines[i + 1:i + 5]:
            # A class is also missing where a capitalised name is read as a variable (Name.member()).
            s = re.match(r'\s+symbol:\s+(?:class (\w+)|variable ([A-Z]\w*[a-z]\w*)$)', follow)
            if s and msg.startswith('cannot find symbol'):
                missing[s.group(1) or s.group(2)].add(path)
                break
    return per_file, missing


def keep_out(cp):
    """The files that don't compile with the rest: drop failing files until what is left compiles."""
    files = [f for f in sources() if f.startswith('src/main/java/')]
    others = [f for f in sources() if not f.startswith('src/main/java/')]
    out = set()
    while True:
        per_file, _ = errors(javac([f for f in files if f not in out] + others, cp))
        bad = {f for f in per_file if f.startswith('src/main/java/')}
        print(f'{len(bad)} more files kept out', file=sys.stderr)
        if not bad:
            return sorted(out)
        out |= bad


def write_excludes(out):
    pom = os.path.join(TOP, 'pom.xml')
    text = open(pom).read()
    body = ''.join(f'            <exclude>{f[len("src/main/java/"):]}</exclude>\n' for f in out)
    text = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)',
                  lambda m: m.group(1) + body.rstrip('\n') + m.group(2), text, flags=re.S)
    open(pom, 'w').write(text)


def main():
    cp = classpath()
    if '--excludes' in sys.argv:
        out = keep_out(cp)
        write_excludes(out)
        print(f'{len(out)} files kept out of the build; pom.xml updated')
        return
    log = javac(sources(), cp)
    if '--log' in sys.argv:
        open(sys.argv[sys.argv.index('--log') + 1], 'w').write(log)
    per_file, missing = errors(log)
    print(f'errors: {sum(per_file.values())} in {len(per_file)} files')
    print('== files with errors')
    for f, n in sorted(per_file.items()):
        print(f'{n}\t{f}')
    print(f'== missing names: {len(missing)}')
    for name, users in sorted(missing.items()):
        print(f'{name}\t{" ".join(sorted(users))}')


if __name__ == '__main__':
    main()
