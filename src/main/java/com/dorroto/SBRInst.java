/*
 * Installs an application in two steps: it can run a quiet MSI install, then it unpacks every
 * entry of data.jar into the directory given by the com.dorroto.install.dir property. main sets
 * the shared static dataDir before it calls extractAllFilesFromJar, and both extraction methods
 * resolve their output paths against it. Each entry is checked to stay inside dataDir before it is
 * written. Any extraction failure comes back as false, and main turns that into an exception.
 */
package com.dorroto;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks an installer: with "install" it first runs the MSI found beside the JNLP file, then
 * always extracts data.jar into the directory named by the com.dorroto.install.dir system property.
 */
public class SBRInst {

  private static int BUF_SIZE = 512;
  private static String INST_NAME = "sbrinst.msi";
  private static String INSTZIP_DIR = "sbrmsi.zip.nativedir";
  private static String DATAJAR_NAME = "data.jar";
  /**
   * Set only by main. The extraction methods read it, so they need main to have run first.
   */
  private static File   dataDir;
  
  public SBRInst() {
  }

  /**
   * Returns true only when every entry passes the containment check and extracts. The first false
   * result or IOException stops the loop and returns false. The jar is closed in the finally block
   * either way.
   */
  public static boolean extractAllFilesFromJar(File jar) {

    boolean result;
    JarFile zip = null;
    ZipEntry zen;
    File extractFile;
    String extractPrefix;
    
    try {
      // Open JAR
      zip = new JarFile(jar);
      // Get nodes enumeration
      Enumeration enumeration = zip.entries();
      // Extract node prefix.
      extractPrefix = new StringBuffer().
        append(dataDir.getPath()).
        append(File.separator).
        toString();
      // Extract all entries
      while (enumeration.hasMoreElements()) {
        // Get next entry
        zen = (ZipEntry) enumeration.nextElement();
        // The entry name is appended to the prefix. For example, dataDir "/opt/app" and entry
        // "conf/a.xml" give "/opt/app/conf/a.xml".
        extractFile = new File(new StringBuffer().
            append(extractPrefix).
            append(zen.getName()).
            toString());
        // An entry such as "../x" resolves outside dataDir. It aborts the whole extraction, and
        // entries written before it stay on disk.
        if (!isInsideDir(dataDir, extractFile)) {
          throw new IOException(new StringBuffer().
              append("Entry is outside the target directory: ").
              append(zen.getName()).
              toString());
        }
        result = extractFromZip(zip,zen,extractFile);
        if (!result) {
          return false;
        }
      }
      return true;
    }
    catch (IOException ioe) {
      System.out.println(ioe);
    }
    finally {
      try {
        if (zip != null) {
          zip.close();
        }
      }
      catch (IOException ioe) {
        System.out.println(ioe);
      }
    }
    return false;
  }
  
  private static boolean isInsideDir(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    String path = file.getCanonicalPath();
    // The trailing separator stops a sibling such as "/opt/app2/x" from matching base "/opt/app".
    // A path equal to the base itself is accepted.
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.equals(base) || path.startsWith(prefix);
  }

  /**
   * Directory entries are only created, and the method reports whether they now exist. File
   * entries are copied byte by byte, and an EOFException marks the normal end. Other IOExceptions
   * go to the caller.
   */
  public static boolean extractFromZip(
      ZipFile zip, ZipEntry zen, File entryFile) throws IOException {
    
    boolean result = true;
    DataInputStream dis;
    DataOutputStream dos = null;
    
    System.out.println(new StringBuffer().
        append("Extracting: ").append(entryFile).toString());
    
    int index = 0;
    
    // Is this entry a directory?
    if (zen.isDirectory()) {
      entryFile.mkdirs();
      return entryFile.exists();
    }
    else {
      // Make sure the entire path exists.
      File parentDirectory;
      if (entryFile.getParent() == null) {
        parentDirectory = dataDir;
      }
      else {
        parentDirectory = new File(entryFile.getParent());
      }
      // Creates the parent directories so a file entry can be written even if no directory entry
      // for its path came earlier.
      parentDirectory.mkdirs();
      // Create input and output stream.
      InputStream in = zip.getInputStream(zen);
      dis = new DataInputStream(new BufferedInputStream(in));
      dos = new DataOutputStream(
          new BufferedOutputStream(
              new FileOutputStream(entryFile)));
      // Now extract
      try {

        index = 0;
        while (true) {
          // readUnsignedByte throws EOFException at the end of the stream, and that is the only
          // exit from this loop.
          dos.write(dis.readUnsignedByte());
          dos.flush();
          index++;
          // Prints one progress dot per 4000 bytes, so a 10000-byte file prints two dots.
          if ((index % 4000) == 0) {
            System.out.print(".");
          }
        }
      }
      catch (EOFException eof) {
        result = true;
      }
      finally {
        // Closes both streams even when a write fails.
        System.out.println();
        dis.close();
        dos.close();
      }
      System.out.println(new StringBuffer().append("File extracted (").
          append(index).append(" bytes)").toString());
      return result;
    }
  }
  
  /**
   * Determines whether the operating system uses Windows API.
   * @return Return true if the OS is a Windows OS. false otherwise.
   */
  public static boolean isWindows() {
    // If os.name is absent, the result is false.
    String os = System.getProperty("os.name");
    if(os != null && os.startsWith("Windows")) {
      return true;
    }
    return false;
  }
  
  // args[0]= type of install ("install" runs the MSI installer)
  // args[1]= application URL passed to the installer
  // args[2]= JNLP file path
  public static void main(String[] args) throws IOException, InterruptedException, Exception {
    System.out.println("SBRInst version 0.2");
    System.out.println("Unpacking installer\n");
    // main throws here, before reading args, when the install directory property is missing.
    String dataStr = System.getProperty("com.dorroto.install.dir");
    if (dataStr == null) {
      throw new Exception("com.dorroto.install.dir not set");
    }
    dataDir = new File(dataStr);
    File jnlpFile = new File(args[2]);
    jnlpFile.getParent();
    // The directory holding the JNLP file. data.jar sits directly in it, and the MSI sits in its
    // sbrmsi.zip.nativedir subdirectory.
    File instDir = new File(new File(args[2]).getParent());
    File zipDir = new File(instDir,INSTZIP_DIR);
    // Any other value skips the MSI step, but the configuration files are still unpacked.
    if (args[0].equals("install")) {
      File msi = new File(zipDir,INST_NAME);
      // Passing an array to exec keeps an MSI path that contains spaces as a single argument. The
      // msiexec options /q and /i run a quiet install, and APP_URL is passed to it as a property.
      String[] command = new String[5];
      command[0] = "msiexec.exe";
      command[1] = "/q";
      command[2] = "/i";
      command[3] = msi.getPath();
      command[4] = new StringBuffer().append("APP_URL=").append(args[1]).toString();
      Process p = Runtime.getRuntime().exec(command);
      if (p==null) {
        System.out.println("Process is null.");
      }
      // Waiting makes unpacking start only after msiexec finishes. A nonzero exit code aborts
      // before any files are extracted.
      p.waitFor();
      if (p.exitValue()!=0) {
        throw new Exception(
          new StringBuffer().append("msiexec error:").append(p.exitValue()).toString());
      }
    }
    System.out.println("Unpacking configuration files\n");
    File dataJar = new File(instDir, DATAJAR_NAME);
    // A failed extraction throws, as a failed msiexec does.
    if (!extractAllFilesFromJar(dataJar)) {
      throw new Exception(
        new StringBuffer().append("Could not unpack ").append(dataJar.getPath()).toString());
    }
    System.out.println("Installer executed with wait.");
  }
  
}
