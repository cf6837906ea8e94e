#!/usr/bin/env python3
"""Build steps that Maven has no plugin for, run by exec-maven-plugin.

prepare.py MAVEN_HOME LOCAL_REPO OFFLINE (at initialize): fetches each library of android-deps.txt without its
transitive dependencies, unpacks the classes of its jar or AAR into target/classes (test ones into target/test-classes),
makes R for the app and every library with Debian's aapt, merges the manifest, writes the resources apk and the
test_config.properties that Robolectric reads, and copies the Kotlin sources that kapt reads to target/kapt-src.
prepare.py --drop-twins (after kapt): deletes each generated file that src/main/java holds written by hand,
and kapt's copy of the sources.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

T = os.path.abspath('target')
APP = 'com.jalritia.firststepimagecapture'
ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
NAME = '{%s}name' % ANDROID
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def drop_twins():
    shutil.rmtree(T + '/kapt-src')  # Maven's source root, read by kapt alone
    gen = os.path.join(T, 'generated-sources/kapt/compile')
    for path in glob.glob(gen + '/**/*.java', recursive=True):
        if os.path.exists(os.path.join('src/main/java', os.path.relpath(path, gen))):
            os.remove(path)


def fetch(maven_home, repo, offline):
    """Copies every entry of android-deps.txt into target/deps/target/dependency/{compile,test}."""
    deps = []
    for line in open('android-deps.txt'):
        if line.strip() and not line.startswith('#'):
            g, a, v, t, *test = line.strip().split(':')
            deps.append('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>'
                        '<type>%s</type><scope>%s</scope><exclusions><exclusion><groupId>*</groupId>'
                        '<artifactId>*</artifactId></exclusion></exclusions></dependency>'
                        % (g, a, v, t, 'test' if test else 'compile'))
    os.makedirs(T + '/deps', exist_ok=True)
    with open(T + '/deps/pom.xml', 'w') as f:
        f.write('<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>deps</artifactId>'
                '<version>1</version><dependencies>%s</dependencies></project>' % ''.join(deps))
    shutil.rmtree(T + '/deps/target', ignore_errors=True)
    cmd = [maven_home + '/bin/mvn', '-q', '-B', '-f', T + '/deps/pom.xml', '-Dmaven.repo.local=' + repo,
           'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies',
           '-Dmdep.prependGroupId=true', '-Dmdep.useSubDirectoryPerScope=true']
    subprocess.run(cmd + (['-o'] if offline == 'offline=true' else []), check=True)
    return T + '/deps/target/dependency'


def unpack_jar(zf, dest, services):
    for name in zf.namelist():
        base = os.path.basename(name)
        if name.endswith('/') or base == 'module-info.class' or re.match(r'META-INF/[^/]*\.(SF|RSA|DSA|MF)$', name):
            continue
        if name.startswith('META-INF/services/'):
            services.setdefault((dest, name), []).append(zf.read(name).decode())
            continue
        zf.extract(name, dest)


def unpack(lib_dir):
    """Unpacks classes; returns (res folders, library manifests)."""
    res_dirs, manifests, services = [], [], {}
    for scope, dest in (('compile', T + '/classes'), ('test', T + '/test-classes')):
        for path in sorted(glob.glob('%s/%s/*' % (lib_dir, scope))):
            with zipfile.ZipFile(path) as zf:
                if path.endswith('.jar'):
                    unpack_jar(zf, dest, services)
                    continue
                for name in zf.namelist():
                    if name == 'classes.jar' or re.match(r'libs/.*\.jar$', name):
                        zf.extract(name, T + '/tmp')
                        with zipfile.ZipFile(T + '/tmp/' + name) as inner:
                            unpack_jar(inner, dest, services)
                manifests.append(ET.fromstring(zf.read('AndroidManifest.xml')))
                names = [n for n in zf.namelist() if n.startswith('res/') and not n.endswith('/')]
                if names:
                    res = '%s/res/%s' % (T, os.path.basename(path)[:-4])
                    for name in names:
                        zf.extract(name, res)
                    res_dirs.append(res + '/res')
    for (dest, name), parts in services.items():
        os.makedirs(os.path.dirname(os.path.join(dest, name)), exist_ok=True)
        with open(os.path.join(dest, name), 'w') as f:
            f.write('\n'.join(p.strip() for p in parts) + '\n')
    return res_dirs, manifests


def fix_values(res_dirs):
    """Debian's aapt is older than the libraries: it knows no <id/> tag and no android:lStar."""
    for path in [p for res in res_dirs for p in glob.glob(res + '/values*/*.xml')]:
        text = open(path, encoding='utf-8').read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'<attr name="android:lStar"\s*/>', '', fixed)
        if fixed != text:
            open(path, 'w', encoding='utf-8').write(fixed)


def strip_tools(element):
    for e in element.iter():
        for key in [k for k in e.attrib if k.startswith('{%s}' % TOOLS)]:
            del e.attrib[key]


def merge_manifest(libraries):
    ET.register_namespace('android', ANDROID)
    ET.register_namespace('tools', TOOLS)
    app = ET.parse('src/main/AndroidManifest.xml').getroot()
    application = app.find('application')
    for lib in libraries:
        for child in lib.find('application') if lib.find('application') is not None else []:
            same = [e for e in application if e.tag == child.tag and e.get(NAME) == child.get(NAME)]
            if not same:
                application.append(child)
                continue
            names = {e.get(NAME) for e in same[0]}
            same[0].extend(e for e in child if e.get(NAME) not in names)
    strip_tools(app)
    text = ET.tostring(app, encoding='unicode').replace('${applicationId}', APP)
    with open(T + '/AndroidManifest.xml', 'w') as f:
        f.write(text)
    return [lib.get('package') for lib in libraries if lib.get('package')]


def make_resources(res_dirs, packages):
    shutil.rmtree(T + '/r', ignore_errors=True)
    os.makedirs(T + '/r')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', T + '/r', '-M', T + '/AndroidManifest.xml',
           '-I', FRAMEWORK, '-F', T + '/resources.ap_', '--extra-packages', ':'.join(sorted(set(packages))),
           '-S', 'src/main/res']
    for res in res_dirs:
        cmd += ['-S', res]
    subprocess.run(cmd, check=True)
    sources = glob.glob(T + '/r/**/R.java', recursive=True)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', T + '/classes'] + sources, check=True)
    config = T + '/test-classes/com/android/tools'
    os.makedirs(config, exist_ok=True)
    with open(config + '/test_config.properties', 'w') as f:
        f.write('android_merged_manifest=%s/AndroidManifest.xml\nandroid_resource_apk=%s/resources.ap_\n'
                'android_custom_package=%s\n' % (T, T, APP))


def main(maven_home, repo, offline):
    for old in ('classes', 'test-classes', 'generated-sources/kapt', 'kaptStubs', 'kapt-src', 'res', 'tmp'):
        shutil.rmtree(os.path.join(T, old), ignore_errors=True)
    shutil.copytree('src/main/java', T + '/kapt-src', ignore=shutil.ignore_patterns('*.java'))
    res_dirs, manifests = unpack(fetch(maven_home, repo, offline))
    fix_values(res_dirs)
    make_resources(res_dirs, merge_manifest(manifests))


if __name__ == '__main__':
    drop_twins() if sys.argv[1] == '--drop-twins' else main(*sys.argv[1:4])
