package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;

import com.norbevia.jsmcommon.version.BuildComposite;
import com.norbevia.jsmcommon.version.IVersionInfo;
import com.norbevia.jsmcommon.version.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tests run from the classes folder, before the jar is packaged, so the test packs the version
 * classes into a jsm-common.jar with the manifest section the pom writes, and loads them from it
 * as a host's class loader does.
 */
public class JSMCommonVersionInfoTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void readsTheComponentSectionOfTheJarManifest() throws Exception
  {
    // The component values go in a per-entry section keyed by the package path
    // com/norbevia/jsmcommon, not in the main attributes.
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    Attributes section = new Attributes();
    section.put(Attributes.Name.IMPLEMENTATION_TITLE, "jsm-common");
    section.put(Attributes.Name.IMPLEMENTATION_VERSION, "11.2.3.4");
    section.put(new Attributes.Name("Implementation-Build-Date"), "2024-05-06");
    manifest.getEntries().put("com/norbevia/jsmcommon", section);

    File jar = new File(folder.getRoot(), "jsm-common.jar");
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
    // The four version classes are copied from the test's class path into the jar, each read as a
    // class-file resource.
    for (Class<?> c : new Class<?>[] {VersionInfo.class, IVersionInfo.class, BuildComposite.class, JSMCommonVersionInfo.class})
    {
      // A class name becomes its resource path by turning dots into slashes and adding .class.
      String name = c.getName().replace('.', '/') + ".class";
      out.putNextEntry(new JarEntry(name));
      InputStream in = c.getClassLoader().getResourceAsStream(name);
      IOUtils.copy(in, out);
      in.close();
    }
    out.close();

    // The parent is the system loader's parent, so the version classes are not found first on the
    // test class path and are loaded from the jar instead, together with its manifest.
    URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, ClassLoader.getSystemClassLoader().getParent());
    Class<?> info = loader.loadClass(JSMCommonVersionInfo.class.getName());
    Class<?> composite = loader.loadClass(BuildComposite.class.getName());
    // Classes from this loader are distinct from the test's own copies, so they are called by
    // reflection rather than through a cast.
    Object instance = info.getMethod("instance").invoke(null);
    Method buildComposite = info.getMethod("getBuildComposite", composite);

    assertEquals("2024-05-06", info.getMethod("getBuildDate").invoke(instance));
    assertEquals("jsm-common", info.getMethod("getManifestValue", Attributes.Name.class).invoke(instance, Attributes.Name.IMPLEMENTATION_TITLE));
    assertEquals(11, buildComposite.invoke(instance, composite.getField("MAJOR_SERIES").get(null)));
    assertEquals(4, buildComposite.invoke(instance, composite.getField("MINOR_VERSION").get(null)));
    // a name the section lacks reads as null
    assertEquals(null, info.getMethod("getManifestValue", Attributes.Name.class).invoke(instance, Attributes.Name.IMPLEMENTATION_VENDOR));
    // Closing the loader releases the jar before the temporary folder is deleted.
    loader.close();
  }
}
